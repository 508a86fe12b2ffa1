/**
 * A mutable width and height pair, set together through set.
 */
class Size
{
	int width;
	int height;

	Size()
	{
	}

	Size(int width, int height)
	{
		set(width, height);
	}

	void set(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
