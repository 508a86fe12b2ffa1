// Fires the board's shots: a shot ends with the engine's updateState(), which unlocks input.
class Shooter
{
	GameEngine engine;

	Shooter(GameEngine engine)
	{
		this.engine = engine;
	}

	void fire(Point shot, Point[] hitPoints, int count, int sizeClass, boolean hit)
	{
		engine.updateState();
	}
}
