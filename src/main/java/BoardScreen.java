/*
 * Builds and runs one board made of two or three copies of a level background, each overlaid with
 * per-row tile images, where three randomly chosen rows show a piece that differs between the
 * copies. loadLevel picks a level table by Settings.levelSet and reads the row for this level and
 * round. It then loads and positions the column images, calls assignSlotTypes, and fills the tiles
 * so that only slot rows differ. Key and pointer input go through fireAt, which probes points near
 * the target and hands a slot row found by tryFireAt to shooter; updateState later marks that row
 * found and starts Transition once all three are found. State is static and shared, and layout
 * type 5 shifts every drawing and hit test horizontally by scrollOffset, wrapping at LOOP_WIDTH.
 */
import javax.microedition.lcdui.Image;

class BoardScreen extends GameEngine {
	static final int STATE_IDLE = 0;
	static final int STATE_AIMING = 1;
	static final int STATE_SHOOTING = 2;
	static final int STATE_FALLING = 3;
	static final int STATE_DONE = 4;
	/**
	 * Input is accepted only while this is 0. tryFireAt sets 1; updateState turns 1 back into 0,
	 * or into 3 once every slot is found, and turns 2 into 0.
	 */
	static int phase;
	static LevelConfig level = new LevelConfig();
	static int columnCount;
	/**
	 * Only the first columnCount entries are drawn and hit-tested (3 for layout type 4, otherwise
	 * 2); loadLevel replaces all three objects on every call.
	 */
	static BoardScreen.Column[] columns = new BoardScreen.Column[3];
	/**
	 * Indexed [row][column]. Row r shows piece 2r or 2r+1 of the level definition, so the
	 * definition's tileCount / 2 must not exceed 14.
	 */
	static BoardScreen.Tile[][] tiles = new BoardScreen.Tile[14][3];
	/**
	 * True when the background is at least as tall as it is wide; the columns are then placed side
	 * by side, otherwise stacked top to bottom.
	 */
	static boolean vertical;
	/**
	 * Row of the most recent hit; 255 until a hit, the same sentinel findTileAt returns for no
	 * tile.
	 */
	static int selectedSlot;
	/**
	 * Size class 0, 1 or 2 from sizeClassFor, handed to shooter with the hit.
	 */
	static int selectedSize;
	static Image markerImage;
	static Image[] errorImages = new Image[2];
	/**
	 * Set to the current time only when fireAt finds nothing to hit.
	 */
	static long lastHitTime;
	/**
	 * The three target rows: type holds a row index from assignSlotTypes, found turns true once
	 * that row is hit.
	 */
	static BoardScreen.Slot[] slots = new BoardScreen.Slot[3];
	/**
	 * Horizontal shift of 0 to 239 for layout type 5, advanced once per tick; input coordinates
	 * subtract it and drawing coordinates add it.
	 */
	static int scrollOffset;
	/**
	 * When true, paintAt outlines every tile image in white.
	 */
	static boolean debugBounds;
	static final int FIRST_SLOT = 1;
	static final int TYPE_WRAP = 5;
	static final int TYPE_SPIN = 5;
	static final int ORIGIN_X = 0;
	static final int barYMiddle = 128;
	static final int SCREEN_WIDTH = 240;
	static final int BAR_THICKNESS = 4;
	static final int barXCenter = 118;
	static final int ORIGIN_Y = 0;
	static final int MAX_TILES = 4;
	static final int SCREEN_HEIGHT = 260;
	static final int ORIGIN_INDEX = 0;
	static final int barYUpper = 84;
	static final int LOOP_WIDTH = 240;
	static final int MAX_SLOTS = 4;
	static final int barYLower = 172;
	// Rows per level and player: [0] kind, [2] level index, [4] layout type, [5]/[6] slot range when kind is 0.
	static int[][][] levelTable0 = new int[][][]{{{0, 6, 0, 0, 1, 1, 7, 3000, 50000, 2, 3}, {0, 2, 1, 1, 1, 1, 5, 30000, 3000, 300, 13, 1}, {0, 5, 2, 2, 4, 1, 7, 3000, 50000, 0, 1, 3}}, {{0, 1, 3, 3, 1, 1, 5, 50000, 50000, 6, 0, 3}, {1, 3, 0, 0, 9, 1, 9, 10, 3, 2, 3, 50000, 50000, 9, 0, 1}, {0, 4, 4, 4, 1, 1, 5, 30000, 3000, 300, 1}}, {{0, 6, 5, 5, 0, 1, 5, 3000, 35000, 2, 3}, {2, 5, 1, 1, 20, 10, 2, 2, 2, 3000, 35000, 0, 1, 3}, {0, 2, 6, 6, 1, 1, 7, 10000, 3000, 300, 13, 1}}, {{0, 1, 0, 0, 1, 8, 14, 50000, 35000, 6, 3, 3}, {2, 3, 10, 10, 49, 12, 3, 3, 3, 50000, 35000, 9, 4, 1}, {0, 6, 2, 2, 4, 8, 14, 3000, 30000, 2, 3}}, {{0, 4, 3, 3, 1, 6, 10, 8000, 3000, 300, 1}, {1, 5, 10, 10, 19, 1, 10, 14, 4, 3, 4, 3000, 25000, 0, 1, 3}, {0, 1, 4, 4, 1, 6, 10, 30000, 25000, 6, 4, 3}}, {{0, 3, 5, 5, 0, 6, 10, 30000, 25000, 9, 4, 1}, {0, 4, 1, 1, 1, 6, 10, 10000, 3000, 300, 1}, {0, 2, 6, 6, 1, 8, 14, 10000, 3000, 300, 13, 1}}};
	/**
	 * Same row shape as levelTable0, but every row here has kind 1, so loadLevel keeps the slot
	 * range that source.fill produced.
	 */
	static int[][][] levelTable1 = new int[][][]{{{1, 0, 0, 0, 9, 0, 0, 8, 8, 3, 0}, {1, 0, 0, 0, 19, 0, 0, 8, 8, 3, 0}, {1, 0, 10, 10, 19, 8, 2, 8, 8, 3, 0}}, {{1, 0, 0, 0, 19, 0, 0, 8, 0, 8, 0}, {1, 0, 0, 0, 19, 0, 0, 8, 0, 8, 0}, {1, 0, 10, 10, 19, 0, 0, 8, 0, 8, 0}}, {{1, 0, 0, 0, 0, 1, 10, 7, 0, 0, 7}, {1, 0, 0, 0, 0, 1, 10, 8, 0, 0, 8}, {1, 0, 0, 0, 0, 1, 10, 9, 0, 0, 9}}, {{1, 0, 0, 0, 0, 1, 10, 7, 0, 0, 0}, {1, 0, 0, 0, 0, 1, 10, 8, 0, 0, 0}, {1, 0, 0, 0, 0, 1, 10, 9, 0, 0, 0}}, {{1, 6, 0, 0, 9, 1, 9, 10, 3, 3, 2, 3000, 50000, 2, 3}, {1, 2, 0, 0, 9, 1, 9, 10, 3, 3, 2, 50000, 3000, 300, 13, 1}, {1, 0, 0, 0, 9, 1, 9, 10, 3, 3, 2, 3000, 50000, 0, 1, 3}}, {{1, 3, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 50000, 3, 2, 1}, {1, 1, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 50000, 2, 2, 3}, {1, 0, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 3000, 300}}, {{1, 2, 0, 0, 9, 1, 9, 12, 3, 3, 3, 50000, 3000, 300, 13, 1}, {1, 0, 0, 0, 19, 1, 9, 12, 3, 3, 3, 3000, 50000, 0, 1, 3}, {1, 3, 10, 10, 19, 1, 9, 12, 3, 3, 3, 50000, 50000, 4, 2, 1}}, {{1, 1, 10, 10, 49, 0, 0, 11, 11, 0, 0, 50000, 50000, 3, 2, 3}, {1, 6, 10, 10, 49, 0, 0, 12, 12, 0, 0, 3000, 50000, 2, 3}, {1, 0, 10, 10, 49, 0, 0, 13, 13, 0, 0, 50000, 3000, 300}}, {{1, 0, 10, 10, 49, 0, 0, 11, 0, 11, 0, 3000, 50000, 0, 1, 3}, {1, 3, 10, 10, 49, 0, 0, 12, 0, 12, 0, 50000, 50000, 5, 3, 1}, {1, 1, 10, 10, 49, 0, 0, 13, 0, 13, 0, 50000, 50000, 4, 3, 3}}, {{1, 6, 0, 0, 0, 6, 29, 11, 0, 0, 11, 3000, 50000, 2, 3}, {1, 2, 0, 0, 0, 6, 29, 12, 0, 0, 12, 50000, 3000, 300, 13, 1}, {1, 0, 0, 0, 0, 6, 29, 13, 0, 0, 13, 50000, 3000, 300}}};
	static int[][][] levelTable2 = new int[][][]{{{2, 0, 0, 0, 6, 6, 0, 0, 0}, {2, 0, 0, 0, 7, 6, 0, 1, 0}, {2, 0, 0, 0, 9, 6, 0, 2, 0}}, {{2, 6, 0, 0, 9, 7, 0, 0, 0, 4000, 50000, 2, 3}, {2, 6, 0, 0, 19, 8, 0, 1, 0, 4000, 40000, 2, 3}, {2, 6, 10, 10, 19, 10, 0, 2, 0, 4000, 30000, 2, 3}}, {{2, 0, 0, 0, 9, 7, 0, 0, 0, 4000, 50000, 0, 1, 3}, {2, 0, 0, 0, 19, 8, 0, 1, 0, 4000, 40000, 0, 1, 3}, {2, 0, 10, 10, 19, 9, 0, 2, 0, 4000, 30000, 0, 1, 3}}, {{2, 1, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 3}, {2, 1, 0, 0, 19, 8, 0, 1, 0, 40000, 40000, 3, 2, 3}, {2, 1, 10, 10, 19, 9, 2, 0, 0, 30000, 30000, 4, 2, 3}}, {{2, 3, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 1}, {2, 3, 0, 0, 19, 8, 0, 1, 0, 40000, 40000, 4, 2, 1}, {2, 3, 10, 10, 19, 9, 0, 3, 0, 30000, 30000, 6, 2, 1}}, {{2, 2, 0, 0, 9, 7, 0, 0, 0, 30000, 3000, 300, 13, 1}, {2, 2, 0, 0, 19, 8, 0, 1, 0, 20000, 3000, 300, 13, 1}, {2, 2, 10, 10, 19, 9, 0, 2, 0, 15000, 3000, 300, 13, 1}}, {{2, 6, 0, 0, 29, 9, 0, 0, 0, 3000, 36000, 2, 3}, {2, 0, 0, 0, 29, 10, 0, 0, 0, 3000, 36000, 0, 1, 3}, {2, 1, 0, 0, 29, 11, 0, 3, 0, 36000, 36000, 3, 2, 3}}, {{2, 3, 0, 0, 29, 9, 0, 2, 0, 34000, 34000, 3, 3, 1}, {2, 1, 0, 0, 29, 10, 2, 0, 0, 34000, 34000, 3, 2, 3}, {2, 6, 0, 0, 29, 11, 0, 3, 0, 3000, 34000, 2, 3}}, {{2, 0, 10, 10, 49, 10, 0, 3, 0, 3000, 32000, 0, 1, 3}, {2, 1, 10, 10, 49, 11, 0, 3, 0, 32000, 32000, 4, 3, 3}, {2, 3, 10, 10, 49, 12, 0, 4, 0, 32000, 32000, 4, 3, 3}}, {{2, 2, 10, 10, 49, 12, 0, 3, 0, 12000, 3000, 300, 13, 1}, {2, 6, 10, 10, 49, 13, 4, 0, 0, 3000, 30000, 2, 3}, {2, 5, 10, 10, 49, 14, 0, 5, 0, 3000, 30000, 0, 1, 3}}};
	static int[][][] levelTable3 = new int[][][]{{{0, 6, 7, 7, 0, 1, 7, 3000, 50000, 2, 3}, {0, 2, 8, 8, 1, 1, 7, 30000, 3000, 300, 13, 1}, {0, 5, 9, 9, 0, 1, 7, 3000, 50000, 0, 1, 3}}, {{0, 1, 10, 10, 1, 1, 5, 50000, 50000, 3, 0, 3}, {2, 1, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 3}, {0, 4, 11, 11, 0, 1, 7, 30000, 3000, 300, 0}}, {{0, 2, 12, 12, 0, 1, 7, 15000, 3000, 300, 13, 1}, {2, 2, 0, 0, 19, 8, 0, 1, 0, 20000, 3000, 300, 13, 1}, {0, 6, 13, 13, 0, 1, 7, 3000, 40000, 2, 3}}, {{0, 1, 7, 7, 0, 8, 14, 50000, 40000, 4, 2, 3}, {2, 1, 0, 0, 29, 11, 0, 3, 0, 36000, 36000, 3, 2, 3}, {0, 6, 9, 9, 0, 8, 14, 3000, 30000, 2, 3}}, {{0, 4, 10, 10, 1, 8, 14, 15000, 3000, 300, 1}, {2, 6, 10, 10, 49, 13, 4, 0, 0, 3000, 30000, 2, 3}, {0, 1, 11, 11, 0, 8, 14, 30000, 30000, 6, 4, 3}}, {{0, 3, 13, 13, 0, 8, 14, 40000, 30000, 9, 4, 1}, {0, 4, 8, 8, 1, 8, 14, 10000, 3000, 300, 1}, {0, 7, 12, 12, 0, 8, 14, 3000}}};
	/**
	 * Stays as it was, null at start, when Settings.levelSet is outside 0 to 3.
	 */
	static int[][][] activeLevelTable = null;
	/**
	 * Slot index last drawn by pickTarget.
	 */
	static int pickedIndex;

