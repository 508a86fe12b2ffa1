// The base of the screens that GameController shows.
class GameScreen
{
	// the stage of the screen shown
	static int viewId;
	// changeScreen's parameter for the screen
	int entryParam;

	int update(int deltaMs, int unused)
	{
		return 0;
	}

	int handleKey(KeyEvent event)
	{
		return 0;
	}

	int onKeyReleased(KeyEvent event)
	{
		return 0;
	}

	int onPointerPressed(PointerEvent event)
	{
		return 0;
	}

	int onPointerDragged(PointerEvent event)
	{
		return 0;
	}

	int onPointerReleased(PointerEvent event)
	{
		return 0;
	}

	int paint(int x, int y)
	{
		return 0;
	}

	void releaseImages()
	{
	}
}
