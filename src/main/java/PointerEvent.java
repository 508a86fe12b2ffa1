/**
 * The screen position of one pointer press, drag or release.
 */
class PointerEvent
{
	int x;
	int y;
}
