package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.InputHandler;
import com.raltavel.RSL.RSLMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player's record of the current match: shots, hits, kills, damage, streaks and wins. The
 * awards window asks it for one value per award; the achievement checks read its fields. For the
 * local player of an online match each event is also added to the lifetime stats (statsListener).
 */
public class PlayerStats extends InputHandler
{
	/**
	 * Award indexes, in the order of the award names array.
	 */
	public static final int AWARD_SHOTS = 0;
	public static final int AWARD_HITS = 1;
	public static final int AWARD_ACCURACY = 2;
	public static final int AWARD_KILLS = 3;
	public static final int AWARD_DAMAGE_DEALT = 4;
	public static final int AWARD_DAMAGE_TAKEN = 5;
	public static final int AWARD_TREES = 6;
	public static final int AWARD_TROOPERS_RESCUED = 7;
	public static final int AWARD_DISTANCE = 8;
	public static final int AWARD_MONEY_SPENT = 9;
	public static final int AWARD_WINS = 10;
	public static final int AWARD_HIT_STREAK = 11;

	Unit owner;
	public PlayerStats2 statsListener;

	public int shots;
	public int hits;
	public int kills;
	public int damageDealt;
	public int damageTaken;
	public int treesKilled;
	public int troopersRescued;
	public int distanceMoved;
	public int moneySpent;
	/** Rounds won in this match. */
	public int rescues;
	/** Rounds won in a row. */
	public int consecutiveRounds;
	/** Turns in a row whose shot hit. */
	public int roundStreak;
	public int bestStreak;
	public int killCountType8;
	public int killCountType9;
	public int killCountType18;
	public int killCountType19;
	public int killCountType20;
	public int killCountType22;
	public int killCountType23;
	/** The kill took a unit that another player had damaged. */
	public boolean wasFinishingBlow;
	/** A hit landed on a unit outside the shooter's view. */
	public boolean wasCritical;
	/** A unit was killed from full health by one hit. */
	public boolean allFromOneTarget;
	/** A kill was made outside the shooter's view. */
	public boolean wasMultiKill;
	/** The weapon of the last shot. */
	public Weapon lastTarget;
	/** Damage dealt to each player position. */
	public int[] damageToPlayer = new int[4];
	private int[] turnDamage = new int[4];
	private boolean hitThisTurn;

	public PlayerStats(Unit owner)
	{
		this.owner = owner;
		// Only the local player of an online match feeds the lifetime stats. For everyone else
		// statsListener stays null and every listener call below is skipped.
		if (owner.isLocalTurn() && GameManager.matchUp != null && GameManager.matchUp.inMatch())
			statsListener = GameSettings.cumulativeStats;
	}

	public int accuracy()
	{
		// Whole percent, rounded down; no shots gives 0. Example: 7 hits of 9 shots gives 700 / 9
		// = 77.
		return shots == 0 ? 0 : hits * 100 / shots;
	}

	public int getBalance()
	{
		return owner.money;
	}

	/**
	 * A shot is fired with the weapon.
	 */
	public void onHit(Weapon weapon, int angle, int power)
	{
		shots++;
		lastTarget = weapon;
		if (statsListener != null)
		{
			statsListener.incrementShotsTotal();
			statsListener.addShot(weapon.index);
		}
	}

	public void onDamage(Unit target, Unit source, int damage, int weapon, boolean freeShot)
	{
		// Damage to oneself is not a hit and not match damage; it only adds to the lifetime
		// self-inflicted total.
		if (target == source)
		{
			if (statsListener != null)
				statsListener.addSelfInflictedDamage(damage);
			return;
		}
		// A turn counts at most one hit, however many units its shot damages; resetRound clears
		// the flag.
		if (!hitThisTurn)
		{
			hits++;
			hitThisTurn = true;
			if (statsListener != null)
			{
				statsListener.incrementHitsTotal();
				statsListener.addHit(weapon);
			}
		}
		damageDealt += damage;
		// position indexes arrays of four, so it must be 0 to 3.
		damageToPlayer[target.position] += damage;
		turnDamage[target.position] += damage;
		// The damage taken is kept on the target's own record, not on this one.
		target.wallet.damageTaken += damage;
		if (!Camera.isOnScreen(target.posX, target.posY, 1, 1))
			wasCritical = true;
		if (statsListener != null)
		{
			statsListener.addDamageDealt(damage);
			statsListener.addDamage(weapon, damage);
		}
		if (target.wallet.statsListener != null)
			target.wallet.statsListener.addDamageReceived(damage);
	}

	public void onKill(Unit target, Unit source, int weapon, int destroyType, boolean freeShot)
	{
		// Killing oneself is not a kill; it only counts as a lifetime suicide.
		if (target == source)
		{
			if (statsListener != null)
				statsListener.incrementSuicides();
			return;
		}
		kills++;
		// Only these weapon numbers have their own kill count; any other weapon adds to kills
		// alone.
		switch (weapon)
		{
		case 8: killCountType8++; break;
		case 9: killCountType9++; break;
		case 18: killCountType18++; break;
		case 19: killCountType19++; break;
		case 20: killCountType20++; break;
		case 22: killCountType22++; break;
		case 23: killCountType23++; break;
		}
		// damageToPlayer adds up over the whole match, so damage from any earlier turn counts
		// here.
		for (Unit p : GameManager.players)
			if (p != source && p.wallet != null && p.wallet.damageToPlayer[target.position] > 0)
				wasFinishingBlow = true;
		// Set when everything the target took this match came from this player this turn.
		if (target.wallet.damageTaken == turnDamage[target.position])
			allFromOneTarget = true;
		if (!Camera.isOnScreen(target.posX, target.posY, 1, 1))
			wasMultiKill = true;
		if (statsListener != null)
		{
			statsListener.incrementKillsTotal();
			statsListener.addKill(weapon);
		}
	}

