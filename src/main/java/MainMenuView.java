/*
 * Runs the title menu as a phase machine shared by update, handleKey and the render methods. Phase
 * 0 moves to 1, phase 1 slides the items 20 px per frame, and phase 2 accepts keys. The eight main
 * items slide in from the right. Confirming item 2 sets subMenuActive, and updateTransition then
 * slides everything left to show two sub-items; the soft right key slides it all back. Confirming
 * any other item stops the music and asks GameController.changeScreen for a stage chosen by item
 * and, for the first two items, by which save packs exist. update also toggles blinkPhase and
 * scrolls the background every seven ticks, and starts menu music a second after timerMillis.
 */
import javax.microedition.lcdui.Image;

/**
 * 主菜单视图。
 *
 * - 主菜单：8个菜单项，入场时从右侧滑入
 * - 子菜单：2个菜单项，选中第 2 项后从右侧滑入，主菜单同时左移
 */
class MainMenuView extends GameScreen {

	// 当前选中的菜单项
	int selectedIndex;
	int getSelectedIndex() { return selectedIndex; }

	// 角色行走动画帧
	Image[] characterFrames;
	// 动画状态机当前状态
	int animPhase;
	// 8个主菜单项的图片和位置信息
	ShopItem[] menuItems = new ShopItem[8];
	// 全局菜单项 Y 偏移（当前未使用）
	int itemOffset = 0;
	// 菜单水平偏移量（从右侧进入时为正值，停稳后为0）
	int slideOffset;
	int pendingStep;
	// 背景滚动图片
	Image backgroundImage;
	// 背景水平滚动位置
	int backgroundScroll;

	// 动画计时器（达到阈值后切换一次帧状态）
	int frameTick;
	// 帧动画切换标志（用于选中项的跳动效果）
	int blinkPhase;

	// 子菜单的图片和位置信息
	ShopItem[] subMenuItems = new ShopItem[2];
	// 子菜单是否打开（1=打开）
	int subMenuActive = 0;
	// 退出标志（子菜单返回主菜单时为 true）
	boolean exitRequested;
	final int subFirst = 0;
	final int subSecond = 1;
	final int subThird = 2;
	final int subFourth = 3;
	final int lastMainIndex = 7;
	// 子菜单项的数量
	final int subItemCount = 2;
	// 底部按钮区图片
	Image menuBottomImage;
	// 底部按钮行精灵
	MenuPanel menuBottomSprite;

	// 计时器：主菜单显示后定时开始播放音乐的时间戳
	long timerMillis;

	final int firstItem = 0;
	final int secondItem = 1;
	final int thirdItem = 2;
	final int fourthItem = 3;
	final int fifthItem = 4;

	final int defaultItem = 0;
	final int altItem = 1;

	MainMenuView() {
		menuBottomImage = Gfx.loadImage("Menu_4_Btm.png");
		menuBottomSprite = new MenuPanel(new int[]{1, 1, 1}, menuBottomImage);
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = new ShopItem();
		}

		for (int j = 0; j < subMenuItems.length; j++) {
			subMenuItems[j] = new ShopItem();
		}
		// Starting at 7 makes the first update pass the threshold at once, so blinkPhase and the
		// background scroll change on the very first frame.
		frameTick = 7;
		blinkPhase = 0;
		backgroundImage = Gfx.loadImage("Menu_Bg_02.png");
		backgroundScroll = 0;
		// The list starts half a screen to the right: at 240 px wide that is 120, which phase 1
		// brings to 0 in six frames.
		slideOffset = Gfx.screenWidth >> 1;
		animPhase = 0;

