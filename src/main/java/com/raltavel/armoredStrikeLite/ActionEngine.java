/*
 * Turns GameEvents queued on a Unit into game actions. processQueue is called repeatedly; when
 * nothing is pending it pops one event. Types 1 (turn complete), 3 (seed and checksum) and 4
 * (idle) are handled at once. Types 0 and 6 either finish immediately or leave a pendingAction
 * that later calls advance. In a match, an empty local queue is refilled from the current
 * MultiplayerGameState, and netStats supplies match events. handleImmediateEvent, isNextActionIdle
 * and handleIdleEvent look at the head of the local queue, or the match stream, to deal with
 * turn-complete and idle events ahead of processQueue.
 */
package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.OKAlert;
import com.raltavel.util.Log;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Queues and executes the actions of a Unit.
 */
public class ActionEngine
{
	/*
	 * Static action data constants
	 */
	public static final int MOVE = 0;
	public static final int ANGLE = 1;
	public static final int POWER = 2;
	public static final int FIRE = 3;
	public static final int SELECT_LOADOUT = 4;
	public static final int SELECT_POWERUP = 5;
	public static final int AUTO_RESOLVE = 6;
	public static final int PURCHASES = 7;
	public static final int CHOOSE_VEHICLE = 8;
	public static final int ACHIEVEMENT = 9;
    public static final int MILESTONE = 10;
	/**
	 * A list of action names matching the action constants
	 */
	public final static String[] ACTION_NAMES = {"Move", "Angle", "Power", "Fire", "Select Loadout", "Select Powerup", "auto resolve", "Purchases", "ChooseVehicle", "Achievement", "Milestone"};

	/**
	 * A non-null value is an action still in progress; processQueue pops no new event until it is
	 * cleared.
	 */
	public GameEvent pendingAction = null;

	private static int lastEventId;
	public Unit battle;

	public ActionEngine(Unit battle)
	{
		this.battle = battle;
	}

	/**
	 * Queue up an action event for the unit
	 */
	public void enqueueAction(int eventType, int eventIndex, int value)
	{
		// The event goes to the unit's action queue, where processQueue later picks it up.
		GameEvent ev = new GameEvent(eventType, eventIndex, value);
		Log.debug("Adding ActionEvent "+ev);
		battle.addActionEvent(ev);
	}

