/**
 * Integer constants that name selections by number, with zero meaning none and one through eight
 * counting up.
 */
interface Choice {
	static final int choiceNone   = 0;
	static final int choiceOne   = 1;
	static final int choiceTwo   = 2;
	static final int choiceThree   = 3;
	static final int choiceFour   = 4;
	static final int choiceFive   = 5;
	static final int choiceSix   = 6;
	static final int choiceSeven   = 7;
	static final int choiceEight   = 8;
}
