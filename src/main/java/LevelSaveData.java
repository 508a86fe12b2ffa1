/**
 * Keeps per-level progress for one pack: an unlock state, an unlocked value and a list of slots,
 * where each slot has one byte per trackable id and a completed count. loadLevel reads the three
 * ints of each of ten levels from a pack info file. When that file cannot be read, loadFromStore
 * rebuilds the levels from the session's level loader and writes them through saveLevel. markSlots
 * records newly seen ids, and the totals sum slot sizes and completed counts over ten levels.
 */
class LevelSaveData
{
	LevelInfo[]	levels;
	/**
	 * Static entry count from the level loader, set by loadFromStore.
	 */
	static int	 levelCount;

	int getLevelCount()
	{
		// Returns the fixed 10 that the save layout and the totals loop over, not levelCount.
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
		String	 data;
		int	i = Settings.packBase;
		// Writes four files, one per pack number from Settings.packBase: with i = 2 the name is
		// "pack_02_info.sav".
		for (; i < Settings.packBase + 4; i++){
			String fileName = new StringBuffer().append("pack_0").append(i).append("_info.sav").toString();
			char[] saveData = new char[129];
			// The level array is created once and reused for every file, so all four files get the
			// same defaults.
			if (levels == null)
			{
				levels = new LevelInfo[10];
				for (int j = 0; j < 10; j++)
				{
					levels[j] = new LevelInfo();
				}
			}
			for (int j = 0; j < 10; j++) {
				// Only level 0 starts open unless Gfx.unlockAll opens them all.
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
				// Offsets step by 12 per level and 4 per int: level 3 writes at 36, 40 and 44, and
				// ten levels fill chars 0 to 119.
				Gfx.writeInt(levels[j].unlocked, saveData, 0 + j * 3 * 4 + 4);
				Gfx.writeInt(levels[j].slotCount, saveData, 0 + j * 3 * 4 + 8);
			}
			data = new String(saveData);
			pack.write(data, fileName, saveData.length);
		}
	}

	int saveLevel(int levelSet)
	{
		PackStream pack = new PackStream();
		String  fileName = new StringBuffer().append("pack_0").append(levelSet + Settings.packBase).append("_info.sav").toString();
		char[]  saveData = new char[128];
		for (int i = 0; i < 10; i++)
		{
			Gfx.writeInt(levels[i].state, saveData, 0 + i * 3 * 4);
			Gfx.writeInt(levels[i].unlocked, saveData, 0 + i * 3 * 4 + 4);
			Gfx.writeInt(levels[i].slotCount, saveData, 0 + i * 3 * 4 + 8);
		}
		String data = new String(saveData);
		// Nothing is written while GameController.getMode() returns 1; the method returns 0 either
		// way.
		if (GameController.getMode() != 1)
			pack.write(data, fileName, saveData.length);
		return 0;
	}

	int loadLevel(int levelSet)
	{
		PackStream pack = new PackStream();
		String  fileName = new StringBuffer().append("pack_0").append(levelSet + Settings.packBase).append("_info.sav").toString();
		byte[]  data = pack.read(fileName);
		// A null read sends control to loadFromStore, which rebuilds and saves the defaults; a
		// successful read returns 1.
		if (data != null)
		{
			levels = new LevelInfo[10];
			for (int i = 0; i < 10; i++)
			{
				levels[i] = new LevelInfo();
				// Only the three ints per level are restored from the file; each level gets three
				// new SlotInfo objects with default contents.
				levels[i].slots = new SlotInfo[3];
				for (int j = 0; j < 3; j++)
					levels[i].slots[j] = new SlotInfo();
			}
			for (int i = 0; i < 10; i++) {
				levels[i].state = 0;
				levels[i].unlocked = 0;
				levels[i].slotCount = 0;
				levels[i].state = Gfx.readInt(levels[i].state, data, 0 + i * 3 * 4);
				levels[i].unlocked = Gfx.readInt(levels[i].unlocked, data, 0 + i * 3 * 4 + 4);
				levels[i].slotCount = Gfx.readInt(levels[i].slotCount, data, 0 + i * 3 * 4 + 8);
			}
			return 1;
		}
		return loadFromStore(levelSet);
	}

