/**
 * A mutable integer point; translate shifts it in place.
 */
class Point
{
	int x;
	int y;

	Point()
	{
	}

	Point(int x, int y)
	{
		set(x, y);
	}

	void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	void translate(int dx, int dy)
	{
		x += dx;
		y += dy;
	}
}
