/*
 * Models destructible ground as a bitmap plus a parallel grid of cell types and a per-column
 * surface height. A terrain is built in one of two ways: by drawing a random curve from
 * NetRandom-driven control points and scanning it column by column, or by calling the
 * three-argument constructor and then restoreFromHeights with saved heights. Unless cancelled,
 * both end in fillBelowSurface, which fills the grid and restamps entities. carve erases craters
 * from the bitmap and grid and records the columns it touched; settleTerrain later reads those
 * records to drop overhanging strips as falling effects and update heights. bounds, deformable and
 * the ridge markers are static and shared by every instance.
 */
package com.raltavel.armoredStrikeLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.raltavel.RSL.CurvePath;
import com.raltavel.RSL.FrameAnimation;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.util.LayoutUtil;
import com.raltavel.util.Log;
import com.raltavel.util.NetRandom;
import com.raltavel.util.ObjectPool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Terrain {
	public static final int PHASE_ZERO = 0;
	public static final int PHASE_BASE = 0;
	public static final int STATE_IDLE = PHASE_BASE + 0;
	public static final int STATE_ONE = PHASE_BASE + 1;
	public static final int STATE_TWO = PHASE_BASE + 2;
	public static final int STATE_THREE = PHASE_BASE + 3;
	public static final int STATE_FOUR = PHASE_BASE + 4;
	public static final int STATE_FIVE = PHASE_BASE + 5;
	/**
	 * Equals 4, one below STATE_FIVE, which LoadingThread treats as a request for a random mode up
	 * to this value.
	 */
	public static final int MAX_LEVEL = STATE_FIVE - 1;
	
	public static int terrainMode = PHASE_ZERO;

	public static final int TERRAIN_WIDTH = 1700;
	public static final int TERRAIN_HEIGHT = 440;

	public static final int SPRITE_PAD = 16;

	public static final int SURFACE_MODE = 3;

	private static final int TILE_SIZE = 10;
	private static final int RIDGE_LENGTH = TILE_SIZE * 2;
	public static final int BORDER_HEIGHT = 70;
	public static final int colorEmpty = 0;
	public static final int colorStone = 0xFFBDBABD;
	public static final int colorDirt = 0xFFAD6D9C;
	public static final int colorSand = 0xFFFF00EF;
	public static final byte CELL_EMPTY = 0;
	public static final byte CELL_CRATER = 1;
	public static final byte CELL_GROUND = 2;
	public static final byte CELL_DIRT = 3;
	public static final byte CELL_SAND = 5;
	public static final byte CELL_STONE = 7;

	/**
	 * Static and shared by every Terrain; left and top stay 0, and each build sets right and
	 * bottom, e.g. 1700 wide by 440 + 70 = 510 tall.
	 */
	public static final Rect bounds = new Rect(0, 0, 0, 0);
	/**
	 * The default, Biome.MAP_COUNT, is the value LoadingThread treats as no forced map; any other
	 * value is used directly as the map index.
	 */
	public static int forcedTerrain = (Biome.MAP_COUNT);
	public static final int maxTerrainIndex = (Biome.MAPS.length - 1);

	public static boolean deformable = true;
	//These describe the region of the screen set aside
	//for the heads-up display. The terrain is drawn above
	//this, starting from the origin
	public static final int HUD_HEIGHT = UiLayout.hudBar.getLineHeight() + SPRITE_PAD + UiLayout.hudBar.getPadding();
	//Debug slope indicators
	private static Spike[] ridges = null;

	public int index;//Terrain index
	public Biome config;//Terrain config
	public int width;
	public int height;
	public int backColor;
	public Paint paint;
	public int spawnMode;
	//Debug: draw slope indicators
	boolean showRidges = false;

	public Bitmap surface;
	public Canvas canvas;

	/**
	 * Per-x record of carved columns, taken from pool, holding x and the deepest carve bottom;
	 * null means untouched since the last clearAll. dirtyLeft and dirtyRight bound that x range,
	 * with -1 meaning none.
	 */
	public IntPair[] columns;
	public int dirtyLeft = -1;
	public int dirtyRight = -1;
	public ObjectPool<IntPair> pool = new ObjectPool<IntPair>(new IntPair(), 25, 5);
	/**
	 * One cell type per surface pixel, stored row-major at index width * y + x.
	 */
	private byte[] cells;
	/**
	 * Surface row of each column, as y measured from the top.
	 */
	public short[] heights;
	/**
	 * Largest y seen among control points or saved heights; starts below any real row.
	 */
	public int highestPoint = -99999;
	/**
	 * Scratch pixel buffers reused across calls and only ever grown.
	 */
	private int[] pixelBuffer = new int[512];
	private int[] rectPixels = new int[1024];
	private Rect dirtyRect = new Rect(0, 0, 0, 0);

	public Terrain(int mapIndex, LoadingThread loader) {
		System.gc();
		this.index = mapIndex;//Map Index
		config = Biome.MAPS[this.index];
		Log.print("Using terrain " + index);

		//Set up world bounds
		width = TERRAIN_WIDTH;
		height = TERRAIN_HEIGHT;
		if (showRidges)
			ridges = null;

		Bitmap tiler = ResourceLoader.loadBitmap(config.terrainResId);
		//Create a random surface
		int points = config.enemyCount;
		Log.print("NetRand call 48");
		// mirror sets the valley band: centerLine = mirror + 70 and valleys fall around centerLine
		// - 170 to centerLine - 130. For example, mirror 300 gives centerLine 370 and valleys near
		// 200 to 240, while peaks sit near 70 to 110.
		int mirror = NetRandom.nextInt(config.minSpawnDistance, config.maxSpawnDistance);
		backColor = tiler.getPixel(0, tiler.getHeight() - 1);

		//Terrain bounds preceded before generating the surface.
		bounds.right = bounds.left + width;
		bounds.bottom = bounds.top + height + BORDER_HEIGHT;

		int centerLine = mirror + BORDER_HEIGHT;

		Log.print("TERRAIN_BOUNDS = " + bounds);

		// Max is width / TILE_SIZE, i.e. 170 for 1700 columns; the column loop below adds one step
		// per ten columns.
		LoadingWindow.progressBar.setMax(bounds.width() / TILE_SIZE);

		//Pass 1: Compute y heights
		Point[] pts = new Point[points];

		// On night maps a peak is always followed by a valley without a draw, and because isPeak
		// starts true the first point is a valley; on other maps each point flips a coin.
		boolean isPeak = true;
		for (int p = 0; p < pts.length; p++) {
			Log.print("NetRand call 49");
			if (Biome.MAPS[index].isNight && isPeak)
				isPeak = !isPeak;
			else
				isPeak = NetRandom.nextInt(0, 1) == 0;

			Log.print("NetRand call 50");
			final int mapY = isPeak ?
					NetRandom.nextInt(70, 110)
					: NetRandom.nextInt(centerLine - 170, centerLine - 130) ;
			if (p == 0)//Leftmost point
				pts[p] = new Point(0, mapY);
			else if (p == (pts.length - 1))//Rightmost point
				pts[p] = new Point(bounds.width(), mapY);
			else {//Random intermediate
				Log.print("NetRand call 51");
				// Intermediate x is an even share of the width plus jitter: with 10 points, point
				// 3 lands near 510 ± 30.
				pts[p] = new Point(bounds.width() / pts.length * p + NetRandom.nextInt(-30, 30), mapY);
				//Following points keep the same height
				if (Biome.MAPS[index].isNight) {
					int dist = (isPeak ? 3 : 2);
					while (p + 1 <= (pts.length - 1) && dist > 0) {
						p++;
						Log.print("NetRand call 52");
						pts[p] = new Point(bounds.width() / pts.length * p + NetRandom.nextInt(-30, 30), pts[p - 1].y);
						dist--;
					}
				}
			}

			highestPoint = Math.max(pts[p].y, highestPoint);
		}

		paint = new Paint();
		CurvePath terrainDrawable = new CurvePath(BORDER_HEIGHT);
		terrainDrawable.setPoints(pts);

		//Create bitmap for use by the Terrain
		System.gc();
		// A freshly constructed Terrain always takes this branch; the other clears an existing
		// bitmap and the carve records instead of reallocating.
		if (surface == null) {
			surface = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444);
			canvas = new Canvas(surface);
			columns = new IntPair[bounds.width()];
		}
		else {
			paint.setXfermode(GameAssets.clearMode);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, surface.getWidth(), surface.getHeight(), paint);
			paint.setXfermode(null);
			clearAll();
		}
		if (!loader.cancelled) {
			// From here width and height are the surface size, so height includes the border: 440
			// + 70 = 510 rows.
			width = surface.getWidth();
			height = surface.getHeight();
			System.gc();
			if (cells == null) {
				cells = new byte[width * height];
				heights = new short[width];
			}

			// The curve is drawn in pure yellow so that the column scan can find it by exact pixel
			// value.
			paint.setColor(0xFFFFFF00);
			terrainDrawable.draw(canvas, paint);

			if (!loader.cancelled) {
				LoadingWindow.progressBar.incrementProgressBy(1);

				int lasty = 0;
				//Now pull the color from surface and use to mask the Terrain texture
				for (int i = 0; i < width; i++) {
					boolean drawn = false;
					//Find the first pixel of the drawn curve in this column
					for (int p = 0; p < height && !drawn; p++) {
						// The first yellow pixel from the top is the surface. The tile bitmap is
						// drawn with its top-left corner there, and that row becomes the column
						// height.
						if (surface.getPixel(i, p) == 0xFFFFFF00) {
							canvas.drawBitmap(tiler, i, p, paint);
							heights[i] = (short) p;
							drawn = true;
							lasty = p;
						}
					}
					// A column the curve missed takes the previous column's height, or 0 for the
					// first column.
					if (!drawn) {
						canvas.drawBitmap(tiler, i, lasty, paint);
						heights[i] = (short) lasty;
					}

					// Returning here leaves cells without ground; LoadingThread discards a level
					// built under cancel.
					if (loader.cancelled)
						return;

					if ((i % 10) == 9)
						LoadingWindow.progressBar.incrementProgressBy(1);
				}
				fillBelowSurface();
			}
		}
	}
	/**
	 * Only records the map, the heights and the static deformable flag; restoreFromHeights must
	 * run before the terrain has a surface or cells.
	 */
	public Terrain( int mapIndex, boolean deformable, short[] heights ) {
		this.index = mapIndex;//Map Index
		config = Biome.MAPS[index];
		Terrain.deformable  = deformable;
		this.heights = heights;
	}
	/**
	 * Rebuilds surface and cells from saved heights without drawing from NetRandom. A width
	 * mismatch is only logged, and the loop below runs over heights.length.
	 */
	public void restoreFromHeights(LoadingThread loader) {
		System.gc();
		this.width = TERRAIN_WIDTH;
		//The saved heights should always have the terrain width
		if( width != heights.length )
			Log.print("ERROR! Terrain(LoadingThread, short[]) - Terrain widths don't match!!!!");
			
		this.height = TERRAIN_HEIGHT;
		
		Bitmap tiler = ResourceLoader.loadBitmap(config.terrainResId);
		backColor = tiler.getPixel(0, tiler.getHeight() - 1);

		bounds.right = bounds.left + width;
		bounds.bottom = bounds.top + height + BORDER_HEIGHT;

		LoadingWindow.progressBar.setMax(bounds.width() / TILE_SIZE);

		paint = new Paint();
		System.gc();
		if (surface == null) {
			surface = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444);
			canvas = new Canvas(surface);
			columns = new IntPair[bounds.width()];
		}
		else {
			paint.setXfermode(GameAssets.clearMode);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, surface.getWidth(), surface.getHeight(), paint);
			paint.setXfermode(null);
			clearAll();
		}
		if (!loader.cancelled) {
			width = surface.getWidth();
			height = surface.getHeight();
			System.gc();
			if (cells == null) {
				cells = new byte[width * height];
			}
			short xHeight;
			for (int i = 0; i < heights.length; i++) {
				// Draws the tile bitmap at each column's saved height, as the generated path does
				// after finding the curve.
				canvas.drawBitmap(tiler, i, heights[i], paint);
				if (loader.cancelled)
					return;
				if ((i % 10) == 9)
					LoadingWindow.progressBar.incrementProgressBy(1);
				xHeight = heights[i];
				if( xHeight > highestPoint )
					highestPoint = xHeight;
			}
			fillBelowSurface();
		}
	}
	/**
	 * Marks each column as ground from its height down to the last row, then rebuildMask clears
	 * the rows above and restamps entities.
	 */
	private void fillBelowSurface() {
		for( int i = 0; i < width; i++ )
			for( int p = heights[i]; p < height; p++ )
				cells[(width*p)+i] = CELL_GROUND;
		rebuildMask();
	}

	/**
	 * Calling clearAll here drops any pending carve records, so settleTerrain does nothing after a
	 * rebuild until the next carve. Each entity is stamped with its sprite's bottom-centre at
	 * posX, posY.
	 */
	public void rebuildMask() {
		clearAll();
		for( int i = 0; i < width; i++ ) {
			int sky = heights[i];
			for( int p = 0; p < sky; p++ )
				cells[p*width+i] = CELL_EMPTY;
		}
		if (GameManager.entities != null) {
			for (int c = 0; c < GameManager.entities.size(); c++) {
				Actor e = GameManager.entities.get(c);
				FrameAnimation frame = e.getActiveGraphic();
				if( frame == null ) continue;
				stampSprite(frame, e.groundOffset, e.posX - (e.getSpriteWidth() / 2), e.posY - e.getSpriteHeight());
			}
		}
	}

	/**
	 * Writes a sprite's opaque pixels into empty cells only, so it never overwrites ground. The
	 * whole sprite takes the cell type of the first pixel it writes, via colorToCell. The area is
	 * clipped to bounds, and yOffset trims rows from the bottom: a 20-row sprite with yOffset 4
	 * writes at most 16 rows.
	 */
	public void stampSprite(FrameAnimation subject, int yOffset, int px, int py) {
		byte cell = CELL_EMPTY;
		int spriteWidth = subject.getWidth2();
		int spriteHeight = subject.getHeight2();
		if( pixelBuffer.length < (spriteWidth * spriteHeight) )
			pixelBuffer = new int[spriteWidth * spriteHeight];

		subject.setFrames(pixelBuffer);
		int leftBorder = Math.max(0, px);
		int rightBorder = Math.min(bounds.right - 1, px + spriteWidth);
		int topBorder = Math.max(0, py);
		int bottomBorder = Math.min(bounds.bottom - 1, py + spriteHeight - yOffset);
		for (int y = topBorder; y < bottomBorder; y++) {
			for (int x = leftBorder; x < rightBorder; x++) {

				int pIndex = ((y - topBorder) * spriteWidth) + (x - leftBorder);
				int mIndex = (width * y) + x;
				//non-transparency can't stamp over a block
				if (pixelBuffer[pIndex] != 0 && cells[mIndex] == CELL_EMPTY) {
					//Derive block from the first stamped pixel
					if (cell == CELL_EMPTY) {
						cell = colorToCell(pixelBuffer[pIndex]);
					}
					cells[mIndex] = cell;
				}
			}
		}
	}
	
	public void drawSprite( Bitmap sprite, int x, int y ) {
		canvas.drawBitmap(sprite, x, y, paint);
	}
	
	/**
	 * Unlike stampSprite, this overwrites any cell under an opaque pixel with CELL_GROUND (2). A
	 * row outside bounds breaks the inner loop, so that whole row is skipped; columns outside
	 * bounds are skipped one at a time.
	 */
	public void stampBitmap(Bitmap spriteMap, int x, int y) {
		//Load up the original pixel map
		int spriteWidth = spriteMap.getWidth();
		int spriteHeight = spriteMap.getHeight();
		if (pixelBuffer.length < (spriteWidth * spriteHeight)) {
			pixelBuffer = new int[spriteWidth * spriteHeight];
		}
		spriteMap.getPixels(pixelBuffer, 0, spriteWidth, 0, 0, spriteWidth, spriteMap.getHeight());

		for (int yBase = 0; yBase < spriteHeight; yBase++) {
			for (int xBase = 0; xBase < spriteWidth; xBase++) {

				int pIndex = (yBase * spriteWidth) + xBase;
				if (y + yBase < bounds.top || (y + yBase) >= bounds.bottom) {
					break;
				}
				if (pixelBuffer[pIndex] != 0 && x + xBase >= bounds.left && x + xBase < bounds.right) {
					//Fill mask pixel using pixel block
					cells[((y + yBase) * width) + (x + xBase)] = 2;
				}
			}
		}

		if( showRidges )
			createRidges();
	}
	/**
	 * Marks the rectangle as ground without any bounds check, so callers must pass coordinates
	 * inside the grid; the bitmap is not touched.
	 */
	public void fillRect(int left, int top, int right, int bottom, Paint paint) {
		for( int y = top; y < bottom; y++ ) {
			for( int x = left; x < right; x++ )
				cells[(width*y)+x] = CELL_GROUND;
		}
	}	
	/**
	 * Points outside bounds count as empty; isFilled below makes the same test without the bounds
	 * check.
	 */
	public boolean isSolid(int x, int y) {
		if( !bounds.contains(x, y) ) return false;
		byte cell = cells[(width*y)+x];
		return cell != CELL_EMPTY;
	}	
	public boolean isGround(int x, int y) {
		return bounds.contains(x, y) && getCell(x, y) == CELL_GROUND;
	}
	/**
	 * Returns true if the cell at this pixel is any non-empty value
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isFilled(int x, int y) {
		return cells[(width*y)+x] != CELL_EMPTY;
	}
	/**
	 * Lowest row a crater can reach; carve keeps the strip from here down to bounds.bottom filled.
	 */
	public int getFloorY() {
		return bounds.bottom - HUD_HEIGHT - 3;
	}	
	/**
	 * Clears a round crater on the bitmap, then empties each ground cell in the crater box whose
	 * pixel no longer reads as ground, and records the box columns for settleTerrain. Returns at
	 * once when radius is 0 or less or deformable is off.
	 */
	public void carve(int xCenter, int yCenter, int radius) {
		if (radius <= 0 || !deformable)
			return;

		// The box is the circle plus one pixel, clipped to bounds and to the floor: radius 20 at
		// (100, 200) gives x 79 to 121 and y 179 to 221.
		Rect carveBounds = new Rect(
				Math.max(bounds.left, xCenter - radius - 1),
				Math.max(bounds.top, yCenter - radius - 1),
				Math.min(bounds.right - 1, xCenter + radius + 1),
				Math.min(getFloorY(), yCenter + radius + 1)
		);

		if (carveBounds.height() <= 0 || carveBounds.width() <= 0)
			return;
		//Outline of the crater
		RectF outline = new RectF(
				xCenter - radius - 1, //Left  
				yCenter - radius, //Top
				xCenter + radius, //Right
				yCenter + radius - 1 //Bottom
		);

		int stride = width;

		// Clear mode erases the oval to transparent, so the readback below yields 0 there, which
		// colorToCell maps to empty.
		paint.setXfermode(GameAssets.clearMode);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(outline, paint);

		int pixelWidth = carveBounds.width();
		int pixelHeight = carveBounds.height();
		if( rectPixels.length < (pixelWidth * pixelHeight) ) rectPixels = new int[pixelWidth*pixelHeight];
		surface.getPixels(rectPixels, 0, pixelWidth, carveBounds.left, carveBounds.top, pixelWidth, pixelHeight);

		if( dirtyLeft == -1 || dirtyLeft > carveBounds.left )
			dirtyLeft = carveBounds.left;
		if( dirtyRight == -1 || dirtyRight < carveBounds.right )
			dirtyRight = carveBounds.right;

		int gravity = 0;
		// Each column keeps the deepest carve bottom seen so far, which is where settleTerrain
		// starts its walk.
		for( int x = carveBounds.left; x < carveBounds.right; x++ ) {
			if( columns[x] == null ) {
				columns[x] = pool.obtain();
				columns[x].set(x, carveBounds.bottom);
			}
			else if( columns[x].y < carveBounds.bottom ) columns[x].y = carveBounds.bottom;
			int top = -1;
			int bottom = -1;
			int column = (x - carveBounds.left);

			for( int y = carveBounds.top; y < carveBounds.bottom; y++ ) {
				int pIndex = (y * stride) + x;
				byte hit = cells[pIndex];
				byte paintInt = colorToCell(rectPixels[(column+((y - carveBounds.top)*pixelWidth))]);
				//Clear ground cells that the crater erased from the surface
				if (hit == CELL_GROUND  && paintInt != CELL_GROUND) {
					if (top == -1)
						top = y;
					else
						bottom = y;
					cells[pIndex] = CELL_EMPTY;
				}
			}

			// Counts the span from the first to the last emptied row: rows 190 and 210 add 20,
			// while a single row adds 0. The total is credited to the current player's dirt
			// counter.
			int pillarHeight = (bottom == -1 ? top : bottom) - top;
			if( pillarHeight > 0 ) gravity += pillarHeight;
		}

		paint.setXfermode(null);
		//Now clear the bottom of the screen
		paint.setColor(backColor);
		paint.setStyle(Paint.Style.FILL);
		// Repaints and refills the floor strip so a crater never opens the bottom of the map; the
		// paint is left in STROKE style afterwards.
		canvas.drawRect(bounds.left, getFloorY(), bounds.right, bounds.bottom, paint);
		fillRect(bounds.left,  getFloorY(), bounds.right, bounds.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);

		GameManager.currentPlayer.wallet.addDirtRemoved(gravity);
		if( showRidges )
			createRidges();
	}
	/**
	 * For each carved column, walks up from the recorded bottom past ground; for every gap above
	 * that, it finds the ground block resting on it, cuts that strip out of the bitmap into a
	 * falling effect and sets the column height to where the block lands. clipStart accumulates
	 * gap heights, so each block falls by all the gaps below it: a 15-row gap under a block makes
	 * the effect drop 15 rows.
	 */
	public void settleTerrain() {
		paint.setXfermode(GameAssets.clearMode);
		paint.setStrokeWidth(1);
		if( dirtyLeft != -1 && dirtyRight != -1 ) {
			for( int x = dirtyLeft; x <= dirtyRight; x++ ) {
				if( columns[x] == null ) continue;
				int column = columns[x].x;
				int depth = columns[x].y;
				int top = findSurface(column);

				while( isGround(column, depth) ) {
					depth--;
				}

				//Update heights if needed to
				if( depth < top && (depth + 1) > heights[column] ) {
					heights[column] = (short)(depth + 1);
				}

				int airTime = depth;
				int clipStart = 0;
				while( depth >= top ) {
					boolean hit = false;
					while( depth >= top && !isGround(column, depth) ) {
						hit = true;
						depth --;
					}
					if( !hit ) break;
					int floorY = depth + 1;
					clipStart += (airTime - floorY) + 1;

					//Find the top of the ground resting above this gap
					airTime = depth;
					while( isGround(column, airTime) )
						airTime --;
					// land is clamped at 0 so a block that reaches the top row still gives a valid
					// rectangle.
					int land = Math.max(airTime, 0);
					dirtyRect.set(column, land, column + 1, floorY);
					Bitmap bitmap = Bitmap.createBitmap(surface, dirtyRect.left, dirtyRect.top, dirtyRect.width(), dirtyRect.height());

					canvas.drawLine(column, land, column, floorY, paint);
					GameManager.effectPool.obtain().init(dirtyRect.left, dirtyRect.top, bitmap, dirtyRect.top + clipStart);
					heights[column] = (short)(land + clipStart + 1);
					depth = airTime - 1;
				}
			}
		}
		
		paint.setXfermode(null);
	}
	/**
	 * Walks down from row 0 to the first ground cell; dirt, sand and stone cells are passed over.
	 */
	public int findSurface(int column) {
		//find first block
		int y = 0;
		while( getCell(column, y) != CELL_GROUND ) {
			int next = y + 1;
			if( y >= height ) {
				y = 0;
				break;
			}
			y = next;
		}
		return y;
	}
	/**
	 * Writes an int count followed by one short per column, big-endian as DataOutputStream writes;
	 * readHeights expects the count to be TERRAIN_WIDTH.
	 */
	public void writeHeights(DataOutputStream out) throws IOException {
		//Write size of data
		out.writeInt(heights.length);
		//Write actual data
		for (int i = 0; i < width; i++)
			out.writeShort(heights[i]);
	}
	/**
	 * Throws IOException on any count other than TERRAIN_WIDTH and on any negative height, so a
	 * returned array always has 1700 non-negative entries.
	 */
	public static short[] readHeights(DataInputStream in) throws IOException {
		int dataSize = in.readInt();
		if( dataSize != TERRAIN_WIDTH )
			throw new IOException("Unexpected terrain height count: " + dataSize);
		short[] data = new short[dataSize];
		for( int i = 0; i < dataSize; i++ ) {
			data[i] = in.readShort();
			if( data[i] < 0 )
				throw new IOException("Invalid terrain height at column " + i + ": " + data[i]);
		}
		return data;
	}
	public boolean acceptsFall( int expectedY, int actualY, int direction ) {
		return true;
	}
	public boolean allowsSlide( int y, int direction ) {
		return true;
	}

	/**
	 * Returns the step before the first refused slide, or dropY if none is refused: freeY 100 and
	 * dropY 110 check 101 to 109, and a refusal at 104 gives 103. While allowsSlide always returns
	 * true, the result is dropY.
	 */
	public int findFreeY( int freeY, int dropY ) {
		//Step from freeY toward dropY until a slide is refused
		int direction = freeY > dropY ? -1 : 1;
		int distance = Math.abs(freeY - dropY);
		int bestY = dropY;
		for (int i = 1; i < distance; i++) {
			if (!allowsSlide(freeY + (direction * i), direction)) {
				bestY = freeY + (direction * (i - 1));
				break;
			}
		}
		return bestY;
	}
	
	/**
	 * Reads the stored column height; py does not affect the result.
	 */
	public int getSurfaceY( int px, int py ) {
		return heights[px];
	}	
	
	/**
	 * Columns out of range report bounds.height(), below every row.
	 */
	public int getColumnTop( int column ) {
		return column >= 0 && column < heights.length ? heights[column] : bounds.height();
	}
		
	/**
	 * Unlike getColumnTop, this scans cells, so stamped sprites and any non-empty type count;
	 * returns bounds.height() when the column is empty.
	 */
	public int getTopSolid( int column ) {
		for( int y = 0; y < height; y++ ) {
			if( cells[(width*y)+column] != CELL_EMPTY )
				return y;
		}
		return bounds.height();
	}

	/**
	 * Negative depth reads as ground; column and the bottom edge are not checked.
	 */
	public int getCell( int column, int depth ) {
		return depth >= 0 ? cells[(width * depth)+column] : CELL_GROUND;
	}

	/**
	 * Chains three edge steps behind and three ahead of the point, each starting from the previous
	 * step's result, then returns PathPoint's heading sum.
	 */
	public int computeSlope(int x, int y) {
		PathPoint pathPoint = new PathPoint(x, y);
		
		pathPoint.before[0] = pathPoint.findEdgeBehind(x, y);
		pathPoint.before[0] = pathPoint.findEdgeBehind(x, y);
		pathPoint.before[1] = pathPoint.findEdgeBehind(pathPoint.before[0].posX, pathPoint.before[0].posY);
		pathPoint.before[2] = pathPoint.findEdgeBehind(pathPoint.before[1].posX, pathPoint.before[1].posY);

		pathPoint.after[0] = pathPoint.findEdgeAhead(x, y);
		pathPoint.after[1] = pathPoint.findEdgeAhead(pathPoint.after[0].posX, pathPoint.after[0].posY);
		pathPoint.after[2] = pathPoint.findEdgeAhead(pathPoint.after[1].posX, pathPoint.after[1].posY);
		
		pathPoint.computeHeading();
		return pathPoint.angleSum;
	}

	public void onIdle() {

	}

	/**
	 * Returns every column record to the pool and resets the dirty range, which discards pending
	 * settle work.
	 */
	public void clearAll() {
		pool.clear();
		for( int i = 0; i < columns.length; i++ ) columns[i] = null;
		dirtyRight = -1;
		dirtyLeft = -1;
	}
	/**
	 * Builds one Spike every TILE_SIZE pixels, 170 for a 1700-wide surface, and rebuilds them on
	 * each call.
	 */
	public void createRidges() {
		if (ridges == null) ridges = new Spike[this.width / TILE_SIZE];
		for (int i = 0; i < ridges.length; i++) {
			ridges[i] = new Spike(i * TILE_SIZE);
		}
	}
	/**
	 * Draws the surface with this terrain's own paint; ridges are drawn only when showRidges is on
	 * and they have been built.
	 */
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(surface, 0, 0, this.paint);
		if (!showRidges || ridges == null)
			return;
		this.paint.setColor(0xFFFF0000);

		for (int i = 0; i < ridges.length; i++) {
			ridges[i].draw(canvas, paint);
		}
	}

	private class Spike {
		public int startX;
		public int endX;
		public int startY;
		public int endY;
		public Spike(int x) {
			startX = x;
			startY = getColumnTop(x);
			int slope = computeSlope(startX, startY);
			// The cos and sin results are divided by 1000 here, giving a RIDGE_LENGTH (20-pixel)
			// line along the slope.
			endX = startX + (LayoutUtil.cos(slope)*(RIDGE_LENGTH)/1000);
			endY = startY + (LayoutUtil.sin(slope)*(RIDGE_LENGTH)/1000);
		}

		public void draw( Canvas canvas, Paint paint ) {
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	/**
	 * Matches exact values only: 0 is empty, the three listed colours map to dirt, sand and stone,
	 * and every other value, including the yellow curve colour, counts as ground.
	 */
	byte colorToCell( int value ) {
		byte cell = CELL_GROUND;
		switch( value ) {
		case 0:
			cell = CELL_EMPTY;
			break;
		case Terrain.colorDirt:
			cell = CELL_DIRT;
			break;
		case Terrain.colorSand:
			cell = CELL_SAND;
			break;
		case Terrain.colorStone:
			cell = CELL_STONE;
			break;
		}
		return cell;
	}
}