	int loadFromStore(int levelSet)
	{
		PackLoader loader = GameController.session.getLevelLoader();
		levelCount = loader.getEntryCount();
		if (levels == null)
		{
			levels = new LevelInfo[levelCount];
			for (int i = 0; i < levelCount; i++)
			{
				levels[i] = new LevelInfo();
			}
		}
		LevelConfig config = new LevelConfig();

		// Level i is open when openAllLevels or unlockAll is set, or when i is 0.
		for (int i = 0; i < levelCount; i++) {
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
			levels[i].slotCount = loader.getFrameTotal(i);
			levels[i].slots = new SlotInfo[levels[i].slotCount];
			for (int j = 0; j < levels[i].slotCount; j++)
			{
				levels[i].slots[j] = new SlotInfo();
			}
			for (int j = 0; j < levels[i].slotCount; j++) {
				LevelSource source = loader.getFrame(i).getSource(j);
				// Kind 0 sources get one byte per id from minSlot to maxSlot, so minSlot 3 and
				// maxSlot 7 give size 5; other kinds get a fixed 9.
				if (source.kind() == 0)
				{
					config = source.fill(config);
					levels[i].slots[j].size = (config.maxSlot - config.minSlot + 1);
				}
				else
				{
					levels[i].slots[j].size = 9;
				}
				levels[i].slots[j].completed = 0;
				levels[i].slots[j].data = new byte[levels[i].slots[j].size];
			}
		}


		// The rebuilt levels are written at once, and saveLevel's 0 becomes the return value.
		return saveLevel(levelSet);
	}

	void setLevelState(int level, int value)
	{
		levels[level].state = value;
	}

	int getLevelState(int level)
	{
		return levels[level].state;
	}

	void setLevelUnlocked(int level, int value)
	{
		levels[level].unlocked = value;
	}

	int getLevelUnlocked(int level)
	{
		return levels[level].unlocked;
	}

	int totalUnlocked()
	{
		int unlocked = 0;
		for (int i = 0; i < 10; i++)
			unlocked += unlockedInLevel(i);
		return unlocked;
	}

	int unlockedInLevel(int level)
	{
		int unlocked = 0;
		// Sums slot sizes, which count trackable ids, not completed ones.
		for (int i = 0; i < levels[level].slotCount; i++)
			unlocked += levels[level].slots[i].size;
		return unlocked;
	}

	int totalCompleted()
	{
		int completed = 0;
		for (int i = 0; i < 10; i++)
			completed += completedInLevel(i);
		return completed;
	}

	int completedInLevel(int level)
	{
		int completed = 0;
		for (int i = 0; i < levels[level].slotCount; i++)
			completed += levels[level].slots[i].completed;
		return completed;
	}

	void markSlots(int level, byte slot, int[] types, int count)
	{
		PackLoader loader = GameController.session.getLevelLoader();
		if (loader == null)
			return;
		TileBank bank = loader.getFrame(level);
		if (bank == null)
			return;
		LevelSource source = bank.getSource(slot);
		if (source == null)
			return;
		// mark counts only ids newly set, so ids already marked or repeated in types add nothing:
		// types {5, 5, 6} on empty data adds 2 to completed.
		int mark = 0;
		if (source.kind() == 0)
		{
			LevelConfig config = source.fill(new LevelConfig());
			for (int i = 0; i < count; i++)
			{
				// Kind 0 indexes data by type minus minSlot, so minSlot 3 and type 5 use index 2;
				// an index outside data throws ArrayIndexOutOfBoundsException.
				if (levels[level].slots[slot].data[(types[i] - config.minSlot)] != 0)
					continue;
				levels[level].slots[slot].data[(types[i] - config.minSlot)] = 1;
				mark++;
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (levels[level].slots[slot].data[types[i]] != 0)
					continue;
				levels[level].slots[slot].data[types[i]] = 1;
				mark++;
			}
		}
		levels[level].slots[slot].completed += mark;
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
		/**
		 * The default 14-byte array is replaced by loadFromStore with one sized to the slot.
		 */
		byte[]   data = new byte[14];
	}
}
