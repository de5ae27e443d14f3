/*
 * Parses date text with a pattern and returns null instead of throwing when the text is null or
 * cannot be parsed.
 */
package fenlelin.RLib.RUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日付ユーティリティ
 */
public class RDateUtils {

	// 書式どおりに解析できない場合は null
	public static Date parse(String strFormat, String strText) {
		if (strText == null) {
			return null;
		}
		try {
			// A new lenient SimpleDateFormat is made on each call, with the default locale.
			// Parsing starts at the beginning, and text after the match is ignored. A bad pattern
			// throws IllegalArgumentException, which is not caught.
			return new SimpleDateFormat(strFormat).parse(strText);
		} catch (ParseException e) {
			return null;
		}
	}
}
