/*
 * Holds an image, initially null, with its own position point.
 */
import javax.microedition.lcdui.Image;

class ImageSlot
{
	Image image;
	Point position;
	ImageSlot()
	{
		image = null;
		position = new Point();
	}
}
