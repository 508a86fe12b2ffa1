// A piece of a picture: its image, place, and hit point relative to the piece.
class SpriteRegion
{
	String imageName;
	int x;
	int y;
	/**
	 * A text pack line reads object=image,x,y,hitX,hitY, for example p1_02.png,11,21,5,6.
	 */
	int hitX;
	int hitY;
}
