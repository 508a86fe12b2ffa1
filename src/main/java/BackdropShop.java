/*
 * Runs a backdrop shop screen. The player steps through the Palette entries and sees a tinted box
 * and a lock for each one, previews the selected backdrop, and uses or buys it. The constructor
 * resets the static selection and animation state, then loadImages fills the image arrays and the
 * two ImageLists. handleKey moves selectedIndex and rebuilds the MenuPanel button states, update
 * steps a slow bounce and blink every fifth call, and paint draws from that shared state.
 * selectedIndex is static so the static buyBackdrop can act on the current choice.
 */
import javax.microedition.lcdui.Image;

class BackdropShop extends GameScreen
{
  /**
   * Base colour for every box image; loadImages recolours it with each palette entry's tint.
   */
  static final int    boxStyle    = ColorUtil.rgb(0, 76, 143);
  static boolean      blinkOn;
  static boolean      bounceUp;
  static int             frameCounter;
  static int           selectedIndex;
  /**
   * Vertical offset for the frame and texts, stepped by update between 0 and -3.
   */
  static int         bounceOffset;
  Image              frameImage;
  MenuPanel          menuPanel;
  ImageList          boxGroup;
  Image              menuBottomImage;
  Image              titleImage;
  Image              buyButtonImage;
  Image              lockImage;
  Image[]            backdropImages;
  Image[]            boxImages;
  Image              selectorImage;
  ImageList          backdropGroup;
  Image              buttonImageA;
  Image              buttonImageB;
  Image              packListTextImage;
  LineReader[]       backdropItems;

  int getSelectedIndex()
  {
    return selectedIndex;
  }

  BackdropShop()
  {
    selectedIndex = 0;
    bounceUp = true;
    blinkOn = false;
    bounceOffset = 0;
    boxGroup = new ImageList();
    backdropGroup = new ImageList();
    // One LineReader per palette entry, so the array length follows Palette.count().
    this.backdropItems = new LineReader[Palette.count()];

    for (int i = 0; i < Palette.count(); i++){
      this.backdropItems[i] = new LineReader();
    }
    // Entry 0 is made owned on every construction, so at least one backdrop can be used.
    Palette.get(0).owned = true;
    // With unlockAll set, entries 0 through 4 are marked owned, which relies on Palette holding at
    // least five entries.
    if (Gfx.unlockAll) {
      for (int i = 0; i < 5; i++) {
        Palette.get(i).owned = true;
      }
    }
    // loadImages adds to boxGroup and backdropGroup, so both are created above before this call.
    loadImages();
  }

  void releaseImages() {
    this.menuPanel = null;
    this.boxGroup = null;
    this.backdropGroup = null;
    for (int i = 0; i < Palette.count(); i++) {
      this.backdropItems[i] = null;
    }
    this.backdropItems = null;
    for (int i = 0; i < Palette.count(); i++) {
      this.boxImages[i] = null;
      this.backdropImages[i] = null;
    }
    this.boxImages = null;
    this.backdropImages = null;
    Gfx.releaseImage(this.menuBottomImage);
    Gfx.releaseImage(this.titleImage);
    Gfx.releaseImage(this.lockImage);
    Gfx.releaseImage(this.frameImage);
    Gfx.releaseImage(this.packListTextImage);
    Gfx.releaseImage(this.buttonImageA);
    Gfx.releaseImage(this.buttonImageB);
    Gfx.releaseImage(this.buyButtonImage);
    Gfx.releaseImage(this.selectorImage);
    this.backdropItems = null;
  }

