// A message that shows for a while by its timer (the system clock where the timer is null).
class MessageBox
{
	/**
	 * Milliseconds: update hides the message once more than this has passed since setVisible, e.g.
	 * shown at 1000, hidden from 3001.
	 */
	static final int showMillis = 2000;
	Stopwatch timer;
	String text;
	boolean visible;
	long shownAt;

	void setTimer(Stopwatch timer)
	{
		this.timer = timer;
	}

	void setText(String text)
	{
		this.text = text;
	}

	void setVisible(boolean visible)
	{
		this.visible = visible;
		// Every call restarts the countdown, even one that hides the message.
		shownAt = now();
	}

	long now()
	{
		return timer != null ? timer.elapsed() : System.currentTimeMillis();
	}

	boolean isActive()
	{
		return visible && text != null;
	}

	void update()
	{
		if (isActive() && now() - shownAt > showMillis)
		{
			visible = false;
		}
	}

	int getWidth()
	{
		// Adds 4 pixels of padding on each side, matching the text drawn at x + 4.
		return text == null ? 0 : Gfx.font().stringWidth(text) + 8;
	}

	int getHeight()
	{
		return Gfx.font().getHeight() + 8;
	}

	void paint(int x, int y)
	{
		if (!isActive())
		{
			return;
		}
		Gfx.graphics.setColor(0xffffff);
		Gfx.graphics.fillRect(x, y, getWidth(), getHeight());
		Gfx.graphics.setColor(0);
		// drawRect covers width + 1 pixels, so subtracting 1 keeps the border inside the filled
		// box.
		Gfx.graphics.drawRect(x, y, getWidth() - 1, getHeight() - 1);
		Gfx.graphics.drawString(text, x + 4, y + 4, 0);
	}
}
