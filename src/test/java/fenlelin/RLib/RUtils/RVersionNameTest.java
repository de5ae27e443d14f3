/*
 * Checks that RVersionName compares dotted versions part by part as integers, so 1.10 follows 1.9,
 * and that missing trailing parts count as zero.
 */
package fenlelin.RLib.RUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RVersionNameTest {

	private static int compare(String a, String b) {
		return new RVersionName(a).compareTo(new RVersionName(b));
	}

	@Test
	public void comparesPartByPartAsNumbers() {
		assertTrue(compare("1.10", "1.9") > 0);
		assertTrue(compare("1.9", "1.10") < 0);
		assertTrue(compare("1.0.1", "1.0") > 0);
		assertTrue(compare("2.0", "1.99.9") > 0);
		assertEquals(0, compare("1.0", "1"));
		assertEquals(0, compare("1.0", "1.0.0"));
	}
}