	/**
	 * A tree or a paratrooper was destroyed by this player.
	 */
	public void recordKill()
	{
		treesKilled++;
		if (statsListener != null)
			statsListener.incrementTreesKilled();
	}

	public void onTrooperHit()
	{
		troopersRescued++;
		if (statsListener != null)
			statsListener.incrementParatroopersPickedUp();
	}

	/**
	 * One step driven.
	 */
	public void onEvasion()
	{
		distanceMoved++;
		if (statsListener != null)
			statsListener.incrementDistanceMoved();
	}

	/**
	 * Terrain removed by this player's shot.
	 */
	public void addDirtRemoved(int amount)
	{
		if (statsListener != null)
			statsListener.addTerrainRemoved(amount);
	}

	public void record(int weaponType, int count, int cost)
	{
		moneySpent += cost;
		if (statsListener != null)
		{
			statsListener.addPurchases(weaponType, count);
			statsListener.addMoneySpent(cost);
		}
	}

	/**
	 * The vehicle of the given type was chosen.
	 */
	public void onUnitDestroyed(VehicleType type)
	{
		if (statsListener != null)
			statsListener.addVehicleUse(type.typeId);
	}

	/**
	 * A new turn starts: the per-turn flags are cleared.
	 */
	public void resetRound()
	{
		hitThisTurn = false;
		// Per-turn damage starts again at zero for every position.
		turnDamage = new int[turnDamage.length];
		wasFinishingBlow = false;
		wasCritical = false;
		allFromOneTarget = false;
		wasMultiKill = false;
	}

	/**
	 * A turn in which the player fired ends; a miss ends the hit streak.
	 */
	public void endKillStreak(boolean fired)
	{
		// A turn without a shot neither extends nor breaks the streak.
		if (!fired)
			return;
		// bestStreak keeps the longest run. Hit, hit, miss, hit leaves roundStreak 1 and
		// bestStreak 2.
		if (hitThisTurn)
		{
			roundStreak++;
			bestStreak = Math.max(bestStreak, roundStreak);
		}
		else
			roundStreak = 0;
	}

	public void setWinner(boolean winner)
	{
		if (winner)
		{
			rescues++;
			consecutiveRounds++;
			if (statsListener != null)
				statsListener.incrementRoundsWon();
		}
		else
			consecutiveRounds = 0;
	}

	/**
	 * The match or round ends; the local player's lifetime stats are saved.
	 */
	public void submit(Unit player, boolean local)
	{
		// Only the local record with lifetime stats saves; other calls do nothing.
		if (local && statsListener != null)
			RSLMainApp.settings.save();
	}

	public int getIndex(int award)
	{
		switch (award)
		{
		case AWARD_SHOTS: return shots;
		case AWARD_HITS: return hits;
		case AWARD_ACCURACY: return accuracy();
		case AWARD_KILLS: return kills;
		case AWARD_DAMAGE_DEALT: return damageDealt;
		case AWARD_DAMAGE_TAKEN: return damageTaken;
		case AWARD_TREES: return treesKilled;
		case AWARD_TROOPERS_RESCUED: return troopersRescued;
		case AWARD_DISTANCE: return distanceMoved;
		case AWARD_MONEY_SPENT: return moneySpent;
		case AWARD_WINS: return rescues;
		case AWARD_HIT_STREAK: return bestStreak;
		// Unknown award indexes give 0, which handleInput never awards.
		default: return 0;
		}
	}

	/**
	 * True when this player earns the award over the best value so far; isNull means nobody holds
	 * it yet. A value of 0 earns nothing.
	 */
	public boolean handleInput(int award, int best, boolean isNull)
	{
		int value = getIndex(award);
		// Ties stay with the holder: a value of 5 against a best of 5 earns nothing.
		return value > 0 && (isNull || value > best);
	}

	/**
	 * The match stats the round end window shows beside the player's name.
	 */
	public String getLabel()
	{
		return "Shots " + shots + "  Hits " + hits + "  Kills " + kills + "  Damage " + damageDealt + "  Wins " + rescues;
	}

	public void writeState(DataOutputStream out) throws IOException
	{
		// This order is the stream format: 13 ints, then the four damageToPlayer values, 68 bytes
		// in all.
		int[] values = {shots, hits, kills, damageDealt, damageTaken, treesKilled, troopersRescued,
				distanceMoved, moneySpent, rescues, consecutiveRounds, roundStreak, bestStreak};
		for (int v : values)
			out.writeInt(v);
		for (int d : damageToPlayer)
			out.writeInt(d);
	}

	/**
	 * A stream that ends early throws EOFException and leaves the fields partly read.
	 */
	public void readState(DataInputStream in) throws IOException
	{
		shots = in.readInt();
		hits = in.readInt();
		kills = in.readInt();
		damageDealt = in.readInt();
		damageTaken = in.readInt();
		treesKilled = in.readInt();
		troopersRescued = in.readInt();
		distanceMoved = in.readInt();
		moneySpent = in.readInt();
		rescues = in.readInt();
		consecutiveRounds = in.readInt();
		roundStreak = in.readInt();
		bestStreak = in.readInt();
		for (int i = 0; i < damageToPlayer.length; i++)
			damageToPlayer[i] = in.readInt();
	}
}
