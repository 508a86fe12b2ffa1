/**
 * GameController.handleKey sets keyHeld on every key press.
 */
class InputState
{
	// true while a key is down (GameCanvas clears it on release)
	static boolean keyHeld;
}
