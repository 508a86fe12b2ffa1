class Settings
{
	// 1 = music on
	static int soundMode = 1;
	// 5 = 70 ms a frame (GameCanvas.run)
	static int speedSetting = 5;
	// pointer speed: half a pixel a frame per step
	static int pointerSpeed = 8;
	// the current pack (BoardScreen.levelTable0..3)
	static int levelSet = 0;
	// save files are pack_0(levelSet + packBase)_info.sav
	static final int packBase = 3;

	static int getSoundMode()
	{
		return soundMode;
	}

	static int getSpeedSetting()
	{
		return speedSetting;
	}

	static int getPointerSpeed()
	{
		return pointerSpeed;
	}
}
