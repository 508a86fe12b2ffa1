/*
 * Runs the whole MIDlet in MicroEmulator's headless host at 240×320 and follows it from start
 * through pause and resume to exit. The game runs on its own thread, so every check on its static
 * state waits through `until` instead of reading once. `pauseShown` recognises the pause screen
 * from the real display's pixels.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// The real game (ZCMidlet, GameCanvas and its thread) in MicroEmulator's headless host.
public class StartTest
{
	static void until(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms and fails the test if the condition is still false after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// mid-screen: two lines of white text on black only
	static boolean pauseShown()
	{
		// Samples a 240×50 band of the display starting at y 140.
		int[] rgb = new int[240 * 50];
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 240, 0, 140, 240, 50);
		int lines = 0;
		for (int i = 0; i < rgb.length; i++)
		{
			int p = rgb[i] & 0xffffff;
			// A pixel passes only if red, green and blue all equal its blue byte: 0x7f7f7f passes,
			// while 0x7f7f80 ends the check.
			if (p != (p & 0xff) * 0x10101)
			{
				return false;
			}
			// Bit 1 marks a bright pixel in the band's top 25 rows and bit 2 one in the bottom 25;
			// both are needed.
			lines |= p > 0x808080 ? (i < 240 * 25 ? 1 : 2) : 0;
		}
		return lines == 3;
	}

	@Test
	public void gameStartsPausesResumesAndEnds() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "ZCMidlet"});
		until(() -> GameCanvas.instance != null && GameController.getState() == 3);
		GameCanvas canvas = GameCanvas.instance;
		assertEquals(240, Gfx.screenWidth);
		assertEquals(320, Gfx.screenHeight);
		until(() -> GameCanvas.musicPlaying);
		assertFalse(pauseShown());
		// past 80 ticks the animation goes on counting
		GameCanvas.slowFrame = 80;
		// The counter must wrap to 0 and then climb past 1.
		until(() -> GameCanvas.animFrame == 0);
		until(() -> GameCanvas.animFrame > 1);

		// Hiding the canvas raises the pause overlay and stops the music.
		canvas.hideNotify();
		assertTrue(canvas.pausedOverlay);
		assertFalse(GameCanvas.musicPlaying);
		until(StartTest::pauseShown);
		canvas.keyPressed(KeyCodes.softKeyRight);
		canvas.keyPressed(KeyCodes.key5);
		assertTrue(canvas.pausedOverlay);
		assertFalse("keys wait for the end of the pause", ExitConfirm.confirmShown);
		// Only the fire key ends the pause, and it restarts the music.
		canvas.keyPressed(KeyCodes.keyFire);
		assertFalse(canvas.pausedOverlay);
		assertTrue(GameCanvas.musicPlaying);
		until(() -> !pauseShown());

		// Confirming the exit destroys the MIDlet and leaves the music off.
		canvas.keyPressed(KeyCodes.softKeyRight);
		assertTrue(ExitConfirm.confirmShown);
		canvas.keyPressed(KeyCodes.softKeyLeft);
		until(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ZCMidlet));
		assertFalse(GameCanvas.musicPlaying);
	}
}
