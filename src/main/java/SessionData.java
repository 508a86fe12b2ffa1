// The current pack: its loader, its saved progress and the level being played.
class SessionData
{
	PackLoader loader = new PackLoader();
	LevelSaveData save = new LevelSaveData();
	int level;

	int levelIndex()
	{
		return level;
	}

	PackLoader getLevelLoader()
	{
		return loader;
	}

	// Loads the current pack; a new game writes fresh progress, else the saved one is read
	// and play goes on from the highest unlocked level.
	void start(boolean newGame)
	{
		// For example, levelSet 0 gives pack 3, read from "pack_03".
		int pack = Settings.levelSet + Settings.packBase;
		loader.load(pack, "pack_0" + pack);
		save = new LevelSaveData();
		level = 0;
		Round.current = 0;
		if (newGame)
		{
			save.loadFromStore(Settings.levelSet);
			return;
		}
		save.loadLevel(Settings.levelSet);
		for (int i = 0; i < save.levels.length; i++)
		{
			// The last level with state 1 wins. States 1, 1, 0 give level 1.
			if (save.getLevelState(i) == 1)
			{
				level = i;
			}
		}
	}
}
