/*
 * Checks that RWeightedRandom.choice returns items about as often as their weights.
 */
package fenlelin.RLib.RUtils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class RWeightedRandomTest {

	@Test
	public void picksInProportionToTheWeights() {
		RWeightedRandom<String> rand = new RWeightedRandom<String>();
		rand.add("early", 1);
		rand.add("late", 3);
		int late = 0;
		for (int n = 0; n < 4000; n++) {
			if ("late".equals(rand.choice())) {
				late++;
			}
		}
		// Weights 1 and 3 give "late" an expected 3000 of 4000 picks, and the ±200 window allows
		// for random spread.
		assertTrue("late " + late, late > 2800 && late < 3200);
	}
}
