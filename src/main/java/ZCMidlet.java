/*
 * Starts the game: the first startApp makes the GameCanvas and later calls reuse it; destroying
 * the app stops music first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ZCMidlet extends MIDlet
{
	GameCanvas canvas;

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		GameCanvas.stopMusic();
		notifyDestroyed();
	}
}
