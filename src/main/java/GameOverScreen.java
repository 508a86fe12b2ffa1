/*
 * Shows the end-of-game screen: a background, a tiled bottom panel, the level number and a button
 * strip, then eight text images revealed one at a time at jittering bubble positions beside a
 * blinking character. update moves phase from start through wait to phaseScroll, and while
 * scrolling it adds one text every sixth call. paint draws the texts and the character only in
 * phaseScroll. handleKey first skips the reveal and then navigates, while the static hintStage,
 * stepped by update and advanceHint, lets each hint message appear once.
 */
import javax.microedition.lcdui.Image;

class GameOverScreen extends GameScreen
{
  static final int phaseStart    = 0;
  static final int phaseWait     = 1;
  static final int phaseScroll   = 2;
  static final int phaseRise     = 3;
  static final int phaseHold     = 4;
  static final int phaseFade     = 5;
  static final int phaseCount6   = 6;
  static final int phaseCount7   = 7;
  static final int phaseEnd      = 8;
  static final int phaseAlt      = 9;
  static final int phaseLast     = 10;
  static final int stateIdle     = 0;
  static final int stateFading   = 1;
  static final int stateShowing  = 2;
  static final int stateDone     = 3;
  /**
   * Static, so it survives between instances; the even values 0 to 6 each trigger one message in
   * update, which then moves it to the next odd value.
   */
  static int       hintStage;
  int              textCount;
  int              animTick;
  boolean          blinkFlag;
  int              visibleLines;
  /**
   * Starts at phaseStart as the field default; update moves it to phaseWait and then phaseScroll
   * over two calls.
   */
  int              phase;
  Image            backgroundImage;
  Image            panelImage;
  Image            scoreImage;
  Image            scoreDigits;
  Image[]          gameOverTexts;
  Image            characterImage;
  Image            characterDieA;
  Image            characterDieB;
  Image            buttonStrip;
  Point[]          bubbles;
  /**
   * Home coordinates as x, y pairs, one pair per bubble: bubble 3 sits at (141, 40).
   */
  static final int[] bubblePositions = {
    16, 31,
    60, 68,
    84, 62,
    141, 40,
    33, 116,
    93, 119,
    129, 127,
    166, 117
  };
  GameOverScreen() {
    this.gameOverTexts = new Image[8];
    this.bubbles = new Point[8];
    this.animTick = 0;
    this.textCount = 0;
    this.blinkFlag = false;
    this.visibleLines = 1;
    // Set to 10 on each construction, which matches none of the message branches in update.
    hintStage = 10;
    loadImages();
    GameCanvas.playMusic(GameCanvas.sound12, false);
    // Overwrites the 1 set above with the session's level index plus one, so index 0 shows as 1.
    this.visibleLines = (GameController.session.levelIndex() + 1);
    for (int i = 0; i < 8; i++) {
      this.bubbles[i] = new Point();
    }
    for (int i = 0; i < 8; i++) {
      this.bubbles[i].set(bubblePositions[(i * 2)], bubblePositions[(i * 2 + 1)]);
    }
  }

  void releaseImages() {
    Gfx.releaseImage(this.backgroundImage);
    Gfx.releaseImage(this.panelImage);
    Gfx.releaseImage(this.scoreImage);
    Gfx.releaseImage(this.scoreDigits);
    for (int i = 0; i < 8; i++) {
      Gfx.releaseImage(this.gameOverTexts[i]);
    }
    Gfx.releaseImage(this.characterImage);
    Gfx.releaseImage(this.characterDieA);
    Gfx.releaseImage(this.characterDieB);
    Gfx.releaseImage(this.buttonStrip);
  }

  void loadImages()
  {
    this.backgroundImage = Gfx.loadImage("Menu_Bg_05.png");
    this.panelImage = Gfx.loadImage("Menu_Bg_02.png");
    this.scoreImage = Gfx.loadImage("Number_5_Obj_1.png");
    this.scoreDigits = Gfx.loadImage("Number_5_W13.png");
    String name = "";
    for (int i = 0; i < 8; i++) {
      name = new StringBuffer().append("Game_Over_Text_").append(i + 1).append(".png").toString();
      this.gameOverTexts[i] = Gfx.loadImage(name);
    }
    this.characterImage = Gfx.loadImage("Character_Die_1.png");
    this.characterDieA = Gfx.loadImage("Character_Die_2.png");
    this.characterDieB = Gfx.loadImage("Character_Die_2.png");
    this.buttonStrip = Gfx.loadImage("Nevi_All_H24.png");
  }

  int handleKey(KeyEvent event) {
    int key = event.keyCode;
    // the first key press reveals all texts at once
    if (this.textCount != 8) {
      this.phase = phaseScroll;
      this.textCount = 8;
    } else {
      switch (key) {
      case KeyCodes.softKeyRight:
        GameController.changeScreen(5, 0, 0, 0, true);
        break;
      case KeyCodes.keyPound:
        GameController.changeScreen(7, 0, 0, 0, true);
      }
    }
    return 0;
  }

  int onPointerPressed(PointerEvent event)
  {
    return 0;
  }

  int onPointerReleased(PointerEvent event)
  {
    return 0;
  }