  void loadImages()
  {
    this.menuBottomImage = Gfx.loadImage("Menu__2_5_Btm.png");
    // The middle button state is 4 for an owned entry and 3 otherwise; handleKey rebuilds the same
    // array whenever the selection moves.
    int[] states = { 1, Palette.get(selectedIndex).owned ? 4 : 3, 0 };
    this.menuPanel = new MenuPanel(states, this.menuBottomImage, true);
    this.titleImage = Gfx.loadImage("Menu_Text_04.png");
    this.selectorImage = Gfx.loadImage("Check_3_2.png");
    this.lockImage = Gfx.loadImage("WaitingRoom_Obj_01.png");
    this.backdropImages = new Image[Palette.count()];
    this.boxImages = new Image[Palette.count()];
    for (int i = 0; i < Palette.count(); i++) {
      // Every box starts from the same image and boxStyle colour and is recoloured with that
      // entry's tint, giving one swatch per backdrop.
      this.boxImages[i] = Gfx.loadTintedImage("Menu_Skin_Box.png", boxStyle, Palette.get(i).tint);
      this.boxGroup.add(this.boxImages[i]);
      this.backdropImages[i] = Gfx.loadImage(Palette.get(i).imageName);
      this.backdropGroup.add(this.backdropImages[i]);
    }
    this.buttonImageA = Gfx.loadImage("Menu_Skin_Box_2.png");
    this.buttonImageB = Gfx.loadImage("Menu_Skin_Box_2.png");
    this.packListTextImage = Gfx.loadImage("Packlist_Text_2.png");
    this.frameImage = Gfx.loadImage("Obj_07.png");
    this.buyButtonImage = Gfx.loadImage("Menu_Skin_Box_3.png");
  }

  void readSelection()
  {
    // Replaces the selection with the value resolved from entryParam, overriding the 0 set by the
    // constructor.
    selectedIndex = GameController.resolveParam(entryParam);
  }

  static void buyBackdrop()
  {
    GameCanvas.playMusic(GameCanvas.sound02, false);
    // The owned check comes first, so an owned entry is applied and saved even if its category is
    // 8; only unowned entries reach the category test or the purchase.
    if (Palette.get(selectedIndex).owned) {
      Palette.use(selectedIndex);
      Palette.save();
      String msg = new StringBuffer().append("已经使用").append(Palette.current().name).append("布景了").toString();
      GameController.showMessage(msg, 0, 0);
    } else if (Palette.get(selectedIndex).category == 8) {
      GameController.showMessage("不能购买此布景", 0, 0);
    } else {
      Palette.buy(selectedIndex);
      GameController.changeScreen(21, 0, 0, 0, true);
    }
  }

  int handleKey(KeyEvent event) {
    int key = event.keyCode;

    switch (key) {
    case KeyCodes.softKeyRight:
      GameController.changeScreen(3, 0, 0, 0, true);
      // pendingAction is set only on this exit path, after the screen change is requested.
      GameCanvas.pendingAction = 1;
      break;
    case KeyCodes.keyFire:
    case KeyCodes.key5:
      buyBackdrop();
      break;
    case KeyCodes.keyRight:
    case KeyCodes.key6:
      // Wraps forward: with 6 entries, index 5 becomes (5 + 1) % 6 = 0.
      selectedIndex = ((selectedIndex + 1) % Palette.count());
      GameCanvas.playMusic(GameCanvas.sound03, false);
      int[] states = new int[3];
      if (!Palette.get(selectedIndex).owned) {
        states[0] = 1;
        states[1] = 3;
        states[2] = 0;
      }
      else {
        states[0] = 1;
        states[1] = 4;
        states[2] = 0;
      }
      this.menuPanel.setButtonStates(states);
      break;
    case KeyCodes.keyLeft:
    case KeyCodes.key4:
      // Adding Palette.count() keeps the left operand non-negative, because Java's % keeps its
      // sign: with 6 entries, index 0 becomes (0 - 1 + 6) % 6 = 5 instead of -1.
      selectedIndex = (selectedIndex - 1 + Palette.count()) % Palette.count();
      GameCanvas.playMusic(GameCanvas.sound03, false);
      // states was declared in the keyRight case; it is still in scope here but unassigned on this
      // path, so a fresh array is created.
      states = new int[3];
      if (!Palette.get(selectedIndex).owned) {
        states[0] = 1;
        states[1] = 3;
        states[2] = 0;
      }
      else {
        states[0] = 1;
        states[1] = 4;
        states[2] = 0;
      }
      this.menuPanel.setButtonStates(states);
    }

    return 0;
  }

