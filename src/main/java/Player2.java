class Player2
{
	// the round being played in the current level
	static int round;

	static int playerIndex()
	{
		return round;
	}
}
