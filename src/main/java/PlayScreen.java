// The play screen: the round's board, the pointer and the obstacle.
class PlayScreen extends GameScreen
{
	static boolean inputLocked;
	static boolean active;
	BoardScreen board;
	PointerCursor cursor;
	ObstacleScene obstacle;

	PlayScreen()
	{
		active = true;
		inputLocked = false;
		// The round comes from the session's current level and Round.current.
		LevelSource source = GameController.session.getLevelLoader().getFrame(GameController.session.levelIndex()).getSource(Round.index());
		cursor = new PointerCursor();
		// The pointer starts at 120, 180.
		cursor.setPosition(new Point(120, 180));
		cursor.setActiveView(cursor.defaultView);
		board = new BoardScreen();
		// The board gets the shared cursor before loadLevel, since its hitTest reads the cursor.
		board.cursor = cursor;
		board.loadLevel(source);
		obstacle = new ObstacleScene();
		obstacle.setListener(this);
		obstacle.accept(source);
	}

	GameEngine getStage()
	{
		return board;
	}

	void releaseImages()
	{
		board.releaseImages();
		obstacle.releaseImages();
		cursor.releaseView();
	}

	int handleKey(KeyEvent event)
	{
		// The right soft key opens the exit dialog and goes no further.
		if (event.keyCode == KeyCodes.softKeyRight)
		{
			ExitConfirm.confirmShown = true;
			return 0;
		}
		cursor.onKeyPressed(event);
		// The obstacle sees keys first; the board gets one only when the obstacle returns 0.
		if (obstacle.handleKey(event) == 0)
		{
			board.onKeyPressed(event);
		}
		return 0;
	}

	int onKeyReleased(KeyEvent event)
	{
		cursor.onKeyReleased(event);
		return 0;
	}

	int onPointerPressed(PointerEvent event)
	{
		// A press goes to the obstacle only while it is active, and a non-zero answer stops it
		// there.
		if (obstacle.isActive() && obstacle.handlePointerPressed(event) != 0)
		{
			return 0;
		}
		cursor.onPointerPressed(event);
		return board.onPointerPressed(event);
	}

	int onPointerDragged(PointerEvent event)
	{
		return cursor.onPointerDragged(event);
	}

	int onPointerReleased(PointerEvent event)
	{
		return cursor.onPointerReleased(event);
	}

	int update(int deltaMs, int unused)
	{
		cursor.updateCursor();
		obstacle.update();
		// The cursor and obstacle move every frame; the board ticks only while not paused.
		if (!board.paused)
		{
			board.tick();
		}
		return 0;
	}

	// the board's top is at y 50 (BoardScreen's columns, ObstacleScene.checkHit)
	int paint(int x, int y)
	{
		board.paintAt(x, y + 50);
		obstacle.render(x, y + 50);
		cursor.drawCursor();
		return 0;
	}
}
