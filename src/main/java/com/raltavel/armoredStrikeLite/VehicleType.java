/*
 * Holds a fixed table of vehicle definitions and the bitmaps each one draws with. Each entry's
 * constructor turns multipliers into absolute stats and builds a localized description, and
 * createVehicle picks the view class for a type id. Body, mask, tread, dead and shift images are
 * loaded lazily per type by loadBitmaps and freed by releaseBitmaps or releaseAllBitmaps. The icon
 * bitmap has its own load and recycle path.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.raltavel.RSL.BitmapSprite;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;

public class VehicleType {
	/**
	 * NONE has no table entry, and createVehicle returns null for it.
	 */
	public static final int NONE = -1;
	
	public static final int STANDARD_TANK = 0;
	public static final int SCOUT_TANK = 1;
	public static final int LIGHT_MECH = 2;
	public static final int ASSAULT_TANK = 3;
	public static final int INFANTRY_DROID = 4;
	public static final int HEAVY_MECH = 5;
	public static final int SKIRMISHER_MECH = 6;
	/**
	 * Ids 7 to 10 appear in createVehicle but have no entry in VEHICLE_TYPES.
	 */
	public static final int VEHICLE_TYPE_7 = 7;
	public static final int VEHICLE_TYPE_8 = 8;
	public static final int VEHICLE_TYPE_9 = 9;
	public static final int VEHICLE_TYPE_10 = 10;

	/**
	 * Arguments are positional, in this order. First the id, tier, four multipliers (speed, turn,
	 * health, armor), half the aim arc, the reload multiplier, weapon slots and minimum pitch.
	 * Then four offsets, four frame values, the frame table, the hit box, and four label, body and
	 * shadow offsets. Last come the body, shift, mask, tread, dead and icon resources, the name
	 * string id and two ratings. A dead drawable of -1 means no dead image.
	 */
	public static final VehicleType[] VEHICLE_TYPES = new VehicleType[] {
		
		//standard tank
		new VehicleType(STANDARD_TANK, 0, 1.0f, 1.0f, 1.0f, 1.0f, 110, 1, 4, -100,
			0, -22, 0, 16, 
			TankSprite.WIDTH,
			TankSprite.HEIGHT,
			0,
			TankSprite.PADDING_TOTAL,
			TankSprite.OUTLINE_POINTS,
			TankSprite.BOUNDS,
			GraphicsUtils.makeRect(-26, -26, 51, 25),
			-32, -20, 0, -25, 
			"vehicle_standard_tank_body", "vehicle_standard_tank_shifts",
			R.drawable.vehicle_standard_tank_mask,
			"vehicle_standard_tank_treads", -1,
			R.drawable.vehicle_standard_tank_icon,
			R.string.standard_tank_name, 7, 3),
			
		new VehicleType(SCOUT_TANK, 3, 0.9f, 1.2f, 1f, 1.1f, 90, 0.975f, 4, -100,
			3, -14, 0, 12, 
			VehicleView.BODY_WIDTH,
			VehicleView.BODY_HEIGHT,
			0,
			VehicleView.LABEL_Y_OFFSET,
			VehicleView.TRACK_POINTS,
			VehicleView.BOUNDS,
			GraphicsUtils.makeRect(-26, -22, 49, 21),
			-32, -20, 0, -32, 
			"vehicle_scout_tank_body", "vehicle_scout_tank_shifts",
			R.drawable.vehicle_scout_tank_mask,
			"vehicle_scout_tank_treads", -1,
			R.drawable.vehicle_scout_tank_icon,
			R.string.scout_tank_name, 6, 4),
	
		new VehicleType(LIGHT_MECH, 8, 0.8f, 1.4f, 1f, 1.2f, 100, 0.95f, 4, -100,
			0, -31, 0, 16, 
			Tank2.WIDTH,
			Tank2.HEIGHT,
			0,
			Tank2.TOP_MARGIN,
			Tank2.ARC_POINTS, 
			Tank2.BOUNDS, 
			GraphicsUtils.makeRect(-18, -44, 30, 43),
			-32, -20, -5, -27, 
			"vehicle_light_mech_body", "vehicle_light_mech_shifts",
			R.drawable.vehicle_light_mech_mask,
			"vehicle_light_mech_legs", -1,
			R.drawable.vehicle_light_mech_icon,
			R.string.light_mech_name, 5, 5),
			
		new VehicleType(ASSAULT_TANK, 17, 1.2f, 0.6f, 1f, 0.8f, 90, 1.05f, 4, -100,
			1, -22, 0, 16, 
			TankSprite2.WIDTH,
			TankSprite2.HEIGHT,
			0,
			TankSprite2.LABEL_OFFSET_Y,
			TankSprite2.ARMOR_POINTS,
			TankSprite2.BOUNDS,
			GraphicsUtils.makeRect(-36, -23, 64, 23),
			-32, -20, 5, -27, 
			"vehicle_assault_tank_body", "vehicle_assault_tank_shifts",
			R.drawable.vehicle_assault_tank_mask,
			"vehicle_assault_tank_treads", -1,
			R.drawable.vehicle_assault_tank_icon,
			R.string.assault_tank_name, 2, 6),
				
		new VehicleType(INFANTRY_DROID, 23, 0.7f, 1.6f, 1f, 1f, 100, 0.925f, 4, -100,
			1, -27, 0, 13, 
			UnitSprite.FRAME_WIDTH,
			UnitSprite.FRAME_HEIGHT,
			0,
			UnitSprite.LABEL_Y,
			UnitSprite.TRACK_OFFSETS,
			UnitSprite.FRAME_BOUNDS,
			GraphicsUtils.makeRect(-14, -48, 27, 39), 
			-32, -20, -11, -2, 
			"vehicle_infantry_droid_body", "vehicle_infantry_droid_shifts",
			R.drawable.vehicle_infantry_droid_mask,
			"vehicle_infantry_droid_flames", R.drawable.vehicle_infantry_droid_dead,
			R.drawable.vehicle_infantry_droid_icon,
			R.string.infantry_droid_name,4, 7),
		
		new VehicleType(HEAVY_MECH, 30, 1.1f, 0.8f, 1, 0.9f, 100, 1.025f, 4, -100, 
			0, -37, 0, 22,
			VehicleActorViewB.WIDTH,
			VehicleActorViewB.HEIGHT,
			0, VehicleActorViewB.LABEL_Y, VehicleActorViewB.OFFSETS, VehicleActorViewB.BOUNDS,
			GraphicsUtils.makeRect(-26, -53, 47, 52),
			-32, -20, 3, -23, 
			"vehicle_heavy_mech_body", "vehicle_heavy_mech_shifts",
			R.drawable.vehicle_heavy_mech_mask,
			"vehicle_heavy_mech_legs", -1,
			R.drawable.vehicle_heavy_mech_icon,
			R.string.heavy_mech_name, 3, 8),
			
		new VehicleType(SKIRMISHER_MECH, 38, 0.85f, 1.5f, 1, 0.75f, 100, 1.02f, 4, -100, 
			0, -27, 0, 22,
			Tank.WIDTH,
			Tank.HEIGHT,
			0, Tank.SLOT_HEIGHT, Tank.OFFSETS, Tank.BOUNDS, GraphicsUtils.makeRect(-23, -34, 44, 31),
			-32, -20, -6, -25, 
			"vehicle_skirmisher_mech_body", "vehicle_skirmisher_mech_shifts",
			R.drawable.vehicle_skirmisher_mech_mask,
			"vehicle_skirmisher_mech_legs", -1,
			R.drawable.vehicle_skirmisher_mech_icon,
			R.string.skirmisher_mech_name, 8, 9),			
	};
	
	/**
	 * Counts the table entries, currently 7.
	 */
	public static final int VEHICLE_COUNT = VEHICLE_TYPES.length;
	
	/**
	 * Builds a new view instance chosen by typeId. Any id not listed, such as NONE, leaves the
	 * result null.
	 */
	public static ActorView createVehicle(VehicleType vd) {
		ActorView vehicle = null;
		
		switch(vd.typeId) {
			case STANDARD_TANK: {
				vehicle = new TankSprite();
				break;
			}
			case SCOUT_TANK: {
				vehicle = new VehicleView();
				break;
			}
			case LIGHT_MECH: {
				vehicle = new Tank2();
				break;
			}
			case INFANTRY_DROID: {
				vehicle = new UnitSprite();
				break;
			}
			case ASSAULT_TANK: {
				vehicle = new TankSprite2();
				break;
			}
			case VEHICLE_TYPE_7: {
				vehicle = new TankSprite3();
				break;
			}
			case VEHICLE_TYPE_8: {
				vehicle = new ArtilleryUnit();
				break;
			}
			case HEAVY_MECH: {
				vehicle = new VehicleActorViewB();
				break;
			}
			case SKIRMISHER_MECH: {
				vehicle = new Tank();
				break;
			}			
			case VEHICLE_TYPE_9: {
				vehicle = new VehicleActorViewA();
				break;
			}
			case VEHICLE_TYPE_10: {
				vehicle = new PlayerIndicator();
				break;
			}
		}		
	
		return vehicle;
	}
	
	public final int typeId;
	public final int tier;
	/**
	 * Derived from tier through ExperienceTracker.experienceForLevel.
	 */
	public final int tierLabelId;
	
	/**
	 * Base values are scaled by the multipliers and truncated to int. Base speed is 1000, turn
	 * rate 350, health 8000 and armor 32000. The standard tank, with every multiplier at 1.0, gets
	 * exactly these values.
	 */
	public final int maxSpeed;
	public final int turnRate;
	public final int maxHealth;
	public final int maxArmor;
	/**
	 * The aim arc is centred on 270 degrees. With aimAngle 110, left is 160 and right is 380.
	 */
	public final int leftAimAngle;
	public final int rightAimAngle;
	public final float reloadScale;
	public final int weaponSlots;	
	public final int minPitch;
	public final int lateralOffset;
	public final int verticalOffset;
	public final int bodyOffsetX;
	public final int turretOffset;
	
	public final Rect hitBox;

	public final int turretFrame;
	public final int gunFrame; 
	public final int barrelFrame; 
	public final int hullFrame; 
	public final int[][] animationFrames;
	public final Rect drawBounds;
	
	/**
	 * Set from the constructor's two point-label offsets.
	 */
	public final int iconOffsetX;
	public final int iconOffsetY;

	public final int bodyOffsetY;
	public final int shadowOffsetY;

	/**
	 * These stay null until loadBitmaps runs, and are null again after releaseBitmaps.
	 */
	public Bitmap[] bodyBitmaps; 
	public BitmapSprite shiftsAnimation;
	public Bitmap maskBitmap;
	public Bitmap[] treadBitmaps; 
	public Bitmap deadBitmap;
	public Bitmap iconBitmap;
	
	/**
	 * These are base names for numbered drawable sequences, not resource ids.
	 */
	public final String bodyDrawable;
	public final String shiftsDrawable;
	
	public final int maskDrawableId;
	
	public final String treadsDrawable;
	/**
	 * -1 means this type has no dead image.
	 */
	public final int deadDrawableId;
	public final int iconDrawableId;
	
	public final int nameStringId;
	/**
	 * Built once at construction from the localized template, so it does not follow later locale
	 * changes.
	 */
	public final String description;
	
	public final int primaryRating;
	public final int secondaryRating;

	
	/**
	 * Private, so VEHICLE_TYPES holds every instance.
	 */
	private VehicleType(int id, int tier, float speedMod, float turnSpeedModifier, float healthModifier, float armorModifier, int aimAngle, float reloadModifier, int weaponSlots1,
			int minPitch1, int lateralOffset1, int verticalOffset1, int bodyOffsetX1, int turretOffset1, int turretFrame1, int gunFrame1, int barrelFrame1, int hullFrame1, int[][] animationFrames1, Rect hitBoxRect, Rect drawBounds,
			
			int pointLabelOffx, int pointLabelOffy,
			int bodyOffsetY1, 
			int shadowOffsetY1, 
	
			String bodyName, String shiftsName, int maskDrawable, String treadsName, 
			int deadDrawable1, int iconDrawable1, int nameStringId, int rating1, int rating2
		) {
			this.typeId = id;
			this.tier = tier;			
			this.tierLabelId = ExperienceTracker.experienceForLevel(this.tier);
			
			this.maxSpeed = (int) (1000.0f * speedMod);
			this.turnRate = (int) (350.0f * turnSpeedModifier);
			this.maxHealth = (int) (8000.0f * healthModifier);
			this.maxArmor = (int) (32000.0f * armorModifier);
			this.leftAimAngle = 270 - aimAngle;
			this.rightAimAngle = 270 + aimAngle;
			this.reloadScale = 1.0f * reloadModifier;
			this.weaponSlots = weaponSlots1;
			this.minPitch = minPitch1;
			this.lateralOffset = lateralOffset1;
			this.verticalOffset = verticalOffset1;
			this.bodyOffsetX = bodyOffsetX1;
			this.turretOffset = turretOffset1;
			this.hitBox = hitBoxRect;
					
			this.turretFrame = turretFrame1;
			this.gunFrame = gunFrame1;
			this.barrelFrame = barrelFrame1;
			this.hullFrame = hullFrame1;
			this.animationFrames = animationFrames1;
			this.drawBounds = drawBounds;
			
			this.iconOffsetX = pointLabelOffx;
			this.iconOffsetY = pointLabelOffy;

			this.bodyOffsetY = bodyOffsetY1;			
			this.shadowOffsetY = shadowOffsetY1;

			this.bodyDrawable = bodyName; 
			this.shiftsDrawable = shiftsName; 

			this.maskDrawableId = maskDrawable; 
			this.treadsDrawable = treadsName; 
			this.deadDrawableId = deadDrawable1;
			this.iconDrawableId = iconDrawable1;
			
			this.nameStringId = nameStringId;
			
			int speedRaw = (int)Math.ceil((speedMod) * 100 - 100);
			int turnSpeedRaw = (int)Math.ceil((turnSpeedModifier) * 100 - 100);
			int armorRaw = (int)Math.ceil((armorModifier) * 100 - 100);
			
			// A plus sign is prefixed only when the multiplier is above 1. At exactly 1.0 the
			// value shown is 0 with no sign.
			String speed = (speedMod > 1 ? "+" : "") + GraphicsUtils.formatNumber(100 * speedMod - 100, 0, 2);
			String turnSpeed = (turnSpeedModifier > 1 ? "+" : "") + GraphicsUtils.formatNumber(100 * turnSpeedModifier - 100, 0, 2);
			String armor = (armorModifier > 1 ? "+" : "") + GraphicsUtils.formatNumber(100 * armorModifier - 100, 0, 2);
			String reloadSpeed = (reloadModifier > 1 ? "+" : "") + GraphicsUtils.formatNumber(100 * reloadModifier - 100, 0, 2);
			
			// The template is filled in this order: speed, turn speed, armor, full aim arc,
			// reload. The full arc is twice aimAngle, e.g. 110 gives 220.
			this.description = ResourceLoader.format(ResourceLoader.getString(R.string.vehicle_description), 
				new String[] {speed, turnSpeed, armor, (aimAngle * 2) + "", reloadSpeed});
			
			this.primaryRating = rating1;
			this.secondaryRating = rating2;
				
	}
	
	/**
	 * Each field is recycled and then nulled, so a second call finds nothing to free. A later
	 * loadBitmaps can then load again. The icon is freed here too.
	 */
	public void releaseBitmaps() {
		if(this.bodyBitmaps != null) {
			for(int i = 0; i < this.bodyBitmaps.length; ++i) {
				this.bodyBitmaps[i].recycle();
				this.bodyBitmaps[i] = null;
			}
			this.bodyBitmaps = null;
		}
		
		if(this.maskBitmap != null) {
			this.maskBitmap.recycle();
			this.maskBitmap = null;
		}
		
		if(this.treadBitmaps != null) {
			for(int i = 0; i < this.treadBitmaps.length; ++i) {
				this.treadBitmaps[i].recycle();
				this.treadBitmaps[i] = null;
			}
			
			this.treadBitmaps = null;
		}

		if(this.deadBitmap != null) {
			this.deadBitmap.recycle();
			this.deadBitmap = null;
		}
		
		if(this.shiftsAnimation != null) {
			this.shiftsAnimation.release();
			this.shiftsAnimation = null;
		}
		
		this.recycleIconBitmap();
	}
	
	/**
	 * The icon loads separately from loadBitmaps. It is freed by recycleIconBitmap, which
	 * releaseBitmaps also calls.
	 */
	public void loadIconBitmap() {
		this.iconBitmap = ResourceLoader.loadBitmap(this.iconDrawableId);			
	}
	
	public void recycleIconBitmap() {
		if(this.iconBitmap != null) {
			this.iconBitmap.recycle();
			this.iconBitmap = null;			
		}
	}
	
	/**
	 * Frees every type's bitmaps, icons included.
	 */
	public static void releaseAllBitmaps() {
		for(int i = 0; i < VEHICLE_TYPES.length; ++i) {
			VEHICLE_TYPES[i].releaseBitmaps();
		}				
	}
	
	/**
	 * bodyBitmaps acts as the loaded flag. While it is non-null, repeated calls load nothing.
	 */
	public void loadBitmaps() {
		if(this.bodyBitmaps == null) {
			this.bodyBitmaps = ResourceLoader.loadBitmapSequence(R.drawable.class, this.bodyDrawable);			
			this.maskBitmap = ResourceLoader.loadBitmap(this.maskDrawableId);
			this.treadBitmaps = ResourceLoader.loadBitmapSequence(R.drawable.class, this.treadsDrawable);
			
			// Only a type with a dead drawable other than -1 gets a dead bitmap; in the table that
			// is the infantry droid.
			if(this.deadDrawableId != -1) {
				this.deadBitmap = ResourceLoader.loadBitmap(this.deadDrawableId);
			}			
			
			this.shiftsAnimation = new BitmapSprite(ResourceLoader.loadBitmapSequence(R.drawable.class, this.shiftsDrawable), null, 1, true);			
		}
	}
	
	/**
	 * Recycles only the icons and leaves the other bitmaps loaded.
	 */
	public static void recycleAllIconBitmaps() {
		for(int i = 0; i < VEHICLE_TYPES.length; ++i) {
			VEHICLE_TYPES[i].recycleIconBitmap();
		}		
	}
}
