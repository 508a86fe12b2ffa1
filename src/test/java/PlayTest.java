/*
 * Plays rounds through the Phone helper, working out from BoardScreen's static geometry where each
 * difference is drawn and then tapping or keying there. `setUp` enters play (state 18) through
 * `changeScreen(4, …)`. `spot` adds a column's position, the tile's offset and its hit offset.
 * `rowAt` finds the piece under a point, and `pixel` renders one frame into a fresh image to read
 * a colour. The tests share the static board, slot, round and obstacle fields, and reset the ones
 * they change.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
	@Before
	public void setUp()
	{
		Phone.boot();
		GameController.changeScreen(4, 0, 0, 0, true);
	}

	static PlayScreen play()
	{
		return (PlayScreen) GameController.screen;
	}

	// slot s's difference in copy c, from the board's own geometry
	static Point spot(int s, int c)
	{
		// Tiles are indexed by the slot's type, used as a row, and then by copy.
		BoardScreen.Tile t = BoardScreen.tiles[BoardScreen.slots[s].type][c];
		Point p = BoardScreen.columns[c].position;
		return new Point(p.x + t.offset.x + t.hitOffset.x, p.y + t.offset.y + t.hitOffset.y);
	}

	static void tapSpot(int s, int c)
	{
		Point p = spot(s, c);
		Phone.tap(p.x, p.y);
	}

	static boolean anyFound()
	{
		return BoardScreen.slots[0].found || BoardScreen.slots[1].found || BoardScreen.slots[2].found;
	}

	// the highest row whose piece in copy c covers (x, y), or -1 (page 0 has all 14 rows)
	static int rowAt(int c, int x, int y)
	{
		// Rows are scanned from the last downwards, so where pieces overlap the highest row wins.
		// Both edges count, so a piece 10 wide covers 11 x values.
		for (int r = BoardScreen.tiles.length - 1; r >= 0; r--)
		{
			BoardScreen.Tile t = BoardScreen.tiles[r][c];
			int left = BoardScreen.columns[c].position.x + t.offset.x;
			int top = BoardScreen.columns[c].position.y + t.offset.y;
			if (left <= x && x <= left + t.image.getWidth() && top <= y && y <= top + t.image.getHeight())
			{
				return r;
			}
		}
		return -1;
	}

	// renders a frame and reads a pixel of it
	static int pixel(int x, int y)
	{
		Image screen = Image.createImage(240, 320);
		// The new graphics object replaces `Gfx.graphics` for the rest of the test; the returned
		// value drops the alpha byte.
		Gfx.graphics = screen.getGraphics();
		Phone.frames(1);
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void roundIsWonAndTheNextOnePlays()
	{
		assertEquals(18, GameController.getState());
		PlayScreen first = play();
		// layout 1: the divider runs between the copies, down to their bottom
		assertEquals(Palette.current().color, pixel(120, 280));
		// Placing the cursor on a difference and pressing key 5 finds it just as a tap does. Phase
		// 0 and unlocked input show the round is still going.
		first.cursor.setPosition(spot(0, 1));
		Phone.key(KeyCodes.key5);
		assertTrue(BoardScreen.slots[0].found);
		assertEquals(0, BoardScreen.phase);
		assertFalse(PlayScreen.inputLocked);
		tapSpot(1, 0);
		assertTrue(BoardScreen.slots[1].found);
		assertSame(first, play());
		// The third find ends the round: a new PlayScreen takes over at round 1, with all slots
		// cleared and 3 recorded for level 0.
		tapSpot(2, 1);
		assertEquals(18, GameController.getState());
		assertNotSame(first, play());
		assertEquals(1, Round.index());
		assertFalse(anyFound());
		assertEquals(3, GameController.session.save.completedInLevel(0));
	}

	@Test
	public void lastRoundOfALevelUnlocksAndSavesTheNext()
	{
		// Setting `Round.current` before re-entering state 18 starts play at round 2.
		Round.current = 2;
		GameController.changeScreen(18, 0, 0, 0, true);
		for (int level = 0; level < 2; level++)
		{
			for (int s = 0; s < 3; s++)
			{
				tapSpot(s, 0);
			}
		}
		// level 1: round 0 won, round 1 (kind 1) passed over
		assertEquals(1, GameController.session.levelIndex());
		assertEquals(2, Round.index());
		assertEquals(18, GameController.getState());
		assertEquals(1, GameController.session.save.getLevelState(1));
		// The stored info record also reflects the unlock: its byte at index 15 reads 1.
		assertEquals(1, new PackStream().read("pack_03_info.sav")[15]);
	}

	// (30, 280): no piece of page 0's rows 1..6 (level 0 round 0's differences) lies there
	@Test
	public void missesAndShotsAtAFoundDifference()
	{
		Phone.tap(30, 280);
		// A miss sets `lastHitTime` but finds nothing and leaves input unlocked.
		assertTrue(BoardScreen.lastHitTime > 0);
		assertFalse(anyFound());
		assertFalse(PlayScreen.inputLocked);
		tapSpot(0, 0);
		assertTrue(BoardScreen.slots[0].found);
		// Clearing the stamp shows that a second shot at the already-found slot 0, this time in
		// copy 1, counts as a miss.
		BoardScreen.lastHitTime = 0;
		tapSpot(0, 1);
		assertTrue(BoardScreen.lastHitTime > 0);
		assertFalse(BoardScreen.slots[1].found || BoardScreen.slots[2].found);
	}

	// no row of the tables has layout 2 or 3: level 0 round 0 (a vertical page) is given layout 3
	@Test
	public void mirroredCopyTakesAShotAtTheOthersDifference()
	{
		// a page red on its left half, blue on its right: the mirrored copy starts blue
		int[] rgb = new int[118 * 260];
		for (int i = 0; i < rgb.length; i++)
		{
			// Pixels in columns 0 to 58 are red and the rest are blue.
			rgb[i] = i % 118 < 59 ? 0xffff0000 : 0xff0000ff;
		}
		Gfx.images.put(PackLoader.backgroundNames[0], Image.createRGBImage(rgb, 118, 260, false));
		// The layout is changed only while the screen is built and then restored, because
		// `levelTable0` is static and other tests read it.
		BoardScreen.levelTable0[0][0][4] = 3;
		GameController.changeScreen(18, 0, 0, 0, true);
		BoardScreen.levelTable0[0][0][4] = 1;
		// In copy 1 the left edge is blue and the right edge red, so the page is drawn flipped.
		assertEquals(0xff, pixel(BoardScreen.columns[1].position.x, 60));
		assertEquals(0xff0000, pixel(BoardScreen.columns[1].position.x + 117, 60));
		int width = BoardScreen.columns[0].image.getWidth();
		for (int s = 0; s < 3; s++)
		{
			int r = BoardScreen.slots[s].type;
			// The copy with the wider piece for row `r` is chosen, since it gives more room to
			// search.
			int c = BoardScreen.tiles[r][0].image.getWidth() > BoardScreen.tiles[r][1].image.getWidth() ? 0 : 1;
			int o = 1 - c;
			Point p = spot(s, c);
			// a point near the bigger piece of copy c whose mirror in copy o is on no piece
			for (int x = p.x - 20; x <= p.x + 20; x++)
			{
				for (int y = p.y - 20; y <= p.y + 20; y++)
				{
					// The point is mirrored into copy `o`. For example, an x 10 pixels right of
					// copy `c`'s left edge maps to `width - 10` pixels right of copy `o`'s left
					// edge.
					int mx = BoardScreen.columns[o].position.x + width - (x - BoardScreen.columns[c].position.x);
					boolean inside = rowAt(o, mx, y) < 0;
					for (int i = 0; i < 25 && inside; i++)
					{
						// The 5×5 block around (x, y) must lie on row `r` in copy `c`, while the
						// mirrored point hits no piece in copy `o`. A find there can then come
						// only through the mirror.
						inside = rowAt(c, x - 2 + i / 5, y - 2 + i % 5) == r;
					}
					if (inside)
					{
						Phone.tap(mx, y);
						assertTrue(BoardScreen.slots[s].found);
						return;
					}
				}
			}
		}
		fail("no point to test");
	}

	// the point of a difference not found yet, from the top of the board
	@Test
	public void hintPointsAtTheLastDifference()
	{
		BoardScreen.slots[0].found = true;
		BoardScreen.slots[1].found = true;
		// With two slots found, the hint targets slot 2 in copy 0, 50 pixels above its spot.
		Point target = play().board.pickTarget();
		Point p = spot(2, 0);
		assertEquals(p.x + "," + (p.y - 50), target.x + "," + target.y);
	}

	@Test
	public void thirdCopyOfLayout4TakesShots()
	{
		Round.current = 2;
		GameController.changeScreen(18, 0, 0, 0, true);
		// Round 2 of level 0 lays out three copies. Copies 1 and 2 share an x and are spaced
		// evenly in y, and a tap in copy 2 counts.
		assertEquals(3, BoardScreen.columnCount);
		Point[] at = {BoardScreen.columns[0].position, BoardScreen.columns[1].position, BoardScreen.columns[2].position};
		assertEquals(at[1].x, at[2].x);
		assertEquals(at[1].y - at[0].y, at[2].y - at[1].y);
		tapSpot(0, 2);
		assertTrue(BoardScreen.slots[0].found);
	}

	@Test
	public void obstacleTakesTapsOnItsHalfAndMoves()
	{
		PlayScreen play = play();
		play.obstacle.setActive(true);
		// Twelve frames after activation, the obstacle is ready for taps.
		Phone.frames(12);
		assertEquals(ObstacleScene.stateTapReady, ObstacleScene.obstacleState);
		int[] edge = new int[1];
		play.obstacle.rightEdge.getRGB(edge, 0, 1, 0, 0, 1, 1);
		// The bar's right-edge image is drawn up to screen x 239.
		assertEquals("the bar ends at the screen's edge", edge[0] & 0xffffff, pixel(239, 60));
		// Key 0 moves the obstacle to row 1, where its fill tile covers (30, 280).
		Phone.key(KeyCodes.key0);
		assertEquals(1, ObstacleScene.row);
		int[] paper = new int[1];
		play.obstacle.fillTile.getRGB(paper, 0, 1, 0, 0, 1, 1);
		assertEquals(paper[0] & 0xffffff, pixel(30, 280));
		BoardScreen.lastHitTime = 0;
		// A tap on the obstacle sets it falling, and that tap is not a miss. Seven frames later it
		// is back at row 0, and the same tap then reaches the board as a miss.
		Phone.tap(30, 280);
		assertEquals(ObstacleScene.stateFalling, ObstacleScene.obstacleState);
		assertEquals(0, BoardScreen.lastHitTime);
		Phone.frames(7);
		assertEquals(0, ObstacleScene.row);
		Phone.tap(30, 280);
		assertTrue(BoardScreen.lastHitTime > 0);
	}

	@Test
	public void exitDialogAnswersDuringARound()
	{
		PlayScreen play = play();
		Phone.key(KeyCodes.softKeyRight);
		assertTrue(ExitConfirm.confirmShown);
		// While the dialog is up, taps find nothing; the right soft key closes it and keeps the
		// same play screen.
		tapSpot(0, 0);
		assertFalse(anyFound());
		Phone.key(KeyCodes.softKeyRight);
		assertFalse(ExitConfirm.confirmShown);
		assertSame(play, GameController.screen);
		assertEquals(18, GameController.getState());
		Phone.key(KeyCodes.softKeyRight);
		// Right then left confirms the exit, deactivating play and returning to the menu.
		Phone.key(KeyCodes.softKeyLeft);
		assertFalse(ExitConfirm.confirmShown);
		assertFalse(PlayScreen.active);
		assertEquals(3, GameController.getState());
		assertTrue(GameController.screen instanceof MainMenuView);
	}
}
