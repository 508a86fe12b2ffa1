/**
 * Pairs an int that starts at zero with a new GameController for each holder.
 */
class ValueHolder
{
	int       value;
	GameController state;

	ValueHolder()
	{
		value = 0;
		state = new GameController();
	}

}