	/**
	 * Runs one step of the action engine: when no action is pending, the next queued event is
	 * popped and handled, then the pending action (if any) is advanced
	 */
	public void processQueue()
	{
		// Set when the popped event finishes in the pop step, so the advance switch below is
		// skipped for it.
		boolean done = false;

		if(pendingAction == null)
		{
			// In a match with nothing queued locally, the match state is asked to feed this unit's
			// queued plays before the count is checked again.
			if(GameManager.matchUp.inMatch() && (battle.getActionEventCount() == 0))
			{
				((MultiplayerGameState)GameManager.matchUp.getCurrentMatch()).handleQueuedPlay(battle);
			}
			if(battle.getActionEventCount() > 0) {
				GameEvent ev = battle.popActionEvent();

				// turn complete
				if(ev.type == 1)
				{
				    // Completing a turn removes the unit from the game.
				    completeTurn(ev);
					pendingAction = null;
                    return;
				}
				// seed and checksum sync, only in a match
				else if((ev.type == 3) && (GameManager.matchUp.inMatch()))
				{
                    GameMatch game = GameManager.matchUp.getCurrentMatch();
				    game.setSeed(ev.seed);

				    // The seed from the event is applied first, and then the local checksum is
				    // compared with ev.extra. On a mismatch the match status and a bug report are
				    // sent, the lobby is shown, the connection is closed and an alert appears.
				    long checksum = GameManager.computeChecksum();
                    if (checksum != ev.extra) {
                        Log.debug("my checksum " + checksum + " != " + ev.extra);
                        MatchUpManager.getInstance().sendMatchStatus(game.matchId, true);
                        MatchUpManager.getInstance().sendBugReport(true, "");
                        RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
                        MatchUpManager.getInstance().closeConnection();
                        OKAlert.show("Connection Lost...", "The connection was lost to the server, please go to the 'Game Lobby' to reconnect.");
                    }
					pendingAction = null;
                    return;
				}
				// unit idle
				else if(ev.type == 4)
				{
                    // An idle event applies its seed and passes its extra value, narrowed to int,
                    // to goIdle.
                    GameManager.matchUp.getCurrentMatch().setSeed(ev.seed);
					battle.goIdle((int)ev.extra);
					pendingAction = null;
                    return;
				}
				// game play action or auto resolve
				else if((ev.type == 0) || (ev.type == 6))
				{
				    // Types 0 and 6 become the pending action, and its index selects the kind of
				    // action.
				    pendingAction = ev;

					if(pendingAction.getIndex() == ActionEngine.MOVE)
					{
						// The magnitude is split by weaponSlots into whole steps and a remainder.
						// Example: value -23 with weaponSlots 10 gives 2 steps, distance 3 and
						// direction -1.
						battle.moveState.queuedSteps = Math.abs(pendingAction.getValue()) / battle.vehicle.config.weaponSlots;
						battle.moveState.queuedDistance = Math.abs(pendingAction.getValue()) % battle.vehicle.config.weaponSlots;

                        Log.debug("Move info "+battle.moveState.queuedSteps+" "+battle.moveState.queuedDistance+" "+battle.vehicle.config.weaponSlots);

						int dir;

						// Only a negative value moves backward; zero is treated as forward.
						if(pendingAction.getValue() < 0)
						{
							dir = -1;
						}
						else
						{
							dir = 1;
						}

						battle.moveState.startMoving(dir);
					}
					else if(pendingAction.getIndex() == ActionEngine.ANGLE)
					{
						// Angle and power deltas are applied in one call, so the action finishes
						// here.
						battle.setAngleDelta(pendingAction.getValue());
						pendingAction = null;
						done = true;
					}
					else if(pendingAction.getIndex() == ActionEngine.POWER)
					{
						battle.setPowerDelta(pendingAction.getValue());
						pendingAction = null;
						done = true;
					}
					else if(pendingAction.getIndex() == ActionEngine.PURCHASES)
					{
						byte[] buffer;

						Log.debug("Got purchases");

						// Purchases are applied only when the value matches the current round
						// number; any other round's purchases are dropped.
						if(pendingAction.getValue() == GameManager.roundNumber)
						{
							int cID;

							// The payload is read as (weapon id, amount) int pairs ended by -1,
							// then a money int, then a vehicle id or -1. Example: 2,5,-1,300,1
							// sets weapon 2 to 5, money to 300 and queues vehicle 1.
							buffer = pendingAction.payload;
							ByteArrayInputStream bIn = new ByteArrayInputStream(buffer);
							DataInputStream dIn = new DataInputStream(bIn);

							try
							{
								while((cID = dIn.readInt()) != -1)
								{
									int amount = dIn.readInt();

									// An id out of range is skipped, but its amount has already
									// been read, so the stream stays aligned.
									if((cID >= 0) && (cID < WeaponType.weaponTypes.length))
									{
										battle.setWeaponAmount(cID, amount);
									}
									else
									{
										Log.debug("Ignoring purchase of unknown weapon "+cID);
									}
								}

								battle.setMoney(dIn.readInt());

								cID = dIn.readInt();

								if(cID != -1)
								{
									// The vehicle choice is queued as a type 0 event, so it is
									// handled on a later call.
									enqueueAction(0, ActionEngine.CHOOSE_VEHICLE, cID);
								}
							}
							catch(IOException e)
							{
								// A read failure closes the connection; weapons and money read
								// before the failure stay applied.
								Log.error(e);
								MatchUpManager.getInstance().closeConnection();
							}

							// This is set after parsing, even when the read failed.
							battle.hasChosenVehicle = true;
						}
						else
						{
							Log.debug("Ignoring purchases for an old match "+pendingAction.getValue()+" vs "+GameManager.roundNumber);
						}

						pendingAction = null;
						done = true;
					}
					else if(pendingAction.getIndex() == ActionEngine.CHOOSE_VEHICLE)
					{
						int vehicleIndex = pendingAction.getValue();

						// An index out of range is ignored. A valid vehicle is chosen only if the
						// unit has none yet.
						if((vehicleIndex < 0) || (vehicleIndex >= VehicleType.VEHICLE_TYPES.length))
						{
							Log.debug("Ignoring unknown vehicle "+vehicleIndex);
						}
						else if(battle.vehicle == null)
						{
							battle.chooseVehicle(VehicleType.VEHICLE_TYPES[vehicleIndex]);
						}

						pendingAction = null;
						done = true;
					}
					else if(pendingAction.getIndex() == ActionEngine.ACHIEVEMENT)
					{
						// The value is turned into achievement info by the achievement manager,
						// and the banner goes to GameManager.pendingEvents.
						GameManager.pendingEvents.add(new AchievementBanner(battle, battle.colorIndex, ArmoredStrike.achievementManager.getInfoByIndex(pendingAction.getValue())));
						pendingAction = null;
						done = true;
					}
                    else if(pendingAction.getIndex() == ActionEngine.MILESTONE)
                    {
                        // The same value serves as the badge index for the banner and is ORed into
                        // the network player's badgeMask.
                        GameManager.pendingEvents.add(new AchievementBanner(battle, battle.colorIndex, pendingAction.getValue()));
                        if(battle.netPlayer != null)
                        {
                            ((ExperienceTracker)battle.netPlayer.state).badgeMask |= pendingAction.getValue();
                        }
                        pendingAction = null;
                        done = true;
                    }
				}
			}
			else
			{
				return;
			}
		}

		// Advances the pending action: either one just started above or one carried over from an
		// earlier call.
		if(!done)
		{
			GameManager.matchUp.isMatchReady();

			switch(pendingAction.getIndex())
			{
			// The weapon is fired at once. Every resulting shell has its effects stopped and is
			// launched and placed at the pending player's position, raised by half of this unit's
			// getHeight2().
			case AUTO_RESOLVE:
				battle.selectWeapon(pendingAction.getValue());
				battle.fire();
				for(int i = 0; i < battle.selectedWeapon.shells.size(); i++)
				{
					Shell s = (Shell)battle.selectedWeapon.shells.elementAt(i);
					s.stopEffects();
					s.launch(battle.pendingPlayer.posX, battle.pendingPlayer.posY - battle.graphic.getHeight2() /2, 0, 0);
					s.setPosition(battle.pendingPlayer.posX, battle.pendingPlayer.posY - battle.graphic.getHeight2() /2);
				}

				pendingAction = null;
				break;
			case FIRE:
				// Firing waits while the unit moves or has an angle or power delta pending. The
				// action stays pending, so a later call retries it.
				if(!(battle.isMoving() || battle.hasPendingDelta())) {
					int wID = pendingAction.getValue();

					// in a match, a weapon that can't be selected gets a zero amount so it can be
					if(!battle.selectWeapon(wID) && MatchUpManager.getInstance().inMatch()) {
						battle.setWeaponAmount(wID, 0);
						battle.selectWeapon(wID);
					}
					battle.fire();
					pendingAction = null;
				}
				break;
			case SELECT_POWERUP:
				// Buys one of the item whose id is the value.
				battle.buyWeapon(pendingAction.getValue(), 1);
				pendingAction = null;
				break;
			case MOVE:
				// With no move direction, the action clears only once the unit has stopped, after
				// a final updateMovement(false).
				if(battle.moveState.moveDirection == 0)
				{
					if(!battle.isMoving())
					{
						battle.updateMovement(false);
						pendingAction = null;
					}
				}
				else if((battle.moveState.queuedSteps > 0) || (battle.moveState.queuedDistance > 0))
				{
					// Each call takes one whole step. Once steps reach 0 with distance left, they
					// drop to -1 and later calls only log. Example: 2 steps and distance 3 become
					// 1, 0, -1. When neither count is positive, finishMove is called; the action
					// stays pending until the zero-direction branch above clears it.
					if(battle.moveState.queuedSteps >= 0)
					{
						battle.moveState.queuedSteps--;
					}
					else
					{
						Log.debug("Sub-move counter taking over");
					}
				}
				else
				{
					Log.debug("StopMoving in ActionEngine.MOVE");
					battle.moveState.finishMove();
				}
				break;
			}
		}
	}

