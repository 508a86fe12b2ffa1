/*
 * Runs a timed tap challenge on one of two rows. After an idle delay a paper bar grows open and
 * waits for a tap inside it; it then shrinks, and the next round uses the other row. update
 * advances a tick counter whose specific values switch the state, render draws the bar and prompts
 * from that state, and checkHit tests points against a box sized by the current bar width. Most
 * state is static and shared across instances, so the constructor and update reset it.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class ObstacleScene extends Scene
{
	/**
	 * The state values double as the tick numbers at which update enters them; falling is never a
	 * tick value and is set only by a valid tap.
	 */
	static final int stateHidden   =  0;
	static final int stateRising   =  6;
	static final int stateUp       = 10;
	static final int stateTapReady = 11;
	static final int stateFalling  = -1;
	static int obstacleState;
	static long stateStartTime;
	/**
	 * Filled by accept from the level source; only idleDelay is read in this class.
	 */
	static TimingConfig timing = new TimingConfig();
	static int tick = 0;
	static int row;
	
	static int slideX;
	Image leftEdge;
	Image rightEdge;
	Image fillTile;
	Image[] buttonImages = new Image[2];
	Image numberSheet;
	Image tapImage;
	static int combo;
	static int hitTick;
	static boolean showHint;
	
	static int animFrame;
	
	ObstacleScene()
	{
        tick = 0;
		loadImages();
		active = false;
		combo = 0;
		showHint = true;
	}
	
	void releaseImages()
	{
		Gfx.releaseImage(leftEdge);
		Gfx.releaseImage(rightEdge);
		Gfx.releaseImage(fillTile);
		for (int i = 0; i < 2; i++)
		{
			Gfx.releaseImage(buttonImages[i]);
		}
		Gfx.releaseImage(numberSheet);
		Gfx.releaseImage(tapImage);
		effectImage = null;
	}
	
	void loadImages()
	{
		leftEdge = Gfx.loadImage("Obstacle_Paper_02.png");
		rightEdge = Gfx.loadImage("Obstacle_Paper_02.png");
		fillTile = Gfx.loadImage("Obstacle_Paper_01_W26.png");
		buttonImages[0] = Gfx.loadImage("Obstacle_Paper_Button_1.png");
		buttonImages[1] = Gfx.loadImage("Obstacle_Paper_Button_2.png");
		numberSheet = Gfx.loadImage("Obstacle_number_W20.png");
		int[] order = new int[15];
		for (int i = 0; i < 15; i++)
		{
			order[i] = i;
		}
		for (int j = 0; j < 10; j++)
		{
			int range = 15 - j - 1;
			int r = Gfx.randomInt(0, range);
			int temp = order[range];
			order[range] = order[r];
			order[r] = temp;
		}
		tapImage = Gfx.loadImage("Obstacle_Paper_Button.png");
	}
	
	void accept(LevelSource source)
	{
		// Restarting stateStartTime makes the idle delay count from the moment timing is applied.
		source.applyTiming(timing);
		stateStartTime = now();
	}
	
	int handleKey(KeyEvent keyEvent)
	{
		if (active)
		{
			int keyCode = keyEvent.keyCode;
			switch (keyCode)
			{
			case KeyCodes.key0:
				// Key 0 toggles between the two rows.
				if (row == 1)
				{
					row = 0;
				}
				else
				{
					row = 1;
				}
				break;
			case KeyCodes.keyFire:
			case KeyCodes.key5:
				Point point = new Point();
				// The key path returns checkHit's result without changing state, unlike a pointer
				// tap.
				return checkHit(listener.getStage().hitTest(point));
			}
		}
		return 0;
	}
	
	int handlePointerPressed(PointerEvent pointerEvent)
	{
		Point point = new Point();
		point.x = pointerEvent.x;
		point.y = pointerEvent.y;
		// A tap inside the bar before the tap-ready state returns -1. A valid tap records the tick
		// for the shrink animation and hides the hint for the rest of the scene's life.
		if (checkHit(point) > 0)
		{
			if (obstacleState != stateTapReady)
			{
				return -1;
			}
			hitTick = tick;
			obstacleState = stateFalling;
			if (showHint)
			{
				showHint = false;
			}
			return 1;
		}
		return 0;
	}
	
	int update()
	{
		long elapsed = now() - stateStartTime;
		if (!active)
		{
			tick = 0;
			obstacleState = stateHidden;
			// While inactive, tick and state are held at zero until idleDelay milliseconds have
			// passed.
			if (elapsed > timing.idleDelay)
			{
				active = true;
				stateStartTime = now();
				row = 0;
			}
		}
		else
		{
			// Only these exact tick values change state, so each state lasts until the next listed
			// tick; past tick 11, the tap-ready state holds until a tap.
			switch (tick)
			{
			case stateHidden:
				obstacleState = stateHidden;
				break;
			case stateRising:
				obstacleState = stateRising;
				break;
			case stateUp:
				obstacleState = stateUp;
				// combo counts rounds that reach the open state, capped at 10.
				if (combo < 10)
				{
					combo++;
				}
				break;
			case stateTapReady:
				obstacleState = stateTapReady;
				break;
			}
			// Six ticks after the tap, the bar is hidden, the tick restarts and the row flips,
			// which begins a new round.
			if (obstacleState == stateFalling && tick >= hitTick + 6)
			{
				obstacleState = stateHidden;
				tick = 0;
				row ^= 1;
				stateStartTime = now();
			}
			tick++;
		}
		return 0;
	}
	
	void drawTapButton(int x, int y)
	{
		// animFrame is shared by all three prompt methods, so each call advances one common
		// 21-step cycle: frames 0 to 9 draw at y and frames 10 to 20 draw three pixels lower.
		animFrame ++;
		if(animFrame>20)
		{
			animFrame = 0;
		}
		if(animFrame < 10)
		{
			Gfx.graphics.drawImage(tapImage, x, y, 0);
		}
		else if(10 <= animFrame && animFrame <= 20)
		{
			Gfx.graphics.drawImage(tapImage, x, y + 3, 0);
		}
	}
	
	void drawTapHighlight(int x, int y)
	{
		animFrame ++;
		if(animFrame>20)
		{
			animFrame = 0;
		}
		if(animFrame < 10)
		{
			Gfx.graphics.drawRegion(tapImage, 0, 0, tapImage.getWidth(), tapImage.getHeight(), Sprite.TRANS_ROT180,  x, y, 0);
		}
		else if(10 <= animFrame && animFrame <= 20)
		{
			Gfx.graphics.drawRegion(tapImage, 0, 0, tapImage.getWidth(), tapImage.getHeight(), Sprite.TRANS_ROT180, x, y + 3, 0);
		}
	}
	
	void drawHintButton(int x, int y)
	{
		animFrame ++;
		if(animFrame>20)
		{
			animFrame = 0;
		}
		if(animFrame < 10)
		{
			Gfx.graphics.drawImage(buttonImages[0], x + 75, y + 40, 0);
		}
		else if(10 <= animFrame && animFrame <= 20)
		{
			Gfx.graphics.drawImage(buttonImages[1], x + 75, y + 40, 0);
		}
		
		int numW = numberSheet.getWidth() / 10;
		// Always shows the first digit cell of the number sheet.
		Gfx.graphics.drawRegion(numberSheet, 0 * numW, 0, numW, numberSheet.getHeight(), Sprite.TRANS_NONE, x + 83, y + 45, 0);
	}
	
	void render(int x, int y)
	{
		if (!active)
		{
			return;
		}
		drawSlideBar(x, y);
		refreshLayout(x, y);
		// Tap prompts appear only in the tap-ready state.
		if (obstacleState != stateTapReady)
		{
			return;
		}
		// Row 1 sits 132 pixels lower and uses the tap image turned 180 degrees.
		if (row > 0)
		{
			int ty = y + 0 + 132 * row;
			drawTapHighlight(x + 16 + 150, ty + 9);
			if (showHint)
			{
				drawHintButton(x + 119, ty + 9);
			}
		}
		else
		{
			drawTapButton(x + 16 + 150, y + 73);
			if (showHint)
			{
				drawHintButton(x + 119, y + 18);
			}
		}
	}
	
	void drawSlideBar(int x, int y)
	{
		// While growing, the width is 26 plus 35 per tick, for example 236 at tick 6. Falling runs
		// the same formula backwards from the hit tick, going from 236 down to 26 after six ticks.
		// Other states show the full 240, and the result is clamped to 26..240.
		if (obstacleState == stateHidden)
		{
			slideX = 26 + 35 * (tick - 0);
		}
		else if (obstacleState == stateFalling)
		{
			slideX = 26 + 35 * (6 - (tick - hitTick));
		}
		else
		{
			slideX = 240;
		}
		if (slideX >= 240)
		{
			slideX = 240;
		}
		else if (slideX < 26)
		{
			slideX = 26;
		}
		int ty = y + 0 + 132 * row;
		// Centres the bar on x 120; the fill spans between the two edge images, which are drawn
		// over its ends afterwards.
		int tx = 120 - slideX / 2 + x;
		drawTiledImage(tx + leftEdge.getWidth(), ty, 
				slideX - leftEdge.getWidth() * 2, fillTile.getHeight(),
				fillTile, 
				0, 0, 
				fillTile.getWidth(), fillTile.getHeight());
		Gfx.graphics.drawImage(leftEdge, tx, ty, 0);
		Gfx.graphics.drawImage(rightEdge, tx + slideX - rightEdge.getWidth(), ty, 0);
	}
	
	void refreshLayout(int x, int y)
	{
	}
	
	/**
	 * Repeats the source region across the width. For example, width 100 with 26-pixel tiles draws
	 * three whole tiles and a 22-pixel remainder. Nothing is drawn for a zero or negative size.
	 */
	static void drawTiledImage(int startX, int startY, int width, int height, Image image, int imageStartX, int imageStartY, int imageW, int imageH)
	{
		if (width <= 0 || height <= 0)
		{
			return;
		}
		if (width < imageW)
		{
			imageW = width;
		}
		if (imageH > height)
		{
			imageH = height;
		}
		int wholeTiles = width / imageW;
		int lastTile = width % imageW;
		int i;
		for (i = 0; i < wholeTiles; i++)
		{
			Gfx.graphics.drawRegion(image, imageStartX, imageStartY, imageW, height, Sprite.TRANS_NONE, startX + i * imageW, startY, 0);
		}
		if (lastTile != 0)
		{
			Gfx.graphics.drawRegion(image, imageStartX, imageStartY, lastTile, height, Sprite.TRANS_NONE, startX + i * imageW, startY, 0);
		}
	}
	
	static int checkHit(Point point)
	{
		// The box matches the drawn bar: it is centred on 120 with the current width, is 125 high
		// and starts at y 50 plus 132 per row. For example, width 240 on row 1 spans x 0 to 240
		// and y 182 to 307.
		int left = 0 + (240 - slideX) / 2;
		int top = 50 + 132 * row;
		int right = 0 + (240 + slideX) / 2;
		int bottom = top + 125;
		Rect rect = new Rect(left, top, right, bottom);
		if (rect.contains(point))
		{
			return 1;
		}
		return 0;
	}
}
