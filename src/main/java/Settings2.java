class Settings2
{
	// the current pack (BoardScreen.levelTable0..3)
	static int levelSet = 0;
	// save files are pack_0(levelSet + packBase)_info.sav
	static final int packBase = 3;
}
