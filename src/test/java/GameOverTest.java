/*
 * Checks the end of the last level: winning its last round, or playing past it, opens the game
 * over screen. The first test taps the three differences, then follows the texts appearing frame
 * by frame and the bubbles moving, and leaves with the right soft key. The second shows that the
 * first key reveals all texts, then a hint message, and a further key returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class GameOverTest
{
	@Before
	public void setUp()
	{
		Phone.boot();
		// Stage 4 starts a new game before the level is set.
		GameController.changeScreen(4, 0, 0, 0, true);
		// the last level of levelTable0 with rounds
		GameController.session.level = 5;
	}

	GameOverScreen over()
	{
		return (GameOverScreen) GameController.screen;
	}

	@Test
	public void lastRoundWonShowsGameOverThenTheMenu()
	{
		Round.current = 2;
		GameController.changeScreen(18, 0, 0, 0, true);
		for (int s = 0; s < 3; s++)
		{
			// Each difference's hit point in the first column: column position plus tile offset
			// plus hit offset.
			BoardScreen.Tile t = BoardScreen.tiles[BoardScreen.slots[s].type][0];
			Point p = BoardScreen.columns[0].position;
			Phone.tap(p.x + t.offset.x + t.hitOffset.x, p.y + t.offset.y + t.hitOffset.y);
		}
		assertEquals(Transition.gameOverStage, GameController.getState());
		assertEquals(13, GameCanvas.soundIndex);
		assertEquals(6, over().visibleLines);
		// None of the eight texts shows for five frames, the first on the sixth, all after 42
		// more.
		Phone.frames(5);
		assertEquals(0, over().textCount);
		Phone.frames(1);
		assertEquals(1, over().textCount);
		Phone.frames(42);
		assertEquals(8, over().textCount);
		int moved = 0;
		for (int i = 0; i < 8; i++)
		{
			int dx = over().bubbles[i].x - GameOverScreen.bubblePositions[i * 2];
			int dy = over().bubbles[i].y - GameOverScreen.bubblePositions[i * 2 + 1];
			assertTrue(Math.abs(dx) <= 1 && Math.abs(dy) <= 1);
			// Bit 1 records any x shift, bit 2 any y shift; both are expected.
			moved |= (dx != 0 ? 1 : 0) | (dy != 0 ? 2 : 0);
		}
		assertEquals(3, moved);
		Phone.key(KeyCodes.softKeyRight);
		assertEquals(3, GameController.getState());
		assertTrue(GameController.screen instanceof MainMenuView);
	}

	@Test
	public void firstKeyShowsAllTextsThenTheHint()
	{
		// From round 3 play() finds no round left to play and shows the game over screen.
		Round.current = 3;
		Transition.play();
		assertEquals(Transition.gameOverStage, GameController.getState());
		GameOverScreen.hintStage = 0;
		Phone.frames(3);
		assertFalse(GameController.message.isActive());
		// The first key shows every text at once instead of leaving.
		Phone.key(KeyCodes.softKeyRight);
		assertEquals(8, over().textCount);
		assertEquals(Transition.gameOverStage, GameController.getState());
		// The hint message appears one frame later.
		Phone.frames(1);
		assertTrue(GameController.message.isActive());
		assertEquals("得到了帮手豆泡泡.", GameController.message.text);
		Phone.key(KeyCodes.keyPound);
		assertEquals(3, GameController.getState());
	}
}
