/*
 * Keeps a player's cumulative game stats, both per type in arrays and as scalar totals, and pairs
 * every value with a private checksum. Each add or increment method changes a value and then
 * stores checksumOf of the new value. needsSave() recomputes every checksum, and writeState() and
 * writeSummary() call it before writing and run returnToTitle() on a mismatch. readState() loads a
 * stream and rebuilds all checksums from it, and Java serialization goes through the same pair. A
 * public stat field or array changed without its method leaves a stale checksum that the next
 * write detects.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.util.InputListener;
import com.raltavel.util.StreamUtil;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PlayerStats2 implements InputListener, Serializable
{
	/**
	 * Holds the header value from the last readState(). A value above 1 means the stream carried
	 * killsByBurningTreeTotal.
	 */
	public int fileVersion;
	/**
	 * Written at the head of every stream. readState() gates newer fields on the value it finds there.
	 */
	public static int FORMAT_VERSION = 3;
	//wep type specific stats
	public int[] shots;
	public int[] hits;
	public int[] kills;
	public int[] damage;
	public int[] purchases;
	public int [] vehicleUses;
	public int [] pickups;
	/**
	 * Both allocateArrays() and readState() pass this mask through
	 * AchievementManager.ensureBitmask before it is used.
	 */
	public byte[] achievementBitField;

	//Checksums for each multi-element array type
	private int[] shotsSum;
	/**
	 * Entry i holds checksumOf of entry i of the matching stat array, and each add method
	 * refreshes only the entry it changed.
	 */
	private int[] hitsSum;
	private int[] killsSum;
	private int[] damageSum;
	private int[] purchasesSum;
	private int[] vehicleUsesSum;
	private int[] pickupsSum;
	
	//grouped stats
	public int numShotsTotal;
	public int numHitsTotal;
	public int damageDealtTotal;
	public int damageReceivedTotal;
	public int killsTotal;
	public int doubleKillsTotal;
	public int tripleKillsTotal;
	public int treesKilledTotal;
	public int suicidesTotal;
	public int selfInflictedDamageTotal;
	public int terrainRemovedTotal;
	public int paratroopersPickedUpTotal;
	public int roundsWonTotal;
	public int distanceMovedTotal;
	public int moneySpentTotal;
	public int paratroopersKilledTotal;
	public int killsByBurningTreeTotal;
	
	//singular stats
	public int lastWrittenChecksum = -1;

	//Checksums for each singular stat
	private int numShotsTotalSum;
	/**
	 * Each holds checksumOf of the total with the same name and is refreshed only by that total's
	 * own mutator.
	 */
	private int numHitsTotalSum;
	private int damageDealtTotalSum;
	private int damageReceivedTotalSum;
	private int killsTotalSum;
	private int doubleKillsTotalSum;
	private int tripleKillsTotalSum;
	private int treesKilledTotalSum;
	private int suicidesTotalSum;
	private int selfInflictedDamageTotalSum;
	private int terrainRemovedTotalSum;
	private int paratroopersPickedUpTotalSum;
	private int roundsWonTotalSum;
	private int distanceMovedTotalSum;
	private int moneySpentTotalSum;
	private int paratroopersKilledTotalSum;
	private int killsByBurningTreeTotalSum;
	
	public PlayerStats2()
	{
		// A fresh record holds 0 in every stat, so each checksum starts as that of 0
		numShotsTotalSum = numHitsTotalSum = damageDealtTotalSum = damageReceivedTotalSum = killsTotalSum = doubleKillsTotalSum
				= tripleKillsTotalSum = treesKilledTotalSum = suicidesTotalSum = selfInflictedDamageTotalSum = terrainRemovedTotalSum
				= paratroopersPickedUpTotalSum = roundsWonTotalSum = distanceMovedTotalSum = moneySpentTotalSum = paratroopersKilledTotalSum
				= killsByBurningTreeTotalSum = checksumOf(0);
		// allocateArrays() must run first, since each checksum array takes its length from the new
		// stat array and is filled with checksumOf(0) to match its zeros.
		allocateArrays();
		java.util.Arrays.fill(shotsSum = new int[shots.length], checksumOf(0));
		java.util.Arrays.fill(hitsSum = new int[hits.length], checksumOf(0));
		java.util.Arrays.fill(killsSum = new int[kills.length], checksumOf(0));
		java.util.Arrays.fill(damageSum = new int[damage.length], checksumOf(0));
		java.util.Arrays.fill(purchasesSum = new int[purchases.length], checksumOf(0));
		java.util.Arrays.fill(vehicleUsesSum = new int[vehicleUses.length], checksumOf(0));
		java.util.Arrays.fill(pickupsSum = new int[pickups.length], checksumOf(0));
		
	}
	
	/**
	 * Builds a record from a UserStats. The per-type lists go through GraphicsUtils.toIntArray,
	 * the encoded data becomes the achievement mask, the totals are copied in the pairings below
	 * and statsSlot becomes lastWrittenChecksum. paratroopersKilledTotal and
	 * killsByBurningTreeTotal stay 0.
	 */
	public PlayerStats2(UserStats aToConvert)
	{
		shots = GraphicsUtils.toIntArray(aToConvert.shotsPerType);
		hits = GraphicsUtils.toIntArray(aToConvert.hitsPerType);
		kills = GraphicsUtils.toIntArray(aToConvert.killsPerType);
		damage = GraphicsUtils.toIntArray(aToConvert.damagePerType);
		purchases = GraphicsUtils.toIntArray(aToConvert.purchasesPerType);
		vehicleUses = GraphicsUtils.toIntArray(aToConvert.vehicleUsesPerType);
		pickups = GraphicsUtils.toIntArray(aToConvert.pickupsPerType);
		
		achievementBitField = GraphicsUtils.toByteArray(aToConvert.encodedData);
		numShotsTotal  =aToConvert.matchesWon;
		numHitsTotal  =aToConvert.matchesLost;
		damageDealtTotal  =aToConvert.shotsFired;
		damageReceivedTotal  =aToConvert.killsTotal;
		killsTotal  =aToConvert.deaths;
		doubleKillsTotal  =aToConvert.tankLosses;
		tripleKillsTotal  =aToConvert.roundsWon;
		treesKilledTotal  =aToConvert.roundsLost;
		suicidesTotal  =aToConvert.timeAlive;
		selfInflictedDamageTotal  =aToConvert.distanceTravelled;
		terrainRemovedTotal  =aToConvert.scoreTotal;
		paratroopersPickedUpTotal  =aToConvert.streak;
		roundsWonTotal  =aToConvert.bestStreak;
		distanceMovedTotal  =aToConvert.bonus;
		moneySpentTotal  =aToConvert.penalty;
		lastWrittenChecksum = aToConvert.statsSlot;
	}
	
	/**
	 * Sizes each per-type array to its type count, so index arguments to the add methods must lie
	 * below those counts. The checksum arrays are not allocated here, so needsSave() skips them
	 * until readState() runs.
	 */
	public void allocateArrays()
	{
		shots = new int[WeaponType.TYPE_COUNT];
		hits = new int[WeaponType.TYPE_COUNT];
		kills = new int[WeaponType.TYPE_COUNT];
		damage = new int[WeaponType.TYPE_COUNT];
		purchases = new int[WeaponType.TYPE_COUNT];
		// vehicleUses is sized by the vehicle count and pickups by the extended weapon count; the
		// other arrays share WeaponType.TYPE_COUNT.
		vehicleUses = new int[VehicleType.VEHICLE_COUNT];
		pickups = new int[WeaponType.EXTENDED_TYPE_COUNT];

		// The old mask is dropped first, so ensureBitmask receives null rather than the previous
		// achievements.
		achievementBitField = null;
		achievementBitField = AchievementManager.ensureBitmask(achievementBitField);
	}

	@Override
	public void writeState(DataOutputStream out) throws IOException 
	{

		// If any stat no longer matches its checksum, returnToTitle() runs and the write then
		// continues.
		if (needsSave())
			returnToTitle();
		//when changing anything in this list update the FORMAT_VERSION or you risk crashing people.
		out.writeInt(FORMAT_VERSION);
		// The field order below is the file format. readState() must consume the same fields in the
		// same order.
		out.writeInt(lastWrittenChecksum);
		
		// The mask and the arrays come before all the scalar totals.
		StreamUtil.writeBytes(out, achievementBitField);
		StreamUtil.writeInts(out, shots);
		StreamUtil.writeInts(out, hits);
		StreamUtil.writeInts(out, kills);
		StreamUtil.writeInts(out, damage);
		StreamUtil.writeInts(out, purchases);
		StreamUtil.writeInts(out, vehicleUses);
		StreamUtil.writeInts(out, pickups);
		
		out.writeInt(numShotsTotal);
		out.writeInt(numHitsTotal);
		out.writeInt(damageDealtTotal);
		out.writeInt(damageReceivedTotal);
        out.writeInt(killsTotal);
        out.writeInt(doubleKillsTotal);
        out.writeInt(tripleKillsTotal);
        out.writeInt(treesKilledTotal);
        out.writeInt(suicidesTotal);
        out.writeInt(selfInflictedDamageTotal);
        out.writeInt(terrainRemovedTotal);
        out.writeInt(paratroopersPickedUpTotal);
        out.writeInt(roundsWonTotal);
        out.writeInt(distanceMovedTotal);
        out.writeInt(moneySpentTotal);
        out.writeInt(paratroopersKilledTotal);
        // This is the last field. readState() reads it only when the stored version is above 1, so
        // a version-1 stream ends after paratroopersKilledTotal.
        out.writeInt(killsByBurningTreeTotal);
	}
	
	/**
	 * Loads the layout written by writeState(), then rebuilds every checksum from the loaded values. A
	 * file is therefore accepted as-is, and only changes made after loading are checked.
	 */
	@Override
	public void readState(DataInputStream in) throws IOException
	{
		fileVersion = in.readInt();
		// Fields are read in writeState() order: version, lastWrittenChecksum, mask, the seven
		// arrays, then the totals.
		lastWrittenChecksum = in.readInt();
		achievementBitField = StreamUtil.readBytes(in);
		achievementBitField = AchievementManager.ensureBitmask(achievementBitField);
		// Each loaded array goes through fitToLength with the current type count, and the checksum
		// arrays below take their lengths from the results.
		shots = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.TYPE_COUNT);
		hits = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.TYPE_COUNT);
		kills = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.TYPE_COUNT);
		damage = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.TYPE_COUNT);
		purchases = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.TYPE_COUNT);
		vehicleUses = GraphicsUtils.fitToLength(StreamUtil.readInts(in), VehicleType.VEHICLE_COUNT);
		pickups = GraphicsUtils.fitToLength(StreamUtil.readInts(in), WeaponType.EXTENDED_TYPE_COUNT);

		//Checksums for each multi-element array type
		shotsSum = new int[shots.length];
		hitsSum = new int[hits.length];
		killsSum = new int[kills.length];
		damageSum = new int[damage.length];
		purchasesSum = new int[purchases.length];
		vehicleUsesSum = new int[vehicleUses.length];
		pickupsSum = new int[pickups.length];


		// The totals follow in writeState() order, and paratroopersKilledTotal is the last one
		// every version carries.
		numShotsTotal = in.readInt();
		numHitsTotal = in.readInt();
		damageDealtTotal = in.readInt();
		damageReceivedTotal = in.readInt();
        killsTotal = in.readInt();
        doubleKillsTotal = in.readInt();
        tripleKillsTotal = in.readInt();
        treesKilledTotal = in.readInt();
        suicidesTotal = in.readInt();
        selfInflictedDamageTotal = in.readInt();
        terrainRemovedTotal = in.readInt();
        paratroopersPickedUpTotal = in.readInt();
        roundsWonTotal = in.readInt();
        distanceMovedTotal = in.readInt();
        moneySpentTotal = in.readInt();
        paratroopersKilledTotal = in.readInt();
        // A version-1 stream has no value here, so the field keeps whatever it held before the
        // call; after Java deserialization that is 0.
        if (fileVersion > 1)
        	killsByBurningTreeTotal = in.readInt();
        
		//Initialize the checksums once all the values have been added.
        for (int i = 0; i < shots.length; ++i)
        	shotsSum[i] = checksumOf(shots[i]);
        
        // The checksum arrays were sized from these stat arrays above, so both loop bounds cover
        // the same entries.
        for (int i = 0; i < hitsSum.length; ++i)
        	hitsSum[i] = checksumOf(hits[i]);
        
        for (int i = 0; i < killsSum.length; ++i)
        	killsSum[i] = checksumOf(kills[i]);

        for (int i = 0; i < damageSum.length; ++i)
        	damageSum[i] = checksumOf(damage[i]);

        for (int i = 0; i < purchasesSum.length; ++i)
        	purchasesSum[i] = checksumOf(purchases[i]);

        for (int i = 0; i < vehicleUsesSum.length; ++i)
        	vehicleUsesSum[i] = checksumOf(vehicleUses[i]);
        
        for (int i = 0; i < pickupsSum.length; ++i)
        	pickupsSum[i] = checksumOf(pickups[i]);
        
        // The scalar checksums are computed only after every value is read, so needsSave() returns
        // false straight after a load.
        numShotsTotalSum = checksumOf(numShotsTotal);
        numHitsTotalSum = checksumOf(numHitsTotal);
        damageDealtTotalSum = checksumOf(damageDealtTotal);
        damageReceivedTotalSum = checksumOf(damageReceivedTotal);
        killsTotalSum = checksumOf(killsTotal);
        doubleKillsTotalSum = checksumOf(doubleKillsTotal);
        tripleKillsTotalSum = checksumOf(tripleKillsTotal);
        treesKilledTotalSum = checksumOf(treesKilledTotal);
        suicidesTotalSum = checksumOf(suicidesTotal);
        selfInflictedDamageTotalSum = checksumOf(selfInflictedDamageTotal);
        terrainRemovedTotalSum = checksumOf(terrainRemovedTotal);
        paratroopersPickedUpTotalSum = checksumOf(paratroopersPickedUpTotal);
        roundsWonTotalSum = checksumOf(roundsWonTotal);
        distanceMovedTotalSum = checksumOf(distanceMovedTotal);
        moneySpentTotalSum = checksumOf(moneySpentTotal);
        paratroopersKilledTotalSum = checksumOf(paratroopersKilledTotal);
        killsByBurningTreeTotalSum = checksumOf(killsByBurningTreeTotal);
	}
	
	/**
	 * Settings store the record in the writeState() layout.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Java serialization calls this private hook. The record goes out in writeState() format
		// through a DataOutputStream over the object stream, and flush() pushes it through before
		// serialization continues.
		DataOutputStream data = new DataOutputStream(out);
		writeState(data);
		data.flush();
	}

	private void readObject(ObjectInputStream in) throws IOException
	{
		// Java serialization runs neither constructor of this class, so every field gets its value
		// from readState() or keeps its type default.
		readState(new DataInputStream(in));
	}
	
	/**
	 * Same header as writeState(), but the totals come before the arrays and there is no achievement
	 * mask.
	 */
	public void writeSummary(DataOutputStream out) throws IOException
	{
		// Same check and response as in writeState().
		if (needsSave())
			returnToTitle();
		out.writeInt(FORMAT_VERSION);
		out.writeInt(lastWrittenChecksum);
		
		out.writeInt(numShotsTotal);
		out.writeInt(numHitsTotal);
		out.writeInt(damageDealtTotal);
		out.writeInt(damageReceivedTotal);
        out.writeInt(killsTotal);
        out.writeInt(doubleKillsTotal);
        out.writeInt(tripleKillsTotal);
        out.writeInt(treesKilledTotal);
        out.writeInt(suicidesTotal);
        out.writeInt(selfInflictedDamageTotal);
        out.writeInt(terrainRemovedTotal);
        out.writeInt(paratroopersPickedUpTotal);
        out.writeInt(roundsWonTotal);
        out.writeInt(distanceMovedTotal);
        out.writeInt(moneySpentTotal);
        out.writeInt(paratroopersKilledTotal);
        out.writeInt(killsByBurningTreeTotal);
        
		StreamUtil.writeInts(out, shots);
		StreamUtil.writeInts(out, hits);
		StreamUtil.writeInts(out, kills);
		StreamUtil.writeInts(out, damage);
		StreamUtil.writeInts(out, purchases);
		StreamUtil.writeInts(out, vehicleUses);
		StreamUtil.writeInts(out, pickups);
		
	}
	
	/**
	 * Uses the full readState() layout, not the order that writeSummary() produces.
	 */
	public void readSummary(DataInputStream in) throws IOException
	{
		readState(in);
		
	}
	
	public void reset()
	{
		// Fresh zeroed arrays and a new mask replace the old ones. lastWrittenChecksum returns to
		// -1, which makes IdleState.onLoginComplete request stats from the server instead of using
		// this record.
		allocateArrays();
		// init variables
	
		numShotsTotal = 0;
		numHitsTotal = 0;
		damageDealtTotal = 0;
		damageReceivedTotal = 0;
        killsTotal = 0;
        doubleKillsTotal = 0;
        tripleKillsTotal = 0;
        treesKilledTotal = 0;
        suicidesTotal = 0;
        selfInflictedDamageTotal = 0;
        terrainRemovedTotal = 0;
        paratroopersPickedUpTotal = 0;
        roundsWonTotal = 0;
        distanceMovedTotal = 0;
        moneySpentTotal = 0;
        lastWrittenChecksum = -1;
        paratroopersKilledTotal = 0;
	}

	@Override
	public String toString()
	{
		String ret = "--User Stats--\n";
		// Each loop guards its array against null and prints only the types with a positive count.
		for (int i = 0; shots != null && i < shots.length; ++i)
		{
			if (shots[i] > 0)
				ret += "Shots for " + i + " is " + shots[i] + " times" + "\n";
		}

		// The percentage is printed only for types with shots, which avoids dividing by zero; for
		// example, 3 hits from 4 shots prints 75.0%.
		for (int i = 0; shots != null && hits != null && i < shots.length; ++i)
		{
			if (shots[i] > 0)
				ret += "Hit Percent for " + i + " is " + (((double) hits[i] / (double) shots[i]) * 100.0) + "%" + "\n";
		}

		for (int i = 0; kills != null && i < kills.length; ++i)
		{
			if (kills[i] > 0)
				ret += "Kills for " + i + " is " + kills[i] + "\n";
		}

		for (int i = 0; damage != null && i < damage.length; ++i)
		{
			if (damage[i] > 0)
				ret += "Damage for " + i + " is " + damage[i] + "\n";
		}

		for (int i = 0; purchases != null && i < purchases.length; ++i)
		{
			if (purchases[i] > 0)
				ret += "Purchases for " + i + " is " + purchases[i] + "\n";
		}

		for (int i = 0; vehicleUses != null && i < vehicleUses.length; ++i)
		{
			if (vehicleUses[i] > 0)
				ret += "Vehicle uses for " + i + " is " + vehicleUses[i] + "\n";
		}

		for (int i = 0; pickups != null && i < pickups.length; ++i)
		{
			if (pickups[i] > 0)
				ret += "PickedUp Items for " + i + " is " + pickups[i] + "\n";
		}

		// killsByBurningTreeTotal is printed before paratroopersKilledTotal, the reverse of the
		// stream order.
		ret += "numShotsTotal " + numShotsTotal + "\n" + 
				"numHitsTotal " + numHitsTotal + "\n" + 
				"damageDealtTotal " + damageDealtTotal + "\n" + 
				"damageReceivedTotal " + damageReceivedTotal + "\n" + 
		        "killsTotal " + killsTotal + "\n" + 
		        "doubleKillsTotal " + doubleKillsTotal + "\n" + 
		        "tripleKillsTotal " + tripleKillsTotal + "\n" + 
		        "treesKilledTotal " + treesKilledTotal + "\n" + 
		        "suicidesTotal " + suicidesTotal + "\n" + 
		        "selfInflictedDamageTotal " + selfInflictedDamageTotal + "\n" + 
		        "terrainRemovedTotal " + terrainRemovedTotal + "\n" + 
		        "paratroopersPickedUpTotal " + paratroopersPickedUpTotal + "\n" + 
		        "roundsWonTotal " + roundsWonTotal + "\n" +  
		        "distanceMovedTotal " + distanceMovedTotal + "\n" +  
		        "moneySpentTotal " + moneySpentTotal + "\n" +
		        "killsByBurningTreeTotal + " + killsByBurningTreeTotal + "\n" +
		        "paratroopersKilled " + paratroopersKilledTotal + "\n" +
		        "lastWrittenChecksum  " + lastWrittenChecksum + "\n";
		
		ret += "AchievementBitField ";
		for ( int i = 0; i < achievementBitField.length; ++i)
		{
			// The & 0xff maps the signed byte to 0..255, so a byte of -1 prints as ff rather than
			// ffffffff.
			ret +="byte[" + i + "] = " + Integer.toHexString(achievementBitField[i] & 0xff) + "\n";
		}
		
		return ret;
	}
	
	/**
	 * Returns the live array, not a copy. Writing to it directly leaves shotsSum stale, and
	 * needsSave() then returns true.
	 */
	public int[] getShots()
	{
		return shots;
	}
	
	/**
	 * aWeaponType must be below WeaponType.TYPE_COUNT, or the array access throws. The checksum is
	 * taken from the new value, so it must come after the increment; every other mutator uses the
	 * same two steps.
	 */
	public void addShot(int aWeaponType)
	{
		shots[aWeaponType] += 1;
		shotsSum[aWeaponType] = checksumOf(shots[aWeaponType]);
	}
	
	public void addHit(int aWeaponType)
	{
		hits[aWeaponType] += 1;
		hitsSum[aWeaponType] = checksumOf(hits[aWeaponType]);

	}
	
	public void addKill(int aWeaponType)
	{
		kills[aWeaponType] += 1;
		killsSum[aWeaponType] = checksumOf(kills[aWeaponType]);

	}
	
	/**
	 * aDamage is added as given, so a negative value lowers the total. An int overflow wraps, and
	 * the checksum follows the wrapped value.
	 */
	public void addDamage(int aWeaponType, int aDamage)
	{
		damage[aWeaponType] += aDamage;
		damageSum[aWeaponType] = checksumOf(damage[aWeaponType]);

	}
	
	public void addPurchases(int aWeaponType, int aAmount)
	{
		purchases[aWeaponType] += aAmount;
		purchasesSum[aWeaponType] = checksumOf(purchases[aWeaponType]);

	}
	
	/**
	 * The index here selects a vehicle type and must be below VehicleType.VEHICLE_COUNT.
	 */
	public void addVehicleUse(int aWeaponType)
	{
		vehicleUses[aWeaponType] += 1;
		vehicleUsesSum[aWeaponType] = checksumOf(vehicleUses[aWeaponType]);

	}
	
	/**
	 * The index must be below WeaponType.EXTENDED_TYPE_COUNT.
	 */
	public void addPickup(int aWeaponType)
	{
		pickups[aWeaponType] += 1;
		pickupsSum[aWeaponType] =  checksumOf(pickups[aWeaponType]);

	}
	
	/**
	 * This total is kept apart from the per-type shots array, which only addShot() changes.
	 */
	public void incrementShotsTotal()
	{
		numShotsTotal += 1;
		numShotsTotalSum = checksumOf(numShotsTotal);

	}
	
	public void incrementHitsTotal()
	{
		numHitsTotal += 1;
		numHitsTotalSum = checksumOf(numHitsTotal);

	}
	
	/**
	 * Negative amounts lower the total, as in the other add methods that take an amount.
	 */
	public void addDamageDealt(int aDamage)
	{
		damageDealtTotal += aDamage;
		damageDealtTotalSum = checksumOf(damageDealtTotal);

	}
	
	public void addDamageReceived(int aDamage)
	{
		damageReceivedTotal += aDamage;
		damageReceivedTotalSum = checksumOf(damageReceivedTotal);

	}
	
	public void incrementKillsTotal()
	{
		killsTotal += 1;
		killsTotalSum = checksumOf(killsTotal);

	}
	
	public void incrementDoubleKills()
	{
		doubleKillsTotal += 1;
		doubleKillsTotalSum = checksumOf(doubleKillsTotal);

	}
	
	public void incrementTripleKills()
	{
		tripleKillsTotal += 1;
		tripleKillsTotalSum = checksumOf(tripleKillsTotal);

	}
	
	public void incrementTreesKilled()
	{
		treesKilledTotal += 1;
		treesKilledTotalSum = checksumOf(treesKilledTotal);

	}
	
	public void incrementSuicides()
	{
		suicidesTotal += 1;
		suicidesTotalSum = checksumOf(suicidesTotal);

	}
	
	public void addSelfInflictedDamage(int aDamage)
	{
		selfInflictedDamageTotal += aDamage;
		selfInflictedDamageTotalSum = checksumOf(selfInflictedDamageTotal);
	}
	
	public void addTerrainRemoved(int aDamage)
	{
		terrainRemovedTotal += aDamage;
		terrainRemovedTotalSum = checksumOf(terrainRemovedTotal);

	}
	
	public void incrementParatroopersPickedUp()
	{
		paratroopersPickedUpTotal += 1;
		paratroopersPickedUpTotalSum = checksumOf(paratroopersPickedUpTotal);

	}
	
	public void incrementRoundsWon()
	{
		roundsWonTotal += 1;
		roundsWonTotalSum = checksumOf(roundsWonTotal);

	}
	
	/**
	 * Adds 1 per call, whatever distance was moved.
	 */
	public void incrementDistanceMoved()
	{
		distanceMovedTotal += 1;
		distanceMovedTotalSum = checksumOf(distanceMovedTotal);

	}
	
	public void addMoneySpent(int aDamage)
	{
		moneySpentTotal += aDamage;
		moneySpentTotalSum = checksumOf(moneySpentTotal);

	}
	
	public void incrementParatroopersKilled()
	{
		paratroopersKilledTotal ++;
		paratroopersKilledTotalSum = checksumOf(paratroopersKilledTotal);

	}
	
	public void incrementKillsByBurningTree()
	{
		killsByBurningTreeTotal ++;
		killsByBurningTreeTotalSum = checksumOf(killsByBurningTreeTotal);

	}
	
	public int getLastWrittenChecksum()
	{
		return lastWrittenChecksum;
	}
	
	/**
	 * This value has no checksum. IdleState.onLoginComplete compares it with the server's
	 * savedFlags, and any value below 0 fails that test.
	 */
	public void setLastWrittenChecksum(int aChecksum)
	{
		this.lastWrittenChecksum = aChecksum;
	}
	
	public int getFileVersion()
	{
		return fileVersion;
	}
	
	public void setFileVersion(int aFileVersion)
	{
		// The value is only stored; the next readState() overwrites it from the stream.
		this.fileVersion = aFileVersion;
	}
	
	public byte[] getAchievementBitField()
	{
		return achievementBitField;
	}
	
	/**
	 * The mask is stored as given, without ensureBitmask, and writeState() writes it unchanged.
	 */
	public void setAchievementBitField(byte[] aAchievementBitField)
	{
		achievementBitField = aAchievementBitField;
	}
	
	/**
	 * Checksum
	 * @return The value of the checksum for this number.
	 */
	public int checksumOf(int aInt)
	{
		// Since ~x equals -x - 1, this works out to 787817355 - aInt with int wraparound: 0 gives
		// 787817355 and 5 gives 787817350. Distinct inputs give distinct outputs, so any change to
		// a stat without updating its checksum is detected.
		return ~ (-787817356 + aInt);
	}
	
	/**
	 * Verifies every stat against its stored checksum.
	 * @return Whether any stat has been tampered with.
	 */
	public boolean needsSave()
	{
		// Checks run in declaration order and return at the first mismatch. An array stat is
		// compared only when its checksum array exists; the totals are always compared.
		if (shotsSum != null)
		{
			// This loop runs over shots.length, while the others use the checksum array's length.
			// After readState() the two lengths are equal.
			for (int i = 0; i < shots.length; ++i)
			{
				if (shotsSum[i] != checksumOf(shots[i]))
					return true;
			}
		}
		
		if (hitsSum != null)
		{
			for (int i = 0; i < hitsSum.length; ++i)
			{
				if (hitsSum[i] != checksumOf(hits[i]))
					return true;
			}
		}
		
		if (killsSum != null)
		{
			for (int i = 0; i < killsSum.length; ++i)
			{
				if (killsSum[i] != checksumOf(kills[i]))
					return true;
			}
		}
		
		if (damageSum != null)
		{
			for (int i = 0; i < damageSum.length; ++i)
			{
				if (damageSum[i] != checksumOf(damage[i]))
					return true;
			}
		}

		if (purchasesSum != null)
		{
			for (int i = 0; i < purchasesSum.length; ++i)
			{
				if (purchasesSum[i] != checksumOf(purchases[i]))
					return true;
			}
		}
		
		if (vehicleUsesSum != null)
		{
			for (int i = 0; i < vehicleUsesSum.length; ++i)
			{
				if (vehicleUsesSum[i] != checksumOf(vehicleUses[i]))
					return true;
			}
		}
		
		if (pickupsSum != null)
		{
			for (int i = 0; i < pickupsSum.length; ++i)
			{
				if (pickupsSum[i] != checksumOf(pickups[i]))
					return true;
			}
		}
				
		// For example, writing killsTotal directly from 3 to 4 leaves killsTotalSum at
		// checksumOf(3) = 787817352, while checksumOf(4) = 787817351, so this returns true.
		if (numShotsTotalSum != checksumOf(numShotsTotal) || 
				numHitsTotalSum != checksumOf(numHitsTotal) || 
				damageDealtTotalSum != checksumOf(damageDealtTotal) ||
				damageReceivedTotalSum != checksumOf(damageReceivedTotal) ||
				killsTotalSum != checksumOf(killsTotal) ||
				doubleKillsTotalSum != checksumOf(doubleKillsTotal) ||
				tripleKillsTotalSum != checksumOf(tripleKillsTotal) ||
				treesKilledTotalSum != checksumOf(treesKilledTotal) ||
				suicidesTotalSum != checksumOf(suicidesTotal) ||
				selfInflictedDamageTotalSum != checksumOf(selfInflictedDamageTotal) ||
				terrainRemovedTotalSum != checksumOf(terrainRemovedTotal) ||
				paratroopersPickedUpTotalSum != checksumOf(paratroopersPickedUpTotal) ||
				roundsWonTotalSum != checksumOf(roundsWonTotal) ||
				distanceMovedTotalSum != checksumOf(distanceMovedTotal) ||
				moneySpentTotalSum != checksumOf(moneySpentTotal) ||
				paratroopersKilledTotalSum != checksumOf(paratroopersKilledTotal) ||
				killsByBurningTreeTotalSum != checksumOf(killsByBurningTreeTotal))
			return true;
		
		return false;		
	}
	
	public void returnToTitle()
	{
		// Both write methods call this on a checksum mismatch. It sends a bug report with a fixed
		// tag, calls ensureConnected(), switches to the title window and then closes the
		// connection.
		AppUtils.sendBugReport("jenkins");

		MatchUpManager.getInstance().ensureConnected();
		RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
		MatchUpManager.getInstance().closeConnection();
	}

}