	/**
	 * Creates the slot and tile holders, resets the shared state and loads the marker and error
	 * images; since all of these are static, a new instance overwrites what an earlier one left.
	 */
	BoardScreen() {
		for(int i = 0; i < 3; ++i) {
			this.slots[i] = new BoardScreen.Slot();
		}

		for(int row = 0; row < 14; ++row) {
			for(int column = 0; column < 3; ++column) {
				this.tiles[row][column] = new BoardScreen.Tile();
			}
		}

		phase = 0;
		columnCount = 0;
		// 255 marks no selection.
		selectedSlot = 255;
		selectedSize = 0;
		debugBounds = false;
		scrollOffset = 0;
		markerImage = Gfx.loadImage("Check_3_2.png");
		this.errorImages[0] = Gfx.loadImage("Error_1.png");
		this.errorImages[1] = Gfx.loadImage("Error_2.png");
	}

	/**
	 * Must run after loadLevel, because the columns entries are created there. It walks all 14 by
	 * 3 tiles and all three columns, not only the ones the current level uses.
	 */
	void releaseImages() {
		Gfx.releaseImage(markerImage);

		int i;
		for(i = 0; i < 14; ++i) {
			for(int column = 0; column < 3; ++column) {
				Gfx.releaseImage(this.tiles[i][column].image);
			}
		}

		for(i = 0; i < 3; ++i) {
			Gfx.releaseImage(this.columns[i].image);
		}

		Gfx.releaseImage(this.errorImages[0]);
		Gfx.releaseImage(this.errorImages[1]);
	}

