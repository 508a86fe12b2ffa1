class LevelSaveData
{
	LevelInfo[]	levels;
	static int	 currentLevel;

	int getLevelCount()
	{
		return 10;
	}

	LevelSaveData()
	{
		levels = null;
	}

	void saveAll()
	{
		buildDefaultSave();
	}

	void buildDefaultSave()
	{
		PackStream pack = new PackStream();
		String	 bdata;
		int	i = 3;
		for (; i < 3 + 4; i++){
			String fileName = new StringBuffer().append("pack_0").append(i).append("_info.sav").toString();
			char[] saveData = new char[129];
			if (levels == null)
			{
				levels = new LevelInfo[10];
				for (int j = 0; j < 10; j++)
				{
					levels[j] = new LevelInfo();
				}
			}
			for (int j = 0; j < 10; j++) {
				if (j == 0) {
				  levels[j].state = 1;
				}
				else if ((Gfx.unlockAll)) {
				  levels[j].state = 1;
				}
				else {
				  levels[j].state = 0;
				}
				System.out.println(new StringBuffer().append("levels[").append(j).append("].state=").append(levels[j].state).toString());
				levels[j].unlocked = 0;
				levels[j].slotCount = 0;
				// each level is stored as three ints: state, unlocked, slot count
				Gfx.writeInt(levels[j].state, saveData, 0 + j * 3 * 4);
				Gfx.writeInt(levels[j].unlocked, saveData, 0 + j * 3 * 4 + 4);
				Gfx.writeInt(levels[j].slotCount, saveData, 0 + j * 3 * 4 + 8);
			}
			bdata = new String(saveData);
			pack.write(bdata, fileName, saveData.length);
		}
	}

	int saveLevel(int Level)
	{
		PackStream pack = new PackStream();
		String  fname = new StringBuffer().append("pack_0").append(Level + Settings.packBase).append("_info.sav").toString();
		char[]  saveData = new char[128];
		for (int i = 0; i < 10; i++)
		{
			Gfx.writeInt(levels[i].state, saveData, 0 + i * 3 * 4);
			Gfx.writeInt(levels[i].unlocked, saveData, 0 + i * 3 * 4 + 4);
			Gfx.writeInt(levels[i].slotCount, saveData, 0 + i * 3 * 4 + 8);
		}
		String bdata = new String(saveData);
		if (GameController.getMode() != 1)
			pack.write(bdata, fname, saveData.length);
		return 0;
	}

	int loadLevel(int Level)
	{
		PackStream pack = new PackStream();
		String  fname = new StringBuffer().append("pack_0").append(Level + Settings.packBase).append("_info.sav").toString();
		byte[]  bdata = pack.read(fname);
		if (bdata != null)
		{
			levels = new LevelInfo[10];
			for (int i = 0; i < 10; i++)
			{
				levels[i] = new LevelInfo();
				levels[i].slots = new SlotInfo[3];
				for (int j = 0; j < 3; j++)
					levels[i].slots[j] = new SlotInfo();
			}
			for (int i = 0; i < 10; i++) {
				levels[i].state = 0;
				levels[i].unlocked = 0;
				levels[i].slotCount = 0;
				levels[i].state = Gfx.readInt(levels[i].state, bdata, 0 + i * 3 * 4);
				levels[i].unlocked = Gfx.readInt(levels[i].unlocked, bdata, 0 + i * 3 * 4 + 4);
				levels[i].slotCount = Gfx.readInt(levels[i].slotCount, bdata, 0 + i * 3 * 4 + 8);
			}
			return 1;
		}
		return loadFromStore(Level);
	}

	int loadFromStore(int Level)
	{
		PackLoader pLevelLoader = GameController.session.getLevelLoader();
		currentLevel = pLevelLoader.getEntryCount();
		if (levels == null)
		{
			levels = new LevelInfo[currentLevel];
			for (int i = 0; i < currentLevel; i++)
			{
				levels[i] = new LevelInfo();
			}
		}
		LevelConfig pLevel = new LevelConfig();

		for (int i = 0; i < currentLevel; i++) {
			if (Gfx.openAllLevels) {
			  levels[i].state = 1; } else {
			  if (i == 0)
			    levels[i].state = 1;
			  else if ((Gfx.unlockAll))
			    levels[i].state = 1;
			  else {
			    levels[i].state = 0;
			  }
			}
			levels[i].unlocked = 0;
			levels[i].slotCount = pLevelLoader.getFrameTotal(i);
			levels[i].slots = new SlotInfo[levels[i].slotCount];
			for (int j = 0; j < levels[i].slotCount; j++)
			{
				levels[i].slots[j] = new SlotInfo();
			}
			for (int j = 0; j < levels[i].slotCount; j++) {
				LevelSource lvl = pLevelLoader.getFrame(i).getSource(j);
				if (lvl.kind() == 0)
				{
					pLevel = lvl.fill(pLevel);
					levels[i].slots[j].size = (pLevel.maxSlot - pLevel.minSlot + 1);
				}
				else
				{
					levels[i].slots[j].size = 9;
				}
				levels[i].slots[j].completed = 0;
				levels[i].slots[j].data = new byte[levels[i].slots[j].size];
			}
		}


		return saveLevel(Level);
	}

	void setLevelStateValue(int Level, int value)
	{
		levels[Level].state = value;
	}

	int getLevelState(int Level)
	{
		return levels[Level].state;
	}

	void setLevelState(int Level, int value)
	{
		levels[Level].unlocked = value;
	}

	int getLevelUnlocked(int Level)
	{
		return levels[Level].unlocked;
	}

	int totalUnlocked()
	{
		int unlocked = 0;
		for (int i = 0; i < 10; i++)
			unlocked += unlockedInLevel(i);
		return unlocked;
	}

	int unlockedInLevel(int Level)
	{
		int unlocked = 0;
		for (int i = 0; i < levels[Level].slotCount; i++)
			unlocked += levels[Level].slots[i].size;
		return unlocked;
	}

	int totalCompleted()
	{
		int completed = 0;
		for (int i = 0; i < 10; i++)
			completed += completedInLevel(i);
		return completed;
	}

	int completedInLevel(int Level)
	{
		int completed = 0;
		for (int i = 0; i < levels[Level].slotCount; i++)
			completed += levels[Level].slots[i].completed;
		return completed;
	}

	void markSlots(int Level, byte slot, int[] bsIndex, int count)
	{
		PackLoader mLevelLoader = GameController.session.getLevelLoader();
		if (mLevelLoader == null)
			return;
		TileBank pLevel = mLevelLoader.getFrame(Level);
		if (pLevel == null)
			return;
		LevelSource lvl = pLevel.getSource(slot);
		if (lvl == null)
			return;
		int mark = 0;
		if (lvl.kind() == 0)
		{
			LevelConfig lvlInfo = lvl.fill(new LevelConfig());
			for (int i = 0; i < count; i++)
			{
				if (levels[Level].slots[slot].data[(bsIndex[i] - lvlInfo.minSlot)] != 0)
					continue;
				levels[Level].slots[slot].data[(bsIndex[i] - lvlInfo.minSlot)] = 1;
				mark++;
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (levels[Level].slots[slot].data[bsIndex[i]] != 0)
					continue;
				levels[Level].slots[slot].data[bsIndex[i]] = 1;
				mark++;
			}
		}
		levels[Level].slots[slot].completed += mark;
	}

	class LevelInfo
	{
		int	   state;
		int	   unlocked;
		int	   slotCount;
		LevelSaveData.SlotInfo[] slots;
	}

	class SlotInfo
	{
		int	   size;
		int	   completed;
		byte[]   data = new byte[14];
	}
}
