import javax.microedition.lcdui.Image;

class ShopItem
{
	Image	image;
	Point itemInfo	= new Point();
	Size  itemDetail	= new Size();
}
