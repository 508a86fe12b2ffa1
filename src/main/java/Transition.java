// Goes from round to round and level to level of the current pack.
class Transition
{
	/**
	 * changeScreen shows GameOverScreen for this stage.
	 */
	static final int gameOverStage = 17;

	// Records a won round, then plays the next one.
	static void start(int level, int round, int[] types, int count)
	{
		// The won round is recorded before Round.current moves on to the next one.
		GameController.session.save.markSlots(level, (byte) round, types, count);
		Round.current = round + 1;
		play();
	}

	// Plays the current round, passing over rounds with no game; after a level's last round
	// the next level is unlocked and saved; past the last level, the game over screen.
	static void play()
	{
		SessionData session = GameController.session;
		PackLoader loader = session.getLevelLoader();
		// The || short-circuit means getSource is reached only for a round in range, never a null
		// one.
		while (Round.current >= loader.getFrameTotal(session.level)
				|| loader.getFrame(session.level).getSource(Round.current).kind() != 0)
		{
			if (Round.current < loader.getFrameTotal(session.level))
			{
				Round.current++;
				continue;
			}
			int next = session.level + 1;
			// A missing next level, or one with no rounds, ends the pack with the game over
			// screen.
			if (next >= loader.getEntryCount() || loader.getFrameTotal(next) == 0)
			{
				GameController.changeScreen(gameOverStage, 0, 0, 0, true);
				return;
			}
			session.level = next;
			Round.current = 0;
			// Unlocking is saved at once, so continue resumes at this level.
			session.save.setLevelState(next, 1);
			session.save.saveLevel(Settings.levelSet);
		}
		GameController.changeScreen(18, 0, 0, 0, true);
	}
}
