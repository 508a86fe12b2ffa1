/*
 * Drives the main menu through the Phone helper and checks what the menu and the controller expose
 * after each key. Each test boots a new controller, lets frames play the slide-in, presses keys,
 * and then reads `selectedIndex`, `slideOffset`, `subMenuActive`, item images and
 * `GameController.getState()`. `open` is the shared path into an item, and `leaveGame` is the
 * shared path back out of play. Every item the tests open ends with the state back at 3, the value
 * seen whenever the menu is showing.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
	@Before
	public void setUp()
	{
		// Each call builds and initialises a new GameController, so no test inherits the menu
		// selection or slide position of the one before.
		Phone.boot();
	}

	MainMenuView menu()
	{
		return (MainMenuView) GameController.screen;
	}

	// after the slide-in: 8 to the item, 5 opens it
	void open(int item)
	{
		Phone.frames(8);
		// The cap of 8 presses keeps the loop finite if key 8 never lands on the wanted item; a
		// wrong item then shows up in the test's own asserts.
		for (int i = 0; i < 8 && menu().selectedIndex != item; i++)
		{
			Phone.key(KeyCodes.key8);
		}
		Phone.key(KeyCodes.key5);
	}

	void assertItem3(String image)
	{
		// `assertSame` passes only if `Gfx.loadImage` returns the very instance the menu item
		// holds, not an equal copy.
		assertSame(Gfx.loadImage(image), menu().menuItems[3].image);
	}

	@Test
	public void menuSlidesInMovesTheSelectionAndAsksForMusic() throws Exception
	{
		GameCanvas.stopMusic();
		Phone.frames(2);
		assertFalse(GameCanvas.musicPlaying);
		// During the first two frames the menu is still sliding in, so key 8 leaves the selection
		// at 0; after six more frames the slide is done.
		Phone.key(KeyCodes.key8);
		assertEquals(0, menu().selectedIndex);
		Phone.frames(6);
		assertEquals(0, menu().slideOffset);
		// Key 2 from item 0 wraps round to the last item, 7.
		Phone.key(KeyCodes.key2);
		assertEquals(7, menu().selectedIndex);
		Phone.key(KeyCodes.key8);
		// The raw code -2 moves down as key 8 does, and -1 moves up as key 2 does. From 7 the
		// selection goes 0, 1, 2, 3, 4, back to 3 and then 2, which is what the check for 2
		// confirms.
		Phone.key(-2);
		Phone.key(KeyCodes.key8);
		// Item 3 shows the `_1` image only while it is the selected item, and the plain image
		// otherwise.
		assertItem3("Menu_8_Btm.png");
		Phone.key(KeyCodes.key8);
		assertItem3("Menu_8_1_Btm.png");
		Phone.key(KeyCodes.key8);
		assertItem3("Menu_8_Btm.png");
		Phone.key(-1);
		assertItem3("Menu_8_1_Btm.png");
		Phone.key(KeyCodes.key2);
		assertEquals(2, menu().selectedIndex);
		assertItem3("Menu_8_Btm.png");
		// Music was still off after two frames; after more than a second of waiting, one frame is
		// enough for the menu to start it.
		Thread.sleep(1100);
		Phone.frames(1);
		assertTrue(GameCanvas.musicPlaying);
	}

	@Test
	public void itemsLeadToTheirStages()
	{
		// Items 3 to 7 each lead away from the menu and back to state 3 with the slide-in
		// restarted. Item 5 stops first in state 12, which the right soft key leaves.
		for (int item = 3; item < 8; item++)
		{
			open(item);
			if (item == 5)
			{
				assertEquals(12, GameController.getState());
				Phone.key(KeyCodes.softKeyRight);
			}
			assertEquals(3, GameController.getState());
			assertTrue(menu().slideOffset > 0);
		}
		// Item 2 opens a sub-menu. Inside it the selection starts at 0 and moves with keys 8 and
		// 2. The right soft key closes only the sub-menu, without the exit dialog, and after 12
		// frames the main menu is back with item 2 selected.
		open(2);
		assertEquals(1, menu().subMenuActive);
		Phone.frames(10);
		assertEquals(0, menu().selectedIndex);
		Phone.key(KeyCodes.key8);
		assertEquals(1, menu().selectedIndex);
		Phone.key(KeyCodes.key2);
		assertEquals(0, menu().selectedIndex);
		Phone.key(KeyCodes.softKeyRight);
		assertFalse(ExitConfirm.confirmShown);
		Phone.frames(12);
		assertEquals(0, menu().subMenuActive);
		assertEquals(0, menu().slideOffset);
		assertEquals(2, menu().selectedIndex);
		Phone.key(KeyCodes.key5);
		Phone.frames(10);
		// The second key 5 opens sub-menu item 0, which returns straight to the menu with the
		// sub-menu closed.
		Phone.key(KeyCodes.key5);
		assertEquals(3, GameController.getState());
		assertEquals(0, menu().subMenuActive);
		open(2);
		Phone.frames(10);
		Phone.key(KeyCodes.key8);
		// Raw code -5 selects, like key 5: sub-menu item 1 leads to state 20, and the right soft
		// key comes back with item 2 still selected.
		Phone.key(-5);
		assertEquals(20, GameController.getState());
		Phone.frames(1);
		Phone.key(KeyCodes.softKeyRight);
		Phone.frames(1);
		assertEquals(3, GameController.getState());
		assertEquals(2, menu().selectedIndex);
	}

	// out of the play screen by its exit dialog
	void leaveGame()
	{
		// State 18 is where a game plays. The right soft key raises the exit dialog and the left
		// soft key confirms it.
		assertEquals(18, GameController.getState());
		Phone.key(KeyCodes.softKeyRight);
		Phone.key(KeyCodes.softKeyLeft);
		assertEquals(3, GameController.getState());
	}

	int savedLevelState(int level)
	{
		// A new LevelSaveData reads the record store itself, so the result reflects what was
		// written, not the session's copy in memory.
		LevelSaveData save = new LevelSaveData();
		save.loadLevel(0);
		return save.getLevelState(level);
	}

	@Test
	public void newGameAndContinueFollowTheSave()
	{
		open(1);
		// Level 1 is marked unlocked and saved. Item 0 then resumes at level 1, while item 1
		// starts over at level 0 and clears the stored unlock.
		GameController.session.save.setLevelState(1, 1);
		Lifecycle.saveState();
		leaveGame();
		open(0);
		assertEquals(1, GameController.session.levelIndex());
		leaveGame();
		open(1);
		assertEquals(0, GameController.session.levelIndex());
		assertEquals(0, savedLevelState(1));
	}

	@Test
	public void exitDialog()
	{
		Phone.frames(8);
		// On the menu the right soft key raises the exit dialog. Key 8 leaves it up, and a second
		// right soft key dismisses it without leaving state 3.
		Phone.key(KeyCodes.softKeyRight);
		assertTrue(ExitConfirm.confirmShown);
		Phone.frames(2);
		Phone.key(KeyCodes.key8);
		assertTrue(ExitConfirm.confirmShown);
		Phone.key(KeyCodes.softKeyRight);
		assertFalse(ExitConfirm.confirmShown);
		assertEquals(3, GameController.getState());
	}
}
