package com.minovel.batterysaver2.doc;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/************************************************************************
 * クラス名 : DocAppInfo.java
 * 機能概要 : アプリ情報の格納クラス.
 ***********************************************************************/
public class DocAppInfo {
	// ############################################################
	// # var                                         ||    自分定義##
	// ############################################################
	public ResolveInfo 	m_csResoloveInfo 	= null;		// アプリ情報オブジェクト.
	/**
	 * Filled by a background thread, so it stays null until loading finishes; volatile, so the UI
	 * thread sees the icon once it is loaded.
	 */
	private volatile Drawable m_dCacheIcon = null; //アイコンのキャッシュ
	public PackageManager m_csPackageManager = null;     // パッケージマネージャ.

	// ***************************************
	// # その他変数群
	// ***************************************
	public boolean  m_bSelected       = false;      // 選択状態 true 選択されている false 選択されていない.
	/**
	 * Whether the size fields below have been filled; they read 0 until then.
	 */
	public boolean  m_bSizeGetSumi    = false;      // メモリーを取得の終了 true 取得済み false いまだ.
	public long     m_nSize           = 0;          // アプリのサイズ.
	public long     m_nDataSize       = 0;          // データのサイズ

	/***********************************************************************
	 * 概要　　　　 : インスタンスを初期化します.
	 * 引数　　　　 : ResolveInfo csResoloveInfo : 参照先のアプリケーション情報.
	 *               PackageManager pmPackageManager : アプリケーションのデータを管理するクラス.
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	public void setResoloveInfo(ResolveInfo csResoloveInfo, PackageManager pmPackageManager) {
		m_csResoloveInfo = csResoloveInfo;
		// The thread below reads these fields, so they must be assigned before it starts.
		m_csPackageManager = pmPackageManager;
		// アイコンは別スレッドで読み込んでキャッシュする.
		new Thread(new Runnable() {
			public void run() {
				// Readers see null until this write.
				m_dCacheIcon = m_csResoloveInfo.loadIcon(m_csPackageManager);
			}
		}).start();
	}

	/***********************************************************************
	 * 概要　　　　: アプリのパッケージ名の取得
	 * 引数　　　　: なし
	 * 戻り値　　　: pkgName パッケージ名
	 ***********************************************************************/
	public String getAppPackagename() {
		// Throws NullPointerException if setResoloveInfo has not been called.
		String pkgName = m_csResoloveInfo.activityInfo.packageName;

		return pkgName;
	}

	/***********************************************************************
	 * 概要　　　　   	: アプリのアイコンの取得
	 * 引数　　　　 		: PackageManager packageManager :
	 * 戻り値　　　　	: Drawable : キャッシュ済みのアイコン
	 ***********************************************************************/
	public Drawable getAppIcon(PackageManager packageManager) {
		// The argument is ignored; this can return null while the icon is still loading.
		return m_dCacheIcon;
	}

	/***********************************************************************
	 * 概要　　　　   	: アプリのラベルを返して下さい
	 * 引数　　　　 		: packageManager  PackageManager :
	 * 戻り値　　　　	: String label ラベル名
	 ***********************************************************************/
	public String getAppLabel(PackageManager packageManager) {
		CharSequence c = m_csResoloveInfo.loadLabel(packageManager);
		// Null labels become an empty string so callers never receive null.
		String label = (c != null) ? c.toString(): "";
		return label;
	}

}