		for (int i = 0; i < menuItems.length; i++) {
			switch (i) {
				case 0:
					menuItems[i].image = Gfx.loadImage("Menu_1_Btm.png");
					break;
				case 1:
					menuItems[i].image = Gfx.loadImage("Menu_7_1_Btm.png");
					break;
				case 2:
					menuItems[i].image = Gfx.loadImage("Menu_2_Btm.png");
					break;
				case 3:
					menuItems[i].image = Gfx.loadImage("Menu_8_Btm.png");
					break;
				case 4:
					menuItems[i].image = Gfx.loadImage("Menu_3_Btm.png");
					break;
				case 5:
					menuItems[i].image = Gfx.loadImage("Menu_4_Btm.png");
					break;
				case 6:
					menuItems[i].image = Gfx.loadImage("Menu_5_Btm.png");
					break;
				case 7:
					menuItems[i].image = Gfx.loadImage("Menu_6_Btm.png");
					break;
			}
			if (menuItems[i].image != null) {
				// For menu items, itemDetail.bottom holds the image width used by drawItem to
				// center it, and itemDetail.right holds the y position.
				menuItems[i].itemDetail.bottom = menuItems[i].image.getWidth();
			}
			// The rows are 30 px apart from y = 50, so item 7 sits at 50 + 7*30 = 260.
			menuItems[i].itemDetail.right = 50 + i * 30;
		}

		subMenuItems[0].image = Gfx.loadImage("Menu__2_4_Btm.png");
		subMenuItems[1].image = Gfx.loadImage("Menu__2_5_Btm.png");

		for (int i = 0; i < subMenuItems.length; i++) {
			// Sub-items keep their width in itemDetail.bottom but their y in itemInfo.right, and
			// drawSubItem reads those same two fields. The y values are 50 and 80 before the extra
			// 30 added when drawing.
			subMenuItems[i].itemDetail.bottom = subMenuItems[i].image.getWidth();
			subMenuItems[i].itemInfo.right = 0 + 50 + i * 30;
		}

		// The walk cycle lists frame 1 twice, giving the order 1, 2, 1, 3.
		characterFrames = new Image[4];
		characterFrames[0] = Gfx.loadImage("Character_Walk_1.png");
		characterFrames[1] = Gfx.loadImage("Character_Walk_2.png");
		characterFrames[2] = Gfx.loadImage("Character_Walk_1.png");
		characterFrames[3] = Gfx.loadImage("Character_Walk_3.png");

		// 子菜单已打开时直接停在子菜单位置
		if (1 == subMenuActive) {
			// This is the same end offset that updateTransition clamps to, -(w/2) - 60, with the
			// phase already at 2.
			slideOffset = -(Gfx.screenWidth >> 1) - 60;
			selectedIndex = 0;
			animPhase = 2;
		} else {
			selectedIndex = 0;
		}

