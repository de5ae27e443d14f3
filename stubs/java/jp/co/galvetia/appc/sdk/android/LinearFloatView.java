// Stand-in for the appC ad SDK's LinearFloatView (ad SDK). Own code written from the caller
// (AppCTest), not the vendor's: the label on a background of the given colour.
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearFloatView extends LinearLayout {

	public LinearFloatView(Context csContext, String strLabel, String strColor) {
		super(csContext);
		int nColor = ParseColor(strColor);
		setBackgroundColor(nColor);
		TextView tvLabel = new TextView(csContext);
		tvLabel.setText(strLabel);
		// 暗い背景には白、明るい背景には黒の文字
		tvLabel.setTextColor(Color.luminance(nColor) < 0.5f ? Color.WHITE : Color.BLACK);
		addView(tvLabel);
	}

	// Color.parseColor が知らない名前（pink など）は固定色にする
	private static int ParseColor(String strColor) {
		try {
			return Color.parseColor(strColor);
		} catch (IllegalArgumentException e) {
			return "pink".equalsIgnoreCase(strColor) ? 0xFFFFC0CB : Color.GRAY;
		}
	}
}
