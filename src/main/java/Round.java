class Round
{
	// the round being played in the current level
	static int current;

	/**
	 * Transition sets it to 0 for each level and steps past non-game rounds.
	 */
	static int index()
	{
		return current;
	}
}
