/*
 * Picks one stored item at random, with odds proportional to its weight. add records the item and
 * its weight and keeps a running total, and choice walks the list to find the item.
 */
package fenlelin.RLib.RUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 重み付きランダム選択
 */
public class RWeightedRandom<T> {
	private ArrayList<T> maryItem = new ArrayList<T>();
	private ArrayList<Integer> maryWeight = new ArrayList<Integer>();
	private int mnTotalWeight = 0;
	private Random mcsRandom = new Random();

	public void add(T item, int nWeight) {
		maryItem.add(item);
		maryWeight.add(nWeight);
		mnTotalWeight += nWeight;
	}

	// 重みに比例した確率で1つ選ぶ（何もなければ null）
	public T choice() {
		if (mnTotalWeight <= 0) {
			return null;
		}
		// With A weighted 3 and B weighted 1, nPoint is 0 to 3. Values 0, 1 and 2 fall below zero
		// at A; for 3, A leaves 0 and B leaves -1, so B is chosen. Items with weight 0 are never
		// picked.
		int nPoint = mcsRandom.nextInt(mnTotalWeight);
		for (int i = 0; i < maryItem.size(); i++) {
			nPoint -= maryWeight.get(i);
			if (nPoint < 0) {
				return maryItem.get(i);
			}
		}
		return null;
	}
}
