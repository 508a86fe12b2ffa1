/*
 * Keeps images in a Vector, in the order they are added.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

class ImageList
{
	Vector images = new Vector();

	void add(Image image)
	{
		images.addElement(image);
	}
}
