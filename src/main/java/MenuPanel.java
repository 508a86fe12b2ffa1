/*
 * Draws a bottom bar of three buttons, an optional footer, a badge centred on a background plate
 * and a right-aligned score with cash icons. It also maps touches on the bar to a button column.
 * The button states and the footer and score flags are static, so every panel shares whatever the
 * latest constructor or setButtonStates wrote. Images belong to each instance and are loaded in
 * loadImages.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class MenuPanel
{
	Image footerImage;
	Image badgeImage;
	Image buttonSheet;
    /**
     * Each value picks a 24-pixel row in buttonSheet; the middle slot also accepts -1.
     */
    static int[] buttonStates = new int[3];
	Image backgroundImage;
    static boolean showFooter;
	Image cashDigits;
	Image scoreDigits;
	Image cashSymbol;
    static boolean showScore;
	
	
	void setBadgeImage(Image image)
	{
		badgeImage = image;
	}
	
	public MenuPanel(int[] states, Image image)
	{
		for (int i = 0; i < 3; i++)
		{
			buttonStates[i] = states[i];
		}
		loadImages(image);
		showFooter = false;
		showScore = true;
	}
	
	public MenuPanel(int[] states, Image image, boolean showFooter)
	{
		for (int i = 0; i < 3; i++)
		{
			buttonStates[i] = states[i];
		}
		loadImages(image);
		MenuPanel.showFooter = showFooter;
		showScore = true;
	}
	
	public MenuPanel(int[] states, Image badge, boolean showFooter, boolean showScore)
	{
		for (int i = 0; i < 3; i++)
		{
			buttonStates[i] = states[i];
		}
		loadImages(badge);
		MenuPanel.showFooter = showFooter;
		MenuPanel.showScore = showScore;
	}
	
	void releaseImages()
	{
		// The badge image, supplied by the caller, is not released here.
		Gfx.releaseImage(footerImage);
		Gfx.releaseImage(buttonSheet);
		Gfx.releaseImage(backgroundImage);
		Gfx.releaseImage(cashDigits);
		Gfx.releaseImage(scoreDigits);
		Gfx.releaseImage(cashSymbol);
	}
	
	void drawPanel(int x, int y)
	{
		if (showFooter)
		{
			Gfx.graphics.drawImage(footerImage, x, y + 229, 0);
		}
		// The plate and badge are drawn only when a badge is set, with the badge centred within
		// the plate.
		if (badgeImage != null)
		{
			Gfx.graphics.drawImage(backgroundImage, x + 3, y + 0, 0);
			Gfx.graphics.drawImage(badgeImage, x + 3 + (backgroundImage.getWidth() - badgeImage.getWidth()) / 2, y + 0 + (backgroundImage.getHeight() - badgeImage.getHeight()) / 2, 0);
		}
		drawButtons(x, y);
		if (showScore)
		{
			drawScore(x, y);
		}
	}
	
	void refresh()
	{
	}
	
	void setButtonStates(int[] states)
	{
		for (int i = 0; i < 3; i++)
		{
			buttonStates[i] = states[i];
		}
	}
	
	int getTouchedColumn(PointerEvent pointerEvent)
	{
		Point temp = new Point();
		temp.x = pointerEvent.x;
		temp.y = pointerEvent.y;
		// Columns follow the drawn button widths in screen coordinates: x below 91 gives 0, below
		// 160 gives 1, otherwise 2. For example, (120, 300) gives 1, and any point above y 296
		// gives -1.
		if (temp.y >= 296)
		{
			return temp.x < 91 ? 0 : (temp.x < 160 ? 1 : 2);
		}
		return -1;
	}
	
	void loadImages(Image image)
	{
		footerImage = Gfx.loadImage("Menu_Bg_02.png");
		buttonSheet = Gfx.loadImage("Nevi_All_H24.png");
		badgeImage = image;
		backgroundImage = Gfx.loadImage("Menu_Bg_04.png");
		cashDigits = Gfx.loadImage("Number_1_Cash.png");
		scoreDigits = Gfx.loadImage("Number_1_W10.png");
		cashSymbol = Gfx.loadImage("Number_1_Cash_x.png");
	}
	void drawButtonRow(int x, int y)
	{
		Gfx.graphics.drawRegion(buttonSheet, 0, buttonStates[0] * 24, 91, 24, Sprite.TRANS_NONE, 0, 296, 0);
		if( buttonStates[1] != -1 )
		{
		Gfx.graphics.drawRegion(buttonSheet, 91, buttonStates[1] * 24, 69, 24, Sprite.TRANS_NONE, 91, 296, 0);
		}
		else
		{
		Gfx.graphics.drawRegion(buttonSheet, 150, 24, 69, 24, Sprite.TRANS_NONE, 91, 296, 0);
		}
		Gfx.graphics.drawRegion(buttonSheet, 160, buttonStates[2] * 24, 80, 24, Sprite.TRANS_NONE, 160, 296, 0);
	}
	
	void drawButtons(int x, int y)
	{
		// Buttons sit at fixed screen positions, so x and y are ignored.
		Gfx.graphics.drawRegion(buttonSheet, 0, buttonStates[0] * 24, 91, 24, Sprite.TRANS_NONE, 0, 296, 0);
		// A -1 middle state draws a fixed sheet cell instead of a state row.
		if(buttonStates[1] != -1)
		{
			Gfx.graphics.drawRegion(buttonSheet, 91, buttonStates[1] * 24, 69, 24, Sprite.TRANS_NONE, 91, 296, 0);
		}
		else
		{
			Gfx.graphics.drawRegion(buttonSheet, 150, 24, 69, 24, Sprite.TRANS_NONE, 91, 296, 0);
		}
		Gfx.graphics.drawRegion(buttonSheet, 160, buttonStates[2] * 24, 80, 24, Sprite.TRANS_NONE, 160, 296, 0);
	}
	
	void drawScore(int x, int y)
	{
		int score = Score.getScore();
		
		// The score is right-aligned at x+230 with glyphs overlapping by 2 pixels. width then
		// grows so the symbol, and after it the cash icon, are placed successively to its left.
		int width = GameCanvas.drawNumber(x + 230, y + 8 + 4, scoreDigits, score, 3, -2)
				+ cashSymbol.getWidth();
		Gfx.graphics.drawImage(cashSymbol, x + 230 - width, y + 8 + 6, 0);
		width += cashDigits.getWidth();
		Gfx.drawImage(cashDigits, x + 230 - width, y + 8);
	}
}
