// Runs the current screen: GameCanvas hands it frames, keys and the pointer.
class GameController
{
	/**
	 * Set by init to the controller that was initialised.
	 */
	static GameController current;
	static SessionData session;
	// the stage shown before help opened
	static int savedState;
	static int state;
	static int mode;
	static GameScreen screen;
	static HelpView help;
	static ExitConfirm exitConfirm = new ExitConfirm();
	static MessageBox message = new MessageBox();
	static int messageX;
	static int messageY;

	boolean init()
	{
		current = this;
		session = new SessionData();
		Palette.load();
		// Stage 3 falls to the default case, so the game opens on the main menu; there is no
		// screen yet to release.
		changeScreen(3, 0, 0, 0, true);
		return true;
	}

	// Releases the old screen's images and shows the stage's screen.
	static void changeScreen(int stage, int param, int b, int c, boolean release)
	{
		// Images are released only when the caller asks and a screen exists.
		if (release && screen != null)
		{
			screen.releaseImages();
		}
		// Clearing both first means each stage sets at most one of screen and help.
		screen = null;
		help = null;
		switch (stage)
		{
		// Stages 4 and 16 start a new game and 15 resumes saved progress; they return before
		// setting state because Transition.play calls changeScreen again with stage 18 or the game
		// over stage.
		case 4:
		case 16:
			session.start(true);
			Transition.play();
			return;
		case 15:
			session.start(false);
			Transition.play();
			return;
		case 18:
			screen = new PlayScreen();
			break;
		case 12:
			help = new HelpView();
			// handleKey reads this flag to learn when help has closed itself.
			HelpView.helpOpen = true;
			break;
		case 20:
			screen = new BackdropShop();
			break;
		case Transition.gameOverStage:
			screen = new GameOverScreen();
			break;
		// Any unknown stage is stored as 3, so state matches the menu shown.
		default:
			stage = 3;
			screen = new MainMenuView();
			break;
		}
		if (screen != null)
		{
			screen.entryParam = param;
		}
		// state and viewId both take the stage; loadSelection compares them.
		state = stage;
		GameScreen.viewId = stage;
	}

	static int getState()
	{
		return state;
	}

	static int captureState()
	{
		return state;
	}

	static int getMode()
	{
		return mode;
	}

	void setMode(int newMode)
	{
		mode = newMode;
	}

	// the selection a screen was opened with
	static int resolveParam(int param)
	{
		return param;
	}

	static int loadSelection(int viewId)
	{
		// Only the current stage's screen answers; another stage, or help with no screen, gives 0.
		return viewId == state && screen != null ? resolveParam(screen.entryParam) : 0;
	}

	void reset()
	{
		message.setVisible(false);
		ExitConfirm.confirmShown = false;
	}

	// x, y: the message's offset from the centre of the screen
	static void showMessage(String text, int x, int y)
	{
		message.setTimer(GameCanvas.gameTimer);
		message.setText(text);
		message.setVisible(true);
		messageX = x;
		messageY = y;
	}

	// Advances the screen by one frame and draws it.
	void render(int x, int y)
	{
		Gfx.graphics.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
		Gfx.graphics.setColor(0);
		Gfx.graphics.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
		// While the exit dialog is up only the black clear is done here; renderOverlay draws the
		// dialog.
		if (ExitConfirm.confirmShown)
		{
			return;
		}
		if (help != null)
		{
			help.update(0, 0);
			help.paintView(x, y);
		}
		else
		{
			screen.update(0, 0);
			// The main menu draws through renderMenu in place of paint.
			if (screen instanceof MainMenuView)
			{
				((MainMenuView) screen).renderMenu(x, y);
			}
			else
			{
				screen.paint(x, y);
			}
		}
	}

	// Draws what lies on top: the exit dialog, the message.
	void renderOverlay(int x, int y)
	{
		if (ExitConfirm.confirmShown)
		{
			exitConfirm.showDialog(x, y);
		}
		message.update();
		// Centred, then offset: with a 240-pixel screen and a 100-pixel message, x is 70 +
		// messageX.
		message.paint((Gfx.screenWidth - message.getWidth()) / 2 + messageX, (Gfx.screenHeight - message.getHeight()) / 2 + messageY);
	}

	void handleKey(KeyEvent event)
	{
		InputState.keyHeld = true;
		if (ExitConfirm.confirmShown)
		{
			// On the play stage (18) the dialog's back-key handler takes the key; elsewhere its
			// confirm handler does.
			if (state == 18)
			{
				exitConfirm.handleBackKey(event);
			}
			else
			{
				exitConfirm.handleConfirmKey(event);
			}
		}
		else if (help != null)
		{
			help.onKeyPressed(event);
			// Once the key has closed help, the stage saved before it opened is shown again.
			if (!HelpView.helpOpen)
			{
				changeScreen(savedState, 0, 0, 0, true);
			}
		}
		else if (event.keyCode == KeyCodes.softKeyRight && screen instanceof MainMenuView && ((MainMenuView) screen).subMenuActive == 0)
		{
			// The right soft key on the main menu while subMenuActive is 0 opens the exit dialog
			// instead of reaching the menu.
			ExitConfirm.confirmShown = true;
		}
		else
		{
			screen.handleKey(event);
		}
	}

	void onKeyReleased(KeyEvent event)
	{
		if (help != null)
		{
			help.onKeyReleased(event);
		}
		else if (screen != null)
		{
			screen.onKeyReleased(event);
		}
	}

	void handlePointerPressed(PointerEvent event)
	{
		// Help takes presses even while the exit dialog is shown; the screen does not.
		if (help != null)
		{
			help.onPointerPressed(event);
		}
		else if (!ExitConfirm.confirmShown)
		{
			screen.onPointerPressed(event);
		}
	}

	void onPointerDragged(PointerEvent event)
	{
		// Drags go only to a screen, never to help or under the dialog.
		if (help == null && !ExitConfirm.confirmShown)
		{
			screen.onPointerDragged(event);
		}
	}

	void onPointerReleased(PointerEvent event)
	{
		if (help != null)
		{
			help.onPointerReleased(event);
		}
		else if (!ExitConfirm.confirmShown)
		{
			screen.onPointerReleased(event);
		}
	}

	// the end of a touch: the exit dialog takes it where it is shown
	void onPointerUp(PointerEvent event)
	{
		if (ExitConfirm.confirmShown)
		{
			// Only the exit dialog handles the end of a touch.
			exitConfirm.handlePointer(event);
		}
	}
}
