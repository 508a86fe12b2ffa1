/*
 * Base for game scenes. Its input, update and render hooks do nothing and return 0 unless a
 * subclass overrides them. It also holds the state flags, a listener set through setListener, an
 * animated touch-pen hint and an adaptive spawn chance.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class Scene
{
	PlayScreen listener;
	int index;
	long timestamp;
	boolean active;
	boolean finished;
	int spawnChance;
	int spawnChanceBase;
	
	static final int thresholdA = 170;
	static final int thresholdB = 180;
	static final int thresholdC = 38;
	static final int thresholdD = 29;
	static final int thresholdE = 7;
	static final int thresholdF = 5;
	
	Image effectImage;
	static int effectFrame;
	
	void accept(LevelSource source)
	{
	}
	int handleKey(KeyEvent keyEvent)
	{
		return 0;
	}
	int handlePointerPressed(PointerEvent pointerEvent)
	{
		return 0;
	}
	int handlePointerDragged(PointerEvent pointerEvent)
	{
		return 0;
	}
	int handlePointerReleased(PointerEvent pointerEvent)
	{
		return 0;
	}
	int handleTouch(PointerEvent touchEvent)
	{
		return 0;
	}
	int update()
	{
		return 0;
	}
	void render(int x, int y)
	{
	}
	int getIndex()
	{
		return index;
	}
	void setActive(boolean isActive)
	{
		active = isActive;
	}
	boolean isActive()
	{
		return active;
	}
	boolean isFinished()
	{
		return finished;
	}
	
	void drawTouchPen(int x, int y, int i)
	{
		// The effect image is loaded on first use and dropped again by releaseImages.
		if(effectImage == null)
		{
			effectImage = Gfx.loadImage("TouchPen_Ef.png");
		}
		// effectFrame is static, so every scene drawing the hint advances one shared 21-step
		// cycle. The pen slides forward for frames 0 to 9 and back, mirrored, for frames 10 to 20.
		// An i of 1 lays two copies 15 pixels apart horizontally, and any other value stacks them
		// vertically.
		effectFrame++;
		if(effectFrame>20)
		{
			effectFrame = 0;
		}
		if(effectFrame < 10)
		{
			if(i == 1)
			{
				for(int j = 0; j < 2; j++)
				{
					Gfx.graphics.drawRegion(effectImage, 0, 0, effectImage.getWidth(), effectImage.getHeight(), Sprite.TRANS_ROT90,  x + j * 15 + effectFrame + 40, y + 40, 0);
				}
			}
			else
			{
				for(int j = 0; j < 2; j++)
				{
					Gfx.graphics.drawRegion(effectImage, 0, 0, effectImage.getWidth(), effectImage.getHeight(), Sprite.TRANS_NONE, x + j * 0  + 40, y + j * 15 + effectFrame + 40, 0);
				}
			}
		}
		else if(10 <= effectFrame && effectFrame <= 20)
		{
			if(i == 1)
			{
				for(int j = 0; j < 2; j++)
				{
					Gfx.graphics.drawRegion(effectImage, 0, 0, effectImage.getWidth(), effectImage.getHeight(), Sprite.TRANS_MIRROR_ROT270, x + j * 15 - effectFrame + 40, y + 40, 0);
				}
			}
			else
			{
				for(int j = 0; j < 2; j++)
				{
					Gfx.graphics.drawRegion(effectImage, 0, 0, effectImage.getWidth(), effectImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, x + 40, y + j * 15 - effectFrame + 40, 0);
				}
			}
		}
	}
	
	void releaseImages()
	{
		effectImage = null;
	}
	int getResult()
	{
		return 0;
	}
	void reset()
	{
	}
	void setListener(PlayScreen state)
	{
		listener = state;
	}
	void onLeave()
	{
	}
	long now()
	{
		// Wall-clock milliseconds, which subclasses use for state timing.
		return System.currentTimeMillis();
	}
	void adjustSpawn(Point point)
	{
		// A roll below spawnChance resets it to the base, and each miss raises it by 5; for
		// example, a base of 20 goes 20, 25, 30 until a roll succeeds.
		if (Gfx.randomInt(0, 99) < spawnChance)
		{
			spawnChance = spawnChanceBase;
		}
		else
		{
			spawnChance += 5;
		}
	}
}
