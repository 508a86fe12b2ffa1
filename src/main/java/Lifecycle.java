class Lifecycle
{
	// saves the current pack's progress
	static void saveState()
	{
		// In GameController mode 1, no save file gets written.
		GameController.session.save.saveLevel(Settings.levelSet);
	}
}
