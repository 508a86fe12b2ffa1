/**
 * Level record with unlocked and total counts, whose point info and progress are created along
 * with it.
 */
class LevelSlot
{
	Point info = new Point();
	int	unlockedCount;
	int	totalCount;
	ProgressData progress;

	LevelSlot()
	{
		progress = new ProgressData();
	}

}
