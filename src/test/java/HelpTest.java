/*
 * Drives help from the main menu and checks it by reading pixels from an off-screen 240 by 320
 * image. shot advances one frame and strips alpha; lit compares two pixels against the unlit
 * colour taken from the first shot. The first test turns pages with several keys, checking the
 * page, its lines and the lit buttons, then closes help back to the menu. The second checks
 * wrapText against the font's widths.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class HelpTest
{
	Image screen;
	int plain;
	int[] last;

	@Before
	public void setUp()
	{
		Phone.boot();
		screen = Image.createImage(240, 320);
		Gfx.graphics = screen.getGraphics();
		Gfx.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
	}

	int[] shot()
	{
		Phone.frames(1);
		int[] rgb = new int[240 * 320];
		screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < rgb.length; i++)
		{
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	// the page-turn buttons that are lit: L, R
	String lit()
	{
		int[] s = last = shot();
		// Row 35 at x 160 and x 215 samples the left and right page buttons.
		return (s[35 * 240 + 160] != plain ? "L" : "") + (s[35 * 240 + 215] != plain ? "R" : "");
	}

	KeyEvent press(int code)
	{
		KeyEvent event = new KeyEvent();
		event.keyCode = code;
		Phone.controller.handleKey(event);
		return event;
	}

	// the page shown, laid out line for line as HelpData has it
	void assertPage(int page)
	{
		assertEquals(page, GameController.help.currentPage);
		assertEquals(Arrays.asList(HelpData.lines[page]), GameController.help.textLayout.lines);
	}

	@Test
	public void helpTurnsPagesAndClosesBackToTheMenu()
	{
		// Five presses of 8 and then 5 on the menu open help, stage 12.
		Phone.frames(8);
		for (int i = 0; i < 5; i++)
		{
			Phone.key(KeyCodes.key8);
		}
		Phone.key(KeyCodes.key5);
		assertEquals(12, GameController.getState());
		assertPage(0);
		int[] first = shot();
		plain = first[35 * 240 + 160];
		assertEquals("", lit());
		assertEquals("black ground", 0, first[280 * 240 + 120]);
		// Some pixel in rows 67 to 79 is a grey brighter than mid-grey: equal red, green and blue.
		assertTrue("white text", Arrays.stream(first, 67 * 240, 80 * 240).anyMatch(p -> p > 0x808080 && p == (p & 0xff) * 0x10101));
		// From page 0 the left key wraps to the last page, 2, and lights L until the key is
		// released.
		KeyEvent left = press(KeyCodes.key4);
		assertPage(2);
		assertEquals("L", lit());
		Phone.controller.onKeyReleased(left);
		assertEquals("", lit());
		assertFalse(Arrays.equals(first, last));
		// This code takes page 2 forward, wrapping to page 0, and lights R.
		press(-4);
		assertPage(0);
		assertEquals("R", lit());
		Phone.key(KeyCodes.key6);
		assertPage(1);
		assertEquals("", lit());
		Phone.key(-3);
		assertPage(0);
		// The right soft key closes help and restores the menu stage, 3.
		Phone.key(KeyCodes.softKeyRight);
		assertFalse(HelpView.helpOpen);
		assertEquals(3, GameController.getState());
	}

	@Test
	public void wrapTextSplitsAtTheDelimiterAndWrapsLongLines()
	{
		String line = "按5键或确认键点选，也可以直接点击屏幕，拖动指针到想要的位置，右软键返回。";
		LineReader layout = new LineReader();
		// The delimiter is the literal four characters /r/n.
		Gfx.wrapText("短行/r/n" + line, layout, 165, "/r/n");
		assertEquals("短行", layout.lines.elementAt(0));
		assertTrue(layout.lineCount() > 2);
		String joined = "";
		for (int i = 1; i < layout.lineCount(); i++)
		{
			String part = (String) layout.lines.elementAt(i);
			assertTrue(Gfx.font().stringWidth(part) <= 165);
			joined += part;
			if (joined.length() < line.length())
			{
				// Every line but the last is as long as fits: one more character would pass 165
				// pixels.
				assertTrue("as long as fits", Gfx.font().stringWidth(part + line.charAt(joined.length())) > 165);
			}
		}
		assertEquals(line, joined);
	}
}