		// 菜单标志默认false
		exitRequested = false;
		GameController.current.setMode(7);
		GameController.current.reset();
		// This arms the one-shot music start that update checks one second later.
		timerMillis = System.currentTimeMillis();
	}

	// ======================================================================
	// 资源释放
	// ======================================================================

	// 释放所有图片资源
	void releaseImages() {
		for (int i = 0; i < menuItems.length; i++) {
			Gfx.releaseImage(menuItems[i].image);
		}

		for (int j = 0; j < subMenuItems.length; j++) {
			Gfx.releaseImage(subMenuItems[j].image);
		}

		for (int i = 0; i < characterFrames.length; i++) {
			Gfx.releaseImage(characterFrames[i]);
		}

		
		Gfx.releaseImage(backgroundImage);
	}

	// 读取保存的选中菜单项
	void loadState() {
		selectedIndex = GameController.loadSelection(GameScreen.viewId);
	}

	// 根据选中的主菜单项激活对应功能
	void activateItem(int selectedIndex) {
		// Item 2 keeps the current music because it only opens the submenu and never changes
		// screen.
		if (selectedIndex != 2) {
			GameCanvas.stopMusic();
		}
		int stage;
		switch (selectedIndex) {
			case 0:
				animPhase = 3;
				pendingStep = 0;
				PackStream saveStream = new PackStream();
				// Any one of the four pack save files is enough: item 0 goes to stage 15 if one
				// exists and to 4 if none do, while item 1 below does the reverse mapping to 4 or
				// 16.
				if (saveStream.exists("pack_03_info.sav", 2, 0) || saveStream.exists("pack_04_info.sav", 2, 0) || saveStream.exists("pack_05_info.sav", 2, 0) || saveStream.exists("pack_06_info.sav", 2, 0)) {
					stage = 15;
				} else {
					stage = 4;
				}
				break;
			case 1:
				animPhase = 3;
				pendingStep = 0;
				PackStream saveStream2 = new PackStream();
				if (saveStream2.exists("pack_03_info.sav", 2, 0) || saveStream2.exists("pack_04_info.sav", 2, 0) || saveStream2.exists("pack_05_info.sav", 2, 0) || saveStream2.exists("pack_06_info.sav", 2, 0)) {
					stage = 4;
				} else {
					stage = 16;
				}
				break;
			case 2:
				// 打开子菜单
				subMenuActive = 1;
				animPhase = 0;
				exitRequested = false;
				return;
			case 3:
				stage = 22;
				break;
			case 4:
				stage = 11;
				break;
			case 5:
				stage = 12;
				break;
			case 6:
				stage = 13;
				break;
			case 7:
				stage = 14;
				break;
			// An out-of-range index returns without stopping at any stage; music has already been
			// stopped above, though, unless the index was 2.
			default:
				return;
		}
		GameController.changeScreen(stage, 0, 0, 0, true);
	}

	// 打开子菜单项对应的界面
	void openSubScreen(int param) {
		// The sound plays once, since the loop flag is false. Parameter 0 maps to stage 19, 1 to
		// 20, and anything else keeps the default 1.
		GameCanvas.playMusic(GameCanvas.sound02, false);
		int stage = 1;
		switch (param) {
			case 0:
				stage = 19;
				break;
			case 1:
				stage = 20;
				break;
		}
		GameController.changeScreen(stage, 0, 0, 0, true);
	}

	int handleKey(KeyEvent event) {
		// Keys are refused with -1 while any slide is still running; only phase 2 or later gets
		// through.
		if (animPhase < 2) {
			return -1;
		}

		if (subMenuActive == 1) {
			return handleSubKey(event);
		}

		// The switch has only a default branch, so every phase from 2 upward handles keys the same
		// way.
		switch (animPhase) {
			default:
				switch (event.keyCode) {
					case KeyCodes.keyFire:
					case KeyCodes.key5:
						activateItem(selectedIndex);
						break;

					case KeyCodes.keyDown:
					case KeyCodes.key8:
						// 第 3 项被选中时换用另一张图片
						if (selectedIndex == 2) {
							menuItems[3].image = null;

							if (menuItems[3].image == null) {
								menuItems[3].image = Gfx.loadImage("Menu_8_1_Btm.png");
							}
						} else if (selectedIndex == 3) {
							menuItems[3].image = null;

							if (menuItems[3].image == null) {
								menuItems[3].image = Gfx.loadImage("Menu_8_Btm.png");
							}
						}
						// Moving down from item 7 wraps to item 0.
						selectedIndex = (selectedIndex + 1) % 8;
						blinkPhase = 1;
						frameTick = 0;
						break;

					case KeyCodes.keyUp:
					case KeyCodes.key2:
						if (selectedIndex == 4) {
							menuItems[3].image = null;

							if (menuItems[3].image == null) {
								menuItems[3].image = Gfx.loadImage("Menu_8_1_Btm.png");
							}
						} else if (selectedIndex == 3) {
							menuItems[3].image = null;

							if (menuItems[3].image == null) {
								menuItems[3].image = Gfx.loadImage("Menu_8_Btm.png");
							}
						}
						// Adding 8 before subtracting keeps the modulo operand non-negative, so up
						// from 0 gives (0+8-1)%8 = 7.
						selectedIndex = (selectedIndex + 8 - 1) % 8;
						blinkPhase = 1;
						frameTick = 0;
						break;
				}

				return 0;
		}
	}

	// 处理子菜单按键输入
	int handleSubKey(KeyEvent event) {
		switch (event.keyCode) {
			case KeyCodes.softKeyRight:
				// This starts the slide back: phase 0 leads updateTransition into its exit branch,
				// and focus returns to item 2, the entry that opened the submenu.
				exitRequested = true;
				animPhase = 0;

				selectedIndex = 2;
				break;

			case KeyCodes.keyFire:
			case KeyCodes.key5:
				openSubScreen(selectedIndex);
				break;

			case KeyCodes.keyDown:
			case KeyCodes.key8:
				// With two items, +1 mod 2 just toggles between 0 and 1, so the up key below,
				// which also adds 1, reaches the other item too.
				selectedIndex = (selectedIndex + 1) % subItemCount;
				blinkPhase = 1;
				frameTick = 0;
				break;

			case KeyCodes.keyUp:
			case KeyCodes.key2:
				selectedIndex = (selectedIndex + 1) % subItemCount;
				blinkPhase = 1;
				frameTick = 0;
				break;

		}

		return 0;
	}

	// 指针松开事件（空实现）
	int onPointerReleased(PointerEvent event) {
		return 0;
	}

	// 指针按下事件（空实现）
	int onPointerPressed(PointerEvent event) {
		return 0;
	}

	/**
	 * 帧更新
	 */
	int update(int deltaMs, int unused) {

		// The base class update runs before any menu-specific timing.
		super.update(deltaMs, unused);
		// 主菜单显示 1 秒后开始播放音乐
		if (timerMillis > 0L && System.currentTimeMillis() > timerMillis + 1000L) {
			timerMillis = 0L;
			if (!GameCanvas.musicPlaying) {
				GameCanvas.playMusic(GameCanvas.bgmMenu, true);
			}
		}
		// 每 7 帧切换一次动画帧
		frameTick += 1;
		if (frameTick >= 7) {
			// XOR flips blinkPhase between 0 and 1, and the draw methods turn that into a 0 or 2
			// px vertical bob for the selected item.
			blinkPhase = blinkPhase ^ 1;
			frameTick = 0;
			// 背景滚动
			backgroundScroll += 10;
			// The scroll wraps at 240, the same distance that renderMenu places the second
			// background copy behind the first, so the seam never shows.
			if (backgroundScroll >= 240) {
				backgroundScroll = 0;
			}
		}
		// 子菜单模式分流
		if (subMenuActive == 1) {
			// While the submenu flag is set, the main phase machine below is skipped entirely.
			return updateTransition(deltaMs, unused);
		}

		// 主菜单状态机
		switch (animPhase) {
			case 0:
				animPhase = 1;
				break;
			case 1: // 滑入动画
				// 每帧左移20px直到0
				slideOffset -= 20;
				if (slideOffset <= 0) {
					// The offset is clamped so it ends exactly at 0 even if the steps overshoot.
					slideOffset = 0;
					animPhase = 2;
				}
				break;
		}
		return 0;
	}

	// 子菜单过渡动画更新（滑入/滑出）
	int updateTransition(int deltaMs, int unused) {
		switch (animPhase) {
			case 0:
				animPhase = 1;
				break;
			case 1: // 滑动动画
				if (exitRequested) {
					// The exit slide only stops once the offset goes above 0. From -180 (a 240 px
					// screen), nine steps reach 0 and a tenth reaches 20, which is clamped back to
					// 0.
					slideOffset += 20;
					if (slideOffset > 0) {
						slideOffset = 0;
						selectedIndex = 2;
						animPhase = 2;
					}
					return 0;
				}
				slideOffset -= 20;
				// The left slide stops at half the screen plus 60: 180 on a 240 px screen, reached
				// from 0 in nine frames.
				int maxOffset = Gfx.screenWidth / 2 + 60;
				if (slideOffset <= -maxOffset) {
					slideOffset = -maxOffset;
					selectedIndex = 0;
					animPhase = 2;
				}
				break;
			case 2: // 稳定
				// After the exit slide settles, this drops back to the main menu. animPhase stays
				// 2, so the main phase machine takes over already idle, and exitRequested stays
				// true until item 2 is chosen again.
				if (exitRequested) {
					subMenuActive = 0;
					selectedIndex = 2;
				}
				break;
		}
		return 0;
	}

	// 渲染主菜单：背景、角色、菜单项、按钮行
	int renderMenu(int x, int unused) {
		// A pending action of 1 from GameCanvas forces focus onto item 2 and is consumed on this
		// frame.
		if (GameCanvas.pendingAction == 1) {
			selectedIndex = 2;
			GameCanvas.pendingAction = 0;
		}
		// 绘制滚动背景（两张连续图让滚动无缝）
		Gfx.drawImage(backgroundImage, backgroundScroll, 260);
		// Two copies 240 px apart fill the strip: at scroll 100 they sit at x = 100 and x = -140.
		Gfx.drawImage(backgroundImage, backgroundScroll - 240, 260);
		// 绘制角色
		Gfx.drawFrames(characterFrames, 147, 226);
		// 绘制菜单项
		if (subMenuActive == 1) {
			for (int i = 0; i < subMenuItems.length; i++) {
				drawSubItem(i);
			}
			for (int j = 0; j < menuItems.length; j++) {
				drawItem(j);
			}
		} else {
			for (int k = 0; k < menuItems.length; k++) {
				drawItem(k);
			}
		}

		// 子菜单模式下绘制按钮行
		if (subMenuActive == 1) {
			menuBottomSprite.drawButtonRow(0, 0);
			// 用黑色矩形遮挡底部
			Gfx.graphics.setColor(0);
			// The black 40×20 rectangle at (100, 300) covers part of what drawButtonRow just drew.
			Gfx.graphics.fillRect(100, 300, 40, 20);
		}
		return 0;
	}

	// 渲染子菜单项
	int renderSubmenu(int x, int unused) {
		// 绘制子菜单项
		for (int i = 0; i < subMenuItems.length; i++) {
			drawSubItem(i);
		}
		if (animPhase == 2) {

		}

		return 0;
	}

	// 绘制主菜单项
	void drawItem(int index) {
		int blinkOff = 0;
		if (selectedIndex == index) {
			blinkOff = blinkPhase * 2;
		}
		// Subtraction binds tighter than the shift, so x = ((screenWidth - width) >> 1) +
		// slideOffset. A 100 px image on a 240 px screen sits at 70 when the offset is 0.
		Gfx.drawImage(menuItems[index].image,
				(Gfx.screenWidth - menuItems[index].itemDetail.bottom >> 1)
						+ slideOffset, menuItems[index].itemDetail.right
						+ blinkOff);
	}

	// 绘制子菜单项
	void drawSubItem(int index) {
		int subBlinkOff = 0;
		if (selectedIndex == index) {
			subBlinkOff = blinkPhase * 2;
		}
		// At the settled offset of -180 on a 240 px screen, a 100 px sub-item gets x = 240 - 50 -
		// 180 + 60 = 70, the same left edge a centered main item has at rest.
		int xPos = Gfx.screenWidth
				- (subMenuItems[index].itemDetail.bottom >> 1)
				+ slideOffset + 60;
		// The extra 30 puts the two sub-items at y = 80 and 110 before the bob.
		int yPos = subMenuItems[index].itemInfo.right + subBlinkOff + 30;

		Gfx.drawImage(subMenuItems[index].image, xPos, yPos);
	}

	// 重置计时器
	void resetTimer() {
		timerMillis = System.currentTimeMillis();
	}

	/**
	 * This re-arms the one-second music start exactly as resetTimer does.
	 */
	void restartTimer() {
		timerMillis = System.currentTimeMillis();
	}
}
