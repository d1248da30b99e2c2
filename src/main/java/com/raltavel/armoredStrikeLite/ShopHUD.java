/*
 * A sliding shop panel that lets a unit buy and sell weapons from a horizontally scrolling row of
 * slots, and commits the choices when it closes. The constructor lays out the header, list, detail
 * box and three buttons relative to one another, and registers the panel as the listener for those
 * buttons. handleTouch passes each event to the buttons and slots, tells taps from drags, and then
 * scrolls the list or selects an item. Purchases collect in a static per-index count array kept
 * apart from what the owner already holds. close() sends those counts to the match when one is
 * running and flushes them into the owner. openFor must run before drawing or touching, because it
 * sets the owner and all text positions.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.RSL.Camera;
import com.raltavel.RSL.ui.TextBuilder;
import com.raltavel.rslMatchUp.MatchEvent;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShopHUD extends SlidingWidget implements TouchRegion.TouchListener {
    /**
     * These are touch-tracking states: NONE is idle, ONE is pressed but not yet dragging, and TWO
     * is dragging the list.
     */
    public static final int
        STATE_NONE = 0,
        STATE_ONE = 1,
        STATE_TWO = 2;

    /**
     * This is the first int of the message written by sendPurchases.
     */
    private static final int PURCHASE_MESSAGE_ID = 7;

	/**
	 * The layout rectangles and regions are static and shared, and every constructor call
	 * overwrites them.
	 */
	public static Rect listClip, headerRect, footerRect, detailRect, spareRect;
	public static Rect buyButtonRect, sellButtonRect, closeButtonRect;
	public static TouchRegion buyButton, sellButton, closeButton;
    public static TouchRegion[] buttons;
	public static TouchRegion[] itemSlots;

    public static final int MODE_NONE = 0, MODE_BUY = 1, MODE_SELL = 2;

    /**
     * Selling owned stock returns half the cost, truncated by the int cast: a cost of 301 sells
     * for 150.
     */
    public static final float SELL_RATIO = .5f;
    public static final int FLING_LIMIT_LOW = 40, FLING_LIMIT_HIGH = 40;

    /**
     * Holds the counts bought in the current shop session and not yet flushed, indexed like the
     * slots. It is sized for weapons plus support items.
     */
    private static int[] purchaseCounts;

    public static void prepare() {

    }

    /**
     * Each holds resolved display text, not a key. descriptionKey is the buy-button label,
     * priceKey is the sell-button label and statsKey is the done-button label.
     */
    private static final String
        titleKey = ResourceLoader.getString(R.string.shop_title),
            descriptionKey = ResourceLoader.getString(R.string.shop_buy),
            priceKey = ResourceLoader.getString(R.string.shop_sell),
            statsKey = ResourceLoader.getString(R.string.shop_done);
	
	public ShopHUD() {
        super(0);
        // There is one slot per weapon type, so only weapon indices are reachable from the list.
        itemSlots = new TouchRegion[WeaponType.weaponTypes.length];

        // The header is as wide as seven slots, six gaps and 1 px. It is offset by one indicator
        // width, which leaves room for the left arrow.
        headerRect = GraphicsUtils.makeRect(
                UiLayout.indicatorRects[0].width(), UiLayout.gapY,
                7 * getSlotWidth() + 6 * UiLayout.gapX + 1, UiLayout.headerStyle.getLineHeight());

        listClip = Align.alignRect(headerRect, headerRect.width(), getSlotHeight() + 1,
                520, 0, UiLayout.alignMode);

        detailRect = Align.alignRect(listClip, headerRect.width(), AppUtils.dpToPx(152),
                520, 0, UiLayout.alignMode);
        // Each button is a third of the header width less two gaps, so the three fit side by side
        // with a gap between each pair.
        buyButtonRect = Align.alignRect(detailRect, (headerRect.width()-2*UiLayout.gapX)/3,
                UiLayout.buttonStyle.getLineHeight(),
                521, 0, UiLayout.alignMode);
        sellButtonRect = Align.alignRect(detailRect, (headerRect.width()-2*UiLayout.gapX)/3,
                UiLayout.buttonStyle.getLineHeight(),
                520, 0, UiLayout.alignMode);
        closeButtonRect = Align.alignRect(detailRect, (headerRect.width()-2*UiLayout.gapX)/3,
                UiLayout.buttonStyle.getLineHeight(),
                522, 0, UiLayout.alignMode);

        //size bounds
        int $height = closeButtonRect.bottom+ UiLayout.gapY;
        // The width adds one more indicator width past the close button, which makes room for the
        // right arrow.
        int $width = closeButtonRect.right + UiLayout.indicatorRects[0].width();
        // The panel is centered vertically on the screen, and update() repeats this centering.
        bounds = GraphicsUtils.makeRect(0,
                (RSLMainApp.SCREEN_HEIGHT-$height)/2 + 0,
                $width, $height);

        // The list clip in screen coordinates is passed to every slot together with the shared
        // scroll point, so slot hit-testing follows the scroll.
        Rect $absRect = GraphicsUtils.makeRect(bounds.left + listClip.left,
                bounds.top + listClip.top, listClip.width(), listClip.height());

        for (int $i = 0; $i < itemSlots.length; $i ++)
        {
            // Slot i starts at i*(slotWidth+gapX). With a 60 px slot and a 4 px gap, slot 3 starts
            // at 192.
            Rect $slotRect = GraphicsUtils.makeRect(
                    $i * (getSlotWidth() + UiLayout.gapX), 0,
                   getSlotWidth(), getSlotHeight());
            itemSlots[$i] = new TouchRegion($slotRect, $absRect, scroll);
        }

		// The array is re-created here, so constructing a new ShopHUD drops any pending purchases.
		purchaseCounts = new int[WeaponType.weaponTypes.length + WeaponType.supportItems.length];
		
		// The order buy, sell, close matters: drawContent dims buttons[0] as buy and buttons[1] as
		// sell.
		buttons = new TouchRegion[] {
                buyButton = new TouchRegion(buyButtonRect, bounds, 0, 0),
                sellButton = new TouchRegion(sellButtonRect, bounds, 0, 0),
                closeButton = new TouchRegion(closeButtonRect, bounds, 0, 0)
        };

        for (int $i = 0; $i < buttons.length; $i ++)
            buttons[$i].setListener(this);
	}

	@Override
	public void update()
    {
        // The height is kept and the panel re-centered: a 720 px screen and a 400 px panel give a
        // top of 160.
        int $top = (RSLMainApp.SCREEN_HEIGHT - bounds.height()) / 2 + 0;
        bounds.set(bounds.left, $top, bounds.left + bounds.width(),
                $top + bounds.height());
    }

    @Override
    public void updateSlide()
    {
        // The fling decays by 8/9 per update with integer division, for example 40, 35, 31, 27,
        // and so on. It becomes 0 once |v| is 1, since 8/9 truncates to 0.
        scrollBy(flingVelocity);
        flingVelocity = (8 * flingVelocity / 9);

        super.updateSlide();
    }

	@Override
	public void loadColors()
	{
		// The background follows the owner's palette color, so the owner must be set before this
		// runs.
		bgColor = GameAssets.PALETTE[owner.colorIndex];
	}

	public Unit owner;

	@Override
	public void drawContent(Canvas $gfx, Paint $paint)
	{
        // The stroke width is saved here and restored after the bevels and the detail box.
        int $strokeWidth = (int)$paint.getStrokeWidth();
        $paint.setStrokeWidth(1f);
        $paint.setAntiAlias(false);

        for (int $i = 0; $i < buttons.length; $i ++) {
            drawBevel($gfx, $paint, buttons[$i].getBounds(), buttons[$i].isPressed());
        }

        // Translucent black covers the buy or sell button when that action is not possible for the
        // selected item.
        $paint.setColor(Color.BLACK);
        $paint.setAlpha(100);
        if (!canBuy(getSelectedIndex()))
            CanvasUtils.fillRect($gfx, $paint, buttons[0].getBounds());
        if (!canSell(getSelectedIndex()))
            CanvasUtils.fillRect($gfx, $paint, buttons[1].getBounds());
        $paint.setAlpha(255);
        $paint.setAntiAlias(true);

        $paint.setColor(hoverColor);
        CanvasUtils.fillRoundRect($gfx, $paint, detailRect, 3, 3);
        $paint.setStrokeWidth(1f);
        $paint.setColor(darkBorderColor);
        CanvasUtils.strokeRoundRect($gfx, $paint, detailRect, 3, 3, 1);
        $paint.setStrokeWidth($strokeWidth);

		CanvasUtils.drawText($gfx, nameText, nameX, nameY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, namePaint);
		CanvasUtils.drawText($gfx, countText, countX, countY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, countPaint);

		CanvasUtils.drawText($gfx, buyText, buyX, buyY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, pricePaint);
        CanvasUtils.drawText($gfx, sellText, sellX, sellY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, statsPaint);
        CanvasUtils.drawText($gfx, priceText, priceX, priceY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, buttonPaint);
        // The parsed description is centered in the detail box using its measured width and
        // bottom.
        descriptionBox.draw($gfx, detailRect.left + (detailRect.width() - descriptionBox.getWidth()) / 2,
                detailRect.top + (detailRect.height() - descriptionBox.getBottomY()) / 2);

        $gfx.save();

        // The list is clipped first and then shifted by the scroll, so slot rectangles stay in
        // list-local coordinates. The restore below undoes both.
        $gfx.clipRect(listClip);
        $gfx.translate(listClip.left + scroll.x, listClip.top);
        int $slotStrokeWidth = (int)$paint.getStrokeWidth();
        for (int $i = 0; $i < itemSlots.length; $i ++) {
            if (isItemVisible($i)) {
                Rect $itemRect = itemSlots[$i].getBounds();
                $paint.setStrokeWidth(1f);
                $paint.setAntiAlias(false);
                drawBevel($gfx, $paint, $itemRect, itemSlots[$i].isPressed());

                if (selectedIndex == $i) {
                    $paint.setColor(Color.WHITE);
                    $paint.setAlpha(100);
                    CanvasUtils.fillRect($gfx, $paint, $itemRect);
                    $paint.setAlpha(255);
                }
                $paint.setStrokeWidth($slotStrokeWidth);
                $paint.setAntiAlias(true);

                Align.drawAlignedBitmapInRect($gfx, getItemIcon($i),
                        itemSlots[$i].getBounds(), 0, 0, 0, $paint);

                // A count of -1 is drawn as the infinity symbol, shifted 3 px left. A count of 0
                // draws nothing.
                if (getOwnedCount($i) == -1)
                     CanvasUtils.drawText($gfx, WeaponHud.INFINITY_SYMBOL, itemSlots[$i].getBounds().left + slotTextX - 3, itemSlots[$i].getBounds().top + slotTextY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, slotPaint);
                else if (getOwnedCount($i) > 0)
                    CanvasUtils.drawText($gfx, ""+getOwnedCount($i), itemSlots[$i].getBounds().left + slotTextX, itemSlots[$i].getBounds().top + slotTextY, Preferences.betterPerformance ? Color.MAGENTA : Color.BLACK, slotPaint);
            }
        }

		// A second pass overlays each visible slot. Locked slots get a dark fill with a label, and
		// slots that are unlocked but not buyable get a lighter dim.
		for (int $i = 0; $i < itemSlots.length; $i ++) {
            if (isItemVisible($i)) {
                if (!isUnlocked($i)) {
                    Rect $itemRect = itemSlots[$i].getBounds();
                    $paint.setColor(Color.BLACK);
                    $paint.setAlpha(200);
                    CanvasUtils.fillRect($gfx, $paint, $itemRect);
                    $paint.setAlpha(255);
                    Align.drawTextInRect($gfx, ResourceLoader.getString(R.string.locked), UiLayout.emptyStyle,
                            Color.WHITE, Color.BLACK, $itemRect, 0, 0, 0, $paint);
                }
                else if (!canBuy($i)) {
                    Rect $itemRect = itemSlots[$i].getBounds();
                    $paint.setColor(Color.BLACK);
                    $paint.setAlpha(100);
                    CanvasUtils.fillRect($gfx, $paint, $itemRect);
                    $paint.setAlpha(255);
                }
            }
		}
        
        $gfx.restore();

        // Edge arrows appear whenever the first or last slot is partly scrolled out of the list.
        if (!isItemFullyVisible(0)) {
            Align.drawAlignedBitmapInRect($gfx, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_LEFT],
                    0, listClip.top, listClip.left, listClip.bottom, 0, 3, 0, $paint);
        }
        if (!isItemFullyVisible(itemSlots.length - 1)) {
            Align.drawAlignedBitmapInRect($gfx, GameAssets.overlayFrame, UiLayout.indicatorRects[Unit.SLOT_RIGHT],
                    listClip.right, listClip.top, bounds.width(), listClip.bottom, 0, -3, 0, $paint);
        }
	}

    /**
     * The screen point is compared against each slot offset by the panel origin, the list origin,
     * the slide offset and the scroll. The comparisons are strict, so a point exactly on an edge
     * misses. Returns -1 if no slot matches.
     */
    public int itemIndexAt(int x, int y)
    {
        int $match = -1;
        for (int $i = 0; $i < itemSlots.length; $i ++) {
            Rect $r = itemSlots[$i].getBounds();
            if (x > bounds.left + listClip.left + slideX + scroll.x + $r.left &&
                    x < bounds.left + listClip.left + slideX + scroll.x + $r.right &&
                    y > bounds.top + listClip.top + slideY + $r.top &&
                    y < bounds.top + listClip.top + slideY + $r.bottom) {
                $match = $i;
            }
        }
        return $match;
    }

    public void scrollBy(int dx)
    {
        // The scroll range is the content width minus the visible width, and scroll.x is kept in
        // [-size, 0]. Nine 60 px slots with 4 px gaps end at 572, and a 445 px clip gives size
        // 128.
        int $size = itemSlots[itemSlots.length - 1].getRight() -
                itemSlots[0].getLeft() - listClip.width() + 1;
        scroll.x += dx;
        scroll.x = GraphicsUtils.clamp(-$size, scroll.x, 0);
    }

    public boolean isItemFullyVisible(int index)
    {
        Rect $itemRect = itemSlots[index].getBounds();
        // An item is fully visible only when both edges, after scrolling, lie in [0, clip width).
        if ($itemRect.left + scroll.x >= 0 &&
                $itemRect.right + scroll.x < listClip.width())
            return true;
        else
            return false;
    }

    public boolean isItemVisible(int index)
    {
        Rect $itemRect = itemSlots[index].getBounds();
        // An item counts as visible when either edge lies inside the clip, so partly shown slots
        // are still drawn.
        if (($itemRect.left + scroll.x >= 0 &&
                $itemRect.left + scroll.x < listClip.width()) ||
                ($itemRect.right + scroll.x >= 0 &&
                        $itemRect.right + scroll.x < listClip.width()))
            return true;
        else
            return false;
    }

    private int selectedIndex;
    public int getSelectedIndex()
    {
        return selectedIndex;
    }
    /**
     * If the item is cut off, the scroll moves by whichever is smaller: the shift that puts its
     * left edge at 0 or the one that puts its right edge at the clip's right edge. For example,
     * with scroll 0, a clip of 445 and a slot spanning 448 to 508, the offsets are 448 and 64, so
     * scroll.x becomes -64. After that, every label and its position is recomputed.
     */
    public void selectItem(int index) {
        selectedIndex = index;
        if (!isItemFullyVisible(index)) {
            int $left = itemSlots[selectedIndex].getLeft() + scroll.x;
            int $right = itemSlots[selectedIndex].getRight() -
                    listClip.width() + 1 + scroll.x;
            if (Math.abs($left) < Math.abs($right))
                scroll.x -= $left;
            else
                scroll.x -= $right;
        }

        namePaint.setColor(Color.WHITE);
        nameText = titleKey;
        UiLayout.nameStyle.applyTo(namePaint);
        nameX = Align.alignTextX(nameText, headerRect.left, headerRect.right, 1, 0, namePaint);
        nameY = Align.alignTextY(nameText, headerRect.top, headerRect.bottom, 0, 0, namePaint);
        updateCountText();

        pricePaint.setColor(Color.WHITE);
        buyText = descriptionKey;
        UiLayout.buttonStyle.applyTo(pricePaint);
        buyX = Align.alignTextX(buyText, buyButtonRect.left, buyButtonRect.right, 0, 0, pricePaint);
        buyY = Align.alignTextY(buyText, buyButtonRect.top, buyButtonRect.bottom, 0, 0, pricePaint);

        statsPaint.setColor(Color.WHITE);

        sellText = priceKey;
        UiLayout.buttonStyle.applyTo(statsPaint);
        sellX = Align.alignTextX(sellText, sellButtonRect.left, sellButtonRect.right, 0, 0, statsPaint);
        sellY = Align.alignTextY(sellText, sellButtonRect.top, sellButtonRect.bottom, 0, 0, statsPaint);

        buttonPaint.setColor(Color.WHITE);

        priceText = statsKey;
        UiLayout.buttonStyle.applyTo(buttonPaint);
        priceX = Align.alignTextX(priceText, closeButtonRect.left, closeButtonRect.right, 0, 0, buttonPaint);
        priceY = Align.alignTextY(priceText, closeButtonRect.top, closeButtonRect.bottom, 0, 0, buttonPaint);

        slotPaint.setColor(Color.WHITE);
        UiLayout.slotStyle.applyTo(slotPaint);
        // The slot count position is measured from the infinity symbol, so digits and the symbol
        // share one anchor.
        slotTextX = Align.alignTextX(WeaponHud.INFINITY_SYMBOL, 0, getSlotWidth(), 10, 0, slotPaint);
        slotTextY = Align.alignTextY(WeaponHud.INFINITY_SYMBOL, 0, getSlotHeight(), 10, 0, slotPaint);
        updateDescription();
    }

    /**
     * If this session bought the item, the refund line shows the full buy cost, which matches
     * sellItem. Otherwise it shows the reduced sell price.
     */
    public void updateDescription()
    {
        descriptionBox.parse(detailRect.width() - 20,
                ResourceLoader.getString(R.string.shop_item_info,
                        getItemName(getSelectedIndex()),
                        getItemDescription(getSelectedIndex()),
                        getItemStat(getSelectedIndex()),
                        ResourceLoader.getString(R.string.shop_buy_price, ""+getBuyCost(getSelectedIndex())),
                        purchaseCounts[getSelectedIndex()] > 0
                                ? ResourceLoader.getString(R.string.shop_refund_price, ""+getCurrentCost(getSelectedIndex()))
                                : ResourceLoader.getString(R.string.shop_sell_price, ""+getSellPrice(getSelectedIndex()))));
    }

    public void updateCountText()
    {
        countPaint.setColor(Color.WHITE);
        countText = ResourceLoader.getString(R.string.shop_money, "" + owner.money);
        UiLayout.countStyle.applyTo(countPaint);
        countX = Align.alignTextX(countText, headerRect.left, headerRect.right, 2, 0, countPaint);
        countY = Align.alignTextY(countText, headerRect.top, headerRect.bottom, 0, 0, countPaint);
    }

    /**
     * A weapon is locked only in the lite build, with no transition active, when it is not marked
     * availableInLite. Support items are always unlocked.
     */
    public boolean isUnlocked(int index) {
        if (index < WeaponType.weaponTypes.length)
            return !RSLMainApp.app.isLiteVersion() || GameManager.transition != null ||
                    WeaponType.weaponTypes[index].availableInLite;
        else
            return true;
    }

    public boolean canAfford(int index) {
        return getBuyCost(index) <= owner.money;
    }

    /**
     * Buying stops at 9 held. A count of -1 shown as infinity is also treated as not under the
     * limit, so it cannot be bought.
     */
    public boolean isUnderLimit(int index) {
        return getOwnedCount(index) < 9 && getOwnedCount(index) != -1;
    }

    public boolean meetsRank(int index) {
        return true;
    }

    public boolean canBuy(int index)
    {
        return isUnlocked(index) && canAfford(index) &&
                isUnderLimit(index) && meetsRank(index);
    }

    /**
     * The checks run in the same order as canBuy, except for the unlock check, which onTouch
     * handles with the lite dialog. Returns null if nothing blocks the purchase.
     */
    public String getBuyError(int index) {
        String $message = null;
        if (!canAfford(index))
            $message = "You do not have enough money to purchase this item.";
        else if (!isUnderLimit(index))
            $message = "You are only allowed a maximum of 9 of any item.";
        else if (!meetsRank(index))
            $message = "Your rank is too low to use this weapon.";
        else
            Log.print("ERROR: ITEM IS BUYABLE");
        return $message;
    }

    /**
     * Adds the pending purchases to the amount the owner already holds. The amount lookup indexes
     * weaponTypes.
     */
    public int getOwnedCount(int index)
    {
        return (purchaseCounts[index] +
                owner.getWeaponAmount(WeaponType.weaponTypes[index]));
    }

    public boolean hasOwned(int index)
    {
        return getOwnedCount(index) > 0;
    }

    public boolean canSell(int index) {
        return hasOwned(index);
    }

    public String getSellError(int index) {
        String $message = null;
        if (!hasOwned(index))
            $message = "You don't have any of this item to sell.";
        else
            Log.print("ERROR: ITEM IS BUYABLE");
        return $message;
    }

    public int pendingSlot = -1;
	@Override
	public void show() {
		// Only logs; openFor is the entry point that sets the owner first.
		Log.print("ERROR: ShopHUD.show() should not be getting called! use ShopHUD.openFor(Unit inOwner, int inSlot)!");
	}

    public void openFor(Unit inOwner, int inSlot)
    {
        // The owner is set before selectItem, because updateCountText and canBuy read owner.money.
        owner = inOwner;
        pendingSlot = inSlot;
        Analytics.play(11, 0);
        selectItem(0);
        super.show();
    }

	@Override
	public void hide(boolean $animate) {
        if ($animate) {
            Analytics.play(12, 0);
        }
		super.hide($animate);
	}
	
	public void moveSelection(int $direction) {
        // The result is clamped so that moving past either end keeps the first or last slot
        // selected.
        selectItem(GraphicsUtils.clamp(0, selectedIndex + $direction, itemSlots.length - 1));
	}

    public Bitmap getItemIcon(int index) {
        return index < WeaponType.weaponTypes.length ? WeaponType.weaponTypes[index].icon :
                WeaponType.supportItems[index - WeaponType.weaponTypes.length].icon;
    }

    public String getItemName(int index) {
        return index < WeaponType.weaponTypes.length ? WeaponType.weaponTypes[index].title :
                WeaponType.supportItems[index - WeaponType.weaponTypes.length].title;
    }

    public String getItemDescription(int index) {
        return index < WeaponType.weaponTypes.length ? WeaponType.weaponTypes[index].subtitle :
                WeaponType.supportItems[index - WeaponType.weaponTypes.length].subtitle;
    }

    public String getItemStat(int index) {
        // Support items have no stat, so null is passed into the description format.
        return index < WeaponType.weaponTypes.length ? WeaponType.weaponTypes[index].hintText :
                null;
    }

    public static int getPrice(ItemData data) {
        return data.getCost();
    }

    /**
     * On a checksum mismatch this sends a bug report, closes the match connection, switches to the
     * title window, and returns 999999999 so that canAfford fails.
     */
    public static int getBuyCost(int index) {
        ItemData $itemData;
        if (index < WeaponType.weaponTypes.length)
            $itemData = WeaponType.weaponTypes[index];
        else
            $itemData = WeaponType.supportItems[index-WeaponType.weaponTypes.length];
        int $cost;
        // A cost that no longer matches its checksum was tampered with
        if ($itemData.checksum != ItemData.computeChecksum($itemData.getCost()) ) {
            AppUtils.sendBugReport("getItemBuyCost");
            MatchUpManager.getInstance().ensureConnected();
            RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
            MatchUpManager.getInstance().closeConnection();
            $cost = 999999999;
        }
        else
            $cost = $itemData.getCost();
        return $cost;
    }

    /**
     * Half the cost, truncated toward zero by the int cast.
     */
    public int getSellPrice(int index) {
        return (int) (index < WeaponType.weaponTypes.length ?
                SELL_RATIO * WeaponType.weaponTypes[index].getCost() :
                SELL_RATIO * WeaponType.supportItems[index - WeaponType.weaponTypes.length].getCost());
    }

    /**
     * This equals the buy cost, so undoing a purchase in the same session refunds it in full.
     */
    public int getCurrentCost(int index) {
        return getBuyCost(index);
    }

	private Paint namePaint = new Paint(), countPaint = new Paint(), slotPaint = new Paint();
	private int countX, countY, priceX, priceY, slotTextX, slotTextY;
	private String countText, priceText;

	private Paint pricePaint = new Paint();
    private int buyX, buyY;
    private String buyText;

    private Paint statsPaint = new Paint();
    private int sellX, sellY;
    private String sellText;

    private Paint buttonPaint = new Paint();

	private String nameText;
	private int nameX, nameY;
    private TextBuilder descriptionBox = new TextBuilder();
	
	/**
	 * Holds the drag state. touchState starts at STATE_ONE.
	 */
	int dragStartX, flingVelocity;
	int dragThreshold = 10;
	int touchState = 1;
    /**
     * The scroll point is shared with every slot region, which reads it for hit-testing.
     */
    public static Point scroll = new Point();

	public boolean handleTouch(MotionEvent event)
    {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int action = event.getAction();

        boolean $result;
        // While a drag is active (state 2), events are taken even outside the panel, so a drag
        // that leaves the bounds keeps scrolling.
        if (isShown() &&
                (containsPoint(x, y) || touchState == 2)) {
            if (GameManager.matchUp.inMatch())
                GameManager.matchUp.checkMatchIdle();

            // Buttons get the event first, then slots. Each loop stops at the first region that
            // consumes the event.
            for (int $i = 0; $i < buttons.length; $i ++)
                if (buttons[$i].onTouch(event))
                    break;

            for (int $i = 0; $i < itemSlots.length; $i ++)
                if (itemSlots[$i].onTouch(event))
                    break;

            if (action == MotionEvent.ACTION_DOWN) {
                touchState = STATE_ONE;
                flingVelocity = 0;
                dragStartX = x;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // A drag starts only after the finger moves more than 10 px. An 8 px wobble still
                // counts as a tap.
                if (touchState == STATE_ONE &&
                        Math.abs(x - dragStartX) > dragThreshold) {
                    touchState = STATE_TWO;
                }

                if (touchState == STATE_TWO) {
                    // Scrolls by the movement since the last MOVE event, then resets the anchor so
                    // the next delta is incremental.
                    scrollBy(x - dragStartX);
                    dragStartX = x;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                //If the touch action stayed in the same pane,
                //Register the touch that triggered the ending
                if (touchState == STATE_ONE) {
                    // A tap selects the slot under the finger on release.
                    if (itemIndexAt(x, y) != -1)
                        selectItem(itemIndexAt(x, y));
                } else if (touchState == STATE_TWO) {
                    // The release velocity is the movement since the last MOVE event, mapped
                    // through interpolate over -40..40. updateSlide then decays it.
                    flingVelocity = GraphicsUtils.interpolate(x - dragStartX,
                            -40, 40,
                            -40, 40);
                }
                touchState = STATE_NONE;
            }
            $result = true;
        } else {
            $result = false;
        }
		return $result;
	}

    public int getSlotWidth()
    {
        return WeaponType.iconWidth + UiLayout.padding * 2;
    }

    public int getSlotHeight()
    {
        return WeaponType.iconHeight + UiLayout.padding * 2;
    }

    @Override
    public void onTouch(TouchRegion target, TouchRegion.TouchAction action, MotionEvent motion)
    {
        // Acts only on release. A locked item opens the lite dialog before affordability is
        // checked. Any other failure calls Analytics.play(14, 50).
        if (action == TouchRegion.TouchAction.UP) {
            if (target == buyButton) {
                if (!isUnlocked(getSelectedIndex()))
                    RSLMainApp.app.showLiteDialog();
                else if (canBuy(getSelectedIndex()))
                    buyItem();
                else
                    Analytics.play(14, 50);
            } else if (target == sellButton) {
                if (canSell(getSelectedIndex()))
                    sellItem();
                else
                    Analytics.play(14, 50);
            }
            else if (target == closeButton) {
                close();
            }
        }
    }

    /**
     * Does no checks itself; onTouch calls it only after canBuy passes. The owner is charged the
     * current buy cost and the new pending count is kept.
     */
    public void buyItem()
    {
        purchaseCounts[getSelectedIndex()] ++;
        owner.addMoney(-getBuyCost(getSelectedIndex()));
        updateCountText();
        updateDescription();
        Analytics.play(9, 0);
        if (GameManager.matchUp.inMatch())
            requestRefresh();
    }

    /**
     * Pending purchases are undone first at the full buy cost. Only when there are none is owned
     * stock reduced and sold at SELL_RATIO. At a cost of 300, buying and then selling returns 300,
     * while selling held stock returns 150.
     */
    public void sellItem()
    {
        if (purchaseCounts[getSelectedIndex()] > 0) {
            purchaseCounts[getSelectedIndex()] --;
            owner.addMoney(getCurrentCost(getSelectedIndex()));
        } else {
            owner.getWeaponState(
                    WeaponType.weaponTypes[getSelectedIndex()].itemType).subCount(1);
            owner.addMoney(getSellPrice(getSelectedIndex()));
        }
        updateCountText();
        updateDescription();
        Analytics.play(9, 0);
        if (GameManager.matchUp.inMatch())
            requestRefresh();
    }

    public void close()
    {
        Log.print("ShopHUD.click " + pendingSlot);
        // A pending slot of -1 means no vehicle choice is applied.
        if ((pendingSlot != -1)) {
            owner.chooseVehicle(VehicleType.VEHICLE_TYPES[pendingSlot]);
        }
        // Purchases must be sent before flushPurchases, because flushing sets the counts back to
        // zero.
        if (MatchUpManager.getInstance().inMatch())
            sendPurchases(pendingSlot);
        flushPurchases(owner);
        if (owner != GameManager.currentPlayer &&
                ArmoredStrike.rslMatchUp.inMatch())
            SubsystemRegistry.rslMatchHud.show();
        SubsystemRegistry.zoomHud.show();
        hide(true);
        owner.hasChosenVehicle = true;

        Camera.centerOn(GameManager.currentPlayer.posX,
                GameManager.currentPlayer.posY + GameManager.currentPlayer.getVehicleRange(),
                false);

        Unit other = GameManager.findReadyPlayer();
        if (pendingSlot == -1 &&
                (other != null && !other.controller.isNextActionIdle())) {
            Log.print("HUDController.infoHUD.open at ShopHUD.click");
            SubsystemRegistry.scoreboardHud.showFor(GameManager.currentPlayer);
            SubsystemRegistry.minimapHud.show();
            SubsystemRegistry.zoomHud.show();
            SubsystemRegistry.radarHud.hide(false);
            SubsystemRegistry.rslMatchHud.hide(false);
        } else if (MatchUpManager.getInstance().inMatch())
            SubsystemRegistry.rslMatchHud.show();
        // Reset last, because the branch above reads pendingSlot.
        pendingSlot = -1;
    }

	/**
	 * Writes each nonzero pending count into the player through setWeaponAmount and then clears
	 * it, so a second call does nothing.
	 */
	public static void flushPurchases(Unit $player) {
		for (int $i = 0; $i < purchaseCounts.length; $i ++) {
			if (purchaseCounts[$i] > 0) {
				$player.setWeaponAmount($i, purchaseCounts[$i]);
				purchaseCounts[$i] = 0;
			}
		}
	}
	
	/**
	 * Adds one pending unit at the weapon's sortIndex and charges getPrice. Unlike getBuyCost,
	 * this does not check the checksum.
	 */
	public static void applyPurchase(Unit $player, WeaponType $weapon) {
		purchaseCounts[$weapon.sortIndex] ++;
		$player.addMoney(-getPrice($weapon));
	}

    public void sendPurchases(int vehicle) {
        Log.print("Send Purchases");

        // The message holds the id and round number, then an (itemType, count) pair for each
        // nonzero pending entry, then -1, the owner's money and the vehicle slot. Each sent entry
        // is also recorded in the wallet at its buy cost times its count.
        try {
            ByteArrayOutputStream $baos = new ByteArrayOutputStream();
            DataOutputStream $dos = new DataOutputStream($baos);
            $dos.writeInt(PURCHASE_MESSAGE_ID);
            $dos.writeInt(GameManager.roundNumber);

            for (int $i = 0; $i < purchaseCounts.length; $i ++) {
                if (purchaseCounts[$i] > 0) {
                    $dos.writeInt(WeaponType.weaponTypes[$i].itemType);
                    $dos.writeInt(purchaseCounts[$i]);

                    owner.wallet.record(WeaponType.weaponTypes[$i].itemType,
                            purchaseCounts[$i], getBuyCost($i) * purchaseCounts[$i]);
                }
            }
            $dos.writeInt(-1);
            $dos.writeInt(owner.money);
            $dos.writeInt(vehicle);

            MatchEvent $responseEvent = new MatchEvent(0, $baos.toByteArray());
            GameManager.matchUp.resetIdleCount();
            GameManager.matchUp.sendEvent($responseEvent);
        }
        catch (IOException e) {
            Log.printObject(e);
        }
    }

    public void requestRefresh() {
        // A type-5 event with no payload is sent only in a match, and only when the current
        // player's type is 1.
        if (GameManager.matchUp.inMatch() &&
                GameManager.currentPlayer.type == 1) {
            MatchEvent event = new MatchEvent(5, null);
            GameManager.matchUp.sendEvent(event);
        }
    }
}
