/*
 * Drives the game display as a full-screen MIDP canvas. A background thread ticks frame counters,
 * repaints and sleeps, while paint hands the platform Graphics to Gfx and lets GameController
 * draw. Key and pointer callbacks are wrapped into event objects and forwarded to the controller.
 * A pause overlay, raised when the canvas is hidden, swallows keys until fire is pressed. Static
 * helpers cover digit-strip number drawing, a segment-versus-rectangle test, and MMAPI sound: one
 * shared music player rebuilt on each playMusic call, and a cache of effect players kept by id.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class GameCanvas extends Canvas implements Runnable
{
	static boolean musicPlaying = false;
	static boolean musicLooping;
	static int soundIndex;
	static int spare = 0;
	
	/**
	 * Indexed by the id constants below and kept in step with soundIsWav and the soundPlayers
	 * slots; all three hold 15 entries, so adding a sound means extending each of them.
	 */
	static String[] soundNames = new String[] {
	"bgm_game_01",
	"bgm_game_02",
	"bgm_game_03",
	"bgm_menu",
	"bgm_warning",
	"sonew_logo_1",
	"sonew_logo_2",
	"sound_01",
	"sound_02",
	"sound_03",
	"sound_04",
	"sound_09",
	"sound_11",
	"sound_12",
	"sound_18"};
	
	static final int bgmGame01   = 0;
	static final int bgmGame02   = 1;
	static final int bgmGame03   = 2;
	static final int bgmMenu    = 3;
	static final int bgmWarning = 4;
	static final int sonewLogo1 = 5;
	static final int sonewLogo2 = 6;
	static final int sound01 = 7;
	static final int sound02 = 8;
	static final int sound03 = 9;
	static final int sound04 = 10;
	static final int sound09 = 11;
	static final int sound11 = 12;
	static final int sound12 = 13;
	static final int sound18 = 14;
	
	/**
	 * For the same index in soundNames, 1 selects a .wav file with audio/x-wav and 0 selects a
	 * .mid file with audio/midi.
	 */
	static byte[] soundIsWav = new byte[] {0,0,0,0,0,1,0,1,1,1,1,0,0,0,0};
	
	static Player musicPlayer = null;
	/**
	 * Effect players cached by sound id; a slot stays null until loadSound creates a player for
	 * it.
	 */
	static Player[] soundPlayers = new Player[15];
	
	public static int pendingAction = 0;
	
	public static GameCanvas instance;
	static ZCMidlet midlet;
	
	Font font;
	boolean pausedOverlay;
	
	boolean visible;
	static int animFrame = 0;
	static int slowFrame = 0;
    public static boolean keepRunning = true;	
	static final int offsetSmall  = 16;
	static final int offsetLarge = 40;
	static final int offsetSmallB = 16;
	static Stopwatch gameTimer = null;
	static Stopwatch idleTimer = null;
	static Stopwatch spareTimer = null;
	Stopwatch rootTimer;
	GameController controller;
	
	// Draws num using a strip of ten digit glyphs; returns the drawn width.
	static int drawNumber(int x, int y, Image img, int num, int align, int spacing)
	{
		int len = 0;
		int i;
		char[] temp = new char[10];
		String sTemp = "";
		
		// temp receives the digit characters indexed in the loop below; each glyph cell is one
		// tenth of the strip width.
		sTemp = NumberFormatter.format(num, temp, 10);
		len = sTemp.length();
		
		int imgW = img.getWidth();
		int imgH = img.getHeight();
		int numW = imgW / 10;
		
		int drawX = 0;
		// Spacing falls between glyphs but not after the last one; for example 3 digits with numW
		// 10 and spacing -2 give 3*8+2 = 26.
		int totalW = len * (numW + spacing) - spacing;
		
		switch(align)
		{
		case 1: // left
			drawX = x;
			break;
        case 2: // centre
        	drawX = x - (totalW >> 1);
            break;
        case 3: // right
        	// Right alignment puts the last pixel on x, so with totalW 26 drawing starts at x-25.
        	drawX = x - (totalW - 1);
        	break;
        // Any align value other than 1, 2 or 3 draws nothing and reports a width of 0.
        default:
        	return 0;
		}
		
		for(i = 0; i < len; i++)
		{
			try
			{
				// The character's offset from '0' picks its cell in the strip; a failed draw only
				// skips that glyph.
				Gfx.graphics.drawRegion(img, (temp[i] - '0') * numW, 0, numW, imgH, Sprite.TRANS_NONE, drawX + i * (numW + spacing), y, 0);
			}
			catch(Exception e)
			{
				System.out.println("DrawImgNumber Error!");
			}
		}
		
		return totalW;
	}
	
	// Tests whether the segment between a and b touches the box.
	static boolean segmentHitsRect(Point a, Point b, Rect box)
	{
		int sx0 = a.x;
		int sx1 = b.x;
		int sy0 = a.y;
		int sy1 = b.y;
		// Each axis is sorted so the tests below can treat sx0/sy0 as minimums and sx1/sy1 as
		// maximums, whichever endpoint came first.
		if (sx0 > sx1)
		{
			sx0 = b.x;
			sx1 = a.x;
		}
		if (sy0 > sy1)
		{
			sy0 = b.y;
			sy1 = a.y;
		}
		// The segment's bounding box misses the rectangle, so no contact is possible.
		if (sx0 > box.right || sx1 < box.left || sy0 > box.bottom || sy1 < box.top)
		{
			return false;
		}
		// A horizontal or vertical segment whose box overlaps the rectangle must cross it; this
		// case also keeps the slope division below away from a zero dx.
		if (sx0 == sx1 || sy0 == sy1)
		{
			return true;
		}
		// If the segment's x-span lies within the box, the already-overlapping y-spans guarantee
		// contact; the next test applies the same argument to y.
		if (sx0 >= box.left && sx1 <= box.right)
		{
			return true;
		}
		if (sy0 >= box.top && sy1 <= box.bottom)
		{
			return true;
		}
		// The slope is scaled by 1000 for integer maths, and the line is evaluated at the box's
		// left and right edges. For example, a (0,0) and b (100,50) give a slope of 500. A box
		// spanning x 40 to 60 and y 10 to 30 then gives yLeft 20, which counts as a hit because
		// the segment starts left of x 40.
		int slope = (b.y - a.y) * 1000 / (b.x - a.x);
		int inter = a.y - a.x * slope / 1000;
		int yLeft = inter + box.left * slope / 1000;
		int yRight = inter + box.right * slope / 1000;
		if (yLeft >= box.top && yLeft <= box.bottom && sx0 <= box.left)
		{
			return true;
		}
		if (yRight >= box.top && yRight <= box.bottom && sx1 >= box.right)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Creates the effect player from /sound/<name><ext> only on the first call for an id, and
	 * prefetches it on every call; any exception is swallowed.
	 */
	static void loadSound(int soundId)
	{
		soundIndex = soundId;
        String ext = "";
        String mimeType = "";
		InputStream streamTemp = null;
        if(soundIsWav[soundIndex] == 0)
        {
        	ext = ".mid";
        	mimeType = "audio/midi";
        }
        else
        {
        	ext = ".wav";
        	mimeType = "audio/x-wav";
        }
		try
		{
			if(soundPlayers[soundIndex] == null && (ext != "" && mimeType != ""))
			{
				String path = "/sound/" + soundNames[soundId] + ext;
				streamTemp = path.getClass().getResourceAsStream(path);
				soundPlayers[soundIndex] = Manager.createPlayer(streamTemp, mimeType);
			}
			soundPlayers[soundIndex].prefetch();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Plays a cached effect once; ids never loaded have a null slot and are skipped, yet
	 * musicPlaying is still set.
	 */
	static void playEffect(int soundId)
	{
		try
		{
			if(soundPlayers[soundId] != null)
			{
				soundPlayers[soundId].setLoopCount(1);
				soundPlayers[soundId].start();
			}
		}
		catch(Exception e)
		{
		}
		musicPlaying = true;
	}
	static void playMusic(int id, boolean shouldLoop)
	{
		// Releasing the previous player first leaves musicPlayer null, so a fresh player is built
		// from /<name><ext> at the resource root.
		stopMusic();
		soundIndex = id;
        String ext = "";
        String mimeType = "";
		InputStream streamTemp = null;
        if(soundIsWav[soundIndex] == 0)
        {
        	ext = ".mid";
        	mimeType = "audio/midi";
        }
        else
        {
        	ext = ".wav";
        	mimeType = "audio/x-wav";
        }
		try
		{
			if(musicPlayer == null && (ext != "" && mimeType != ""))
			{
				String path = "/" + soundNames[id] + ext;
				streamTemp = path.getClass().getResourceAsStream(path);
				musicPlayer = Manager.createPlayer(streamTemp, mimeType);
			}
			musicPlayer.prefetch();
			
			if(musicPlayer != null)
			{
				if(shouldLoop)
				{
					// A loop count of -1 repeats the track until it is stopped.
					musicPlayer.setLoopCount(-1);
				}
				else
				{			
					musicPlayer.setLoopCount(1);
				}

				// With any other sound mode, the track stays prefetched but silent; musicLooping
				// is still recorded below.
				if(Settings.getSoundMode() == 1)
					musicPlayer.start();
			}
		}
		catch (Exception e)
		{
		}
		// musicPlaying is raised only for MIDI tracks.
		if(soundIsWav[soundIndex] == 0)
		{
			musicPlaying = true;
		}
		musicLooping = shouldLoop;
	}
	/**
	 * Stops and releases the shared player, then clears it so the next playMusic builds a new one;
	 * musicPlaying is cleared even when nothing was playing.
	 */
	static void stopMusic()
	{
		try
		{
			if (musicPlayer != null)
			{
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		musicPlaying = false;
	}
	
	/**
	 * Full-screen mode is set before the size is read, so Gfx records the whole display. initGame
	 * runs before the thread starts, so the controller exists by the first paint.
	 */
	public GameCanvas(ZCMidlet midlet)
	{

		font = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
		pausedOverlay = false;
		
		GameCanvas.midlet = midlet;
		instance = this;
		setFullScreenMode(true);
		Gfx.screenWidth = getWidth();
		Gfx.screenHeight = getHeight();
		visible = true;
		initGame();
		new Thread(this).start();
	}
	
	public static void drawMemoryUsage(Graphics g)
	{
		long total = Runtime.getRuntime().totalMemory() / 1024;
		long free = Runtime.getRuntime().freeMemory() / 1024;
		g.setColor(0xff0000);
		g.drawString(("Use:" + (total - free) + " Total:" + total + " Free:" + free), 10, 10, 0);
	}
	
	/**
	 * States 1 and 3 get looping menu music and state 2 gets the first game track; any other state
	 * stays silent.
	 */
	public void restartBgm()
	{
		visible = true;
		if(GameController.getState() == 3 || GameController.getState() == 1)
		{
			playMusic(bgmMenu, true);
		}
		else if(GameController.getState() == 2)
		{
			playMusic(bgmGame01, true);
		}
	}
	
	protected void paint(Graphics graphics)
	{
		// All Gfx-based drawing in the game goes through this Graphics, so it is refreshed at the
		// start of each paint.
		Gfx.graphics = graphics;
		Gfx.graphics.setFont(font);
		// After the canvas has been hidden, a black screen with a two-line prompt replaces the
		// game until fire is pressed.
		if (pausedOverlay)
		{
			Gfx.graphics.setColor(0x00, 0x00, 0x00);
			Gfx.graphics.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
			Gfx.graphics.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
			Gfx.graphics.setColor(0xff, 0xff, 0xff);
			Gfx.graphics.drawString("按确认键", Gfx.screenWidth / 2, Gfx.screenHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP);
			Gfx.graphics.drawString("继续游戏", Gfx.screenWidth / 2, Gfx.screenHeight / 2 + 10, Graphics.HCENTER | Graphics.TOP);
		}
		else if(visible)
		{
			controller.render(0, 0);
			controller.renderOverlay(0, 0);
		}
		else
		{
			return;
		}
		// animFrame returns to 0 about every 20 ticks, so garbage collection is requested
		// periodically rather than on every frame.
		if(animFrame == 0)
		{
			System.gc();
		}
	}
	
	public void run()
	{
		// Each tick advances the counters and paints synchronously through serviceRepaints.
		// animFrame cycles from 0 to 19, and slowFrame forces it back to 0 every 80 ticks.
		do
		{
			animFrame++;
			if(animFrame>=20)
			{
				animFrame = 0;
			}
			
			slowFrame++;
			if(slowFrame>=80)
			{
				animFrame = 0;
				slowFrame = 0;
			}
			
			repaint();
			serviceRepaints();
			try
			{
				// The sleep shrinks by 10 ms per speed step: setting 5 gives 70 ms and 7 gives 50
				// ms. Once keepRunning is cleared, the midlet makes a platform request, ignores
				// any failure, destroys itself and ends the loop with the flag restored.
				Thread.sleep(70 - (Settings.getSpeedSetting()-5) * 10);
				if(keepRunning)
				{
					continue;
				}
				try
				{
					midlet.platformRequest("http://wap.gamesite.example/?from=game");
				}
				catch(Exception e)
				{
					
				}
				midlet.notifyDestroyed();
				keepRunning = true;
				break;
			}
			catch(Exception e)
			{
				// An interrupted sleep or other exception is printed, and the loop keeps going.
				e.printStackTrace();
			}
		}
		while(true);
	}
	
	protected void showNotify()
	{
	}
	protected void hideNotify()
	{
		// State 18 is saved first. Drawing then stops, music is released, and the pause overlay is
		// armed for when the canvas returns.
		if(GameController.getState() == 18)
		{
			Lifecycle.saveState();
		}
		
		visible = false;
		stopMusic();
		pausedOverlay = true;
	}
	void initGame()
	{
		rootTimer = new Stopwatch();
		gameTimer = new Stopwatch();
		gameTimer.start(rootTimer, 0);
		controller = new GameController();
		// If controller init fails, the random generator is left unseeded.
		if(!controller.init())
		{
			return;
		}
		// The int cast applies before the modulo, so the seed falls between -32767 and 32767.
		Gfx.seedRandom((int)System.currentTimeMillis() % 32768);
	}
	
	protected void keyPressed(int keyCode)
	{
		KeyEvent keyEvent = new KeyEvent();
		keyEvent.keyCode = keyCode;
		// While paused, only fire is acted on: it restarts music for the current state and clears
		// the overlay, and other keys are dropped.
		if (pausedOverlay)
		{
			if (keyCode == KeyCodes.keyFire)
			{
				restartBgm();
				pausedOverlay = false;
			}
		}
		else
		{
			controller.handleKey(keyEvent);
		}
	}
	protected void keyReleased(int i)
	{
		KeyEvent keyEvent = new KeyEvent();
		keyEvent.keyCode = i;
		// Any key release clears the shared held flag, whichever key it was.
		InputState.keyHeld = false;
		controller.onKeyReleased(keyEvent);
	}
	
	protected void pointerPressed(int x, int y)
	{
		PointerEvent pointerEvent = new PointerEvent();
		pointerEvent.x = x;
		pointerEvent.y = y;
		controller.handlePointerPressed(pointerEvent);
	}
	
	protected void pointerDragged(int x, int y)
	{
		PointerEvent pointerEvent = new PointerEvent();
		pointerEvent.x = x;
		pointerEvent.y = y;
		controller.onPointerDragged(pointerEvent);
	}
	
	protected void pointerReleased(int x, int y)
	{
		PointerEvent pointerEvent = new PointerEvent();
		pointerEvent.x = x;
		pointerEvent.y = y;
		// Both release callbacks run, in this order, on every pointer release.
		controller.onPointerReleased(pointerEvent);
		controller.onPointerUp(pointerEvent);
	}

}
