/*
 * Tests the backdrop shop (state 20), reached through main-menu item 2 and then sub-menu item 1.
 * `setUp` deletes Palette's save store if present, puts backdrop 0 in use and marks every other
 * backdrop unowned. Buying goes through PaymentService, which answers paid only for the one call
 * after `answerPaidOnce`. A bought backdrop's ownership and the backdrop in use are written to the
 * store and read back on boot.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ShopTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.boot();
		if (new PackStream().exists(Palette.saveName, 2, 0))
		{
			RecordStore.deleteRecordStore(Palette.saveName);
		}
		Palette.use(0);
		for (int i = 1; i < Palette.count(); i++)
		{
			Palette.get(i).owned = false;
		}
	}

	// main menu: item 2 opens the sub-menu, its item 1 the shop
	BackdropShop openShop()
	{
		// This counts on the menu selection starting at 0: two presses of key 8 reach item 2.
		Phone.frames(8);
		Phone.key(KeyCodes.key8);
		Phone.key(KeyCodes.key8);
		Phone.key(KeyCodes.key5);
		Phone.frames(12);
		Phone.key(KeyCodes.key8);
		Phone.key(KeyCodes.key5);
		assertEquals(20, GameController.getState());
		return (BackdropShop) GameController.screen;
	}

	@Test
	public void boughtBackdropPutInUseSurvivesRestart()
	{
		BackdropShop shop = openShop();
		assertEquals("the owned first backdrop has no buy button", 4, MenuPanel.buttonStates[1]);
		Phone.frames(1);
		int[] pixel = new int[1];
		// After one frame, each box image starts with its backdrop's tint.
		shop.boxImages[3].getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals(Palette.get(3).tint, pixel[0] & 0xffffff);
		// From backdrop 0, key 4 wraps round to 4, and two presses of key 6 go to 0 and then 1.
		Phone.key(KeyCodes.key4);
		assertEquals(4, shop.getSelectedIndex());
		Phone.key(KeyCodes.key6);
		Phone.key(KeyCodes.key6);
		assertEquals(1, shop.getSelectedIndex());
		PaymentService.answerPaidOnce();
		// With one paid answer pending, key 5 buys backdrop 1 and puts it in use, then returns to
		// the menu.
		Phone.key(KeyCodes.key5);
		assertEquals(3, GameController.getState());
		openShop();
		Phone.key(KeyCodes.key6);
		Phone.key(KeyCodes.key5);
		assertEquals("已经使用绿色森林布景了", GameController.message.text);
		Palette.use(0);
		Palette.get(1).owned = false;
		// Clearing the palette in memory and rebooting shows that both the choice and the
		// ownership come back from the store.
		Phone.boot();
		assertEquals(1, Palette.currentIndex());
		assertTrue(Palette.get(1).owned);
	}

	// a store with no record (its first write failed) reads as no save
	@Test
	public void emptySaveIsNoSave() throws Exception
	{
		// Creating the store without adding a record leaves it empty; a boot then keeps backdrop
		// 0.
		RecordStore.openRecordStore(Palette.saveName, true).closeRecordStore();
		Phone.boot();
		assertEquals(0, Palette.currentIndex());
		RecordStore.deleteRecordStore(Palette.saveName);
	}

	@Test
	public void purchaseNeedsPaymentAndRewardsAreNotForSale()
	{
		openShop();
		Phone.key(KeyCodes.key6);
		// Without a paid answer, the purchase leaves the backdrop unowned, writes no store, and
		// returns to the menu.
		Phone.key(KeyCodes.key5);
		assertFalse(Palette.get(1).owned);
		assertFalse(new PackStream().exists(Palette.saveName, 2, 0));
		assertEquals(3, GameController.getState());

		PaymentService.answerPaidOnce();
		Palette.buy(1);
		Palette.get(1).owned = false;
		// Calling `buy` directly with a paid answer saves ownership, which `load` restores after
		// it is cleared in memory.
		Palette.load();
		assertTrue(Palette.get(1).owned);

		openShop();
		Phone.key(KeyCodes.key6);
		Phone.key(KeyCodes.key6);
		// Backdrop 2 is refused with a message, and the shop stays open.
		Phone.key(KeyCodes.key5);
		assertEquals("不能购买此布景", GameController.message.text);
		assertFalse(Palette.get(2).owned);
		assertEquals(20, GameController.getState());

		Phone.key(KeyCodes.softKeyRight);
		Phone.frames(1);
		assertEquals(2, ((MainMenuView) GameController.screen).selectedIndex);
	}
}
