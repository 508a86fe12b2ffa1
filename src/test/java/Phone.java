/*
 * Test host that starts MicroEmulator's headless app once, with this class as the MIDlet. `boot`
 * waits for `startApp` and then points `Gfx` at an off-screen 240×320 image. Every call to `boot`
 * creates and initialises a new GameController, which `key`, `tap` and `frames` then drive
 * directly. All of the helper's state is static, so the emulator, the `started` flag and the
 * current controller are shared by every test in the run.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

// Test helper: runs in MicroEmulator's headless host (images and record stores work there,
// kept in memory), and drives the game's GameController as GameCanvas does.
public class Phone extends MIDlet
{
	static boolean started;
	static GameController controller;

	static synchronized void boot()
	{
		// `started` is set by `startApp`, which the emulator calls from its own start-up, so boot
		// spins on it before touching graphics.
		if (!started)
		{
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Phone"});
			while (!started)
			{
				Thread.yield();
			}
			// The off-screen graphics are set only on the first boot; a graphics object a test
			// installs later, as `pixel` does, survives later boots.
			Gfx.graphics = Image.createImage(240, 320).getGraphics();
			Gfx.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
		}
		controller = new GameController();
		controller.init();
	}

	static void key(int keyCode)
	{
		// Press and release go through the same event, so each call is one complete key stroke.
		KeyEvent event = new KeyEvent();
		event.keyCode = keyCode;
		controller.handleKey(event);
		controller.onKeyReleased(event);
	}

	static void tap(int x, int y)
	{
		PointerEvent event = new PointerEvent();
		event.x = x;
		event.y = y;
		controller.handlePointerPressed(event);
		controller.onPointerReleased(event);
		// Press, release and up are sent in this order, making one complete tap.
		controller.onPointerUp(event);
	}

	static void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Each frame draws the screen and then its overlay; both calls get 0 for their two
			// arguments.
			controller.render(0, 0);
			controller.renderOverlay(0, 0);
		}
	}

	protected void startApp()
	{
		started = true;
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
