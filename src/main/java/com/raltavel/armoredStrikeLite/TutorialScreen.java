/*
 * Drives a scripted tutorial match. The constructor resets GameManager to two local players on
 * fixed terrain. start() then queues 27 hint steps in a StepSequencer, and this class acts as that
 * sequencer's callback. For each step, onStepStart performs the action the hint describes on the
 * player's behalf: selecting, buying, queuing controller actions or moving the camera.
 * onStepUpdate then polls game state and calls sequence.advance() once that action is over.
 * onTurnStart builds the steps at the first turn start and otherwise reports a finished shot
 * through the shotFired flag, which the two firing steps wait on; touch input and drawing pass
 * straight to the sequencer.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.util.Log;
import com.raltavel.RSL.GameObject;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.Camera;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.StepSequencer;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchTarget;
import com.raltavel.RSL.TouchTrigger;
import com.raltavel.rslMatchUp.MatchUpSettings;

/**
 * Callback for the StepSequencer it owns; each switch below branches on a step code, which is
 * always one of the STEP_ constants.
 */
public class TutorialScreen
	implements StepSequencer.Callback {
	
	/**
	 * Step codes. Each value equals the position at which start() queues its step, from 0 for the
	 * vehicle selector to 26 for the closing hint, so the list order and these numbers must change
	 * together.
	 */
	public static final int STEP_VEHICLE_SELECT = 0;
	public static final int STEP_VEHICLE_INFO = 1;
	public static final int STEP_VEHICLE_STATS = 2;
	public static final int STEP_VEHICLE_SPECS = 3;
	public static final int STEP_VEHICLE_DONE = 4;
	public static final int STEP_WEAPON_SCROLL = 5;
	public static final int STEP_WEAPON_INFO = 6;
	public static final int STEP_WEAPON_BUY = 7;
	public static final int STEP_SHOP_DONE = 8;
	public static final int STEP_CONTROL_DISPLAYS = 9;
	public static final int STEP_AIM_ARROW = 10;
	public static final int STEP_ANGLE = 11;
	public static final int STEP_POWER = 12;
	public static final int STEP_FIRE = 13;
	public static final int STEP_WEAPON_SELECTOR_OPEN = 14;
	public static final int STEP_WEAPON_SELECTOR = 15;
	public static final int STEP_WEAPON_READY = 16;
	public static final int STEP_AIM_FIRE = 17;
	public static final int STEP_PARATROOPER = 18;
	public static final int STEP_FUEL = 19;
	public static final int STEP_RADIO = 20;
	public static final int STEP_RADIO_STOP = 21;
	public static final int STEP_MAP_LOOK = 22;
	public static final int STEP_ZOOM_BAR = 23;
	public static final int STEP_WIND = 24;
	public static final int STEP_MONEY = 25;
	public static final int STEP_FINISH = 26;
	
	/**
	 * Number of updates the zoom-bar step spends sweeping the zoom back in; with 45, the zoom is
	 * set 45 times and the step advances on the update after that.
	 */
	private static final int SWEEP_STEPS = 45;
	
	/**
	 * Selector row that the tutorial selects and points the stats hint at; 2 means the third entry
	 * of playerHud.rowButtons.
	 */
	int vehicleIndex = 2;
	/**
	 * Index into WeaponType.WEAPON_TYPES for the weapon the tutorial selects, buys and readies;
	 * the shop lays its slots out in the same order.
	 */
	int weaponIndex = 7;
	/**
	 * Amount passed, negated, to scrollBy on each update of the two scrolling demos. Its sign is
	 * the current direction; it is flipped at each end of the list and is positive again whenever
	 * a scroll step advances.
	 */
	int aimStep = 20;
	
	/**
	 * Set by onShotFired. It is cleared when STEP_FIRE or STEP_AIM_FIRE starts and when either of
	 * them advances, so each firing step reacts only to a shot reported after it began.
	 */
	private boolean shotFired = false;
	
	public StepSequencer sequence;
	
	/**
	 * Holds the weapon-ready hint once start() has run; nothing else in this class reads or
	 * changes it.
	 */
	GameObject currentHint;
	
	/**
	 * Updates already spent in the zoom sweep; only the constructor resets it, so one
	 * TutorialScreen runs the sweep once.
	 */
	private int sweepCount;
	
	/**
	 * Builds a fresh tutorial match but no steps, because the steps need HUDs that already have
	 * bounds; start() adds them later, from onTurnStart.
	 */
	public TutorialScreen() {
   		// The GameManager, Terrain and ZoomHud statics below are reset while holding
   		// RSLMainApp.lock, so code taking the same lock sees either the old match or the complete
   		// tutorial setup.
   		synchronized (RSLMainApp.lock) {
   			Log.log("End game from Tutorial");
   	        // Ends any match in progress first so the two tutorial players are the only entries in
   	        // GameManager.players.
   	        GameManager.endGame();
   	        // Players 0 and 1 take their names from the match settings; both casts require
   	        // RSLMainApp.settings to be a MatchUpSettings.
   	        GameManager.players.add(new Unit(0, 1, 0, ((MatchUpSettings) RSLMainApp.settings).getPlayerName(0), null, 0, null));
   	        GameManager.players.add(new Unit(1, 1, 0, ((MatchUpSettings) RSLMainApp.settings).getPlayerName(1), null, 1, null));
   	        // Fixes the terrain choice and mode for the tutorial and makes the ground deformable.
   	        Terrain.forcedTerrain = 1;
   			Terrain.terrainMode = 1;
   			Terrain.deformable = true;
   	        // One round only; the match is ended by the tutorial itself at STEP_FINISH.
   	        GameManager.totalRounds = 1;
   	        // The sequencer starts empty, with this object as its callback.
   	        sequence = new StepSequencer(this);
   	        sweepCount = 0;
   	        // The zoom handle starts released; the zoom step turns the view out and sweeps it back,
   	        // and the sweep releases it again when done.
   	        ZoomHud.dragging = false;
   		}		
	}
	
	/**
	 * Queues the 27 hint steps in STEP_ order and starts the sequence. Most hints are anchored to
	 * the HUD control they talk about by adding the control's offsets to its HUD's origin. This
	 * method must therefore run after those HUDs have their bounds and controls.
	 */
	public void start() {
		new TextStyle(Typeface.SANS_SERIF, 1, 14);
		// One tap trigger, fired when a finger lifts anywhere in UiLayout.screenRect, is shared by
		// every step except STEP_RADIO_STOP.
		TouchTrigger tap = TouchTrigger.of(UiLayout.screenRect, MotionEvent.ACTION_UP, new Object[] {});
		// Trigger used only by STEP_RADIO_STOP; unlike the tap, it has no screen rectangle.
		TouchTrigger hardwareEvent = TouchTrigger.of(50, new Object[] {});
		
		GameObject hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "To begin the game you will choose your vehicle. You can scroll through your options by dragging your finger along the selector, or by moving up and down with your trackball/d-pad."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Anchor at the right edge and vertical centre of the player HUD; for example, bounds with
		// left 20, width 300, top 40 and height 200 give the point (320, 140).
		hint.setAnchor((SubsystemRegistry.playerHud.bounds.left + SubsystemRegistry.playerHud.bounds.width()), (SubsystemRegistry.playerHud.bounds.top + SubsystemRegistry.playerHud.bounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_VEHICLE_SELECT }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "When you first play, only one vehicle will be available, but more can be unlocked by earning experience by killing or damaging other players, trees and paratroopers during online play. "));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Points at the left side of row 0 by adding the list's offset inside the HUD, and the
		// row's offset inside the list, to the HUD origin; for row 0 only half its height is
		// added, not its own top.
		hint.setAnchor((SubsystemRegistry.playerHud.bounds.left + SubsystemRegistry.playerHud.listBounds.left + SubsystemRegistry.playerHud.rowButtons[0].getLeft()), (SubsystemRegistry.playerHud.bounds.top + SubsystemRegistry.playerHud.listBounds.top + SubsystemRegistry.playerHud.rowButtons[0].getHeight() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_VEHICLE_INFO }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "To view the information about a particular vehicle, simply touch its icon and you will be shown how much is experience is required to unlock it, or the vehicle's stats if it is already unlocked."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Same sum for row vehicleIndex, but this time the row's own top is added, so the anchor
		// lands on the middle of that row.
		hint.setAnchor((SubsystemRegistry.playerHud.bounds.left + SubsystemRegistry.playerHud.listBounds.left + SubsystemRegistry.playerHud.rowButtons[vehicleIndex].getLeft()), (SubsystemRegistry.playerHud.bounds.top + SubsystemRegistry.playerHud.listBounds.top + SubsystemRegistry.playerHud.rowButtons[vehicleIndex].getBounds().top + SubsystemRegistry.playerHud.rowButtons[vehicleIndex].getHeight() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_VEHICLE_STATS }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Each vehicle has different strengths and weaknesses so it's a good idea to pay attention to the your starting location, terrain and weather conditions when making your selection."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Right edge and vertical middle of the info panel, again offset from the HUD origin.
		hint.setAnchor((SubsystemRegistry.playerHud.bounds.left + SubsystemRegistry.playerHud.infoBounds.left + SubsystemRegistry.playerHud.infoBounds.width()), (SubsystemRegistry.playerHud.bounds.top + SubsystemRegistry.playerHud.infoBounds.top + SubsystemRegistry.playerHud.infoBounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_VEHICLE_SPECS }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "For now lets choose the 'Valkyrie' and press the 'Done' button to select it."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Right edge and middle of the HUD's first button, the one the text asks the player to
		// press.
		hint.setAnchor((SubsystemRegistry.playerHud.bounds.left + SubsystemRegistry.playerHud.buttons[0].getBounds().left + SubsystemRegistry.playerHud.buttons[0].getBounds().width()), (SubsystemRegistry.playerHud.bounds.top + SubsystemRegistry.playerHud.buttons[0].getBounds().top + SubsystemRegistry.playerHud.buttons[0].getBounds().height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_VEHICLE_DONE }));
		
		// No anchor for this hint; it is centred, and its second constructor argument is three
		// quarters of the screen width instead of 200.
		hint = new GameObject(0, RSLMainApp.SCREEN_WIDTH * 3 / 4, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Next you will be given the opportunity to purchase weapons. You can scroll through your options by dragging your finger across the selector, or by moving left and right with your trackball/d-pad."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_SCROLL }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "To view a weapon's information, simply touch its icon. For this tutorial, we'll choose the 'Eruption Mortar'."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// The shop offsets are added to the shop HUD's right edge rather than its left, pointing
		// at the left side of the first item slot.
		hint.setAnchor((SubsystemRegistry.shopHud.bounds.right + ShopHUD.listClip.left + ShopHUD.itemSlots[0].getLeft()), (SubsystemRegistry.shopHud.bounds.top + ShopHUD.listClip.top + ShopHUD.itemSlots[0].getHeight() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_INFO }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Let's buy this weapon by pressing the 'Buy' button."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Top centre of shop button 0; the next hint points at button 2 in the same way.
		hint.setAnchor((SubsystemRegistry.shopHud.bounds.right + ShopHUD.buttons[0].getBounds().left + ShopHUD.buttons[0].getBounds().width() / 2), (SubsystemRegistry.shopHud.bounds.top + ShopHUD.buttons[0].getBounds().top));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_BUY }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "You can continue shopping, but for this tutorial we'll finish up by pressing the 'Done' button."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.shopHud.bounds.right + ShopHUD.buttons[2].getBounds().left + ShopHUD.buttons[2].getBounds().width() / 2), (SubsystemRegistry.shopHud.bounds.top + ShopHUD.buttons[2].getBounds().top));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_SHOP_DONE }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Now you will see your control displays - these provide you with all the information you need to crush your enemy."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + SubsystemRegistry.scoreboardHud.bounds.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + SubsystemRegistry.scoreboardHud.bounds.height()));
		hint.setAnchor((SubsystemRegistry.minimapHud.bounds.right + SubsystemRegistry.minimapHud.bounds.width()), (SubsystemRegistry.minimapHud.bounds.bottom + SubsystemRegistry.minimapHud.bounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_CONTROL_DISPLAYS }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "The arrow projecting from your tank indicates how your shot is being aimed. To adjust the aim, touch and drag the tip of the arrow so that it points in the desired direction. The longer the arrow, the further your shot will go."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_AIM_ARROW }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "You might find it helpful to fine tune the angle of your shot by touching the buttons on either side of the 'Angle' display. This can also be done by moving left and right using the trackball/d-pad."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// The angle, power, fuel, wind and money hints all point at the bottom centre of an
		// InfoHud rectangle, measured from the scoreboard HUD's bottom edge.
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + InfoHud.leftLabelRect.left + InfoHud.leftLabelRect.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + InfoHud.leftLabelRect.bottom));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_ANGLE }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "To fine tune the power, simply touch the buttons on either side of the 'Power' display, or by moving up and down using the trackball/dpad."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + InfoHud.rightLabelRect.left + InfoHud.rightLabelRect.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + InfoHud.rightLabelRect.bottom));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_POWER }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "When you are ready to shoot, press the 'Fire!' button."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Right edge and middle of TwoButtonDialog's second button, measured from the minimap
		// HUD's bottom-right corner; the next hint uses the first button in the same way.
		hint.setAnchor((SubsystemRegistry.minimapHud.bounds.right + TwoButtonDialog.secondButtonBounds.right), (SubsystemRegistry.minimapHud.bounds.bottom + TwoButtonDialog.secondButtonBounds.top + TwoButtonDialog.secondButtonBounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_FIRE }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Good shot! But that weapon was boring, let's try something more fun. Remember the arsenal you picked at the start of the game? Let's find out how to use your available weapons. To open the weapon selector, touch the weapon icon."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.minimapHud.bounds.right + TwoButtonDialog.firstButtonBounds.right), (SubsystemRegistry.minimapHud.bounds.bottom + TwoButtonDialog.firstButtonBounds.top + TwoButtonDialog.firstButtonBounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_SELECTOR_OPEN }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "This is the weapon selector, you'll see an icon representing the munition type and a number, which is the amount ammunition available. You can scroll though the list by dragging your finger across the selector, or by moving left and right with your trackball/d-pad."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// This anchor lies one radar-HUD width to the left of that HUD's left edge, level with its
		// middle.
		hint.setAnchor((SubsystemRegistry.radarHud.bounds.left - SubsystemRegistry.radarHud.bounds.width()), (SubsystemRegistry.radarHud.bounds.top + SubsystemRegistry.radarHud.bounds.height() / 2));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_SELECTOR }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "When you are ready to choose, simply touch the weapon you want to use - provided it has ammo - and it will be readied. Let's choose the 'Eruption Mortar' which we bought earlier."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Stored before it is queued; the weapon itself is readied for the player in onStepStart.
		currentHint = hint;
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WEAPON_READY }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "We'll adjust the aim slightly as before and fire the shot."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_AIM_FIRE }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "A paratrooper has landed! Paratroopers can provide you with additional weapons to continue the battle. You must drive your tank over to activate him."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_PARATROOPER }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "You can drive your tank by touching the buttons on either side of the 'Fuel' display. Moving is also a great way to distrupt the enemy's aim once they've zeroed in on your location. At the start of every turn, you will have your fuel replenished."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + InfoHud.speedRect.left + InfoHud.speedRect.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + InfoHud.speedRect.bottom));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_FUEL }));
		
		// Half the screen width as the second argument, and no anchor.
		hint = new GameObject(0, RSLMainApp.SCREEN_WIDTH * 2 / 4, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Now you'll see the air support radio screen this allows you to call in for supplies. Touch the screen to begin tuning, when the radio stops, that weapon/power up on the screen will be added to your inventory."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_RADIO }));
		// Queued without a hint, directly after STEP_RADIO, and driven by the hardwareEvent
		// trigger rather than a tap.
		sequence.addStep(new TouchTarget(hardwareEvent, STEP_RADIO_STOP));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "You can look around the map by dragging your finger across the screen, this can help you to find a better defensive position to move into."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_MAP_LOOK }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Another way to view the map is the zoom bar at the bottom, touch it and drag your finger along the bar zoom out and back in"));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_ZOOM_BAR }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "The wind can be a factor in the trajectory of your shot, you can see the wind strength in the display as well."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + InfoHud.moneyRect.left + InfoHud.moneyRect.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + InfoHud.moneyRect.bottom));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_WIND }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "You earn money by damaging or killing tanks, trees and paratroopers. This can be used to buy more weapons at the start of the next round."));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		hint.setAnchor((SubsystemRegistry.scoreboardHud.bounds.left + InfoHud.rangeRect.left + InfoHud.rangeRect.width() / 2), (SubsystemRegistry.scoreboardHud.bounds.bottom + InfoHud.rangeRect.bottom));
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_MONEY }));
		
		hint = new GameObject(0, 200, ResourceLoader.getString(ResourceIds.Messages.TUTORIAL, "Those are the basics game play, now try it playing on your own!"));
		hint.moveTo(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		sequence.addStep(new TouchTarget(tap, hint, new Object[] { STEP_FINISH }));
		
		// Runs only after all 27 steps are queued, so the sequencer moves onto STEP_VEHICLE_SELECT
		// with the whole list in place.
		sequence.advance();
	}
	
    /**
     * True once the sequencer reports its steps done.
     */
    public boolean isFinished() {
        return this.sequence.isDone();
    }
    
    /**
     * Called by the game on each update; runs the current step.
     */
    public void update() {
    	sequence.update();
    }
    
    /**
     * Called at each turn start. The steps are built at the first one, once the HUDs are laid out;
     * each later one follows a finished shot.
     */
    public void onTurnStart() {
    	// A null current step with the sequence not done is taken to mean start() has not run. A
    	// finished sequence is never rebuilt, so its turn starts only set shotFired.
    	if (sequence.current == null && !sequence.isDone())
    		start();
    	else
    		onShotFired();
    }
    
    /**
     * Returns whatever the sequencer's handleTouch returns for this event.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	return (sequence.handleTouch(event));
    }
    
    /**
     * No step needs work when it ends; every code reaches the empty default branch.
     */
    @Override
    public void onStepEnd(TouchTarget who) {
        switch (who.getCode()) {
            default: {
                break;
            }
        }
    }

    /**
     * Runs when a step begins and performs the action its hint describes.
     * STEP_WEAPON_SELECTOR_OPEN, STEP_WEAPON_READY, STEP_PARATROOPER and STEP_WIND have no advance
     * in onStepUpdate, so they advance only here. STEP_CONTROL_DISPLAYS and STEP_RADIO_STOP
     * advance here and in onStepUpdate. Codes with no case do nothing at start.
     */
    @Override
    public void onStepStart(TouchTarget who) {
        switch (who.getCode()) {
        case STEP_VEHICLE_SELECT:
        	// Unit 1 is given the first vehicle type, and its hudOverlay is cleared, without going
        	// through the selector.
        	GameManager.players.get(1).chooseVehicle(VehicleType.VEHICLE_TYPES[0]);
        	GameManager.players.get(1).hudOverlay = null;
        	break;
        case STEP_VEHICLE_INFO:
        	// The row is selected as the info hint appears, so the stats hint that follows already
        	// has that vehicle shown.
        	SubsystemRegistry.playerHud.selectVehicle(vehicleIndex);
        	break;
        case STEP_VEHICLE_DONE:
        	// Presses play on the vehicle HUD on the player's behalf.
        	SubsystemRegistry.playerHud.onPlayPressed();
        	break;
        case STEP_WEAPON_INFO:
        	// Picks slot weaponIndex, the item the scroll demo stopped on.
        	SubsystemRegistry.shopHud.selectItem(weaponIndex);
        	break;
        case STEP_WEAPON_BUY:
        	// Buys whatever item is selected, which is weaponIndex after STEP_WEAPON_INFO.
        	SubsystemRegistry.shopHud.buyItem();
        	break;
        case STEP_SHOP_DONE:
        	// Closing the shop is not enough to advance: onStepUpdate waits for the dialogs to
        	// clear and the scoreboard to show.
        	SubsystemRegistry.shopHud.close();
        	break;
        case STEP_CONTROL_DISPLAYS:
        	sequence.advance();
        	break;
        case STEP_WEAPON_SELECTOR_OPEN:
        	// Swaps the scoreboard and minimap HUDs for the radar HUD, where the weapon is
        	// selected in STEP_WEAPON_READY.
        	SubsystemRegistry.radarHud.show();
        	SubsystemRegistry.scoreboardHud.hide(true);
        	SubsystemRegistry.minimapHud.hide(true);
        	sequence.advance();
        	break;
        case STEP_WEAPON_SELECTOR:
        	// Leaves aimStep positive, whatever sign the shop scroll ended with.
        	aimStep = Math.abs(aimStep);
        	break;
        case STEP_WEAPON_READY:
        	Log.print("BAH " + WeaponType.weaponTypes[weaponIndex].toString());
        	// Sets the current player's stock of weaponIndex to 1 before selecting it, so the
        	// selector has ammo for it when onItemClick runs.
        	GameManager.currentPlayer.setWeaponAmount(weaponIndex, 1);
        	SubsystemRegistry.radarHud.selectWeapon(WeaponType.weaponTypes[weaponIndex]);
        	SubsystemRegistry.radarHud.onItemClick();
        	sequence.advance();
        	break;
        case STEP_AIM_ARROW:
        	// Plays the aim demonstration through the player's controller queue. This step and the
        	// next two advance only once the controller has no pending action and the player
        	// reports no action events.
        	GameManager.currentPlayer.controller.enqueueAction(0, 1, 200);
        	GameManager.currentPlayer.controller.enqueueAction(0, 1, 320);
        	GameManager.currentPlayer.controller.enqueueAction(0, 2, GameManager.currentPlayer.vehicle.config.maxArmor);
        	GameManager.currentPlayer.controller.enqueueAction(0, 1, 300);
        	GameManager.currentPlayer.controller.enqueueAction(0, 2, 18000);
        	break;
        case STEP_AIM_FIRE:
        	// Clears any earlier shot report before queuing the aim and fire actions, so the step
        	// waits for a new one.
        	shotFired = false;
        	GameManager.currentPlayer.controller.enqueueAction(0, 1, 296);
        	GameManager.currentPlayer.controller.enqueueAction(0, 2, 17300);
        	// The third action carries the index of the player's selected weapon.
        	GameManager.currentPlayer.controller.enqueueAction(0, 3, GameManager.currentPlayer.selectedWeapon.index);       	
        	break;
        case STEP_FIRE:
        	// Cleared before fireNow(), so only a turn start after this shot, through onTurnStart
        	// and onShotFired, lets the step advance.
        	shotFired = false;
        	GameManager.currentPlayer.fireNow();
        	break;
        case STEP_PARATROOPER:
        	sequence.advance();
        	break;
        case STEP_FUEL:
        	// Queues a move whose amount is the player's whole current fuel; the update waits for
        	// the queue to drain, as the aim steps do.
        	GameManager.currentPlayer.controller.enqueueAction(0, 0, GameManager.currentPlayer.fuel);
        	break;
        case STEP_RADIO:
        	// Shows the particles overlay the radio hint describes; onStepUpdate hides it again.
        	GameManager.particles.show();
        	break;
        case STEP_RADIO_STOP:
        	sequence.advance();
        	break;
        case STEP_MAP_LOOK:
        	// Pans the camera to the right edge, then the left, then back to the player above the
        	// vehicle's ground clearance; the step ends when the camera has stopped and no waypoints remain.
        	Camera.addWaypoint(Terrain.bounds.right, Camera.viewport.centerY(), false);
        	Camera.addWaypoint(Terrain.bounds.left, Camera.viewport.centerY(), false);
        	Camera.addWaypoint(GameManager.currentPlayer.posX, GameManager.currentPlayer.posY + GameManager.currentPlayer.vehicle.config.minPitch, false);
        	break;
        case STEP_ZOOM_BAR:
        	// Zooms out to the full terrain width; onStepUpdate then sweeps the zoom back in.
        	SubsystemRegistry.zoomHud.setZoom(Terrain.bounds.width());
        	break;
        case STEP_WIND:
        	sequence.advance();
        	break;
        case STEP_FINISH:
    		Log.log("End game from Tutorial event");
            // Ends the tutorial match set up by the constructor, then shows the title window; no
            // code advances the sequence past this step.
            GameManager.endGame();
            ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
        	break;
        }
    }
    
    /**
     * Called while a step is current. Each case polls for the end of the action begun in
     * onStepStart and calls sequence.advance() when it is over. Cases that only break wait for an
     * advance made elsewhere.
     */
    @Override
    public void onStepUpdate(TouchTarget who) {
        switch (who.getCode()) {
        case STEP_VEHICLE_SELECT:
        	// Scroll demo. With aimStep at 20, the list moves by -20 per update until the last row
        	// is fully visible. aimStep then becomes -20, and the list moves by +20 until row 0 is
        	// fully visible; there aimStep returns to 20 and the step advances.
        	SubsystemRegistry.playerHud.scrollBy(-aimStep);
        	if (aimStep > 0) {
        		if (SubsystemRegistry.playerHud.isRowFullyVisible(SubsystemRegistry.playerHud.rowButtons.length - 1)) {
        			aimStep = -aimStep;
        		}
        	} else if (aimStep < 0) {
        		if (SubsystemRegistry.playerHud.isRowFullyVisible(0)) {
        			aimStep = -aimStep;
        			sequence.advance();
        		}
        	}
        	break;
        // These hint-only steps advance on their first update, with no condition of their own.
        case STEP_VEHICLE_INFO:
        	sequence.advance();
        	break;
        case STEP_VEHICLE_STATS:
        	sequence.advance();
        	break;
        case STEP_VEHICLE_SPECS:
        	sequence.advance();
        	break;
        case STEP_VEHICLE_DONE:
        	sequence.advance();
        	break;
        case STEP_WEAPON_SCROLL:
        	// Same back-and-forth over the shop's item slots, but the return pass stops once slot
        	// weaponIndex is fully visible rather than slot 0, so STEP_WEAPON_INFO starts with
        	// that item on screen.
        	SubsystemRegistry.shopHud.scrollBy(-aimStep);
        	if (aimStep > 0) {
        		if (SubsystemRegistry.shopHud.isItemFullyVisible(SubsystemRegistry.shopHud.itemSlots.length - 1)) {
        			aimStep = -aimStep;
        		}
        	} else if (aimStep < 0) {
        		if (SubsystemRegistry.shopHud.isItemFullyVisible(weaponIndex)) {
        			aimStep = -aimStep;
        			sequence.advance();
        		}
        	}
        	break;
        case STEP_WEAPON_INFO:
        	sequence.advance();
        	break;
        case STEP_WEAPON_BUY:
        	sequence.advance();
        	break;
        case STEP_SHOP_DONE:
        	// Waits until no dialog is pending and the scoreboard HUD is showing.
        	if (GameManager.pendingDialogs.isEmpty() && SubsystemRegistry.scoreboardHud.isShown()) {
        		sequence.advance();
        	}
        	break;
        case STEP_CONTROL_DISPLAYS:
        	sequence.advance();
        	break;
        case STEP_AIM_ARROW:
        case STEP_ANGLE:
        case STEP_POWER:
        	// STEP_ANGLE and STEP_POWER queue nothing of their own, so they move on as soon as
        	// whatever STEP_AIM_ARROW queued has drained.
        	if (GameManager.currentPlayer.controller.pendingAction == null &&
        		GameManager.currentPlayer.getActionEventCount() == 0) {
        		sequence.advance();
        	}
        	break;
        case STEP_WEAPON_SELECTOR_OPEN:
        	// Moves on only through the advance made in onStepStart; the same holds for
        	// STEP_WEAPON_READY, STEP_PARATROOPER and STEP_WIND below, while STEP_FINISH never
        	// advances.
        	break;
        case STEP_WEAPON_SELECTOR:
        	sequence.advance();
        	break;
        case STEP_WEAPON_READY:
        	break;
        case STEP_AIM_FIRE:
        	// Needs both a reported shot and an empty GameManager.projectile, so the step also
        	// waits out the flight of the shot.
        	if (shotFired && GameManager.projectile == null) {
        		shotFired = false;
        		sequence.advance();
        	}
        	break;
        case STEP_FIRE:
        	// Only the flag is checked here; onTurnStart sets it at the turn start that follows
        	// the shot.
        	if (shotFired) {
        		shotFired = false;
        		sequence.advance();
        	}
        	break;
        case STEP_PARATROOPER:
        	break;
        case STEP_FUEL:
	    	if (GameManager.currentPlayer.controller.pendingAction == null &&
	        	GameManager.currentPlayer.getActionEventCount() == 0) {
		    	sequence.advance();
	    	}
        	break;
        case STEP_RADIO:
        	// Waits for the overlay to reach state 3 while showing, then hides it itself before
        	// moving on.
        	if (GameManager.particles.isShowing() && GameManager.particles.state == 3) {
        		GameManager.particles.hide();
        		sequence.advance();
        	}
        	break;
        case STEP_RADIO_STOP:
        	// Advances once the overlay is gone and no dialog is pending.
        	if (GameManager.pendingDialogs.isEmpty() && !GameManager.particles.isShowing()) {
        		sequence.advance();
        	}
        	break;
        case STEP_MAP_LOOK:
        	// Waits until the camera has used up the waypoints queued in onStepStart and has
        	// stopped.
        	if (!Camera.isMoving() && Camera.waypoints.isEmpty()) {
        		sequence.advance();
        	}
        	break;
        case STEP_ZOOM_BAR:
            // Sweep the zoom back in over SWEEP_STEPS frames
            if (sweepCount == SWEEP_STEPS) {
            	ZoomHud.dragging = false;
                sequence.advance();
            } else {
                // sweepCount runs 1, 2, … 45 over 45 updates. Each value is passed to
                // GraphicsUtils.interpolate with the range 0 to SWEEP_STEPS and the end values
                // ZoomHud.MAX_ZOOM and 1.0. On the 46th update sweepCount equals SWEEP_STEPS, and
                // the step advances instead.
                ++sweepCount;
                SubsystemRegistry.zoomHud.setZoom((float) GraphicsUtils.interpolate(sweepCount, 0.0, SWEEP_STEPS, ZoomHud.MAX_ZOOM, 1.0));
                // Each zoom change flags a redraw.
                GameManager.needsRedraw = true;
            }
        	break;
        case STEP_WIND:
        	break;
        case STEP_MONEY:
        	// The money hint advances on its first update.
        	sequence.advance();
        	break;
        case STEP_FINISH:
        	break;
        }
    }

    /**
     * Drawing, like touch handling, is left to the sequencer.
     */
    public void draw(Canvas canvas, Paint paint) {
    	sequence.draw(canvas, paint);
    }
    
    public void onShotFired() {
    	// Records a finished shot for STEP_FIRE and STEP_AIM_FIRE; onTurnStart calls it at turn
    	// starts once the steps exist.
    	shotFired = true;
    }
    
    public boolean isAimFireStep() {
    	// Needs a current step; if sequence.current is null, this throws a NullPointerException.
    	return (sequence.current.getCode() == STEP_AIM_FIRE);
    }
}
