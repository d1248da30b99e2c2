/*
 * Tests the static Camera, so setUp resets it before each test. It fixes a 400 by 200 view inside
 * a level 1700 wide whose bottom is 510.
 */
package com.raltavel.RSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest
{
	@Before
	public void setUp()
	{
		Camera.reset();
		Camera.setSpeed(40);
		Camera.setViewSize(0, 0, 400, 200);
		Camera.setBounds(0, -1000, 1700, 510);
	}

	@Test
	public void panRouteHoldsAtEachPlayerAndEndsAtTheLast()
	{
		Camera.jumpTo(300, 300);
		Camera.addWaypoint(500, 300, false);
		Camera.addWaypoint(1000, 300, true);

		int steps = 0;
		while (Camera.step()) steps++;

		// 5 steps to the first player, held there for HOLD_STEPS, 13 steps on to the last one,
		// which is not held; the last step reports the camera free.
		assertEquals(5 + Camera.HOLD_STEPS + 13 - 1, steps);
		assertFalse(Camera.isPanning());
		// 1000 - 200 puts the last waypoint in the middle of the 400-wide view, so toLocalX(1000)
		// is 200.
		assertEquals(1000 - 200, Camera.viewport.left);
		assertEquals(200, Camera.toLocalX(1000));
	}

	@Test
	public void viewStaysInsideTheLevel()
	{
		Camera.jumpTo(0, 600);
		assertEquals(0, Camera.viewport.left);
		// Centring on x 0 and y 600 would leave the level, so left stops at 0 and top at 510 - 200
		// = 310.
		assertEquals(510 - 200, Camera.viewport.top);

		Camera.moveTo(5000, 300);
		while (Camera.step()) { }
		// 5000 is past the right bound, so left stops at 1700 - 400 = 1300; x 1000 is left of that
		// and off screen.
		assertEquals(1700 - 400, Camera.viewport.left);
		assertTrue(Camera.isOnScreen(1650, 250, 10, 10));
		assertFalse(Camera.isOnScreen(1000, 250, 10, 10));
	}
}
