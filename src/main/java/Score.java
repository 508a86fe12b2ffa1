class Score
{
	// the differences found so far in the current pack
	static int getScore()
	{
		SessionData session = GameController.session;
		if (session == null || session.save.levels == null)
		{
			return 0;
		}
		return session.save.totalCompleted();
	}
}
