/*
 * Holds lifetime counters per weapon, vehicle and item type, fifteen overall totals and an
 * achievement bitmask in encodedData. writeState and readState stream statsSlot, the bitmask, the
 * seven arrays and the totals in one fixed order. The arrays come back from the stream rather than
 * being sized by reset, so their lengths need not match the current type tables. Java
 * serialization also works, and both read paths pass the bitmask through ensureBitmask. toString
 * lists only non-zero entries.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.util.InputListener;
import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Lifetime player stats. writeState and readState must keep exactly the same field order, or every
 * later value is misread.
 */
public class UserStats implements InputListener, Serializable {
    /**
     * -1 means no slot; reset puts it back to -1.
     */
    public int statsSlot = -1;
	public int[] shotsPerType; //how many times each weapon was fired
	public int[] hitsPerType; //how many times each weapon hit
	public int[] killsPerType; //how many kills each weapon made
	public int[] damagePerType; //how much damage each weapon did
	public int[] purchasesPerType; //how many times each weapon was purchased
	public int[] vehicleUsesPerType; //how many times each vehicle was used
	public int[] pickupsPerType; //how many times each item was picked up

	
	int matchesWon;//stat for games
	int matchesLost;
	int shotsFired;
	int killsTotal;
	int deaths;
	int tankLosses; //stat for cars
	int roundsWon;
	int roundsLost;
	int timeAlive;
	int distanceTravelled;
	int scoreTotal; //record score total
	int streak;
	int bestStreak;
	int bonus;
	int penalty;

    /**
     * Passed through AchievementManager.ensureBitmask after every reset, stream read and
     * deserialization.
     */
    byte[] encodedData;

	public void resetArrays() {
		shotsPerType = new int[WeaponType.weaponTypes.length];
		hitsPerType = new int[WeaponType.weaponTypes.length];
		killsPerType = new int[WeaponType.weaponTypes.length];
		damagePerType = new int[WeaponType.weaponTypes.length];
		purchasesPerType = new int[WeaponType.weaponTypes.length];
		// vehicleUsesPerType is sized by the vehicle types and pickupsPerType by the item list;
		// the other five are sized by weapon types.
		vehicleUsesPerType = new int[VehicleType.VEHICLE_TYPES.length];
		pickupsPerType = new int[WeaponType.allItems.size()];

        // Set to null first, so ensureBitmask is given no earlier mask to keep.
        encodedData = null;
        encodedData = AchievementManager.ensureBitmask(encodedData);
	}

    @Override
    public void writeState(DataOutputStream data) throws IOException {

	    // This order is the stored format: slot, bitmask, the seven arrays, then the totals.
	    // readState reads the same sequence.
	    data.writeInt(statsSlot);
	    StreamUtil.writeBytes(data, encodedData);
        StreamUtil.writeInts(data, shotsPerType);
        StreamUtil.writeInts(data,hitsPerType);
        StreamUtil.writeInts(data,killsPerType);
        StreamUtil.writeInts(data,damagePerType);
        StreamUtil.writeInts(data,purchasesPerType);
        StreamUtil.writeInts(data,vehicleUsesPerType);
        StreamUtil.writeInts(data,pickupsPerType);
        data.writeInt(matchesWon);
        data.writeInt(matchesLost);
        data.writeInt(shotsFired);
        data.writeInt(killsTotal);
        data.writeInt(deaths);
        data.writeInt(tankLosses);
        data.writeInt(roundsWon);
        data.writeInt(roundsLost);
        data.writeInt(timeAlive);
        data.writeInt(distanceTravelled);
        data.writeInt(scoreTotal);
        data.writeInt(streak);
        data.writeInt(bestStreak);
        data.writeInt(bonus);
        data.writeInt(penalty);
    }

    @Override
    public void readState(DataInputStream data) throws IOException{
        statsSlot = data.readInt();
        encodedData = StreamUtil.readBytes(data);
        // Applied straight after reading, so the mask is in the same form as after reset or
        // deserialization.
        encodedData = AchievementManager.ensureBitmask(encodedData);

        shotsPerType = StreamUtil.readInts(data);
        hitsPerType = StreamUtil.readInts(data);
        killsPerType = StreamUtil.readInts(data);
        damagePerType = StreamUtil.readInts(data);
        purchasesPerType = StreamUtil.readInts(data);
        vehicleUsesPerType = StreamUtil.readInts(data);
        pickupsPerType = StreamUtil.readInts(data);
        matchesWon = data.readInt();
        matchesLost = data.readInt();
        shotsFired = data.readInt();
        killsTotal = data.readInt();
        deaths = data.readInt();
        tankLosses = data.readInt();
        roundsWon = data.readInt();
        roundsLost = data.readInt();
        timeAlive = data.readInt();
        distanceTravelled = data.readInt();
        scoreTotal = data.readInt();
        streak = data.readInt();
        bestStreak = data.readInt();
        bonus = data.readInt();
        penalty = data.readInt();
    }

	/**
	 * Zeroes every total and replaces the arrays, so the WeaponType and VehicleType tables must
	 * already be loaded.
	 */
	public void reset() {
		resetArrays();
		matchesWon = 0;
		matchesLost =  0;
		shotsFired =  0;
		killsTotal =  0;
		deaths =  0;
		tankLosses =  0;
		roundsWon =  0;
		roundsLost =  0;
		timeAlive =  0;
		distanceTravelled =  0;
		scoreTotal =  0;
		streak =  0;
		bestStreak =  0;
		bonus =  0;
		penalty =  0;
        statsSlot = -1;
	}
	
	/**
	 * String output testing
	 */
	@Override
	public String toString() {
		// Hit percent is printed only for weapons with shots, so it never divides by zero; it
		// indexes hitsPerType over shotsPerType's length, so both arrays need the same size.
		String output = "--User Stats--";
		
		for (int i = 0; i < shotsPerType.length; i++) {
			if(shotsPerType[i] > 0) {
				output +=  "Shots for " + i + " is " + shotsPerType[i] + " times\n";
			}
		}
		
		for (int i = 0; i < shotsPerType.length; i++) {
			if(shotsPerType[i] > 0) {
				output +=  "Hit Percent for " + i + " is " + (double)hitsPerType[i]/(double)shotsPerType[i]*100.0 + "%\n";
			}
		}
		
		for (int i = 0; i < killsPerType.length; i++) {
			if(killsPerType[i] > 0) {
				output +=  "Kills for " + i + " is " + killsPerType[i] + "\n";
			}
		}
		
		for (int i = 0; i < damagePerType.length; i++) {
			if(damagePerType[i] > 0) {
				output +=  "Damage for " + i + " is " + damagePerType[i] + "\n";
			}
		}
		
		for (int i = 0; i < purchasesPerType.length; i++) {
			if(purchasesPerType[i] > 0) {
				output +=  "Purchases for " + i + " is " + purchasesPerType[i] + "\n";
			}
		}
		
		for (int i = 0; i < vehicleUsesPerType.length; i++) {
			if(vehicleUsesPerType[i] > 0) {
				output +=  "Vehicle uses for " + i + " is " + vehicleUsesPerType[i] + "\n";
			}
		}
		for (int i = 0; i < pickupsPerType.length; i++) {
			if(pickupsPerType[i] > 0) {
				output +=  "PickedUp Items for " + i + " is " + pickupsPerType[i] + "\n";
			}
		}
		
		return output;
	}

    /**
     * Default serialization writes every non-transient field, encodedData included.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Applied again after deserialization, as readState does.
        encodedData = AchievementManager.ensureBitmask(encodedData);
    }
}
