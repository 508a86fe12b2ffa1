/**
 * Carries the code of one key press or release for the handlers.
 */
class KeyEvent
{
	int keyCode;
}
