/**
 * Measures elapsed milliseconds, minus paused spans, against the system clock or a parent
 * stopwatch's elapsed time, so pausing a parent also freezes its children.
 */
class Stopwatch
{
	private long startTime;
	private long pauseStart;
	private long pausedDuration;
	private boolean paused;
	private Stopwatch parent;
	
	public Stopwatch()
	{
		start(null, 0);
	}
	public Stopwatch(Stopwatch timer)
	{
		start(timer, 0);
	}
	void start(Stopwatch parentTimer, int value)
	{
		parent = parentTimer;
		if(parent != null)
			startTime = parent.elapsed();
		else
			startTime = System.currentTimeMillis();
		// Subtracting value makes the stopwatch read as if value milliseconds had already passed.
		startTime -= value;
		pauseStart = 0;
		pausedDuration = 0;
		paused = false;
	}
	long elapsed()
	{
		long endTime;
		if(paused)
		{
			endTime = pauseStart;
		}
		else
		{
			if(parent != null)
				endTime = parent.elapsed();
			else
				endTime = System.currentTimeMillis();
		}
		// While paused, the end is fixed at pauseStart, so readings stay constant.
		return endTime - startTime - pausedDuration;	
	}
	void pause()
	{
		if(paused)
			return;
		if(parent != null)
			pauseStart = parent.elapsed();
		else
			pauseStart = System.currentTimeMillis();
		paused = true;
	}
	void resume()
	{
		long currentTime;
		if(!paused)
			return;
		if(parent != null)
			currentTime = parent.elapsed();
		else
			currentTime = System.currentTimeMillis();
		// Accumulating each pause keeps elapsed excluding all of them.
		pausedDuration += currentTime - pauseStart;
		pauseStart = 0;
		paused = false;
	}
	
}
