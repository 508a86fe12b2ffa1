/*
 * Groups one state's parts, creating the session, timer, inventory and effects on construction and
 * leaving the rest null until assigned.
 */
import javax.microedition.lcdui.Image;

class GameState
{
	/**
	 * Parent and child links chain states together.
	 */
	GameState parent;
	GameState child;
	SessionData sessionData;
	FrameTimer timer;
	Inventory inventory;
	InfoPanel panel;
	EffectSet effects;
	PlayerState player;
	String   name;
	LevelSlot map;
	ShopData shop;
	SpriteData sprite;
	Image    background;
	RouteData route;

	GameState()
	{
		sessionData = new SessionData();
		timer = new FrameTimer();
		inventory = new Inventory();
		effects   = new EffectSet();
	}

}