  int update(int time, int delta)
  {
    this.animTick += 1;
    // animTick counts 0 to 5, so every sixth call toggles the blink and reveals one more text; the
    // full reveal takes 48 calls once scrolling starts.
    if (this.animTick >= 6) {
      this.blinkFlag = (!this.blinkFlag);
      this.animTick = 0;
      if ((this.textCount < 8) && (phaseScroll == this.phase)) this.textCount += 1;
    }
    switch (this.phase) {
    case phaseStart:
      this.phase = phaseWait;
      break;
    case phaseWait:
      this.phase = phaseScroll;
      break;
    case phaseScroll:
      // Hints wait until all eight texts are visible; each matching branch shows one message and
      // moves hintStage to an odd value so it does not repeat.
      if (this.textCount < 8) break;
      if (hintStage == 0) {
        GameController.showMessage("得到了帮手豆泡泡.", 0, 0);
        hintStage = 1; break;
      }
      if (hintStage == 2) {
        GameController.showMessage("可以使用布景童年麦田.", 0, 0);
        hintStage = 3; break;
      }
      if (hintStage == 4) {
        GameController.showMessage("可以使用布景企鹅之家.", 0, 0);
        hintStage = 5; break;
      }
      if (hintStage == 6) {
        GameController.showMessage("可以使用布景疯狂兔子.", 0, 0);
        hintStage = 7; break;
      }
      // Stage 8, set by advanceHint, is closed by moving to 10; any other stage is left as it is.
      if (hintStage != 8) break;
      hintStage = 10;
    }
    for (int i = 0; i < this.textCount; i++) {
      // Each visible bubble takes a random step of up to 2 px and is passed to Gfx.clamp with
      // bounds one pixel either side of its home coordinate.
      this.bubbles[i].x = Gfx.clamp(this.bubbles[i].x + Gfx.randomInt(-2, 2), bubblePositions[(i * 2)] - 1, bubblePositions[(i * 2)] + 1);
      this.bubbles[i].y = Gfx.clamp(this.bubbles[i].y + Gfx.randomInt(-2, 2), bubblePositions[(i * 2 + 1)] - 1, bubblePositions[(i * 2 + 1)] + 1);
    }

    super.update(time, delta);
    return 0;
  }

  int paint(int p1, int p2)
  {
    drawBackground();
    if (this.phase == phaseScroll) {
      drawGameOverTexts(this.textCount);
      drawCharacter();
    }
    return 0;
  }

  void drawBackground() {
    Gfx.drawImage(this.backgroundImage, 0, 0);
    Rect rect = new Rect();
    // The panel is tiled across a 90 px strip ending at rect.bottom.
    drawTiled(0, rect.bottom - 90, rect.width(), 90, this.panelImage, 0, 0, this.panelImage.getWidth(), this.panelImage.getHeight());
    // The level number is drawn against x 230, and the label is placed to its left using the
    // returned width plus the label's own: a returned 26 and a 40 px label give x 230 - 66 + 1 =
    // 165.
    int totalW = GameCanvas.drawNumber(230, 4, this.scoreDigits, this.visibleLines, 3, -1);
    totalW += this.scoreImage.getWidth();
    Gfx.drawImage(this.scoreImage, 230 - totalW + 1, 11);
    drawButtons(1, 5, 5);
  }

  void drawGameOverTexts(int textIndex) {
    for (int i = 0; i < textIndex; i++)
      Gfx.drawImage(this.gameOverTexts[i], this.bubbles[i].x, this.bubbles[i].y);
  }

  void drawCharacter()
  {
    Gfx.drawImage(this.characterImage, 140, 230);
    // The second frame alternates between y 191 and 193 with blinkFlag, six calls per pose.
    if (this.blinkFlag)
      Gfx.drawImage(this.characterDieB, 137, 191);
    else
      Gfx.drawImage(this.characterDieA, 137, 193);
  }

  static void drawTiled(int x, int y, int totalW, int totalH, Image img, int offsetX, int offsetY, int srcW, int srcH)
  {
    // Returns without drawing for an empty area, since a zero totalW would make drawW zero in the
    // division below.
    if ((totalW <= 0) || (totalH <= 0)) return;
    int drawW = srcW;
    int drawH = srcH;
    if (totalW < drawW) drawW = totalW;
    if (drawH > totalH) drawH = totalH;
    // Whole tiles first, then the leftover: totalW 240 with a 100 px source draws tiles at x and x
    // + 100, then a 40 px piece at x + 200.
    int horizontalCount = totalW / drawW;
    int i;
    for (i = 0; i < horizontalCount; i++) {
      Gfx.drawRegion(img, x + i * drawW, y, drawW, totalH, offsetX, offsetY);
    }
    int remainder = totalW % drawW;
    if (remainder != 0) {
      Gfx.drawRegion(img, x + i * drawW, y, remainder, totalH, offsetX, offsetY);
    }
  }

  void drawButtons(int aState, int bState, int cState) {
    // The strip is split into three columns (0–90, 91–159, 160–239), each 24 px tall at y 296; the
    // state picks the source row, so state 5 reads from y 120.
    Gfx.drawRegion(this.buttonStrip, 0, 296, 91, 24, 0, aState * 24);
    Gfx.drawRegion(this.buttonStrip, 91, 296, 69, 24, 91, bState * 24);
    Gfx.drawRegion(this.buttonStrip, 160, 296, 80, 24, 160, cState * 24);
  }

  void advanceHint()
  {
    // Stages 7 and 9 move to 8, which update then turns into 10; other stages are unchanged.
    switch (hintStage) {
    case 7:
    case 9:
      hintStage = 8; break;
    }
  }
}
