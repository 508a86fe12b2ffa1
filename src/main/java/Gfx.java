import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class Gfx
{
	static Graphics graphics;
	/**
	 * Defaults to a 240 × 320 screen.
	 */
	static int screenWidth = 240;
	static int screenHeight = 320;
	// cheats of the full game: they stay off
	static final boolean unlockAll = false;
	static final boolean openAllLevels = false;

	static Random random = new Random();
	// images loaded by name, until released
	static Hashtable images = new Hashtable();

	// The resource /name, or null where it is missing.
	static Image loadImage(String name)
	{
		// Cached by name, so a second load returns the same Image object.
		Image image = (Image) images.get(name);
		if (image == null)
		{
			try
			{
				image = Image.createImage("/" + name);
				images.put(name, image);
			}
			catch (Exception e)
			{
				// A failed load is only logged and returns null. Nothing is cached, so the next
				// call tries again.
				System.out.println("loadImage " + name + ": " + e);
			}
		}
		return image;
	}

	// The resource /name flipped left to right; the unflipped image is not kept in the cache.
	static Image loadMirroredImage(String name)
	{
		Image image = loadImage(name);
		releaseImage(image);
		return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
	}

	/**
	 * bank is ignored; this is the same as loadImage(name).
	 */
	static Image loadImage(String name, int bank)
	{
		return loadImage(name);
	}

	// The image with every pixel of colour from painted in colour to.
	static Image loadTintedImage(String name, int from, int to)
	{
		Image image = loadImage(name);
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++)
		{
			// Only the RGB part is compared and the alpha is kept. For example, 0x80ff0000 with
			// from 0xff0000 and to 0x00ff00 becomes 0x8000ff00. The result is a new image and is
			// not cached.
			if ((pixels[i] & 0xffffff) == from)
			{
				pixels[i] = (pixels[i] & 0xff000000) | to;
			}
		}
		return Image.createRGBImage(pixels, w, h, true);
	}

	static void releaseImage(Image image)
	{
		Enumeration names = images.keys();
		while (names.hasMoreElements())
		{
			Object name = names.nextElement();
			// Removes every name mapped to this very object, compared by identity.
			if (images.get(name) == image)
			{
				images.remove(name);
			}
		}
	}

	static void drawImage(Image image, int x, int y)
	{
		graphics.drawImage(image, x, y, 0);
	}

	static void drawImagePart(Image image, int x, int y, int w, int h)
	{
		graphics.drawRegion(image, 0, 0, w, h, Sprite.TRANS_NONE, x, y, 0);
	}

	static void drawRegion(Image image, int x, int y, int w, int h, int srcX, int srcY)
	{
		graphics.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, 0);
	}

	// One frame of the cycle per animation step.
	static void drawFrames(Image[] frames, int x, int y)
	{
		// The frame cycles with animFrame. With 3 frames, animFrame 7 shows frame 1.
		drawImage(frames[GameCanvas.animFrame % frames.length], x, y);
	}

	// Draws in the current colour; the last parameters are the caller's layout hints.
	static void drawString(String text, int x, int y, int anchor, int size, int style, int spacing, int flags)
	{
		// Only anchor is used; size, style, spacing and flags have no effect.
		graphics.drawString(text, x, y, anchor);
	}

	static Font font()
	{
		// Before graphics is set, the small system font is used for measuring.
		return graphics != null ? graphics.getFont() : Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
	}

	// Splits text at the delimiter and wraps each part to width pixels of the current font.
	static void wrapText(String text, LineReader layout, int width, String delimiter)
	{
		Font font = font();
		Vector lines = new Vector();
		int start = 0;
		// Uses <= so a trailing delimiter yields a final empty line, and empty text yields one
		// empty line. The delimiter must be non-empty, or start never advances.
		while (start <= text.length())
		{
			int end = text.indexOf(delimiter, start);
			if (end < 0)
			{
				end = text.length();
			}
			String part = text.substring(start, end);
			do
			{
				int fit = part.length();
				// Shrinks one char at a time from the whole part. It keeps at least one char per
				// line even if that char is wider than width, so the loop always moves on.
				while (fit > 1 && font.stringWidth(part.substring(0, fit)) > width)
				{
					fit--;
				}
				lines.addElement(part.substring(0, fit));
				part = part.substring(fit);
			}
			while (part.length() > 0);
			start = end + delimiter.length();
		}
		layout.lines = lines;
	}

	// lo <= result < hi
	static int randomInt(int lo, int hi)
	{
		if (hi <= lo)
		{
			return lo;
		}
		// Masking the sign bit keeps the value non-negative. For example, randomInt(3, 7) gives 3
		// to 6.
		return lo + (random.nextInt() & 0x7fffffff) % (hi - lo);
	}

	static void seedRandom(int seed)
	{
		// The same seed repeats the same sequence.
		random = new Random(seed);
	}

	static int clamp(int value, int lo, int hi)
	{
		return value < lo ? lo : (value > hi ? hi : value);
	}

	// degrees, times 1000
	static int cos(int degrees)
	{
		// The cast truncates toward zero, so cos(0) is 1000, cos(90) is 0 and cos(180) is -1000.
		return (int) (Math.cos(Math.toRadians(degrees)) * 1000);
	}

	static int sin(int degrees)
	{
		return (int) (Math.sin(Math.toRadians(degrees)) * 1000);
	}

	// Four bytes, high byte first.
	static void writeInt(int value, char[] buffer, int offset)
	{
		for (int i = 0; i < 4; i++)
		{
			// Each char holds 0 to 255. For example, 0x01020304 gives 1, 2, 3, 4.
			buffer[offset + i] = (char) ((value >> (24 - 8 * i)) & 0xff);
		}
	}

	static int readInt(int value, byte[] buffer, int offset)
	{
		// The value passed in is overwritten. & 0xff undoes the sign extension of bytes, so {0, 0,
		// 1, 0xff} gives 511.
		value = 0;
		for (int i = 0; i < 4; i++)
		{
			value = (value << 8) | (buffer[offset + i] & 0xff);
		}
		return value;
	}
}