	/**
	 * The event argument is not read; completing a turn only removes the unit.
	 */
	private void completeTurn(GameEvent ev)
	{
		battle.removeFromGame();
	}

	/**
	 * Peek at the action queue to see if the next event to handle is a 'TurnComplete' event, in which case
	 * run the 'completeTurn()' method to process it
	 */
	public boolean handleImmediateEvent()
	{
		boolean immediateEvent = false;

		if(battle.getActionEventCount() > 0)
		{
			// Only a type 1 event at the head is consumed; any other head event is left in the
			// queue.
			if(battle.actionEvents.get(0).type == 1)
			{
				completeTurn(battle.popActionEvent());
				immediateEvent = true;
			}
		}
		else if(GameManager.matchUp.inMatch())
		{
			// The match stream is checked only when the local queue is empty. Its event is polled
			// only after the peek shows type 1.
			MatchEvent ev = battle.netStats.peekEvent();

			if((ev != null) && (ev.type == 1))
			{
				try
				{
					/*
					 * remove the MatchEvent that was peeked at
					 */
					battle.netStats.pollEvent();

					// The first long in the event's data stream becomes the second argument of a
					// new type 1 GameEvent.
					completeTurn(new GameEvent(1, ev.openDataStream().readLong(), 0L));
				}
				catch(IOException e)
				{
					// A read failure returns to the lobby and closes the connection; the method
					// still reports the event as handled.
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
					MatchUpManager.getInstance().closeConnection();
				}

				immediateEvent = true;
			}
		}

		return(immediateEvent);
	}

