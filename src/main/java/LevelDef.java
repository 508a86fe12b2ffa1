// One page (picture): its background and its pieces, two to a row.
class LevelDef
{
	Header header = new Header();
	SpriteRegion[] pieces = new SpriteRegion[28];

	LevelDef()
	{
		for (int i = 0; i < pieces.length; i++)
		{
			pieces[i] = new SpriteRegion();
		}
	}

	class Header
	{
		String backgroundName;
		int tileCount;
	}
}
