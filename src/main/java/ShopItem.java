/*
 * Shop entry holding an image, null until set, and two rectangles created for each item.
 */
import javax.microedition.lcdui.Image;

class ShopItem
{
	Image	image;
	Rect itemInfo	= new Rect();
	Rect  itemDetail	= new Rect();
}
