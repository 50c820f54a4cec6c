/*
 * Checks MathUtil's fixed-point steps by scaling an offset by a fraction and by taking a distance,
 * covering rounding, a negative offset and a large one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The fixed-point rules a Sure Shot score rests on, with the values ShootGameCanvas relies on.
 */
public class MathUtilTest
{
	private static int scaled(int offset, int num, int den)
	{
		// Both factors are made fixed before the fraction num/den is formed.
		return MathUtil.mul(MathUtil.toFixed(offset), MathUtil.div(MathUtil.toFixed(num), MathUtil.toFixed(den)));
	}

	@Test
	public void scalingKeepsWholeAndHalfResults()
	{
		// 18/11 rounds up to 6703/4096, so 22 times it is 147466/4096, just over 36.
		assertEquals(36, MathUtil.toInt(scaled(22, 18, 11)));
		assertEquals(MathUtil.toFixed(13) / 2, scaled(4, 13, 8));
		// -6.5 floors to -7 under the right shift.
		assertEquals(-7, MathUtil.toInt(scaled(-4, 13, 8)));
		assertEquals(10, MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(4), MathUtil.div(MathUtil.toFixed(10), MathUtil.toFixed(4)))));
	}

	@Test
	public void distanceIsTheRootOfTheSquaresEvenFarFromATarget()
	{
		int x = MathUtil.toFixed(6);
		int y = MathUtil.toFixed(-8);
		assertEquals(MathUtil.toFixed(10), MathUtil.sqrt(MathUtil.add(MathUtil.mul(x, x), MathUtil.mul(y, y))));
		assertEquals(6, MathUtil.toInt(MathUtil.sqrt(MathUtil.toFixed(40))));
		int farX = MathUtil.toFixed(205);
		int farY = MathUtil.toFixed(45);
		assertEquals("a shot far from a Rapid Fire target", 209,
				MathUtil.toInt(MathUtil.sqrt(MathUtil.add(MathUtil.mul(farX, farX), MathUtil.mul(farY, farY)))));
	}
}
