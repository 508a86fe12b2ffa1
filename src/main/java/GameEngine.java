// The base of the board: the pointer, the shooter and pausing; BoardScreen fills the hooks.
abstract class GameEngine
{
	PointerCursor cursor;
	Shooter shooter = new Shooter(this);
	boolean paused;

	void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	// where the pointer is
	Point hitTest(Point point)
	{
		return cursor.getPosition(point);
	}

	abstract void loadLevel(LevelSource source);

	abstract int onKeyPressed(KeyEvent event);

	abstract int onPointerPressed(PointerEvent event);

	abstract int tick();

	abstract int paintAt(int dx, int dy);

	// ends a shot
	abstract void updateState();

	abstract void releaseImages();
}