	/**
	 * The outer table index comes from the session's level and the inner one from Round.index(),
	 * which must be below 3. Only fields 0, 2, 4, 5 and 6 of the row are read, so rows of
	 * different lengths work.
	 */
	void loadLevel(LevelSource source) {
		if(Settings.levelSet == 0) {
			this.activeLevelTable = levelTable0;
		} else if(Settings.levelSet == 1) {
			this.activeLevelTable = levelTable1;
		} else if(Settings.levelSet == 2) {
			this.activeLevelTable = levelTable2;
		} else if(Settings.levelSet == 3) {
			this.activeLevelTable = levelTable3;
		}

		// Fields set below override whatever fill put into level.
		level = source.fill(level);
		level.levelIndex = this.activeLevelTable[GameController.session.levelIndex()][Round.index()][2];
		level.layoutType = this.activeLevelTable[GameController.session.levelIndex()][Round.index()][4];
		// Only kind 0 rows carry their own slot range; other kinds keep the range from fill.
		if(this.activeLevelTable[GameController.session.levelIndex()][Round.index()][0] == 0) {
			level.minSlot = this.activeLevelTable[GameController.session.levelIndex()][Round.index()][5];
			level.maxSlot = this.activeLevelTable[GameController.session.levelIndex()][Round.index()][6];
		}

		LevelDef[] defs = GameController.session.getLevelLoader().getPages();
		// Layout type 4 is the only three-column layout.
		if(level.layoutType == 4) {
			columnCount = 3;
		} else {
			columnCount = 2;
		}

		for(int column = 0; column < 3; ++column) {
			columns[column] = new BoardScreen.Column();
		}

		columns[0].image = Gfx.loadImage(defs[level.levelIndex].header.backgroundName);
		// Orientation follows the background's shape, not the layout type.
		if(columns[0].image.getWidth() > columns[0].image.getHeight()) {
			vertical = false;
		} else {
			vertical = true;
		}

		// Layouts 2 and 3 show the second copy mirrored left to right.
		if(level.layoutType != 2 && level.layoutType != 3) {
			columns[1].image = Gfx.loadImage(defs[level.levelIndex].header.backgroundName);
		} else {
			columns[1].image = Gfx.loadMirroredImage(defs[level.levelIndex].header.backgroundName);
		}

		if(level.layoutType == 4) {
			columns[2].image = Gfx.loadImage(defs[level.levelIndex].header.backgroundName);
		}

		int span;
		if(vertical) {
			// Spans divide the screen, not the image. Side by side with 2 columns: (240 - 4) / 2 =
			// 118, so column 1 starts at x = 0 + 118 + 4 = 122.
			span = (SCREEN_WIDTH - BAR_THICKNESS * (columnCount - 1)) / columnCount;
			columns[0].position.x = 0;
			columns[0].position.y = 50;
			columns[1].position.x = columns[0].position.x + span + BAR_THICKNESS;
			columns[1].position.y = columns[0].position.y;
		} else {
			// Stacked with 3 columns: (260 - 8) / 3 = 84, so the columns start at y = 50, 138 and
			// 226.
			span = (SCREEN_HEIGHT - BAR_THICKNESS * (columnCount - 1)) / columnCount;
			columns[0].position.x = 0;
			columns[0].position.y = 50;
			columns[1].position.x = columns[0].position.x;
			columns[1].position.y = columns[0].position.y + span + BAR_THICKNESS;
			if(level.layoutType == 4) {
				columns[2].position.x = columns[1].position.x;
				columns[2].position.y = columns[1].position.y + span + BAR_THICKNESS;
			}
		}

		// Slot rows must be chosen before the tiles are filled, because hasSlot decides which rows
		// differ.
		assignSlotTypes();
		int thirdPiece = -1;

		// Each row holds a pair of pieces; rows with a slot get one differing piece among the columns.
		for(int row = 0; row < defs[level.levelIndex].header.tileCount >> 1; ++row) {
			int base = row * 2;
			int firstPiece;
			int secondPiece;
			if(hasSlot(row)) {
				if(level.layoutType != 4) {
					// With swap 0 the two columns get pieces base and base+1; with swap 1 they get
					// base+1 and base.
					int swap = Gfx.randomInt(0, 2);
					int other = swap ^ 1;
					firstPiece = base + swap;
					secondPiece = base + other;
				} else {
					firstPiece = base;
					secondPiece = base;
					thirdPiece = base;
					// The case drawn decides which single column shows piece base+1 while the
					// others show base.
					switch(Gfx.randomInt(0, 3)) {
						case 0:
							++firstPiece;
							break;
						case 1:
							++secondPiece;
							break;
						case 2:
							++thirdPiece;
					}
				}
			} else {
				// Rows without a slot show piece base in every column, so they look identical.
				firstPiece = base;
				secondPiece = base;
				if(level.layoutType == 4) {
					thirdPiece = base;
				}
			}

			// Stored one-based; findTileAt subtracts 1 to get the piece index, and tryFireAt
			// shifts it right by one to get the row. For example, piece 7 is stored as 8, found as
			// 7 and mapped to row 3.
			this.tiles[row][0].slotNumber = firstPiece + 1;
			this.tiles[row][0].image = Gfx.loadImage(defs[level.levelIndex].pieces[firstPiece].imageName);
			this.tiles[row][0].offset.set(defs[level.levelIndex].pieces[firstPiece].x, defs[level.levelIndex].pieces[firstPiece].y);
			this.tiles[row][0].hitOffset.set(defs[level.levelIndex].pieces[firstPiece].hitX, defs[level.levelIndex].pieces[firstPiece].hitY);
			this.tiles[row][1].slotNumber = secondPiece + 1;
			if(level.layoutType == 2 || level.layoutType == 3) {
				// Mirrored layouts flip the second column horizontally.
				this.tiles[row][1].image = Gfx.loadMirroredImage(defs[level.levelIndex].pieces[secondPiece].imageName);
				// The x offset is measured from the column's right edge: for a column image 118
				// wide, piece x 10 and piece width 20, the offset is 118 - 30 = 88.
				this.tiles[row][1].offset.x = columns[1].image.getWidth() - (defs[level.levelIndex].pieces[secondPiece].x + this.tiles[row][1].image.getWidth());
				this.tiles[row][1].offset.y = defs[level.levelIndex].pieces[secondPiece].y;
				// The hit point is mirrored inside the piece: for width 20 and hitX 5, this gives
				// 15.
				this.tiles[row][1].hitOffset.x = this.tiles[row][1].image.getWidth() - defs[level.levelIndex].pieces[secondPiece].hitX;
				this.tiles[row][1].hitOffset.y = defs[level.levelIndex].pieces[secondPiece].hitY;
			} else {
				this.tiles[row][1].image = Gfx.loadImage(defs[level.levelIndex].pieces[secondPiece].imageName);
				this.tiles[row][1].offset.set(defs[level.levelIndex].pieces[secondPiece].x, defs[level.levelIndex].pieces[secondPiece].y);
				this.tiles[row][1].hitOffset.set(defs[level.levelIndex].pieces[secondPiece].hitX, defs[level.levelIndex].pieces[secondPiece].hitY);
				// The third column is filled only for layout 4, which never takes the mirrored
				// branch.
				if(level.layoutType == 4) {
					this.tiles[row][2].slotNumber = thirdPiece + 1;
					this.tiles[row][2].image = Gfx.loadImage(defs[level.levelIndex].pieces[thirdPiece].imageName);
					this.tiles[row][2].offset.set(defs[level.levelIndex].pieces[thirdPiece].x, defs[level.levelIndex].pieces[thirdPiece].y);
					this.tiles[row][2].hitOffset.set(defs[level.levelIndex].pieces[thirdPiece].hitX, defs[level.levelIndex].pieces[thirdPiece].hitY);
				}
			}
		}

	}

