package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerStats2Test
{
	/** A new player's record (made at the first online login) counts and passes its tamper check. */
	@Test
	public void freshRecordCountsAndPassesItsTamperCheck()
	{
		PlayerStats2 stats = new PlayerStats2();
		// A fresh record passes the check.
		assertFalse(stats.needsSave());
		stats.addVehicleUse(0);
		assertFalse(stats.needsSave());
		// A count written directly, not through addVehicleUse, is what needsSave reports.
		stats.vehicleUses[0] = 5;
		assertTrue(stats.needsSave());
	}
}
