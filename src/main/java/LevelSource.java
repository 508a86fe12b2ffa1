// One round: a row of the level table.
class LevelSource
{
	int[] row;

	LevelSource(int[] row)
	{
		this.row = row;
	}

	int kind()
	{
		return row[0];
	}

	LevelConfig fill(LevelConfig config)
	{
		config.levelIndex = row[2];
		config.layoutType = row[4];
		config.minSlot = row[5];
		config.maxSlot = row[6];
		return config;
	}

	void applyTiming(TimingConfig timing)
	{
		timing.idleDelay = row[7];
	}
}
