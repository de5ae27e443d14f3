/*
 * Record holder that has only an integer id.
 */
package fenlelin.RLib.RService.Doc;

/**
 * まとめ通知のニュースレコード（news_info）
 */
public class DocNewsInfo2 {
	public int mId;
}
