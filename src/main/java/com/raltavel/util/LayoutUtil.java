package com.raltavel.util;

/**
 * Whole-degree trigonometry in fixed point: cos and sin return the value scaled by 1000 (cos(60)
 * is 500), so callers multiply by a length and divide by 1000.
 */
public class LayoutUtil
{
	private static final int[] COS = new int[360];

	static
	{
		for (int i = 0; i < 360; i++)
		{
			COS[i] = (int) Math.round(Math.cos(Math.toRadians(i)) * 1000);
		}
	}

	/**
	 * @param angle in degrees, any value; it is taken modulo 360
	 */
	public static int cos(int angle)
	{
		// Adding 360 after % keeps negative angles in range: -90 becomes 270.
		return COS[((angle % 360) + 360) % 360];
	}

	public static int sin(int angle)
	{
		// sin(90) reads COS[0], which is 1000.
		return cos(angle - 90);
	}

	/**
	 * @return the direction of (x, y) in whole degrees, from -180 to 180; y grows downwards on
	 * screen, so 90 points down
	 */
	public static int atan2(int y, int x)
	{
		return (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
	}
}
