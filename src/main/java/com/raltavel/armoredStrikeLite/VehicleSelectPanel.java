/*
 * A sliding panel for choosing a vehicle: a scrollable column of icon rows, an info box about the
 * selected vehicle, and one play button. bindVehicle loads the icon bitmaps, selects the unit's
 * current vehicle and shows the panel; onHidden recycles the icons. onTouchEvent feeds every touch
 * to the TouchRegions and tells taps, which select a row, from drags, which scroll the list and
 * leave a fling that updateSlide decays. selectVehicle scrolls the chosen row into view and
 * rebuilds the text blocks through updateDetails, whose branch choice drawContent repeats to
 * measure and draw the info box. onPlayPressed checks the lite-version and experience rules before
 * opening the shop.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.RSL.ui.TextBuilder;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUser;

class VehicleSelectPanel extends SlidingWidget implements TouchRegion.TouchListener
{
	private static final String TITLE_TEXT = ResourceLoader.getString( R.string.select_button_label );
	public static final int FIRST_INDEX = 0;
	public static final int SCROLL_SPEED_MAX = 40;
	private static final int BORDER_INSET = 3;
	public static final int SCROLL_SPEED_LIMIT = 40;
	/**
	 * These regions are static but rebuilt by every constructor, so the most recently built
	 * panel's layout is the one they hold.
	 */
	public static TouchRegion[] buttons;	
	public static TouchRegion playButton;
	public static TouchRegion[] rowButtons;
	public static Rect listBounds;
	public static Rect textBounds;
	public static Rect infoBounds;

	public static final int STATE_IDLE = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_DRAGGING = 2;
	/**
	 * Digits from splitDigits for a locked vehicle's tier. It is null whenever updateDetails chose
	 * the description or lite text, and drawContent uses that null to pick its layout.
	 */
	int[] textLines;
	private int selectedIndex;
	private String title;
	private int titleX;
	private int titleY;
	public Unit selectedCar;
	/**
	 * Vertical scroll of the list in pixels, zero or negative. The same Point is handed to each
	 * row's TouchRegion.
	 */
	Point scrollOffset = new Point( 0, 0 );
	
	private Paint paint = new Paint();

	private TextBuilder titleBlock = new TextBuilder();
	private TextBuilder subtitleBlock = new TextBuilder();
	private TextBuilder statsBlock = new TextBuilder();
	private TextBuilder descriptionBlock = new TextBuilder();
	private TextBuilder liteBlock = new TextBuilder();
	/**
	 * During a drag this holds the y of the previous event, so each move scrolls only by the
	 * change since then.
	 */
	int dragStartY;
	int scrollVelocity;
	int dragThreshold = 10;
	int touchState = STATE_PRESSED;
	
	public VehicleSelectPanel()
	{
		super( 0 );
		
		// Gets one row per vehicle type.
		rowButtons = new TouchRegion[VehicleType.VEHICLE_TYPES.length];
		final int itemWidth = ( UiLayout.iconSize.width() + 2 * UiLayout.iconPadding );
		final int itemHeight = ( UiLayout.iconSize.height() + 2 * UiLayout.iconPadding );
		// The list is tall enough for three rows, two gaps and one pixel; with more vehicle types
		// than that, it scrolls.
		listBounds = GraphicsUtils.makeRect(
				UiLayout.panelMargin,
				UiLayout.indicatorRects[0].height(),
				itemWidth,
				itemHeight * 3 + 1 + 2 * UiLayout.spacing
				);
		textBounds = Align.alignRect( listBounds, 150, UiLayout.menuFont.getLineHeight(), 138, UiLayout.spacing, 0 ); 
		// The info box takes the list height left after the play-button text and one spacing gap.
		infoBounds = Align.alignRect( listBounds, 150, listBounds.height() - UiLayout.spacing - textBounds.height(), 134, UiLayout.spacing, 0 ); 
		final int panelWidth = textBounds.right + UiLayout.panelMargin * 2;
		final int panelHeight = listBounds.height() + UiLayout.indicatorRects[0].height() * 2;
		// Centred vertically on screen; update repeats this centring every frame.
		bounds = GraphicsUtils.makeRect( 0, 0 + ( RSLMainApp.SCREEN_HEIGHT - panelHeight ) / 2, panelWidth, panelHeight );
		// The list area in screen coordinates, used as the rows' parent rectangle.
		Rect screenListBounds = GraphicsUtils.makeRect( bounds.left + listBounds.left, bounds.top + listBounds.top, listBounds.width(), listBounds.height() );
		
		for( int i = 0; i < rowButtons.length; i++ )
		{
			Rect buttonBounds = GraphicsUtils.makeRect( 0, i * ( itemHeight + UiLayout.spacing ), itemWidth, itemHeight );
			// Row rectangles are list-local, stacked from y 0 with a spacing gap. Each region also
			// gets the list's screen rectangle and the shared scrollOffset.
			rowButtons[i] = new TouchRegion( buttonBounds, screenListBounds, scrollOffset );
		}
		
		buttons = new TouchRegion[]
			{
			playButton = new TouchRegion( textBounds, bounds, 0, 0 ),
			};
		
		// Only the play button reports through onTouch; row taps are resolved in onTouchEvent with
		// rowAt.
		for( int i = 0; i < buttons.length; i++ )
		{
			buttons[i].setListener( this );
		}
	}
	
	@Override
	public void update()
	{
    	final int panelY = 0 + ( RSLMainApp.SCREEN_HEIGHT - bounds.height() ) / 2;
    	bounds.set( bounds.left, panelY, bounds.left + bounds.width(), panelY + bounds.height() );
	}
	
	@Override
	public void updateSlide()
	{
		scrollBy( scrollVelocity );
		// Fling decay by integer math: 40 becomes 35, 31, 27 and so on, and a value of 1 truncates
		// to 0, so every fling stops.
		scrollVelocity = scrollVelocity * 8 / 9;
		
		super.updateSlide();
	}
	
	@Override
	public void loadColors()
	{
		// Reads selectedCar, so it needs bindVehicle to have run first.
		bgColor = GameAssets.PALETTE[ selectedCar.colorIndex ];
	}
	
	@Override
	public void drawContent(Canvas canvas, Paint paint)
	{
		int oldStrokeWidth = (int)paint.getStrokeWidth();
		paint.setStrokeWidth( 1 );
		paint.setAntiAlias( false );
		for( int i = 0; i < buttons.length; i++ )
		{
			drawBevel( canvas, paint, buttons[i].getBounds(), buttons[i].isPressed() );
		}
		paint.setColor( Color.BLACK );
		paint.setAlpha( 100 );
		// Dim the play button while the selected vehicle is locked.
		if( !isUnlocked( getSelectedIndex() ) )
		{
			CanvasUtils.fillRect( canvas, paint, buttons[0].getBounds() );
		}
		paint.setAlpha( 255 );

		paint.setAntiAlias( true );
		paint.setColor( hoverColor );
		CanvasUtils.fillRoundRect( canvas, paint, infoBounds, BORDER_INSET, BORDER_INSET );
		paint.setStrokeWidth( 1 );
		paint.setColor( darkBorderColor );
		CanvasUtils.strokeRoundRect( canvas, paint, infoBounds, BORDER_INSET, BORDER_INSET, 1 );
		paint.setStrokeWidth( oldStrokeWidth );
		CanvasUtils.drawText( canvas, title, titleX, titleY, Color.BLACK, this.paint );
		
		// This first pass only sums the content height, using the same branches as the drawing
		// pass below, so the block can be centred. The two passes must stay in step.
		int startY = 0;
		startY += titleBlock.getBottomY();
		startY += UiLayout.spacing;
		if( GameManager.transition != null || !RSLMainApp.app.isLiteVersion() || isFreeVehicle( getSelectedIndex() ) )
		{
			if( GameManager.transition != null || textLines == null )
			{
				startY += descriptionBlock.getBottomY();
			}
			else
			{
				startY += subtitleBlock.getBottomY();
				startY += UiLayout.spacing;
				startY += textLines.length * ExperienceTracker.getCellHeight();
				startY += UiLayout.spacing;
				startY += statsBlock.getBottomY();
			}
		}
		else
		{
			startY += liteBlock.getBottomY();
		}
		
		// For example, an info box at top 40 with height 200 and content of 120 starts drawing at
		// 40 + (200 - 120) / 2 = 80.
		startY = infoBounds.top + ( infoBounds.height() - startY ) / 2;
		
		titleBlock.draw( canvas, infoBounds.left + ( infoBounds.width() - titleBlock.getWidth() ) / 2, startY );
		startY += titleBlock.getBottomY();
		startY += UiLayout.spacing;
		// The same test as updateDetails: no transition, lite version and a non-free vehicle gives
		// the dimmed lite message instead.
		if( GameManager.transition != null || !RSLMainApp.app.isLiteVersion() || isFreeVehicle( getSelectedIndex() ) )
		{
			if( GameManager.transition != null || textLines == null )
			{
				descriptionBlock.draw( canvas, infoBounds.left + ( infoBounds.width() - descriptionBlock.getWidth() ) / 2, startY );
				startY += descriptionBlock.getBottomY();
			}
			else
			{
				subtitleBlock.draw( canvas, infoBounds.left + ( infoBounds.width() - subtitleBlock.getWidth() ) / 2, startY );
				startY += subtitleBlock.getBottomY();
				startY += UiLayout.spacing;
				ExperienceTracker.drawBadges( canvas, paint, infoBounds.left + ( infoBounds.width() - ExperienceTracker.getIconWidth() ) / 2, startY, textLines, getMatchRank(), 0 );
				startY += textLines.length * ExperienceTracker.getCellHeight();
				startY += UiLayout.spacing;
				statsBlock.draw( canvas, infoBounds.left + ( infoBounds.width() - statsBlock.getWidth() ) / 2, startY );
				startY += statsBlock.getBottomY();
			}
		}
		else
		{
			paint.setColor( Color.BLACK );
			paint.setAlpha( 200 );
			CanvasUtils.fillRect( canvas, paint, infoBounds.left + ( infoBounds.width() - liteBlock.getWidth() ) / 2, startY, infoBounds.left + ( infoBounds.width() - liteBlock.getWidth() ) / 2 + liteBlock.getWidth(), startY + liteBlock.getBottomY() );
			paint.setAlpha( 255 );
			liteBlock.draw( canvas, infoBounds.left + ( infoBounds.width() - liteBlock.getWidth() ) / 2, startY );
			startY += liteBlock.getBottomY();
		}
		startY += UiLayout.spacing;
		
		// Rows are drawn in list-local coordinates shifted by the scroll, and the clip hides
		// anything outside the list.
		canvas.save();
		canvas.clipRect( listBounds );
		canvas.translate( listBounds.left, listBounds.top + scrollOffset.y );
		for( int i = 0; i < rowButtons.length; i++ )
		{
			// Rows with neither edge inside the list are skipped.
			if( !isRowVisible( i ) ) 
				continue;
			Rect bounds = rowButtons[i].getBounds();
			paint.setStrokeWidth( 1 );
			drawBevel( canvas, paint, bounds, rowButtons[i].isPressed() );
			if( selectedIndex == i )
			{
				paint.setColor( Color.WHITE );
				paint.setAlpha( 100 );
				CanvasUtils.fillRect( canvas, paint, bounds );
				paint.setAlpha( 255 );
			}
			paint.setStrokeWidth( oldStrokeWidth );
			Align.drawAlignedBitmapInRect( canvas, VehicleType.VEHICLE_TYPES[i].iconBitmap, bounds, 1, UiLayout.iconMargin, 0, paint );
		}
		canvas.restore();
		// An indicator bitmap appears at the top or bottom whenever the first or last row is
		// clipped.
		if( !isRowFullyVisible( 0 ) )
			Align.drawAlignedBitmapToRect( canvas, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_TOP], listBounds, 260, 0, 3, paint );
		if( !isRowFullyVisible( rowButtons.length - 1 ) )
			Align.drawAlignedBitmapToRect( canvas, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_BOTTOM], listBounds, 520, 0, 0, paint );
	}
	
	/**
	 * Hit test in screen space, adding the panel position, list offset, slide offset and scroll to
	 * each row rectangle. Edges are exclusive, and -1 means no row.
	 */
	public int rowAt( int x, int y )
	{
		int rowAt = -1;
		Rect r;
		for( int i = 0; i < rowButtons.length; i++ )
		{
			r = rowButtons[i].getBounds();
			if( ( x > bounds.left + listBounds.left + slideX + r.left ) && ( x < bounds.left + listBounds.left + slideX + r.right ) )
			{
				if( ( y > bounds.top + listBounds.top + slideY + scrollOffset.y + r.top ) && ( y < bounds.top + listBounds.top + slideY + scrollOffset.y + r.bottom ) )
				{
					rowAt = i;
				}
			}
		}
		return rowAt;
	}
	
	public void scrollBy( int d )
	{
		// The scroll is clamped between 0, with the first row at the top, and minus the overflow.
		// Rows spanning 0..500 in a 300-high list allow offsets from -201 to 0.
		scrollOffset.y = GraphicsUtils.clamp( -( rowButtons[rowButtons.length - 1].getBottom() - rowButtons[0].getTop() - listBounds.height() + 1 ), scrollOffset.y + d, 0 );
	}
	
	public boolean isRowFullyVisible( int index )
	{
		Rect r = rowButtons[index].getBounds();
		// The bottom edge must be strictly inside, so a row ending exactly at the list height
		// counts as clipped.
		return ( r.top + scrollOffset.y >= 0 ) && ( r.bottom + scrollOffset.y < listBounds.height() );
	}
	
	public boolean isRowVisible( int index )
	{
		Rect r = rowButtons[index].getBounds();
		return ( r.top + scrollOffset.y >= 0 ) && ( r.top + scrollOffset.y < listBounds.height() ) ||
			( r.bottom + scrollOffset.y >= 0 ) && ( r.bottom + scrollOffset.y < listBounds.height() );
	}
	
	public boolean isFreeVehicle( int index )
	{
		// Only vehicle 0 is free.
		return index == 0;
	}
	
	/**
	 * Vehicle 0 is always unlocked. The others need experience of at least the type's tierLabelId:
	 * the online user's points during a match, or the offline total otherwise. Debug mode unlocks
	 * every vehicle.
	 */
	public boolean isUnlocked( int index )
	{
		boolean unlocked;
		if( index == 0 )
			unlocked = true;
		else
		{
			MatchUser user = MatchUpManager.getInstance().localUser;
			if( MatchUpManager.getInstance().inMatch() && ( user != null ) && ( user.state != null ) )
				unlocked = DeviceConfig.isDebugMode() || ( ( ExperienceTracker )user.state ).getPoints() >= VehicleType.VEHICLE_TYPES[index].tierLabelId;
			else
				unlocked = DeviceConfig.isDebugMode() || GameSettings.experienceOffline >= VehicleType.VEHICLE_TYPES[index].tierLabelId;  
		}
		return unlocked;
	}
	
	/**
	 * Uses the same experience source as isUnlocked. For example, a tierLabelId of 500 with 320
	 * points gives 180. The result is zero or negative for an unlocked vehicle.
	 */
	public int xpShortfall( int index )
	{
		MatchUser user = MatchUpManager.getInstance().localUser;
		if( MatchUpManager.getInstance().inMatch() && ( user != null ) && ( user.state != null ) )
			return VehicleType.VEHICLE_TYPES[index].tierLabelId - ( ( ExperienceTracker )user.state ).getPoints();
		return VehicleType.VEHICLE_TYPES[index].tierLabelId - GameSettings.experienceOffline;  
	}
	
	public int getMatchRank()
	{
		MatchUser user = MatchUpManager.getInstance().localUser;
		// Gives -1 when there is no local user.
		return user != null ? user.teamIndex : -1;
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public void selectVehicle( int i )
	{
		selectedIndex = i;
		// Scroll the list by the smaller amount that brings the selected row fully into view.
		if( !isRowFullyVisible( i ) )
		{
			// With a list height of 300 and a row spanning 320..420 at scroll 0, d0 is 320 and d1
			// is 121, so the scroll becomes -121 and the row's bottom lands at 299.
			int d0 = ( rowButtons[selectedIndex].getTop() + scrollOffset.y );
			int d1 = ( rowButtons[selectedIndex].getBottom() - listBounds.height() + 1 + scrollOffset.y );
			if( Math.abs( d0 ) < Math.abs( d1 ) )
				scrollOffset.y -= d0;
			else
				scrollOffset.y -= d1;
		}
		// The title is styled on the panel's own paint, because drawContent draws it with this
		// paint rather than the one passed in.
		paint.setColor( Color.WHITE );
		title = TITLE_TEXT;
		UiLayout.buttonStyle.applyTo( paint );
		titleX = Align.alignTextX( title, textBounds.left, textBounds.right, 0, 0, paint );
		titleY = Align.alignTextY( title, textBounds.top, textBounds.bottom, 0, 0, paint );
		updateDetails();
	}
	
	public void updateDetails()
	{
		// Text wraps to the info box width less 10 pixels on each side.
		int width = infoBounds.width() - 10 * 2;
		titleBlock.parse( width, ResourceLoader.getString( R.string.vehicle_title_format, ResourceLoader.getString( VehicleType.VEHICLE_TYPES[getSelectedIndex()].nameStringId ) ) );
		// Three layouts are possible. An unlocked, allowed vehicle, or any vehicle during a
		// transition, gets its description. A locked vehicle gets the locked label, the tier badge
		// and the XP still needed. A non-free vehicle in the lite version with no transition gets
		// the lite-only message.
		if( GameManager.transition != null || !RSLMainApp.app.isLiteVersion() || isFreeVehicle( getSelectedIndex() ) )
		{
			if( GameManager.transition != null || isUnlocked( getSelectedIndex() ) && ( !RSLMainApp.app.isLiteVersion() || isFreeVehicle( getSelectedIndex() ) ) )
			{
				descriptionBlock.parse( width, VehicleType.VEHICLE_TYPES[getSelectedIndex()].description );
				textLines = null;
			}
			else
			{
				subtitleBlock.parse( width, ResourceLoader.getString( R.string.vehicle_locked_label ) );
				textLines = ExperienceTracker.splitDigits( VehicleType.VEHICLE_TYPES[getSelectedIndex()].tier, getMatchRank() );
				statsBlock.parse( width, ResourceLoader.getString( R.string.xp_needed_format, "" + xpShortfall( getSelectedIndex() ) ) );
			}
		}
		else
		{
			liteBlock.parse( width, ResourceLoader.getString( R.string.lite_only_message ) );
			textLines = null;
		}
	}

	/**
	 * Sets selectedCar, which loadColors and onPlayPressed use, and loads every icon that
	 * drawContent draws before the panel is shown.
	 */
	public void bindVehicle( Unit v )
	{
		selectedCar = v;
		Analytics.play( 11, 0 );
		selectVehicle( selectedCar.vehicleId );
		for( int i = 0; i < VehicleType.VEHICLE_TYPES.length; i++ )
			VehicleType.VEHICLE_TYPES[i].loadIconBitmap();
		super.show();
	}
	
	@Override
	public void hide(boolean animateOut)
	{
		super.hide(animateOut);
	}
	
	@Override
	public void onHidden()
	{
		// Releases the icons that bindVehicle loaded.
		for( int i = 0; i < VehicleType.VEHICLE_TYPES.length; i++ )
			VehicleType.VEHICLE_TYPES[i].recycleIconBitmap();
		super.onHidden();
	}
	
	public void moveSelection( int delta )
	{
		// The result is clamped to the list, so moving up from row 0 stays on row 0.
		selectVehicle( GraphicsUtils.clamp( FIRST_INDEX, selectedIndex + delta, rowButtons.length - 1 ) );
	}
	
	public boolean onTouchEvent( MotionEvent event )
	{
		final int x = Math.round( event.getX() );
		final int y = Math.round( event.getY() );
		boolean res = false;
		final int action = event.getAction();
		if( isShown() )
		{
			// While dragging, events outside the panel are still taken, so a drag that leaves the
			// panel keeps scrolling.
			if( containsPoint( x, y ) || touchState == STATE_DRAGGING )
			{
				res = true;
				if( GameManager.particles.isShowing() )
					GameManager.particles.hide();
				// Each event goes to the play button and then to the rows; each loop stops at the
				// first region that reports it handled the event.
				for( int i = 0; i < buttons.length; i++ )
					if( buttons[i].onTouch( event ) ) 
						break;
				for( int i = 0; i < rowButtons.length; i++ )
					if( rowButtons[i].onTouch( event ) )
						break;
				if( action == MotionEvent.ACTION_DOWN )
				{
					touchState = STATE_PRESSED;
					scrollVelocity = 0;
					dragStartY = y;
				}
				else if( action == MotionEvent.ACTION_MOVE )
				{
					if( touchState == STATE_PRESSED )
					{
						// Movement of more than dragThreshold pixels turns a press into a drag;
						// smaller movement still counts as a tap.
						if( Math.abs( y - dragStartY ) > dragThreshold )
						{
							touchState = STATE_DRAGGING;
						}
					}
					if( touchState == STATE_DRAGGING )
					{
						// On the event that starts a drag, the whole distance from the press point
						// scrolls at once.
						scrollBy( y - dragStartY );
						dragStartY = y;
					}
				}
				else if( action == MotionEvent.ACTION_UP )
				{
					if( touchState == STATE_PRESSED )
					{
						// A tap selects the row under the finger on release; releasing outside
						// every row selects nothing.
						if( rowAt( x, y ) != -1 )
							selectVehicle( rowAt( x, y ) );
					}
					else if( touchState == STATE_DRAGGING )
					{
						// The step since the last move event, mapped from the ±SCROLL_SPEED_LIMIT
						// range onto ±SCROLL_SPEED_MAX, becomes the fling velocity that
						// updateSlide then decays.
						scrollVelocity = GraphicsUtils.interpolate( y - dragStartY, -SCROLL_SPEED_LIMIT, SCROLL_SPEED_LIMIT, -SCROLL_SPEED_MAX, SCROLL_SPEED_MAX );
					}
					touchState = STATE_IDLE;
				}
			}
		}
		return res;
	}
	
	@Override
	public void onTouch( TouchRegion button, TouchRegion.TouchAction action, MotionEvent event )
	{
		// Acts only on release, so pressing and sliding off the button does not trigger play.
		if( action == TouchRegion.TouchAction.UP )
		{
			if( button == playButton )
			{
				onPlayPressed();
			}
		}
	}
	
	public void onPlayPressed()
	{
		// In the lite version with no transition, only vehicle 0 may be played: choosing another
		// shows the lite dialog and reselects vehicle 0.
		if( RSLMainApp.app.isLiteVersion() && !isFreeVehicle( getSelectedIndex() ) && GameManager.transition == null )
		{
			RSLMainApp.app.showLiteDialog();
			selectVehicle( 0 );
		}
		else if( GameManager.transition != null || isUnlocked( getSelectedIndex() ) )
		{
			// Opens the shop for the bound unit and the chosen index, and swaps the player HUD for
			// the scoreboard.
			SubsystemRegistry.shopHud.openFor( selectedCar, getSelectedIndex() );
			SubsystemRegistry.playerHud.hide( true );
			SubsystemRegistry.scoreboardHud.show();
		}
		else
		{
			// A locked vehicle gets a sound, a screen shake and an alert about earning experience.
			Analytics.play( 14, 100 );
			GameManager.setShake( 5 );
			OKAlert.show( "Vehicle Locked...", "You have not unlocked this vehicle. Experience can be gained by damaging or killing other players (Computer or Online), trees and paratroopers. Note: Experiencing earned during ONLINE play will contribute to your total experience, which OFFLINE play will not be applied to your ONLINE total." );
		}
	}
}