	/**
	 * Peek at the action queue to see if the next event to handle is a 'UnitIdle' event and return
	 * true if so
	 */
	public boolean isNextActionIdle()
	{
		int aEvCount = battle.getActionEventCount();
		boolean result = false;
		// A local idle event at the head is only detected here, not consumed.
		if((aEvCount > 0) && (battle.actionEvents.get(0).type == 4))
		{
			Log.debug("isNextActionEventIdle() is true");
			result = true;
		}
		else if((aEvCount == 0) && (GameManager.matchUp.inMatch()))
		{
			MatchEvent matchEvent = battle.netStats.peekEvent();

			if((matchEvent != null) && (matchEvent.type == 4))
			{
				try
				{
					// A network idle event is taken from the stream and moved into the local queue
					// as a long and an int. This lets processQueue or handleIdleEvent consume it
					// later, so this check has a side effect.
					battle.netStats.pollEvent();

					DataInputStream idleIn = matchEvent.openDataStream();
					battle.addActionEvent(new GameEvent(matchEvent.type, idleIn.readLong(), idleIn.readInt()));

					Log.debug("isNextActionEventIdle() is true via GamePlayEvent");
                    return true;
				}
				catch(IOException e)
				{
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
					MatchUpManager.getInstance().closeConnection();
				}

			}
		}

		return result;
	}

	/**
	 * If the next event to handle is a 'UnitIdle' event, apply its seed and either choose the vehicle
	 * or end the turn, returning true if so
	 */
	public boolean handleIdleEvent()
	{
		boolean idleEvent = false;

		if(battle.getActionEventCount() > 0)
		{
			if(battle.actionEvents.get(0).type == 4)
			{
				GameEvent ev = battle.popActionEvent();
                GameManager.matchUp.getCurrentMatch().setSeed(ev.seed);

				// A unit with no vehicle yet gets the vehicle matching vehicleId; otherwise its
				// turn is forced to end.
				if(battle.vehicle == null)
                {
                    battle.chooseVehicle(VehicleType.VEHICLE_TYPES[battle.vehicleId]);
                }
				else
				{
				    battle.forceEndTurn();
				}

				idleEvent = true;
			}
		}
		else if(GameManager.matchUp.inMatch())
		{
			MatchEvent ev = battle.netStats.peekEvent();

			if((ev != null) && (ev.type == 4))
			{
				try
				{
					/*
					 * remove the MatchEvent that was peeked at
					 */
					battle.netStats.pollEvent();

                    // The network path reads only the seed from the stream, unlike
                    // isNextActionIdle, which also reads an int.
                    GameManager.matchUp.getCurrentMatch().setSeed(ev.openDataStream().readLong());
					
					if(battle.vehicle == null)
                    {
                        battle.chooseVehicle(VehicleType.VEHICLE_TYPES[battle.vehicleId]);
                    }
                    else
                    {
                        battle.forceEndTurn();
                    }
				}
				catch(IOException e)
				{
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
					MatchUpManager.getInstance().closeConnection();
				}

				idleEvent = true;
			}
		}

		return(idleEvent);
	}
	
	/**
	 * Scans the whole local queue for a type 0 or 6 FIRE event; the current pendingAction is not
	 * checked.
	 */
	public boolean hasFireActionQueued() {
		boolean hasFire = false;

		for (int i = 0; i < battle.getActionEventCount(); i++) {
			GameEvent queued = battle.actionEvents.get(i);
			
			if (((queued.type == 6) || (queued.type == 0)) && (queued
							.getIndex() == ActionEngine.FIRE)) {
				Log.debug("humanHasFireActionQueued " + queued.type);
				hasFire = true;
				break;
			}
		}

		return hasFire;
	}
	
	@Override
	public String toString()
	{
		return("");
	}
}
