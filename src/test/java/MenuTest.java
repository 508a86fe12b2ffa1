import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
	@Before
	public void setUp()
	{
		Phone.boot();
	}

	MainMenuView menu()
	{
		return (MainMenuView) GameController.screen;
	}

	@Test
	public void menuSlidesInAndMovesTheSelection()
	{
		assertEquals(3, GameController.getState());
		Phone.frames(8);
		assertEquals(0, menu().slideOffset);
		Phone.key(KeyCodes.key2);
		assertEquals(7, menu().selectedIndex);
		Phone.key(KeyCodes.key8);
		Phone.key(KeyCodes.key8);
		assertEquals(1, menu().selectedIndex);
	}
}
