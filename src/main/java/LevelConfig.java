class LevelConfig
{
	/**
	 * Filled from a round's row: levelIndex is field 2, layoutType field 4, then minSlot field 5
	 * and maxSlot field 6.
	 */
	int levelIndex;
	int layoutType;
	// the rows (slot types) that may hold a difference: minSlot <= type < maxSlot
	int minSlot;
	int maxSlot;
}
