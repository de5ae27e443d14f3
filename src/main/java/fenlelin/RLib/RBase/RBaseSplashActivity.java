package fenlelin.RLib.RBase;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import fenlelin.RLib.R;
import fenlelin.RLib.RIgnis.RIgnisCamouflage;
import fenlelin.RLib.RUtils.RAppManager;

//====================
// 共通スプラッシュ画面
//====================
public abstract class RBaseSplashActivity extends RBaseFragmentActivity2 {

	// 処理用タイマー
	private Timer m_csTimer = null;

	// カモフラージュチェック
	private RIgnisCamouflage mcsCamouflage = null;
	
	// 遷移タイミング用情報
	private int mnStatus = 0;
	/**
	 * This is 0 until the first timer tick and 1 after it.
	 */
	public int GetBaseProcessStatus() { return mnStatus; }
	
	// 開始時に呼び出されます
	abstract public boolean IsCamouflageCheckFlag();
	abstract public boolean IsOfficeGpsFlag();

	// 処理継続確認用
	abstract public void  StartNextActivity();

	// スプラッシュ画像IDのリソースをかいして取得
	abstract public int GetSplashImageResorceID();

	// タイマー解放処理
	public void StopTimer() {

		// Calling this twice is harmless, because the field is cleared after cancel.
		if (m_csTimer != null) {
			m_csTimer.cancel();
			m_csTimer = null;
		}
	}

	// タイマースタート
	public void StartTimer() {

		// タイマー定義
		m_csTimer = new Timer(false);

		// タイマースケジュール設定（通知処理[androidTask]作成）
		m_csTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// The timer fires first after 1800 ms and then every 500 ms on the Timer thread,
				// not the UI thread. Status 1 makes the camouflage stop happen only once, while
				// StartNextActivity is retried on every tick, on the UI thread and only while the
				// timer has not been stopped there.
				if(mnStatus != 1) {
					// ステータスを、１にし、カモフラージュチェックの停止を１度だけにする。
					mnStatus = 1;

					if (mcsCamouflage != null) {
						mcsCamouflage.StopCamouflageCheck();
					}
				}

				// 次画面移動
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (m_csTimer != null) {
							StartNextActivity();
						}
					}
				});
			}
		}, 1800, 500); // 1.8秒待つが0.5秒毎に判定する

	}

	// 初期化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウト設定
		setContentView(R.layout.r_activity_splash);

		// スプラッシュ画像ロード
		ImageView imageView = (ImageView) findViewById(R.id.ivSplash);
		imageView.setImageResource(GetSplashImageResorceID());

		// The permission toast appears only in debuggable builds that use the camouflage check.
		if (RAppManager.IsDebuggable(getApplicationContext()) == true &&
				IsCamouflageCheckFlag() == true) {
			
			// デバッグの時のみ しかも カモフラージュ機能必要時のみ
			if (RAppManager.CheckPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION ) == false) {

				// 位置情報取得パーミッションなし
				Toast.makeText(getApplicationContext(), "位置情報取得の権限がありません", Toast.LENGTH_SHORT).show();
			}
		}
		
		// The callback result is ignored. Moving to the next screen depends only on the timer.
		if (IsCamouflageCheckFlag()) {
			// カモフラージュチェック

			mcsCamouflage = new RIgnisCamouflage(this);
			if (IsOfficeGpsFlag()) {
				mcsCamouflage.SetOfficeFlag(true);
			}
			mcsCamouflage
					.StartCamouflageCheck(new RIgnisCamouflage.CamouflageCheckCallBack() {
						@Override
						public void CamouflageCheckFinish(
								boolean bCamouflage) {
							
						}
					});
		}
		
		// タイマー起動
		StartTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 処理用タイマー
		if (m_csTimer != null) {
			// Cancel here as well, because the periodic timer would otherwise keep calling
			// StartNextActivity after destroy.
			m_csTimer.cancel(); // 定期的に処理させるタイマーはcancelさせる！
			m_csTimer = null;
		}

		// カモフラージュチェック
		if (mcsCamouflage != null) {
			mcsCamouflage.StopCamouflageCheck();
			mcsCamouflage = null;
		}

	}
}
