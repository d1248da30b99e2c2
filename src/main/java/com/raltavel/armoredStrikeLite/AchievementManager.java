/*
 * Tracks which game achievements a player has earned as bits in the cumulative stats' byte array,
 * and turns completed difficulty tiers and milestones into rewards and Facebook feed posts. A
 * static map of StageRecord entries, filled once by initAchievements, holds each achievement's
 * text ids and tier. isEarned checks one achievement against the current session and its running
 * totals, and collectNewlyUnlocked sets the bit of each one that passes. countTiers reduces the
 * bit field to three tier flags, which syncMilestones, cheatMilestone and postPendingAchievement
 * act on. setGameSession must be called before isEarned can return true.
 */
package com.raltavel.armoredStrikeLite;

import android.os.Bundle;

import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FacebookManager;
import com.raltavel.RSL.FacebookSettings;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementManager 
{
	/**
	 * Tier indexes; they match the first element of the tier value arrays below and the cases
	 * countTiers switches on for a record's difficulty.
	 */
	static public final int TIER_EASY =0;
	static public final int TIER_MEDIUM =1;
	static public final int TIER_HARD =2;
	
	/**
	 * One stored hash per tier, kept in the same order as the thresholds so verifyIntegrity can
	 * compare mixValue of a threshold with the hash at the same tier index.
	 */
	static public final int HASH_EASY = 1852944908;
	static public final int HASH_MEDIUM = -613978372;
	static public final int HASH_HARD = -338835628;
	
	/**
	 * Per-tier thresholds; verifyIntegrity returns five times the one for the requested tier, so
	 * the medium tier yields 500 * 5 = 2500.
	 */
	static public final int EASY_THRESHOLD=100;
	static public final int MEDIUM_THRESHOLD=500;
	static public final int HARD_THRESHOLD=1500;
	
	/**
	 * verifyIntegrity requires mixValue(CHECK_INPUT) to equal CHECK_EXPECTED before it trusts any
	 * tier lookup.
	 */
	static public final int CHECK_INPUT=5;
	static public final int CHECK_EXPECTED=-1587692653;
	/**
	 * A tier counts as complete once at least this many of its achievements have their bit set,
	 * for example 25 easy bits set turns on the easy flag in countTiers.
	 */
	static public final int MIN_TIER_COUNT=25;
	/**
	 * FLAG_ONE shifted left by a tier index gives that tier's bit in the countTiers result: 1 for
	 * easy, 2 for medium, 4 for hard.
	 */
	static public final int FLAG_NONE=0;
	static public final int FLAG_ONE=1;
	
	/**
	 * Each array holds the tier index, threshold and hash of one tier, in that order, and is
	 * passed to every StageRecord registered in that tier.
	 */
	static public final int EASY_TIER_VALUES[]=new int[]{0,EASY_THRESHOLD,HASH_EASY};
	static public final int MEDIUM_TIER_VALUES[]=new int[]{1,MEDIUM_THRESHOLD,HASH_MEDIUM};
	static public final int HARD_TIER_VALUES[]=new int[]{2,HARD_THRESHOLD,HASH_HARD};
	
	/**
	 * Indexed by tier (0 to 2) in verifyIntegrity; an index outside that range throws.
	 */
	private static final int THRESHOLDS[] = new int[]{EASY_THRESHOLD,MEDIUM_THRESHOLD,HARD_THRESHOLD};
	public static final int HASHES[] = new int[]{HASH_EASY,HASH_MEDIUM,HASH_HARD};
	
	/**
	 * Cached enum values in ordinal order; an achievement's ordinal is its bit position in the
	 * saved bit field, so reordering or inserting enum constants changes which stored bit belongs
	 * to which achievement.
	 */
	private static Achievement ACHIEVEMENT_VALUES[] = Achievement.values();
	
	/**
	 * Shared by all instances and static callers; keyed by the achievement each record was
	 * registered under.
	 */
	private static HashMap<Achievement,StageRecord> achievementInfos = new HashMap<Achievement,StageRecord>();
	
	/**
	 * The current session's stats; while null, isEarned always returns false.
	 */
	public PlayerStats gameSession;
	
	/**
	 * Fills the shared record map through initAchievements so later lookups by achievement find a
	 * record.
	 */
	public AchievementManager(PlayerStats2 stats)
	{
		initAchievements();
		
	}
	
	/**
	 * Builds the records for every listed achievement, each with its description and name string
	 * ids and its tier values.
	 */
	public static void initAchievements()
	{
		// The empty-map check makes repeated calls, from each constructor and from countTiers,
		// register the records only once.
		if ( achievementInfos.size() ==0)
		{
		register(new StageRecord(Achievement.HIT_PERCENTAGE_IN_ROUND_50,R.string.hit_percentage_in_round_50_description,R.string.hit_percentage_in_round_50_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.HIT_STREAK_3,R.string.hit_streak_3_description,R.string.hit_streak_3_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.KILL_ALL_PLAYERS_2,R.string.kill_all_players_2_description,R.string.kill_all_players_2_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.DEPLOY_AIRSTRIKE,R.string.deploy_airstrike_description,R.string.deploy_airstrike_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.REMOVE_50K_TERRAIN,R.string.remove_50k_terrain_description,R.string.remove_50k_terrain_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.KILLS_10,R.string.kills_10_description,R.string.kills_10_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_STREAK_3,R.string.win_streak_3_description,R.string.win_streak_3_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.MOVE_5K,R.string.move_5k_description,R.string.move_5k_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_IN_HURRICANE,R.string.win_in_hurricane_description,R.string.win_in_hurricane_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_IN_DESERT,R.string.win_in_desert_description,R.string.win_in_desert_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_IN_MOUNTAIN,R.string.win_in_mountain_description,R.string.win_in_mountain_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_IN_PLAINS,R.string.win_in_plains_description,R.string.win_in_plains_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.STEAL_KILL,R.string.steal_kill_description,R.string.steal_kill_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.SPEND_1K,R.string.spend_1k_description,R.string.spend_1k_name,EASY_TIER_VALUES));

		register(new StageRecord(Achievement.HIT_PERCENTAGE_IN_ROUND_75,R.string.hit_percentage_in_round_75_description,R.string.hit_percentage_in_round_75_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.HIT_STREAK_7,R.string.hit_streak_7_description,R.string.hit_streak_7_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.PURCHASE_NUKE,R.string.purchase_nuke_description,R.string.purchase_nuke_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.FOG_OF_WAR_HIT,R.string.fog_of_war_hit_description,R.string.fog_of_war_hit_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.KILL_ALL_PLAYERS_3,R.string.kill_all_players_3_description,R.string.kill_all_players_3_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.DESTROY_500_TREES,R.string.destroy_500_trees_description,R.string.destroy_500_trees_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.KILLS_100,R.string.kills_100_description,R.string.kills_100_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.SINGLE_SHOT_KILL,R.string.single_shot_kill_description,R.string.single_shot_kill_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_STREAK_5,R.string.win_streak_5_description,R.string.win_streak_5_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.NO_DAMAGE_WIN,R.string.no_damage_win_description,R.string.no_damage_win_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.SPEND_10K,R.string.spend_10k_description,R.string.spend_10k_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.MOVE_20K,R.string.move_20k_description,R.string.move_20k_name,MEDIUM_TIER_VALUES));

		register(new StageRecord(Achievement.HIT_PERCENTAGE_IN_ROUND_90,R.string.hit_percentage_in_round_90_description,R.string.hit_percentage_in_round_90_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.HIT_STREAK_15,R.string.hit_streak_15_description,R.string.hit_streak_15_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.FOG_OF_WAR_KILL,R.string.fog_of_war_kill_description,R.string.fog_of_war_kill_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.KILL_ALL_PLAYERS_4,R.string.kill_all_players_4_description,R.string.kill_all_players_4_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.KILLS_500,R.string.kills_500_description,R.string.kills_500_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_STREAK_10,R.string.win_streak_10_description,R.string.win_streak_10_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.PARATROOPERS_150,R.string.paratroopers_150_description,R.string.paratroopers_150_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.SPEND_25K,R.string.spend_25k_description,R.string.spend_25k_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.REMOVE_1M_TERRAIN,R.string.remove_1m_terrain_description,R.string.remove_1m_terrain_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.DESTROY_1200_TREES,R.string.destroy_1200_trees_description,R.string.destroy_1200_trees_name,HARD_TIER_VALUES));

		// From here on, tiers are set per achievement instead of in blocks, so the tier of a
		// weapon achievement has to be read from its own line.
		register(new StageRecord(Achievement.SMALL_MORTAR_KILLS,R.string.small_mortar_kills_description,R.string.small_mortar_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.MEDIUM_MORTAR_KILLS,R.string.medium_mortar_kills_description,R.string.medium_mortar_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.LARGE_MORTAR_KILLS,R.string.large_mortar_kills_description,R.string.large_mortar_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.TRIPLE_MORTAR_KILLS,R.string.triple_mortar_kills_description,R.string.triple_mortar_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.SHOTGUN_KILLS,R.string.shotgun_kills_description,R.string.shotgun_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.SHOWER_MORTAR_KILLS,R.string.shower_mortar_kills_description,R.string.shower_mortar_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.FIREWORK_MORTAR_KILLS,R.string.firework_mortar_kills_description,R.string.firework_mortar_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.ERUPTION_MORTAR_KILLS,R.string.eruption_mortar_kills_description,R.string.eruption_mortar_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.THUMPER_KILLS,R.string.thumper_kills_description,R.string.thumper_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.PYRO_THUMPER_KILLS,R.string.pyro_thumper_kills_description,R.string.pyro_thumper_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.GRENADE_KILLS,R.string.grenade_kills_description,R.string.grenade_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.MAGNETIC_GRENADE_KILLS,R.string.magnetic_grenade_kills_description,R.string.magnetic_grenade_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.FLAME_THROWER_KILLS,R.string.flame_thrower_kills_description,R.string.flame_thrower_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.NAPALM_CANISTER_KILLS,R.string.napalm_canister_kills_description,R.string.napalm_canister_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.SHORT_RANGE_MISSILE_PACK_KILLS,R.string.short_range_missile_pack_kills_description,R.string.short_range_missile_pack_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.MEDIUM_RANGE_MISSILE_PACK_KILLS,R.string.medium_range_missile_pack_kills_description,R.string.medium_range_missile_pack_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.LONG_RANGE_MISSILE_PACK_KILLS,R.string.long_range_missile_pack_kills_description,R.string.long_range_missile_pack_kills_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.SPIDER_BOMB_KILLS,R.string.spider_bomb_kills_description,R.string.spider_bomb_kills_name,EASY_TIER_VALUES));

		register(new StageRecord(Achievement.DAISY_CUTTER_KILLS,R.string.daisy_cutter_kills_description,R.string.daisy_cutter_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.CARPET_BOMB_AIRSTRIKE_KILLS,R.string.carpet_bomb_airstrike_kills_description,R.string.carpet_bomb_airstrike_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.CLUSTER_BOMB_AIRSTRIKE_KILLS,R.string.cluster_bomb_airstrike_kills_description,R.string.cluster_bomb_airstrike_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.NAPALM_AIRSTRIKE_KILLS,R.string.napalm_airstrike_kills_description,R.string.napalm_airstrike_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.TANK_BUSTER_AIRSTRIKE_KILLS,R.string.tank_buster_airstrike_kills_description,R.string.tank_buster_airstrike_kills_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.STRAFE_AIRSTRIKE_KILLS,R.string.strafe_airstrike_kills_description,R.string.strafe_airstrike_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.ROCKET_AIRSTRIKE_KILLS,R.string.rocket_airstrike_kills_description,R.string.rocket_airstrike_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.BOMB_AIRSTRIKE_KILLS,R.string.bomb_airstrike_kills_description,R.string.bomb_airstrike_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.NUKE_KILLS,R.string.nuke_kills_description,R.string.nuke_kills_name,MEDIUM_TIER_VALUES));
		
		register(new StageRecord(Achievement.FIRE_5_SHOTS,R.string.fire_5_shots_description,R.string.fire_5_shots_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.PARATROOPER_1_KILL,R.string.paratrooper_1_kill_description,R.string.paratrooper_1_kill_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.TAKE_NUKE_DAMAGE_NO_DIE,R.string.take_nuke_damage_no_die_description,R.string.take_nuke_damage_no_die_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.END_ROUND_ON_FIRE,R.string.end_round_on_fire_description,R.string.end_round_on_fire_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.PARATROOPER_30_KILLS,R.string.paratrooper_30_kills_description,R.string.paratrooper_30_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.BURNING_TREE_25_KILLS,R.string.burning_tree_25_kills_description,R.string.burning_tree_25_kills_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.DEAL_DAMAGE,R.string.deal_damage_description,R.string.deal_damage_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_USING_SCOUT_TANK,R.string.win_using_scout_tank_description,R.string.win_using_scout_tank_name,EASY_TIER_VALUES));
		register(new StageRecord(Achievement.REMOVE_250K_TERRAIN,R.string.remove_250k_terrain_description,R.string.remove_250k_terrain_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_USING_LIGHT_MECH,R.string.win_using_light_mech_description,R.string.win_using_light_mech_name,MEDIUM_TIER_VALUES));
		register(new StageRecord(Achievement.MOVE_100K,R.string.move_100k_description,R.string.move_100k_name,HARD_TIER_VALUES));
		register(new StageRecord(Achievement.WIN_USING_ASSAULT_TANK,R.string.win_using_assault_tank_description,R.string.win_using_assault_tank_name,HARD_TIER_VALUES));
		}
	}
	
	/**
	 * A second registration for the same achievement replaces the first, since the map is keyed by
	 * the record's level.
	 */
	static public void register(StageRecord info)
	{
		achievementInfos.put(info.level,info);
	}
	
	/**
	 * Gives isEarned the session whose per-round fields and statsListener totals it reads.
	 */
	public void setGameSession(PlayerStats session)
	{
		gameSession = session;
	}
	
	/**
	 * Looks up the registered record; an achievement with no record makes the get return null and
	 * the call throw.
	 */
	public int getPoints(Achievement level)
	{
		return achievementInfos.get(level).getExpEarned();
	}
	
	/**
	 * Walks every achievement in ordinal order, marks each one that isEarned accepts as unlocked
	 * and collects its record. Returns null rather than an empty list when nothing was earned, so
	 * callers must check for null.
	 */
	public ArrayList<StageRecord> collectNewlyUnlocked(int consecutiveStreak)
	{
		// Created lazily, only once the first earned achievement is found.
		ArrayList<StageRecord> newlyUnlocked=null;
		for (Achievement level:ACHIEVEMENT_VALUES)
		{
			if (isEarned(level,consecutiveStreak))
			{
				if (newlyUnlocked==null)
				{
					newlyUnlocked = new ArrayList<StageRecord>();
				}
				StageRecord info = achievementInfos.get(level);
				// Setting the bit here makes isEarned return false for this achievement from now
				// on, so each one is reported at most once.
				setUnlocked(level,true);
				newlyUnlocked.add(info);
			}
		}
		return newlyUnlocked;
	}
	
	
	/**
	 * Decides whether one achievement has just been met. Per-round conditions read gameSession
	 * fields, while cumulative ones read its statsListener totals. Already unlocked achievements
	 * and the lite version always give false.
	 */
	public boolean isEarned(Achievement level,int consecutiveStreak)
	{
		// Without a session there is nothing to test; this must come first, because the next line
		// dereferences gameSession.
		if (gameSession == null)
		{
			return false;
		}
		// Cumulative counters; the counter-based cases below compare these with their targets, and
		// getProgressString2 prints the same targets.
		PlayerStats2 totals = gameSession.statsListener;
		// Returning false for unlocked achievements is what keeps collectNewlyUnlocked from
		// reporting an achievement again.
		if ( isUnlocked(level) || RSLMainApp.app.isLiteVersion())
		{
			return false;
		}
		switch( level)
		{
		case HIT_PERCENTAGE_IN_ROUND_50 :
			// All three accuracy achievements need a single player left alive and at least 6 shots
			// in the session, so one lucky hit out of one shot does not count.
			return GameManager.hasSingleAlivePlayer() && gameSession.shots >= 6 && gameSession.accuracy() >= 50;
		case  HIT_STREAK_3:
			return gameSession.roundStreak>=3;
		case KILL_ALL_PLAYERS_2:
			// The player-count cases require the session's kills to be exactly one less than the
			// number of players, for example 3 players and 2 kills.
			return GameManager.players.size() == 2 && gameSession.kills ==1;
		case KILLS_10:
			return totals.killsTotal >=10;
		case REMOVE_50K_TERRAIN:
			return totals.terrainRemovedTotal>=50000;
		case DEPLOY_AIRSTRIKE:
			// lastTarget can be null when nothing was targeted, which falls through to false.
			if ( gameSession.lastTarget != null)
			{
				int type = gameSession.lastTarget.index;
				// Accepts indexes 19 to 25 inclusive, the same indexes the airstrike kill
				// achievements below read from the kill counters.
				return type==19 || type==20 || type==21 || type==22 || type==23 || type==24 || type==25;
			}
			return false;
		case WIN_STREAK_3:
			return gameSession.consecutiveRounds >=3;
		case MOVE_5K:
			return totals.distanceMovedTotal>=5000;
		case WIN_IN_HURRICANE:
			// Each of these four cases requires rescues above zero; the first one then checks the
			// level's spawnMode, the other three check the level's index (1, 0 and 2).
			return gameSession.rescues >0&& GameManager.level.spawnMode==4;
		case WIN_IN_DESERT:
			Log.debug("Win Streak " + gameSession.consecutiveRounds);
			return gameSession.rescues >0&& GameManager.level.index==1;
		case WIN_IN_MOUNTAIN:
			return gameSession.rescues >0&& GameManager.level.index==0;
		case WIN_IN_PLAINS:
			return gameSession.rescues >0&& GameManager.level.index==2;
		case STEAL_KILL:
			return gameSession.wasFinishingBlow;
		case SPEND_1K:
			return totals.moneySpentTotal >= 1000;

		case HIT_PERCENTAGE_IN_ROUND_75:
			return GameManager.hasSingleAlivePlayer() && gameSession.shots >= 6 && gameSession.accuracy() >= 75;
		case HIT_STREAK_7:
			return gameSession.roundStreak>=7;
		case PURCHASE_NUKE:
			// Index 26 is also the index NUKE_KILLS reads from the kill counters and
			// TAKE_NUKE_DAMAGE_NO_DIE compares lastTarget against.
			return totals.purchases[26]>=1;
		case FOG_OF_WAR_HIT:
			return gameSession.wasCritical;
		case KILL_ALL_PLAYERS_3:
			return GameManager.players.size() == 3 && gameSession.kills ==2;
		case KILLS_100:
			return totals.killsTotal >=100;
		case DESTROY_500_TREES:
			return totals.treesKilledTotal>=500;
		case SINGLE_SHOT_KILL:
			return gameSession.allFromOneTarget;
		case WIN_STREAK_5:
			return gameSession.consecutiveRounds>=5;
		case NO_DAMAGE_WIN:
			// Requires a four-player game, rescues above zero and no damage taken in the session.
			return GameManager.players.size() == 4 && gameSession.rescues>0 && gameSession.damageTaken==0;
		case SPEND_10K:
			return totals.moneySpentTotal >= 10000;
		case MOVE_20K:
			return totals.distanceMovedTotal>=20000;

		case HIT_PERCENTAGE_IN_ROUND_90:
			return GameManager.hasSingleAlivePlayer()  && gameSession.shots >= 6 && gameSession.accuracy()>=90;
		case HIT_STREAK_15:
			return gameSession.roundStreak>=15;
		case FOG_OF_WAR_KILL:
			return gameSession.wasMultiKill;
		case KILL_ALL_PLAYERS_4:
			return GameManager.players.size() == 4 && gameSession.kills ==3;
		case KILLS_500:
			return totals.killsTotal >=500;
		case WIN_STREAK_10:
			return gameSession.consecutiveRounds >=10;
		case PARATROOPERS_150:
			return totals.paratroopersPickedUpTotal >=150;			
		case SPEND_25K:
			return totals.moneySpentTotal >= 25000;
		case REMOVE_1M_TERRAIN:
			return totals.terrainRemovedTotal>=1000000;
		case DESTROY_1200_TREES:
			return totals.treesKilledTotal>=1200;
			
		// Cases that read totals.kills[n] use cumulative counts across games, while those that
		// read gameSession.killCountTypeN use the current session only, so the same target of 2
		// means something different in the two forms.
		case SMALL_MORTAR_KILLS:
			return totals.kills[0]>=45;
		case MEDIUM_MORTAR_KILLS:
			return totals.kills[1]>=20;
		case LARGE_MORTAR_KILLS:
			return totals.kills[2]>=4;
		case TRIPLE_MORTAR_KILLS:
			return totals.kills[3]>=10;


		case SHOTGUN_KILLS:
			return totals.kills[4]>=2;
		case SHOWER_MORTAR_KILLS:
			return totals.kills[5]>=10;
		case FIREWORK_MORTAR_KILLS:
			return totals.kills[6]>=30;
		case ERUPTION_MORTAR_KILLS:
			return totals.kills[7]>=100;
		case THUMPER_KILLS:
			return gameSession.killCountType8>=2;
		case PYRO_THUMPER_KILLS:
			return gameSession.killCountType9>=2;
		case GRENADE_KILLS:
			return totals.kills[10]>=20;


		case MAGNETIC_GRENADE_KILLS:
			return totals.kills[11]>=2;
		case FLAME_THROWER_KILLS:
			return totals.kills[12]>=15;
		case NAPALM_CANISTER_KILLS:
			return totals.kills[13]>=25;
		case SHORT_RANGE_MISSILE_PACK_KILLS:
			return totals.kills[14]>=4;
		case MEDIUM_RANGE_MISSILE_PACK_KILLS:
			return totals.kills[15]>=3;
		case LONG_RANGE_MISSILE_PACK_KILLS:
			return totals.kills[16]>=2;
		case SPIDER_BOMB_KILLS:
			return totals.kills[17]>=2;


		case DAISY_CUTTER_KILLS:
			return gameSession.killCountType18 >=2;
		case CARPET_BOMB_AIRSTRIKE_KILLS:
			return gameSession.killCountType19>=2;

		case CLUSTER_BOMB_AIRSTRIKE_KILLS:
			return gameSession.killCountType20>=2;

		case NAPALM_AIRSTRIKE_KILLS:
			return totals.kills[21]>=5;

		case TANK_BUSTER_AIRSTRIKE_KILLS:
			return gameSession.killCountType22>=2;

		case STRAFE_AIRSTRIKE_KILLS:
			return gameSession.killCountType23>=2;

		case ROCKET_AIRSTRIKE_KILLS:
			return totals.kills[24]>=10;
		case BOMB_AIRSTRIKE_KILLS:
			return totals.kills[25]>=10;
		case NUKE_KILLS:
			return totals.kills[26]>=8;


		case FIRE_5_SHOTS:
			return totals.numShotsTotal>=5;

		case PARATROOPER_1_KILL:
			return totals.paratroopersKilledTotal>=1;

		case TAKE_NUKE_DAMAGE_NO_DIE:
			// The unit found must exist, differ from the current player, and still be alive, and
			// the current player's last target must be index 26 with damage recorded against that
			// unit's position.
			Unit nuker = GameManager.findReadyPlayer();
			return nuker!=null && nuker != GameManager.currentPlayer && GameManager.currentPlayer.wallet.lastTarget!=null && GameManager.currentPlayer.wallet.lastTarget.index==26 
			&& GameManager.currentPlayer.wallet.damageToPlayer[nuker.position]>0 && !nuker.isDead();

		case END_ROUND_ON_FIRE:
			// Because of the && short-circuit, findReadyPlayer is only called once rescues is
			// above zero; the same holds for the three vehicle type checks below.
			return gameSession.rescues>0 && GameManager.findReadyPlayer().hasTraps();

		case PARATROOPER_30_KILLS: 
			return totals.paratroopersKilledTotal>=30;

		case BURNING_TREE_25_KILLS:
			return totals.killsByBurningTreeTotal>=25;

		case DEAL_DAMAGE:
			return gameSession.damageDealt>0;

		case WIN_USING_SCOUT_TANK:
			// Vehicle config type ids 1, 2 and 3 select the three WIN_USING cases.
			return gameSession.rescues>0 && GameManager.findReadyPlayer().vehicle.config.typeId==1;

		case REMOVE_250K_TERRAIN:
			return totals.terrainRemovedTotal>=250000;

		case WIN_USING_LIGHT_MECH:
			return gameSession.rescues>0 && GameManager.findReadyPlayer().vehicle.config.typeId==2;

		case MOVE_100K: 
			return totals.distanceMovedTotal>=100000;
			
		case WIN_USING_ASSAULT_TANK:
			return gameSession.rescues>0 && GameManager.findReadyPlayer().vehicle.config.typeId==3;

		
		// Reached only by an enum value without a case here; it is logged and never counted as
		// earned.
		default:
			Log.debug("ERROR: Unknown achievement " + level );
			return false;
		}
		
	}
	
	/**
	 * Returns progress text "current of target" for achievements that have a counter, for example
	 * 7 kills gives "7 of 10" for KILLS_10. Gives null for achievements that have no counter, for
	 * unlocked ones and for the lite version.
	 */
	public String getProgressString2(Achievement level)
	{
		// Reads GameSettings.cumulativeStats directly, not the session's statsListener that
		// isEarned uses, so it works without a session; the targets must be kept equal to those in
		// isEarned by hand.
		PlayerStats2 totals = GameSettings.cumulativeStats;
		if ( isUnlocked(level) || RSLMainApp.app.isLiteVersion())
		{
			return null;
		}
		switch( level)
		{
		case HIT_PERCENTAGE_IN_ROUND_50 : return null;

		case  HIT_STREAK_3:return null;
		case KILL_ALL_PLAYERS_2: return null;
		case KILLS_10: return totals.killsTotal + " of 10";
		case REMOVE_50K_TERRAIN:return totals.terrainRemovedTotal +" of 50000";
		case DEPLOY_AIRSTRIKE:return null;
		case WIN_STREAK_3:return null;
		case MOVE_5K:return totals.distanceMovedTotal + " of 5000";
		case WIN_IN_HURRICANE:return null;
		case WIN_IN_DESERT:return null;
		case WIN_IN_MOUNTAIN:return null;
		case WIN_IN_PLAINS:return null;
		case STEAL_KILL:return null;
		case SPEND_1K:return totals.moneySpentTotal+ " of 1000";
		case HIT_PERCENTAGE_IN_ROUND_75: return  null;
		case HIT_STREAK_7:return null;
		case PURCHASE_NUKE:return totals.purchases[26]+ " of 1";
		case FOG_OF_WAR_HIT:return null;
		case KILL_ALL_PLAYERS_3: return null;
		case KILLS_100: return totals.killsTotal + " of 100";
		case DESTROY_500_TREES:return totals.treesKilledTotal + " of 500";
		case SINGLE_SHOT_KILL:return null;
		case WIN_STREAK_5:return null;
		case NO_DAMAGE_WIN:return null;
		case SPEND_10K: return  totals.moneySpentTotal + " of 10000";
		case MOVE_20K: return totals.distanceMovedTotal+ " of 20000";
		case HIT_PERCENTAGE_IN_ROUND_90:return null;
		case HIT_STREAK_15:return null;
		case FOG_OF_WAR_KILL:return null;
		case KILL_ALL_PLAYERS_4: return null;
		case KILLS_500: return totals.killsTotal+ " of 500";
		case WIN_STREAK_10:return null;
		case PARATROOPERS_150:return totals.paratroopersPickedUpTotal+ " of 150";				
		case SPEND_25K: return totals.moneySpentTotal+ " of 25000";
		case REMOVE_1M_TERRAIN:return totals.terrainRemovedTotal+ " of 1000000";
		case DESTROY_1200_TREES:return  totals.treesKilledTotal+ " of 1200";
			
		case SMALL_MORTAR_KILLS:return totals.kills[0]+ " of 45";
		case MEDIUM_MORTAR_KILLS:return  totals.kills[1]+ " of 20";
		case LARGE_MORTAR_KILLS:return  totals.kills[2]+ " of 4";
		case TRIPLE_MORTAR_KILLS:return   totals.kills[3]+ " of 10";

		case SHOTGUN_KILLS:return  totals.kills[4]+ " of 2";
		case SHOWER_MORTAR_KILLS:return  totals.kills[5]+ " of 10";
		case FIREWORK_MORTAR_KILLS:return totals.kills[6]+ " of 30";
		case ERUPTION_MORTAR_KILLS:return totals.kills[7]+ " of 100";
		case THUMPER_KILLS:return null;
		case PYRO_THUMPER_KILLS:return null;
		case GRENADE_KILLS:return totals.kills[10]+ " of 20";


		case MAGNETIC_GRENADE_KILLS: return totals.kills[11]+ " of 2";
		case FLAME_THROWER_KILLS:return totals.kills[12]+ " of 15";
		case NAPALM_CANISTER_KILLS:return totals.kills[13]+ " of 25";
		case SHORT_RANGE_MISSILE_PACK_KILLS:return totals.kills[14]+ " of 4";
		case MEDIUM_RANGE_MISSILE_PACK_KILLS:return totals.kills[15]+ " of 3";
		case LONG_RANGE_MISSILE_PACK_KILLS:return totals.kills[16]+ " of 2";
		case SPIDER_BOMB_KILLS:return totals.kills[17]+ " of 2";


		case DAISY_CUTTER_KILLS:return null;
		case CARPET_BOMB_AIRSTRIKE_KILLS:return null;

		case CLUSTER_BOMB_AIRSTRIKE_KILLS:return null;

		case NAPALM_AIRSTRIKE_KILLS:return totals.kills[21]+ " of 5";

		case TANK_BUSTER_AIRSTRIKE_KILLS:return null;

		case STRAFE_AIRSTRIKE_KILLS:return null;

		case ROCKET_AIRSTRIKE_KILLS:return totals.kills[24]+ " of 10";
		case BOMB_AIRSTRIKE_KILLS:return totals.kills[25]+ " of 10";
		case NUKE_KILLS:return totals.kills[26]+ " of 8";


		case FIRE_5_SHOTS:return totals.numShotsTotal+ " of 5";

		case PARATROOPER_1_KILL:return totals.paratroopersKilledTotal+ " of 1";

		case TAKE_NUKE_DAMAGE_NO_DIE:return null;

		case END_ROUND_ON_FIRE:return null;


		case PARATROOPER_30_KILLS: return totals.paratroopersKilledTotal+ " of 30";

		case BURNING_TREE_25_KILLS:return totals.killsByBurningTreeTotal+ " of 25";

		case DEAL_DAMAGE:return null;

		case WIN_USING_SCOUT_TANK:return null;

		case REMOVE_250K_TERRAIN:return totals.terrainRemovedTotal+ " of 250000";

		case WIN_USING_LIGHT_MECH:return null;

		case MOVE_100K: return  totals.distanceMovedTotal+ " of 100000";
			
		case WIN_USING_ASSAULT_TANK:return null;

		
		default:
			Log.debug("ERROR - getProgressString(): Unknown achievement " + level );
			return null;
		}
	}
	
	
	/**
	 * The saved bit field in the cumulative stats is the only record of unlocks.
	 */
	public boolean isUnlocked(Achievement level)
	{
		return isBitSet(level, GameSettings.cumulativeStats.achievementBitField);
	}
	
	public StageRecord getInfo(Achievement info)
	{
		return achievementInfos.get(info);
	}
	
	/**
	 * The index is an enum ordinal; a value outside 0 to length - 1 throws.
	 */
	public StageRecord getInfoByIndex(int index )
	{
		return achievementInfos.get(ACHIEVEMENT_VALUES[index]);
	}
	
	/**
	 * Bit position is the ordinal: ordinal 13 gives byte 13 / 8 = 1 and mask 1 << 5 = 32. The byte
	 * is sign-extended to int, but masks only reach 128, so bit 7 still tests correctly. The array
	 * must be long enough for the highest ordinal, which ensureBitmask provides.
	 */
	static public boolean isBitSet(Achievement achievement, byte[] field)
	{
		int index = achievement.ordinal();
		int bitIndex = index % 8;
		
		int mask = 1 << bitIndex;
		
		int byteIndex = index / 8;
		return ( field[byteIndex] & mask) != 0;
	}
	
	/**
	 * Uses the same ordinal-to-byte mapping as isBitSet; the compound assignments narrow the int
	 * result back to a byte.
	 */
	static public void setBit(Achievement achievement, byte[] field, boolean value)
	{
		int index = achievement.ordinal();
		if ( value)
		{
			int mask = 1 << (index % 8);
			int byteIndex = index/8;
			field[byteIndex] |= mask;
		}
		else
		{
			// The inverted mask keeps every other bit of the byte, for example ordinal 13 clears
			// only bit 5 of byte 1.
			int mask = ~ ( 1 << (index % 8));
			int byteIndex = index/8;
			field[byteIndex] &= mask;
		}
		
	}

	public void setUnlocked(Achievement achievement,boolean state)
	{
		setBit(achievement, GameSettings.cumulativeStats.achievementBitField, state);
	}
	
	
	/**
	 * Counts set bits per tier and returns a flag set with bit 0, 1 or 2 on for each tier with at
	 * least MIN_TIER_COUNT achievements. For example 30 easy, 10 medium and 0 hard bits give 1.
	 */
	public static int countTiers(byte[] achievementBits)
	{
		// Makes sure the record map is filled, since this static method can run before any
		// AchievementManager is built.
		AchievementManager.initAchievements();
		int easyCount =0;
		int mediumCount =0;
		int hardCount =0;
		for ( Achievement achievement : ACHIEVEMENT_VALUES)
		{
			if ( AchievementManager.isBitSet(achievement, achievementBits))
			{
				// Every achievement whose bit is set needs a registered record, because the
				// difficulty is read from it without a null check.
				switch (achievementInfos.get(achievement).difficulty)
				{
				case AchievementManager.TIER_EASY:
					easyCount++;
					break;
					
				case AchievementManager.TIER_MEDIUM:
					mediumCount++;
					break;
					
				case AchievementManager.TIER_HARD:
					hardCount++;
					break;
				}
			}
		}
		// Tiers are tested separately, so a player with enough easy and hard but not medium
		// achievements gets 1 | 4 = 5.
		int result=0;
		if ( easyCount >= AchievementManager.MIN_TIER_COUNT)
		{
			result |= FLAG_ONE;
		}
		if (mediumCount >= AchievementManager.MIN_TIER_COUNT)
		{
			result |= FLAG_ONE << 1;
		}
		if ( hardCount >= AchievementManager.MIN_TIER_COUNT)
		{
			result |= FLAG_ONE<<2;
		}
		return result;
	}


	/**
	 * True when any bit of flag is set in count; callers pass single tier bits from countTiers.
	 */
	public static boolean hasFlag(int count, int flag)
	{
		return ( (count & flag) != 0);
	}
	
	// Returns an array with room for one bit per achievement, copying over any existing bits.
	// This function also handles increases in the length of the array
	public static byte[] ensureBitmask( byte[] source)
	{
		byte[] target;
		// One byte per 8 achievements with room to spare: for example 80 values gives (80 + 1) / 8
		// + 1 = 11 bytes.
		int expectedByteCount = (AchievementManager.ACHIEVEMENT_VALUES.length +1) / 8 +1;
		if ( source == null || source.length < expectedByteCount || source.length == 76)
		{
			target = new byte[expectedByteCount];
			if ( source != null)
			{
				// Copies the existing bits into the new array so earlier unlocks survive a change
				// in array length.
				System.arraycopy(source, 0, target, 0, Math.min(source.length, expectedByteCount));
			}
		}
		else
		{
			target = source;
		}
		return target;
	}
	
	/**
	 * Builds the Bundle for the feed dialog with keys name, caption, description, picture and
	 * link. The caption is the medal message for milestoneIndex, with the value substituted when
	 * its tier is 2 or 3, wrapped in bold and underline tags.
	 */
	public static  Bundle buildFeedParams(int milestoneIndex, int value)
	{
		Bundle params = new Bundle();
		String description = GameAssets.MEDAL_MESSAGES[milestoneIndex];
		// Only the titles whose tier is 2 or 3 carry a value in their message, which matches the
		// kill and win milestones given a value in postPendingAchievement.
		if ( GameAssets.tierForTitle(milestoneIndex) == 2 || GameAssets.tierForTitle(milestoneIndex) == 3)
		{
			description  = ResourceLoader.replace(description, new String[]{"^0",value+""});
		}
		params.putString("name", AchievementManager.getAchievementTitle(milestoneIndex));
		params.putString("caption", "<b><u>"+description + "</b></u>");
		params.putString("description",AchievementManager.getAchievementDescription(milestoneIndex));
		params.putString("picture", "http://www.game-assets.example/FacebookIconsTransparent/" + GameAssets.MEDAL_ICON_FILES[milestoneIndex]	);											
		params.putString("link", "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID");
		return params;
	}
	
	/**
	 * Opens the feed dialog for one milestone; does nothing when Facebook is disabled.
	 */
	public static void postToFacebook(final int milestoneIndex,final  int value)
	{
		if ( FacebookSettings.enabled ==false)
		{
			return;
		}
		Bundle params = buildFeedParams(milestoneIndex, value);
		
		String contentBody = AchievementManager.getDescriptionWithValue(milestoneIndex, value) + "\n\n" + ResourceLoader.getString(R.string.facebook_post_footer);
		// The listener runs after the dialog closes, so the posted flag is saved then, not when
		// the dialog opens.
		RSLMainApp.facebook.showFeedDialog(params,contentBody,
				new FacebookManager.DialogListener() 
		{
			
			@Override
			public void onCompletion() 
			{
				Log.debug("Setting postedToFacebook");
				// Marks this title's slot as handled and saves the whole array under
				// "postedToFacebook", so postPendingAchievement skips it next time.
				GameSettings.postedToFacebook[GameAssets.tierForTitle(milestoneIndex)] = true;
				RSLMainApp.settings.putBooleanArray("postedToFacebook", GameSettings.postedToFacebook);
			}
			
			// An error leaves the slot unmarked, so postPendingAchievement can offer the same post
			// again later.
			@Override
			public void onError() {
			}

			@Override
			public void onCancel() 
			{
				Log.debug("Declining to post");
				GameSettings.postedToFacebook[GameAssets.tierForTitle(milestoneIndex)] = true;
				RSLMainApp.settings.putBooleanArray("postedToFacebook", GameSettings.postedToFacebook);
			}
		});	
	}
	
	/**
	 * Picks at most one pending milestone and posts it, checking slots in a fixed order: vehicle
	 * experience (slot 1), achievement tiers (slot 0), kill milestones (slot 2), then win
	 * milestones (slot 3). Each later check runs only while no milestone has been picked.
	 */
	public static void postPendingAchievement()
	{
		if ( FacebookSettings.enabled == false)
		{
			return;
		}
		int milestoneId =-1;
		int value=0;
		// Experience comes from the match profile's ExperienceTracker when in a match, otherwise
		// from the offline value.
		if ( GameSettings.postedToFacebook[1] == false)
		{
			milestoneId =-1;
			int current = GameSettings.experienceOffline;
			if ( MatchUpManager.getInstance().inMatch())
			{
				current = ((ExperienceTracker)MatchUpManager.getInstance().localUser.state).getPoints();
			}
			
			// Scans vehicles from the last down to index 1, so index 0 is never chosen. The first
			// one whose tierLabelId is at most the current experience gives the milestone id
			// through its secondaryRating.
			for ( int i=VehicleType.VEHICLE_TYPES.length-1;i>0;i--)
			{
				if ( current >= VehicleType.VEHICLE_TYPES[i].tierLabelId)
				{
					milestoneId = VehicleType.VEHICLE_TYPES[i].secondaryRating;
					break;
				}
			}
		}
		// Prefers the hardest completed tier: flags 5 give the hard tier, flags 1 give the easy
		// tier. The tier index is then used directly as the milestone id.
		if ( milestoneId < 0 && GameSettings.postedToFacebook[0] == false && GameSettings.cumulativeStats != null) 
		{
			int flags = AchievementManager.countTiers(GameSettings.cumulativeStats.achievementBitField);
			if ( AchievementManager.hasFlag(flags, FLAG_ONE<<2) ) 
			{
				milestoneId = AchievementManager.TIER_HARD;
			}
			else if ( AchievementManager.hasFlag(flags, FLAG_ONE<<1) ) 
			{
				milestoneId = AchievementManager.TIER_MEDIUM;
			}
			else if ( AchievementManager.hasFlag( flags, FLAG_ONE ) ) 
			{
				milestoneId = AchievementManager.TIER_EASY;
			}
		}
		
		// Passing -1 asks for the highest kill milestone reached overall; milestone id 14 is then
		// posted with that milestone's kill count as the value.
		if ( milestoneId < 0 && GameSettings.postedToFacebook[2] == false) 
		{
			int index = findExperienceMilestone(-1);
			if ( index >=0) 
			{
				milestoneId= 14;
				value = GameAssets.KILL_MILESTONES[index];
			}
		}
		
		// With exactMatch false, any win milestone reached counts; milestone id 15 is posted with
		// that milestone's win count as the value.
		if ( milestoneId < 0 && GameSettings.postedToFacebook[3] == false) 
		{
			int index=findLevelMilestone(false);
			if ( index >=0) 
			{
				milestoneId= 15;
				value = GameAssets.WIN_MILESTONES[index];
			}
		}
		
		// A negative id means nothing is pending, so no dialog is shown.
		if ( milestoneId >= 0)
		{
			Log.debug("Posting to facebook " + milestoneId);
			postToFacebook(milestoneId,value);
		}
	}
	
	/**
	 * Builds the feed title from the app name string; the "^0" marker is left in the text as it
	 * stands.
	 */
	public  static String getAchievementTitle(int index)
	{
		return "^0 has earned an " + ResourceLoader.getString(R.string.app_name) + " achievement!";
	}
	
	public static  String getAchievementDescription(int index)
	{
		return  ResourceLoader.getString(R.string.app_name) + " is a game for Android devices.";
	}
	
	/**
	 * Fills the medal message for index through ResourceLoader.replace with "You" and the value as
	 * the replacement strings.
	 */
	public static String getDescriptionWithValue(int index, int value)
	{
		String[] replacements = {"You", value+""};
		return ResourceLoader.replace(GameAssets.MEDAL_MESSAGES[index],replacements);
	}
	
	/**
	 * Same icon array that buildFeedParams uses for the picture.
	 */
	public static String getPictureName(int index)
	{
		return GameAssets.MEDAL_ICON_FILES[index];
	}
	
	/**
	 * Returns the index of the highest kill milestone reached, or -1. With a non-negative
	 * previous count only a milestone passed since then is returned.
	 */
	public static int findExperienceMilestone(int oldExperience)
	{
		// Returns -1 when Facebook is disabled or there are no cumulative stats. Scans from the
		// last milestone down and returns the first index i where killsTotal reaches
		// KILL_MILESTONES[i] and, if oldExperience is not negative, killsTotal - oldExperience is
		// below that milestone. For example, with milestones {10, 50}, 55 kills and -1 it returns
		// 1.
		if (FacebookSettings.enabled)
		{
			if ( GameSettings.cumulativeStats != null)
			{
				for ( int i=GameAssets.KILL_MILESTONES.length-1;i>=0;i--)
				{
					if ( (oldExperience < 0|| GameSettings.cumulativeStats.killsTotal - oldExperience < GameAssets.KILL_MILESTONES[i]) && GameSettings.cumulativeStats.killsTotal >= GameAssets.KILL_MILESTONES[i])
					{
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Scans win milestones from the last index down; exactMatch requires roundsWonTotal to equal
	 * the milestone, otherwise reaching it is enough. Returns -1 when Facebook is disabled, there
	 * are no stats, or no milestone matches.
	 */
	public static int findLevelMilestone(boolean exactMatch)
	{
		if (FacebookSettings.enabled)
		{
			if ( GameSettings.cumulativeStats != null)
			{
				for ( int i=GameAssets.WIN_MILESTONES.length-1;i>=0;i--)
				{
					if ( exactMatch?GameSettings.cumulativeStats.roundsWonTotal == GameAssets.WIN_MILESTONES[i]: GameSettings.cumulativeStats.roundsWonTotal >= GameAssets.WIN_MILESTONES[i])
					{
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	// Announces every vehicle whose experience requirement was passed by the last gain.
	public static void announceVehicleUnlocks(int experienceGained, boolean unused)
	{
		// A vehicle qualifies when the experience before the gain was below its tierLabelId and
		// the current experience reaches it: requirement 1000, current 1050 and gain 100 give 950
		// before, so it fires. Without Facebook a toast shows the first two parts of the vehicle
		// name; with it, the vehicle's secondaryRating is posted.
		int current = GameSettings.experienceOffline;
		if ( GameManager.matchUp.inMatch())
		{
			current = ((ExperienceTracker)MatchUpManager.getInstance().localUser.state).getPoints();
		}
		for ( int i=0;i<VehicleType.VEHICLE_TYPES.length;i++)
		{
			if ( current - experienceGained < VehicleType.VEHICLE_TYPES[i].tierLabelId && current >= VehicleType.VEHICLE_TYPES[i].tierLabelId)
			{
				if ( !FacebookSettings.enabled)
				{
					String[] parts = ResourceLoader.getStringParts(ResourceLoader.getString(VehicleType.VEHICLE_TYPES[i].nameStringId));
					GraphicsUtils.showToast("Congratulations! You have earned enough experience to unlock the '" + parts[0]
							+ "' " + parts[1] + "!", true);
				}
				else
				{
					postToFacebook(VehicleType.VEHICLE_TYPES[i].secondaryRating, 0);
				}
			}
		}
	}
	
	/**
	 * Grants and posts every achievement tier completed since the profile's milestone flags were last saved.
	 */
	public static void syncMilestones(Unit player)
	{
		// Compares the tier flags stored in the match profile's ExperienceTracker with those
		// computed now. For each tier newly set it calls applyDamageStat and sendAimState(10,
		// tier) on the player and posts that tier. It then stores the current flags and sends the
		// user data. It does nothing when the flags match or the player is null. A tier that is
		// now missing triggers no per-tier calls, but the stored mask is still overwritten.
		int savedBits = ((ExperienceTracker) MatchUpManager.getInstance().localUser.state).badgeMask;
		int currentBits =  AchievementManager.countTiers(GameSettings.cumulativeStats.achievementBitField);
		if ( savedBits != currentBits&& player != null)
		{
			if ( hasFlag(currentBits,FLAG_ONE) && hasFlag(savedBits, FLAG_ONE)==false)
			{
				GameManager.applyDamageStat(player, 0);
				player.sendAimState(10,0);
				postToFacebook(0,0);
			}
			
			if ( hasFlag(currentBits,FLAG_ONE<<1) && hasFlag(savedBits, FLAG_ONE<<1)==false)
			{
				GameManager.applyDamageStat(player,1);
				player.sendAimState(10, 1);
				postToFacebook(1,0);
			}
			
			if ( hasFlag(currentBits,FLAG_ONE<<2) && hasFlag(savedBits, FLAG_ONE<<2)==false)
			{
				GameManager.applyDamageStat(player,2);
				player.sendAimState(10, 2);
				postToFacebook(2,0);
			}
			((ExperienceTracker) MatchUpManager.getInstance().localUser.state).badgeMask = currentBits;
			
			player.sendUserData(true);
		}
	}
	
	/**
	 * Only in test mode and during a match: sets the bit of every achievement whose record
	 * difficulty equals value, then runs syncMilestones so the tier is granted as in normal play.
	 */
	public static void cheatMilestone( Unit player, int value)
	{
		if ( DeviceConfig.isTestMode() && MatchUpManager.getInstance().inMatch() )
		{
			Log.debug("cheatToGetMilestone " + value);
			for ( Achievement achievement : ACHIEVEMENT_VALUES)
			{
				if ( achievementInfos.get(achievement).difficulty==value)
				{
					AchievementManager.setBit(achievement, GameSettings.cumulativeStats.achievementBitField, true);
				}
			}
			syncMilestones( player);
		}
	}
	
	// Scrambles a value for the integrity check of the tier constants.
	public static int mixValue(int x)
	{
		// Pure int arithmetic that wraps on overflow; the same input always gives the same output,
		// which is what the comparisons in verifyIntegrity depend on.
		return ~(x * 12387-19231729) * 12391827;
	}
	
	// Returns the tier reward if the constants are intact; otherwise reports and returns to the title window.
	public static int verifyIntegrity(int value)
	{
		// The value is a tier index from 0 to 2. On failure it sends a bug report with the
		// threshold, makes sure of the connection, switches to the title window, closes the
		// connection, and returns 0 in place of a reward.
		if ( mixValue(CHECK_INPUT) == CHECK_EXPECTED && mixValue(THRESHOLDS[value]) == HASHES[value])
		{
			return THRESHOLDS[value]*5;
		}
		AppUtils.sendBugReport("EAM " + THRESHOLDS[value] );
		MatchUpManager.getInstance().ensureConnected();
		RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
		MatchUpManager.getInstance().closeConnection();
		return 0;
	}
	
}
