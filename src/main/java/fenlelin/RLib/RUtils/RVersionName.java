/*
 * Parses a dotted version string into integers once, so that versions compare part by part.
 */
package fenlelin.RLib.RUtils;

/**
 * "1.2.10" 形式のバージョン名。区切りごとに数値で比較する（"1.10" > "1.9"）。
 * 足りない区切りと数値でない区切りは 0 とみなす。
 */
public class RVersionName implements Comparable<RVersionName> {
	private int[] mnParts = null;

	public RVersionName(String strVersion) {
		// The dot is escaped because split takes a regular expression. Trailing empty parts are
		// dropped by split.
		String[] aryStr = (strVersion != null ? strVersion : "").split("\\.");
		mnParts = new int[aryStr.length];
		for (int i = 0; i < aryStr.length; i++) {
			try {
				// trim lets parts such as " 2" count as 2; any part that still fails to parse is
				// stored as 0.
				mnParts[i] = Integer.parseInt(aryStr[i].trim());
			} catch (NumberFormatException e) {
				mnParts[i] = 0;
			}
		}
	}

	@Override
	public int compareTo(RVersionName another) {
		// Loops over the longer of the two lengths. For example, "1.2" against "1.2.1" compares 0
		// with 1 and returns -1, and "1.2" equals "1.2.0".
		int nLen = Math.max(mnParts.length, another.mnParts.length);
		for (int i = 0; i < nLen; i++) {
			int nMine = (i < mnParts.length ? mnParts[i] : 0);
			int nOther = (i < another.mnParts.length ? another.mnParts[i] : 0);
			if (nMine != nOther) {
				return (nMine < nOther ? -1 : 1);
			}
		}
		return 0;
	}
}
