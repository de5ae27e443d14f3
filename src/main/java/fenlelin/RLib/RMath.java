/*
 * Holds a shared Random for integer draws.
 */
package fenlelin.RLib;

import java.util.Random;

/**
 * 計算ユーティリティ
 */
public class RMath {
	private static Random mcsRandom = new Random();

	// nMin〜nMax（両端を含む）の一様乱数
	public static int GetRandamInt(int nMax, int nMin) {
		// Note the argument order, max first. For example, (6, 1) gives 1 + nextInt(6), which is 1
		// to 6. If nMax < nMin the bound is zero or less, and nextInt throws.
		return nMin + mcsRandom.nextInt(nMax - nMin + 1);
	}
}
