/*
 * Scrollable strip of ObjectFrame items laid out in a grid of perRow lines along one axis. It has
 * optional snapping, which centres items, and a drawn scrollbar. Item positions live in each
 * frame's owner TouchRegion in content-local coordinates, and drawing and hit tests add the
 * rendered offset, which is scrollOffset plus scrollDelta. A jump sets scrollOffset to the target
 * and loads scrollDelta with the negated distance, and checkWindow then shrinks scrollDelta each
 * tick so the view eases toward the target. alignTo must run before onTouch(MotionEvent) to create
 * the content region, and onActivate must run before touches arrive, since it creates the velocity
 * springs.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.AppUtils;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.TouchRegion;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.Spring;

import java.util.ArrayList;
import java.util.Comparator;

public class CarouselView extends UiElement implements TouchRegion.TouchListener {

	public static final int SLOP = 10;
	public static final int MAX_VELOCITY = 150;

	/**
	 * Both are set in onActivate from dp values and are static, so they are shared by all
	 * instances. On release, flingRange is the range of pushed velocity that is mapped onto
	 * ±maxFling pixels of scroll.
	 */
	public static float flingRange;
	public static float maxFling;

	/**
	 * Holds the press point until dragging starts, then the last MOVE point, so drag deltas are
	 * per event rather than measured from the press.
	 */
	Point downPoint = new Point(0, 0);
	public static final int STATE_IDLE = 0;
	public static final int STATE_SETTLING = 1;
	public static final int STATE_DRAGGING = 2;

	/**
	 * Settled scroll position along the active axis; the rendered offset is this plus scrollDelta.
	 */
	Point scrollOffset = new Point(0, 0);
	/**
	 * Remaining easing distance, which checkWindow shrinks toward zero; a nonzero value means the
	 * view is still moving.
	 */
	Point scrollDelta = new Point(0, 0);

	Point anchor = new Point(0, 0);

	Spring velocityX, velocityY;
	
	int touchSlop = SLOP;
	/**
	 * Starts as SETTLING, but only DRAGGING is ever tested, and UP and CANCEL set IDLE.
	 */
	int touchState = STATE_SETTLING;

	/**
	 * In drawScrollbar, thumbStyle paints the full bar and backgroundStyle paints the moving
	 * indicator.
	 */
	Border backgroundStyle = new Border(Color.rgb(150, 150, 150), 255,
			Color.rgb(25, 25, 25), 255, 1, 3, 0);
	Border thumbStyle = new Border(Color.rgb(200, 200, 200), 255,
			Color.rgb(50, 50, 50), 255, 1, 3, 0);

	TouchRegion content;
	protected ArrayList<ObjectFrame> items = new ArrayList<ObjectFrame>();
	public int selectedIndex = 0;
	public static final int HORIZONTAL_START = 0;
	public static final int HORIZONTAL_END = 1;
	public int orientation = HORIZONTAL_START;

	private int perRow = 1;
	private int padding = 10;

	private int thumbInset = 1;
	private int edgeInset = 0;
	private int gap = 0;
	private int itemSpacing = 0;
	private boolean snapping = true;
	private boolean showScrollbar = true;

	/**
	 * Item limit, read through updateContentBounds; -1 means no limit, otherwise insertItem drops
	 * the first item once the count reaches it.
	 */
	private int pendingIndex = -1;

	public boolean isSnapping() {
		return snapping;
	}

	public boolean isShowScrollbar() {
		return showScrollbar;
	}

	/**
	 * True when the items extend past the viewport along the scroll axis; scrollBy returns early
	 * when it is false.
	 */
	public boolean canScroll() {
		return orientation == 0 ? getContentWidth() < contentLength()
				: getContentHeight() < contentLength();
	}

	/**
	 * Span from the first item's leading edge to the last item's trailing edge; 0 when the list is
	 * empty.
	 */
	public int contentLength() {
		if (isEmpty())
			return 0;
		else {
			if(orientation == HORIZONTAL_START) {
				return items.get(getCount() - 1).owner.getBounds().right
						- items.get(0).owner.getBounds().left;
			} else {
				return items.get(getCount() - 1).owner.getBounds().bottom
						- items.get(0).owner.getBounds().top;	
			}
		}
	}

	/**
	 * Total travel used to size the scrollbar indicator. With snapping, it adds the margins needed
	 * to centre the first and last items, e.g. width 400, first and last items 100 wide and span
	 * 1000 give 1000 + 150 + 150 = 1300.
	 */
	public int centerOffset() {
		if (snapping) {
			if (orientation == 0) {
				return contentLength()
						+ (
								(getContentWidth() / 2 - items.get(0).owner
								.getBounds().width() / 2)
								+ 
								(getContentWidth() / 2 - items
										.get(getCount() - 1).owner.getBounds()
										.width() / 2))
								;
			} else {
				return contentLength()
						+ (
								(getContentHeight() / 2 - items.get(0).owner
								.getBounds().height() / 2)
								+ 
								(getContentHeight() / 2 - items
										.get(getCount() - 1).owner.getBounds()
										.height() / 2))
								;
			}
		} else
			return contentLength();
	}

	/**
	 * Most negative allowed offset. With snapping it is the offset that centres the last item;
	 * otherwise it puts the content end at the viewport end, e.g. span 1000 in a 400 viewport
	 * gives -600.
	 */
	public int minOffset() {
		return snapping ? offsetOf(getCount() - 1)
				: (orientation == 0 ? -(contentLength() - getContentWidth())
						: -(contentLength() - getContentHeight()));
	}

	/**
	 * Largest offset: it centres the first item when snapping, otherwise 0 puts the content start
	 * at the viewport start.
	 */
	public int maxOffset() {
		return snapping ? offsetOf(0) : 0;
	}

	public ObjectFrame getSelected() {
		return items.get(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Compares only scrollOffset, not the eased rendered offset.
	 */
	public boolean isXNotMax() {
		return scrollOffset.x != maxOffset();
	}

	public boolean isYNotMax() {
		return scrollOffset.y != maxOffset();
	}

	public boolean isXNotMin() {
		return scrollOffset.x != minOffset();
	}

	public boolean isYNotMin() {
		return scrollOffset.y != minOffset();
	}

	/**
	 * Jumps scrollOffset to the target and sets scrollDelta to old minus new, so the rendered
	 * offset starts at the old position, e.g. old 0 and target -300 give delta 300, which
	 * checkWindow decays to 0. The y component is also copied from scrollDelta.
	 */
	public void snapXToMax() {
		scrollDelta.x = maxOffset();

		Point oldOffset = new Point(scrollOffset);

		scrollOffset.x = scrollDelta.x;
		scrollOffset.y = scrollDelta.y;

		scrollDelta.set(-(scrollOffset.x - oldOffset.x),
				-(scrollOffset.y - oldOffset.y));
	}

	/**
	 * Same eased jump as snapXToMax, on y.
	 */
	public void snapYToMax() {
		scrollDelta.y = maxOffset();

		Point oldOffset = new Point(scrollOffset);

		scrollOffset.x = scrollDelta.x;
		scrollOffset.y = scrollDelta.y;

		scrollDelta.set(-(scrollOffset.x - oldOffset.x),
				-(scrollOffset.y - oldOffset.y));
	}

	/**
	 * Same eased jump toward minOffset on x; insertItem uses it to keep the list end in view.
	 */
	public void snapXToMin() {
		scrollDelta.x = minOffset();

		Point oldOffset = new Point(scrollOffset);

		scrollOffset.x = scrollDelta.x;
		scrollOffset.y = scrollDelta.y;

		scrollDelta.set(-(scrollOffset.x - oldOffset.x),
				-(scrollOffset.y - oldOffset.y));
	}

	public void snapYToMin() {
		scrollDelta.y = minOffset();

		Point oldOffset = new Point(scrollOffset);

		scrollOffset.x = scrollDelta.x;
		scrollOffset.y = scrollDelta.y;

		scrollDelta.set(-(scrollOffset.x - oldOffset.x),
				-(scrollOffset.y - oldOffset.y));
	}

	/**
	 * Cross-axis size of one item, chosen so perRow items and their spacing fill the padded depth,
	 * e.g. height 220, padding 10, perRow 2 and spacing 10 give 105 - 5 = 100.
	 */
	public int computeItemSize() {
		if (orientation == 0)
			return ((getContentHeight() - getPadding()) / perRow)
					- ((itemSpacing * (perRow - 1)) / perRow);
		else
			return ((getContentWidth() - getPadding()) / perRow)
					- ((itemSpacing * (perRow - 1)) / perRow);
	}

	public void clearItems() {
		// Removes index 0 once per item, so each removal goes through removeItem's relayout and
		// offset fixes.
		for (int i = getCount() - 1; i >= 0; i--) {
			removeItem(0);
		}
	}

	public int getPadding() {
		return padding;
	}

	/**
	 * Returns the item limit set by setPendingIndex, not any bounds.
	 */
	public int updateContentBounds() {
		return pendingIndex;
	}

	public void setPendingIndex(int pendingIndex) {
		this.pendingIndex = pendingIndex;
	}

	/**
	 * Clamps the offset on the active axis into [minOffset, maxOffset] and ignores the other
	 * component.
	 */
	public void scrollBy(int dx, int dy) {
		if (!canScroll())
			return;

		if (orientation == 0) {
			scrollOffset.x = GraphicsUtils.clamp(minOffset(), scrollOffset.x
					+ dx, maxOffset());
		} else
			scrollOffset.y = GraphicsUtils.clamp(minOffset(), scrollOffset.y
					+ dy, maxOffset());
	}

	/**
	 * An index of -1 is ignored. With snapping, the view eases to centre the item, and selection
	 * then follows through checkWindow's nearestIndex. Without snapping, hideList chooses
	 * selectItem, which reactivates even an item already selected, while scrollToItem acts only on
	 * a change.
	 */
	public void selectIndex(int index, boolean hideList) {
		if (index != -1) {
			if (snapping) {
				if (orientation == 0)
					scrollDelta.x = offsetOf(index);
				else
					scrollDelta.y = offsetOf(index);

				Point oldOffset = new Point(scrollOffset);

				scrollOffset.x = scrollDelta.x;
				scrollOffset.y = scrollDelta.y;

				scrollDelta
						.set(-(scrollOffset.x - oldOffset.x),
								-(scrollOffset.y - oldOffset.y));
			} else {
				if (hideList)
					selectItem(index);
				else
					scrollToItem(index);
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		if (showScrollbar)
			drawScrollbar(canvas, paint);
	}

	@Override
	public void drawFrame(Canvas canvas, Rect invalidate, Paint paint) {
		// Clips to the content area and moves the origin by the content corner plus the rendered
		// offset, so item bounds stored relative to the content draw in place.
		canvas.save();
		canvas.clipRect(getContentBounds());

		canvas.translate(getContentBounds().left + getOffsetX(),
				getContentBounds().top + getOffsetY());

		if (!items.isEmpty()) {
			for (int i = 0; i < getCount(); i++) {
				// Only items that overlap the viewport are drawn.
				if (isItemVisible(i)) {
					ObjectFrame item = items.get(i);
					item.draw(canvas, item.owner.getBounds(),
							getSelectedIndex() == i, item.owner.isPressed(),
							paint);
				}
			}
		}
		canvas.restore();
	}

	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	@Override
	public void alignTo(Rect parent, int flags, int x, int y) {
		super.alignTo(parent, flags, x, y);

		// A new content region is built on each alignment so it matches the current bounds;
		// onTouch(MotionEvent) depends on it.
		content = new TouchRegion(getContentBounds());
		content.setListener(this);
	}

	@Override
	public void onTouch(TouchRegion source, TouchRegion.TouchAction action,
			MotionEvent event) {
		final int x = Math.round(event.getX());
		final int y = Math.round(event.getY());

		switch (action) {
		case DOWN:
			// A new press cancels any easing left in scrollDelta.
			scrollDelta.set(0, 0);
			downPoint.set(x, y);
			break;
		case UP:
		case CANCEL:
			final double vx = velocityX.getPosition();
			final double vy = velocityY.getPosition();

			// A release counts as a tap when no drag started and both pushed velocities are within
			// 2; the item under the finger, if any, is then handled by selectIndex.
			if (!(touchState == STATE_DRAGGING || Math.abs(vx) > 2 || Math
					.abs(vy) > 2)) {
				velocityX.reset();
				velocityY.reset();

				if (indexAt(x, y) != -1) {
					selectIndex(indexAt(x, y), false);
				}
			} else {
				// Fling: the pushed velocity is mapped from ±flingRange to ±maxFling pixels and
				// applied at once. scrollDelta then holds the negated actual travel, which
				// clamping in scrollBy may shorten, so the view eases from where the finger left
				// it.
				scrollDelta.set((int) Math.round(GraphicsUtils.interpolate(velocityX.getPosition(), -flingRange, flingRange, -maxFling, maxFling)),
						(int) Math.round(GraphicsUtils.interpolate(velocityY.getPosition(), -flingRange, flingRange, -maxFling, maxFling)));

				Point oldScrollOffset = new Point(scrollOffset);
				scrollBy(scrollDelta.x, scrollDelta.y);
				
				scrollDelta.set(-(scrollOffset.x - oldScrollOffset.x),
						-(scrollOffset.y - oldScrollOffset.y));
			}

			velocityX.reset();
			velocityY.reset();

			touchState = STATE_IDLE;

			break;
		case MOVE:
			// Dragging starts once movement along the scroll axis exceeds touchSlop from the press
			// point, and it then continues for every MOVE until release, even outside the view.
			if (orientation == 0 && Math.abs(x - downPoint.x) > touchSlop
					|| orientation == 1 && Math.abs(y - downPoint.y) > touchSlop
					|| touchState == STATE_DRAGGING) {
				touchState = STATE_DRAGGING;

				scrollBy((orientation == 0) ? x - downPoint.x : 0,
						(orientation == 1) ? y - downPoint.y : 0);

				// Per-event deltas feed the springs, whose positions are read as the release
				// velocity.
				velocityX.push(x - downPoint.x);
				velocityY.push(y - downPoint.y);

				// While snapping, the selection tracks the item nearest the current offset during
				// the drag.
				if (snapping) {
					if (orientation == 0)
						scrollToItem(nearestIndex(getOffsetX()));
					else
						scrollToItem(nearestIndex(getOffsetY()));
				}

				downPoint.set(x, y);
			}
			break;
		default:
			break;
		}
	}

	public void addItem(ObjectFrame item, int size) {
		insertItem(item, size, getCount());
	}

	/**
	 * With a limit set, a full list drops its first item and shifts the scroll by that item's size
	 * along the list so visible content stays in place.
	 */
	public void insertItem(ObjectFrame object, int size, int at) {
		// Once the item limit is reached, the first item is dropped
		if (updateContentBounds() != -1
				&& getCount() >= updateContentBounds()) {
			boolean didBackup = false;
			boolean didScroll = false;
			int offset = 0;

			// didBackup means the view is not at the end (minOffset). If it is not, and the view
			// had scrolled or no longer scrolls, the offset shifts by the dropped item's size plus
			// spacing, capped at maxOffset, e.g. -300 with a 100-wide item and spacing 10 becomes
			// -190. Otherwise it snaps to min so the newest items stay in view.
			didBackup = orientation == 0 ? isXNotMin() : isYNotMin();
			didScroll = canScroll();
			// Size of the dropped first item along the scroll axis.
			offset = orientation == 0 ? items.get(0).owner.getWidth()
					: items.get(0).owner.getHeight();

			removeItem(0);

			if (didBackup && (didScroll || !canScroll())) {
				if (orientation == 0)
					scrollOffset.x = Math.min(offset + scrollOffset.x + itemSpacing,
							maxOffset());
				else
					scrollOffset.y = Math.min(offset + scrollOffset.y + itemSpacing,
							maxOffset());
			} else if (orientation == 0) {
				snapXToMin();
			} else {
				snapYToMin();
			}

			// After the removal, an append index points past the shortened list, so it moves back
			// by one.
			if (at >= getCount())
				at--;
		}
		
		int top = 0;
		int left = 0;

		TouchRegion previous = null;
		// Items with at < perRow form the first line and are placed after item at-1 across the
		// depth; later items go one step along the scroll axis from item at-perRow, as in
		// relayoutFrom.
		if (at / perRow == 0) {
			if (at != 0) {
				previous = items.get(at - 1).owner;

				left = orientation == 0 ? previous.getBounds().left
						: previous.getBounds().right + itemSpacing;
				top = orientation == 0 ? previous.getBounds().bottom
						+ itemSpacing : previous.getBounds().top;
			} else {
				left = 0;
				top = 0;
			}
		} else {
			previous = items.get(at - perRow).owner;

			left = orientation == 0 ? previous.getBounds().right + itemSpacing
					: previous.getBounds().left;
			top = orientation == 0 ? previous.getBounds().top
					: previous.getBounds().bottom + itemSpacing;
		}

		// The size along the axis comes from the caller and the depth from computeItemSize; the
		// rect is placed at left and top inside a content-sized box.
		TouchRegion region = new TouchRegion(Align.alignRect(0, 0,
				getContentWidth(), getContentHeight(),
				orientation == 0 ? size : computeItemSize(),
				orientation == 0 ? computeItemSize() : size,
				5, left, top), getContentBounds());

		object.owner = region;
		// The item is inserted before the relayout, so items after at are shifted and renumbered
		// by relayoutFrom.
		items.add(at, object);
		object.number = at;
		object.onSizeChanged(region.getWidth(), region.getHeight());

		relayoutFrom(at + 1);
	}

	/**
	 * Sorts in place, renumbers and re-lays out all items; only positions change, not sizes.
	 */
	public void sortItems(Comparator comparator) {
		ArrayUtil.sort(items, comparator);
		
		for (int i = 0; i < getCount(); i++)
			getItem(i).number = i;

		relayoutFrom(0);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		final int x = Math.round(event.getX());
		final int y = Math.round(event.getY());
		final int action = event.getAction();

		boolean tookTouch = false;

		// The content region always sees the event first, which reaches this class's
		// TouchListener. Items get the event only inside the content or while dragging, and the
		// loop stops at the first item that consumes it.
		content.onTouch(event);

		// Allow motion event to drag through the list and cause changes
		if (containsPoint(x, y) || touchState == STATE_DRAGGING) {
			tookTouch = true;

			for (int i = 0; i < getCount()
					&& !items.get(i).owner.onTouch(event); i++)
				;
		}

		return tookTouch;
	}

	public int getOffsetX() {
		return scrollOffset.x + scrollDelta.x;
	}

	public void setPerRow(int perRow) {
		this.perRow = perRow;
	}

	public void drawScrollbar(Canvas canvas, Paint paint) {
		// The paint's stroke width is saved here and restored at the end, around the Border draws.
		final float strokeWidth = paint.getStrokeWidth();

		if (orientation == 0) {
			int x = getContentBounds().left + edgeInset;
			int x2 = getContentBounds().right - edgeInset;

			thumbStyle.draw(canvas, x, getContentBounds().bottom - padding
					+ gap, x2, getContentBounds().bottom + gap, paint);

			if (canScroll()) {
				int length = x2 - x;
				// Indicator length is the viewport's share of centerOffset, e.g. width 400, bar
				// 400 and centerOffset 1600 give 100.
				int thumbLength = (getContentWidth() * length)
						/ centerOffset();

				int start = 0;
				// maxOffset puts the indicator at the bar start and minOffset puts it at length -
				// thumbLength.
				start = GraphicsUtils.interpolate(getOffsetX(), minOffset(),
						maxOffset(), length - thumbLength, 0);

				backgroundStyle.draw(canvas, x + start + thumbInset,
						getContentBounds().bottom - padding
								+ (thumbStyle.isBottomEnabled() ? thumbStyle
										.getThickness() : 0) + gap, x
								+ thumbLength + start - thumbInset,
						getContentBounds().bottom - thumbStyle.getThickness()
								+ gap, paint);
			}
		} else {
			int y = getContentBounds().top + edgeInset;
			int y2 = getContentBounds().bottom - edgeInset;

			thumbStyle.draw(canvas, getContentBounds().right - padding + gap, y,
					getContentBounds().right + gap, y2, paint);

			if (canScroll()) {
				int length = y2 - y;
				int thumbLength = (getContentHeight() * length)
						/ centerOffset();

				int start = 0;
				start = GraphicsUtils.interpolate(getOffsetY(), minOffset(),
						maxOffset(), length - thumbLength, 0);

				backgroundStyle.draw(canvas, getContentBounds().right - padding
						+ (thumbStyle.isRightEnabled() ? thumbStyle.getThickness()
								: 0) + gap, y + start + thumbInset,
						getContentBounds().right - thumbStyle.getThickness()
								+ gap, y + thumbLength + start - thumbInset,
						paint);
			}
		}

		paint.setStrokeWidth(strokeWidth);
	}

	public void onItemRemoved(ObjectFrame item, int at) {

	}

	/**
	 * Sets snapping, which changes minOffset, maxOffset, centerOffset and whether selection
	 * follows the offset.
	 */
	public void setAdjustWidth(boolean setAdjustWidth) {
		this.snapping = setAdjustWidth;
	}

	public void setBackgroundStyle(Border border) {
		backgroundStyle = new Border(border);
	}

	public boolean containsPoint(int x, int y) {
		return getContentBounds().contains(x, y);
	}

	/**
	 * Uses strict bounds, so edge pixels miss; when regions overlap the last match wins, and -1
	 * means none.
	 */
	public int indexAt(int x, int y) {
		int index = -1;

		for (int i = 0; i < getCount(); i++) {
			Rect bounds = items.get(i).owner.getBounds();

			if (x > getContentBounds().left + getOffsetX() + bounds.left
					&& x < getContentBounds().left + getOffsetX()
							+ bounds.right
					&& y > getContentBounds().top + getOffsetY() + bounds.top
					&& y < getContentBounds().top + getOffsetY()
							+ bounds.bottom) {
				index = i;
			}
		}
		return index;
	}

	public void setThumbStyle(Border border) {
		thumbStyle = new Border(border);
	}

	public void setAdjustHeight(boolean setAdjustHeight) {
		this.showScrollbar = setAdjustHeight;
	}

	public void setItemSpacing(int itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Offset that puts the item's centre at the viewport centre, e.g. width 400 and an item with
	 * left 200 and width 100 give 200 - 200 - 50 = -50.
	 */
	public int offsetOf(int index) {
		return orientation == 0 ? getContentWidth() / 2
				- items.get(index).owner.getBounds().left
				- items.get(index).owner.getBounds().width() / 2
				: getContentHeight() / 2
						- items.get(index).owner.getBounds().top
						- items.get(index).owner.getBounds().height() / 2;
	}

	/**
	 * Returns -1 when the list is empty, which scrollToItem ignores. Ties keep the earlier index,
	 * and offsets 99999 or more away never match.
	 */
	public int nearestIndex(int offset) {
		int near = 99999;
		int nearest = -1;

		for (int i = 0; i < getCount(); i++) {
			int spot = offsetOf(i);

			if (Math.abs(offset - spot) < near) {
				near = Math.abs(offset - spot);
				nearest = i;
			}
		}

		return nearest;
	}

	@Override
	public boolean checkWindow() {
		if (scrollDelta.x != 0 || scrollDelta.y != 0) {
			// Eases by keeping 8/9 of the delta each tick with integer division, e.g. 90, 80, 71,
			// 63 and so on. Truncation toward zero reaches 0 for negative values too.
			scrollDelta.x = scrollDelta.x * 8 / 9;
			scrollDelta.y = scrollDelta.y * 8 / 9;

			if (snapping) {
				if (orientation == 0)
					scrollToItem(nearestIndex(getOffsetX()));
				else
					scrollToItem(nearestIndex(getOffsetY()));
			}
		}

		// Only visible items get focus updates; items off screen keep their last focus state.
		for (int i = 0; i < getCount(); i++) {
			if (isItemVisible(i))
				items.get(i).setFocused(getSelectedIndex() == i);
		}


		return true;
	}

	public boolean isItemFullyVisible(int index) {
		Rect r = items.get(index).owner.getBounds();
		return orientation == 0 ? r.left + getOffsetX() >= 0
				&& r.right + getOffsetX() < getContentWidth() : r.top
				+ getOffsetY() >= 0 && r.bottom + getOffsetY() < getContentHeight();
	}

	/**
	 * Overlap along the scroll axis: either edge lies inside the viewport, or the item spans it.
	 */
	public boolean isItemVisible(int index) {
		Rect r = items.get(index).owner.getBounds();
		return orientation == 0 
				? r.left + getOffsetX() >= 0 && r.left + getOffsetX() < getContentWidth()
				|| r.right + getOffsetX() >= 0 && r.right + getOffsetX() < getContentWidth()
				|| r.left + getOffsetX() <= 0 && r.right + getOffsetX() >= getContentWidth()
				: r.top + getOffsetY() >= 0 && r.top + getOffsetY() < getContentHeight()
				|| r.bottom + getOffsetY() >= 0
				&& r.bottom + getOffsetY() < getContentHeight()
				|| r.top + getOffsetY() <= 0 && r.bottom + getOffsetY() >= getContentHeight();
	}

	public ObjectFrame getItem(int index) {
		return items.get(index);
	}

	public void selectItem(int index) {
		// The old item is deactivated only when it differs and is in range; the new index must be
		// valid.
		if (getSelectedIndex() != index && getSelectedIndex() < getCount())
			getItem(getSelectedIndex()).onDeactivate();

		selectedIndex = index;
		getItem(getSelectedIndex()).onActivate();
	}

	public void scrollToItem(int index) {
		// Ignores out-of-range indices, including -1, and the current selection.
		if (getSelectedIndex() != index && index >= 0 && index < getCount())
			selectItem(index);
	}

	@Override
	public void onActivate() {
		// The fling values are static, so the last activation sets them for all instances.
		flingRange = AppUtils.dpToPx(10);
		maxFling = AppUtils.dpToPx(150);

		velocityX = new Spring(4);
		velocityY = new Spring(4);
		velocityY = new Spring(4);
	}

	public void moveSelection(int shift) {
		// Clamped to the list, so a shift past either end selects the first or last item.
		scrollToItem(GraphicsUtils.clamp(0, selectedIndex + shift, getCount() - 1));
	}

	public void removeItem(int index) {
		// Captured before removal to detect content that now fits: in that case the offset resets
		// to maxOffset, or to 0 when empty. If the content still scrolls, an offset below the new
		// minOffset is pulled back.
		boolean didScroll = canScroll();

		items.remove(index);

		relayoutFrom(index);

		// A selection past the end moves to the new last item; when the list is empty this passes
		// -1, which is ignored.
		if (getSelectedIndex() >= getCount()) {
			scrollToItem(getCount() - 1);
		}

		if (didScroll && !canScroll()) {
			if (orientation == 0)
				scrollOffset.x = isEmpty() ? 0 : maxOffset();
			else
				scrollOffset.y = isEmpty() ? 0 : maxOffset();
		} else {
			if (canScroll()) {
				if (orientation == 0
						&& scrollOffset.x < minOffset())
					scrollOffset.x = minOffset();
				else if (orientation == 1
						&& scrollOffset.y < minOffset())
					scrollOffset.y = minOffset();
			}
		}
	}

	/**
	 * Places items from index at onward in the same grid insertItem builds, each after its
	 * neighbour plus itemSpacing, and renumbers them.
	 */
	public void relayoutFrom(int at) {
		for (int i = at; i < getCount(); i++) {
			// previous is item i-1 within the first line and item i-perRow after it, e.g.
			// horizontal with perRow 2: item 1 under 0, item 2 right of 0, item 3 right of 1.
			ObjectFrame previous = i == 0 ? null
					: items.get(i < perRow ? i - 1 : i - perRow);
			ObjectFrame current = items.get(i);
			// beside chooses placement to the right of previous rather than below it; only
			// positions move.
			boolean beside = (orientation == 0) != (i < perRow);

			if (previous == null) {
				current.owner.getBounds().offsetTo(0, 0);
			} else {
				current.owner.getBounds()
						.offsetTo(
								beside ? previous.owner.getBounds().right
										+ itemSpacing
										: previous.owner.getBounds().left,
								beside ? previous.owner.getBounds().top
										: previous.owner.getBounds().bottom
												+ itemSpacing);
			}

			current.number = i;
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public int getOffsetY() {
		return scrollOffset.y + scrollDelta.y;
	}

	public int getPerRow() {
		return perRow;
	}

	public int getItemSpacing() {
		return itemSpacing;
	}

	public int getOrientation() {
		return orientation;
	}
}