	/**
	 * True only once all three slots are found.
	 */
	static boolean allSlotsDone() {
		for(int i = 0; i < 3; ++i) {
			if(!slots[i].found) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Draws row numbers from the level's slot range until three distinct ones are stored; the
	 * range must offer at least three distinct values or the loop never ends.
	 */
	static void assignSlotTypes() {
		int count = 0;

		do {
			int type = Gfx.randomInt(level.minSlot, level.maxSlot);

			int i;
			// i stops below count only on a duplicate, which is then thrown away and drawn again.
			for(i = 0; i < count; ++i) {
				if(slots[i].type == type) {
					break;
				}
			}

			if(count == 0 || count > 0 && i == count) {
				slots[count].type = type;
				++count;
			}
		} while(count < 3);

	}

	/**
	 * True for a slot row whether or not it is already found.
	 */
	static boolean hasSlot(int row) {
		for(int i = 0; i < 3; ++i) {
			if(slots[i].type == row) {
				return true;
			}
		}

		return false;
	}

	static boolean isSlotSolved(int row) {
		for(int i = 0; i < 3; ++i) {
			if(slots[i].type == row && slots[i].found) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns -1 outside phase 0 and 0 otherwise, including when the key is ignored.
	 */
	int onKeyPressed(KeyEvent event) {
		if(phase != 0) {
			return -1;
		} else {
			Point target = new Point();
			switch(event.keyCode) {
				case KeyCodes.keyFire:
				case KeyCodes.key5:
					if(PlayScreen.inputLocked) {
						break;
					}

					target = cursor.getPosition(target);
					// Converts screen x to unscrolled board x; adding LOOP_WIDTH before the modulo
					// keeps it positive: x 10 with offset 30 gives -20 and then 220.
					target.translate(-scrollOffset, 0);
					target.x = (target.x + LOOP_WIDTH) % LOOP_WIDTH;
					this.fireAt(target);
			}

			return 0;
		}
	}

	/**
	 * Returns 0 when the press is passed to fireAt, and -1 when it is ignored.
	 */
	int onPointerPressed(PointerEvent event) {
		if(phase == 0 && !PlayScreen.inputLocked) {
			Point target = new Point();
			target.x = event.x;
			target.y = event.y;
			target.translate(-scrollOffset, 0);
			target.x = (target.x + LOOP_WIDTH) % LOOP_WIDTH;
			this.fireAt(target);
			return 0;
		} else {
			return -1;
		}
	}

	// Probes a 5x5 neighbourhood around the point, also through the matching point in the other columns.
	boolean fireAt(Point origin) {
		// Stays set until updateState clears it, after a miss as well as after a hit.
		PlayScreen.inputLocked = true;

		for(int i = 0; i < 25; ++i) {
			// i / 5 steps x and i % 5 steps y, so the probes run from (x-2, y-2) to (x+2, y+2),
			// one column of five at a time; the first probe that hits ends the search.
			Point probe = new Point(origin.x - 2 + i / 5, origin.y - 2 + i % 5);
			Point mirrored = new Point(probe.x, probe.y);
			if(this.tryFireAt(probe, probe)) {
				return true;
			}

			// Outside every column this is -1; toColumn then becomes 0, but mirrored stays equal
			// to probe.
			int fromColumn = findColumnAt(probe);
			int toColumn = (fromColumn + 1) % columnCount;
			if(fromColumn >= 0) {
				mirrored = this.mirrorPoint(probe, fromColumn, toColumn);
			}

			// Layouts outside 0 to 5 get only the direct test. For every layout, probe is passed
			// as the shot so the shot goes to the pressed point, while the tile lookup uses the
			// mapped point.
			switch(level.layoutType) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 5:
					if(this.tryFireAt(probe, mirrored)) {
						return true;
					}
					break;
				case 4:
					if(this.tryFireAt(probe, mirrored)) {
						return true;
					}

					// Layout 4 also maps the probe into the column after toColumn, so all three
					// copies are checked.
					int thirdColumn = (toColumn + 1) % columnCount;
					if(fromColumn >= 0) {
						mirrored = this.mirrorPoint(probe, fromColumn, thirdColumn);
					}

					if(!this.tryFireAt(probe, mirrored)) {
						break;
					}

					return true;
				default:
					break;
			}
		}

		Point missPoint = new Point(origin.x, origin.y);
		// A miss is converted back to screen x by adding scrollOffset, then fired with no hit
		// points, size class 0 and false.
		missPoint.x = (missPoint.x + scrollOffset + LOOP_WIDTH) % LOOP_WIDTH;
		shooter.fire(missPoint, null, columnCount, 0, false);
		lastHitTime = System.currentTimeMillis();
		return false;
	}

	/**
	 * Slot types are distinct, so at most one slot matches.
	 */
	static void markSlotDone(int row) {
		for(int i = 0; i < 3; ++i) {
			if(slots[i].type == row) {
				slots[i].found = true;
			}
		}

	}

	/**
	 * Rows are scanned from last to first, so where tiles overlap the one painted last wins.
	 * Solved rows are skipped, so a found row cannot be hit again. The point must be in unscrolled
	 * board coordinates.
	 */
	static int findTileAt(Point point) {
		Rect bounds = new Rect();

		for(int row = (GameController.session.getLevelLoader().getPages()[level.levelIndex].header.tileCount >> 1) - 1; row >= 0; --row) {
			for(int column = 0; column < columnCount; ++column) {
				bounds.left = columns[column].position.x + tiles[row][column].offset.x;
				bounds.top = columns[column].position.y + tiles[row][column].offset.y;
				bounds.right = bounds.left + tiles[row][column].image.getWidth();
				bounds.bottom = bounds.top + tiles[row][column].image.getHeight();
				if(bounds.contains(point) && !isSlotSolved(row)) {
					return tiles[row][column].slotNumber - 1;
				}
			}
		}

		return 255;
	}

	/**
	 * Uses the largest width and height over the row's columns: 0 if either exceeds 30, 1 if both
	 * are within 30 but one exceeds 20, 2 if both are within 20. For example, 25 by 18 gives 1.
	 */
	static int sizeClassFor(int row) {
		Size largest = new Size(0, 0);

		for(int column = 0; column < columnCount; ++column) {
			if(largest.width < tiles[row][column].image.getWidth()) {
				largest.width = tiles[row][column].image.getWidth();
			}

			if(largest.height < tiles[row][column].image.getHeight()) {
				largest.height = tiles[row][column].image.getHeight();
			}
		}

		return largest.width <= 30 && largest.height <= 30?(largest.width <= 20 && largest.height <= 20?2:1):0;
	}

	int tick() {
		// Moves one pixel per call and wraps from 240 back to 0.
		if(level.layoutType == 5) {
			++scrollOffset;
			if(scrollOffset >= LOOP_WIDTH) {
				scrollOffset = 0;
			}
		}

		return 0;
	}

	int paintAt(int dx, int dy) {
		// Each bar is a black 240 by 4 outline with a 238 by 2 fill in the current palette colour:
		// across at y 128 for layouts 0, 2 and 5, upright at x 118 for 1 and 3, and across at y 84
		// and 172 for 4. dy shifts only the bars.
		switch(level.layoutType) {
			case 0:
			case 2:
			case 5:
				Gfx.graphics.setColor(0, 0, 0);
				Gfx.graphics.drawRect(dx + 0, dy + barYMiddle, SCREEN_WIDTH, BAR_THICKNESS);
				Gfx.graphics.setColor(Palette.get(Palette.currentIndex()).color);
				Gfx.graphics.fillRect(dx + 0 + 1, dy + barYMiddle + 1, 238, 2);
				break;
			case 1:
			case 3:
				Gfx.graphics.setColor(0, 0, 0);
				Gfx.graphics.drawRect(dx + barXCenter, dy + 0, BAR_THICKNESS, SCREEN_HEIGHT);
				Gfx.graphics.setColor(Palette.get(Palette.currentIndex()).color);
				Gfx.graphics.fillRect(dx + barXCenter + 1, dy + 0 + 1, 2, 258);
				break;
			case 4:
				Gfx.graphics.setColor(0, 0, 0);
				Gfx.graphics.drawRect(dx + 0, dy + barYUpper, SCREEN_WIDTH, BAR_THICKNESS);
				Gfx.graphics.setColor(Palette.get(Palette.currentIndex()).color);
				Gfx.graphics.fillRect(dx + 0 + 1, dy + barYUpper + 1, 238, 2);
				Gfx.graphics.setColor(0, 0, 0);
				Gfx.graphics.drawRect(dx + 0, dy + barYLower, SCREEN_WIDTH, BAR_THICKNESS);
				Gfx.graphics.setColor(Palette.get(Palette.currentIndex()).color);
				Gfx.graphics.fillRect(dx + 0 + 1, dy + barYLower + 1, 238, 2);
		}

		if(level.layoutType != 5) {
			// Draws backgrounds first, then tiles over them, then markers over solved rows.
			for(int column = 0; column < columnCount; ++column) {
				Gfx.graphics.drawImage(columns[column].image, dx + columns[column].position.x, columns[column].position.y, 0);
			}

			Point at = new Point();
			LevelDef[] defs = GameController.session.getLevelLoader().getPages();

			for(int row = 0; row < defs[level.levelIndex].header.tileCount >> 1; ++row) {
				for(int column = 0; column < columnCount; ++column) {
					Image image = this.tiles[row][column].image;
					at.x = columns[column].position.x + this.tiles[row][column].offset.x + dx;
					at.y = columns[column].position.y + this.tiles[row][column].offset.y;
					Gfx.graphics.drawImage(image, at.x, at.y, 0);
					if(debugBounds) {
						Gfx.graphics.setColor(255, 255, 255);
						Gfx.graphics.drawRect(at.x, at.y, image.getWidth(), image.getHeight());
					}
				}
			}

			for(int row = 0; row < defs[level.levelIndex].header.tileCount >> 1; ++row) {
				if(isSlotSolved(row)) {
					for(int column = 0; column < columnCount; ++column) {
						at.x = columns[column].position.x + this.tiles[row][column].offset.x;
						at.y = columns[column].position.y + this.tiles[row][column].offset.y;
						// Centres the marker on the tile's hit point in every column by
						// subtracting half its size.
						Gfx.graphics.drawImage(markerImage, dx + at.x + this.tiles[row][column].hitOffset.x - (markerImage.getWidth() >> 1), at.y + this.tiles[row][column].hitOffset.y - (markerImage.getHeight() >> 1), 0);
					}
				}
			}
		} else {
			// Scrolling layout: everything is drawn twice so it wraps around the screen width.
			for(int column = 0; column < columnCount; ++column) {
				Gfx.graphics.drawImage(columns[column].image, dx + columns[column].position.x + scrollOffset, columns[column].position.y, 0);
				// The second copy, one loop width to the left, fills the gap the first copy leaves
				// as it moves right.
				Gfx.graphics.drawImage(columns[column].image, dx + columns[column].position.x + scrollOffset - LOOP_WIDTH, columns[column].position.y, 0);
			}

			Point at = new Point();
			LevelDef[] defs = GameController.session.getLevelLoader().getPages();

			for(int row = 0; row < defs[level.levelIndex].header.tileCount >> 1; ++row) {
				for(int column = 0; column < columnCount; ++column) {
					Image image = this.tiles[row][column].image;
					at.x = columns[column].position.x + this.tiles[row][column].offset.x + dx + scrollOffset;
					at.y = columns[column].position.y + this.tiles[row][column].offset.y;
					Gfx.graphics.drawImage(image, at.x, at.y, 0);
					Gfx.graphics.drawImage(image, at.x - LOOP_WIDTH, at.y, 0);
					if(debugBounds) {
						Gfx.graphics.setColor(255, 255, 255);
						// The debug outline is drawn only around the first copy.
						Gfx.graphics.drawRect(at.x, at.y, image.getWidth(), image.getHeight());
					}
				}
			}

			for(int row = 0; row < defs[level.levelIndex].header.tileCount >> 1; ++row) {
				if(isSlotSolved(row)) {
					for(int column = 0; column < columnCount; ++column) {
						at.x = columns[column].position.x + this.tiles[row][column].offset.x;
						at.y = columns[column].position.y + this.tiles[row][column].offset.y;
						Gfx.graphics.drawImage(markerImage, dx + at.x + this.tiles[row][column].hitOffset.x + scrollOffset - (markerImage.getWidth() >> 1), at.y + this.tiles[row][column].hitOffset.y - (markerImage.getHeight() >> 1), 0);
						Gfx.graphics.drawImage(markerImage, dx + at.x + this.tiles[row][column].hitOffset.x + scrollOffset - LOOP_WIDTH - (markerImage.getWidth() >> 1), at.y + this.tiles[row][column].hitOffset.y - (markerImage.getHeight() >> 1), 0);
					}
				}
			}
		}

		return 0;
	}

	/**
	 * target selects the tile and shot is where the shooter aims. shot is rewritten in place into
	 * screen coordinates.
	 */
	boolean tryFireAt(Point shot, Point target) {
		int piece = findTileAt(target);
		if(piece != 255) {
			// Row r owns pieces 2r and 2r+1, so shifting right by one gives the row.
			int row = piece >> 1;
			// A tile on a row without a slot counts as no hit.
			if(hasSlot(row)) {
				selectedSlot = row;
				phase = 1;
				selectedSize = sizeClassFor(row);
				Point[] hitPoints = new Point[3];

				for(int i = 0; i < 3; ++i) {
					hitPoints[i] = new Point();
				}

				for(int column = 0; column < columnCount; ++column) {
					// Hit points are converted to screen x with the scroll and wrapped. Only the
					// first columnCount entries are set; on two-column layouts the third stays at
					// (0, 0).
					hitPoints[column].x = (columns[column].position.x + this.tiles[selectedSlot][column].offset.x + this.tiles[selectedSlot][column].hitOffset.x + scrollOffset + LOOP_WIDTH) % LOOP_WIDTH;
					hitPoints[column].y = columns[column].position.y + this.tiles[selectedSlot][column].offset.y + this.tiles[selectedSlot][column].hitOffset.y;
				}

				shot.x = (shot.x + LOOP_WIDTH + scrollOffset) % LOOP_WIDTH;
				shooter.fire(shot, hitPoints, columnCount, selectedSize, true);
				return true;
			}
		}

		return false;
	}

	static int findColumnAt(Point point) {
		for(int column = 0; column < columnCount; ++column) {
			// All four edges are inclusive, and the first column that matches wins.
			if(columns[column].position.x <= point.x && columns[column].position.y <= point.y && columns[column].position.x + columns[column].image.getWidth() >= point.x && columns[column].position.y + columns[column].image.getHeight() >= point.y) {
				return column;
			}
		}

		return -1;
	}

	/**
	 * For layouts 0, 1, 4 and 5 the point keeps its offset inside the column. For 2 and 3, x is
	 * reflected within the target column: from column 0 at x 0 to column 1 at x 122 with width
	 * 118, x 30 maps to 122 + 118 - 30 = 210. Other layouts return (0, 0).
	 */
	Point mirrorPoint(Point point, int fromColumn, int toColumn) {
		Point mirrored = new Point();
		switch(level.layoutType) {
			case 0:
			case 1:
			case 4:
			case 5:
				mirrored.x = point.x - columns[fromColumn].position.x + columns[toColumn].position.x;
				mirrored.y = point.y - columns[fromColumn].position.y + columns[toColumn].position.y;
				break;
			case 2:
			case 3:
				mirrored.y = point.y - columns[fromColumn].position.y + columns[toColumn].position.y;
				mirrored.x = columns[toColumn].position.x + columns[toColumn].image.getWidth() - (point.x - columns[fromColumn].position.x);
				break;
			default:
				break;
		}

		return mirrored;
	}

	void updateState() {
		PlayScreen.inputLocked = false;
		// Phase 1 means a hit is pending: it is recorded, then play goes back to phase 0, or
		// pauses in phase 3 and passes the three slot rows to Transition with the level and round.
		switch(phase) {
			case 1:
				markSlotDone(selectedSlot);
				if(allSlotsDone()) {
					this.setPaused(true);
					phase = 3;
					int[] types = new int[3];

					for(int i = 0; i < 3; ++i) {
						types[i] = slots[i].type;
					}

					Transition.start(GameController.session.levelIndex(), Round.index(), types, 3);
				} else {
					phase = 0;
				}
				break;
			case 2:
				phase = 0;
		}

	}

	/**
	 * At least one slot must be unfound, or the draw loop never ends. The column is pickedIndex %
	 * columnCount, so with two columns slots 0 and 2 both use column 0.
	 */
	Point pickTarget() {
		do {
			pickedIndex = Gfx.randomInt(0, 3);
		} while(slots[pickedIndex].found);

		int column = pickedIndex % columnCount;
		// The result is the hit point measured from (0, 50), the top-left of column 0, and shifted
		// by the scroll for layout 5.
		Point target = new Point(0, 50);
		target.x = columns[column].position.x + this.tiles[slots[pickedIndex].type][column].offset.x + this.tiles[slots[pickedIndex].type][column].hitOffset.x - target.x;
		target.y = columns[column].position.y + this.tiles[slots[pickedIndex].type][column].offset.y + this.tiles[slots[pickedIndex].type][column].hitOffset.y - target.y;
		if(level.layoutType == 5) {
			target.x = (target.x + scrollOffset) % LOOP_WIDTH;
		}

		return target;
	}

	/**
	 * type is a row index; found becomes true when that row is hit.
	 */
	class Slot {
		int type;
		boolean found;
	}

	/**
	 * offset is relative to the column's position, hitOffset to the tile's top-left corner, and
	 * slotNumber is the piece index plus one.
	 */
	class Tile {
		Image image;
		Point offset = new Point();
		Point hitOffset = new Point();
		int slotNumber;
	}

	/**
	 * position is the top-left corner on screen before scrolling.
	 */
	class Column {
		Image image;
		Point position = new Point();
	}
}
