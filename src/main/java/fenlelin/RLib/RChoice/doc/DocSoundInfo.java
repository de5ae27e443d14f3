package fenlelin.RLib.RChoice.doc;

/**
 * 選ばれたサウンドの情報
 */
public class DocSoundInfo {
	/**
	 * GetSoundInfo never leaves either field null.
	 */
	public String strFilePath = "";		// Uri の文字列
	public String strSoundName = "";	// 表示名
}