  int onPointerPressed(PointerEvent event)
  {
    return 0;
  }

  int onPointerReleased(PointerEvent event) {
    return 0;
  }

  int update(int deltaTime, int frameCount) {
    // frameCounter passes 4 on every fifth call and is reset, so each bounce step and blink toggle
    // lasts five calls.
    frameCounter += 1;
    if (frameCounter > 4) {
      frameCounter = 0;
      // Traced from 0 going up: -1, -2, -3, where bounceUp turns false; then -2, -1, 0, where it
      // turns true again, so the offset stays within -3..0.
      if (bounceUp) {
        bounceOffset -= 1;
        if (bounceOffset < -2) {
          bounceUp = false;
        }
      } else {
        bounceOffset += 1;
        if (bounceOffset == 0) {
          bounceUp = true;
        }
      }

      blinkOn = (!blinkOn);
    }

    // The panel is refreshed on every call, not only on animation steps.
    this.menuPanel.refresh();

    super.update(deltaTime, frameCount);
    return 0;
  }

  int paint(int p1, int p2) {
    this.menuPanel.drawPanel(0, 0);
    int gap = 22;
    for (int i = 0; i < Palette.count(); i++) {
      // Boxes sit 22 px apart from x 13: entry 2 is at x 57 and its lock at x 60.
      Gfx.drawImage(this.boxImages[i], 13 + i * gap, 94);
      if (!Palette.get(i).owned) {
        // Only the selected entry, if still locked, has its lock drop 2 px while blinkOn is set.
        if ((blinkOn) && (i == selectedIndex))
          Gfx.drawImage(this.lockImage, 13 + i * gap + 3, 94 + 2);
        else {
          Gfx.drawImage(this.lockImage, 13 + i * gap + 3, 94);
        }
      }
    }
    // The selector is drawn 4 px left of and 2 px above the selected box.
    Gfx.drawImage(this.selectorImage, 13 + selectedIndex * gap - 4, 92);
    Gfx.drawImage(this.titleImage, 12, 55);
    // This marker follows Palette.currentIndex(), the backdrop in use, rather than the selection,
    // and bobs by 1 px with the blink.
    if (blinkOn)
      Gfx.drawImage(this.buyButtonImage, 15 + Palette.currentIndex() * gap, 81);
    else
      Gfx.drawImage(this.buyButtonImage, 15 + Palette.currentIndex() * gap, 81 - 1);
    if (blinkOn)
      Gfx.drawImage(this.buttonImageA, 0, 119);
    else {
      Gfx.drawImage(this.buttonImageB, 0, 119);
    }

    // Shows the selected backdrop's preview at y 124, leaving off its bottom row.
    Gfx.drawImagePart(this.backdropImages[selectedIndex], 0, 124, this.backdropImages[selectedIndex].getWidth(), this.backdropImages[selectedIndex].getHeight() - 1);

    Gfx.drawImage(this.frameImage, 8, 183 + bounceOffset);

    // BackdropTexts.entries is indexed by the same selection, so it needs at least Palette.count()
    // entries.
    String name = BackdropTexts.entries[selectedIndex].title;
    String desc = BackdropTexts.entries[selectedIndex].description;
    // The title is drawn 16 px above the description, and both move with bounceOffset.
    Gfx.drawString(name, 18, 213 + bounceOffset - 16, 16, 10, 0, 6, 0);
    Gfx.drawString(desc, 18, 213 + bounceOffset, 16, 10, 0, 6, 0);

    return 0;
  }
}
