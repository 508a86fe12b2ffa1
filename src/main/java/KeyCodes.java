/**
 * Names the key codes the screens compare against: negative values for the navigation, fire and
 * soft keys, and the ASCII codes of '0'–'9', '#' and '*' for the number pad, as MIDP Canvas
 * reports them.
 */
public class KeyCodes {
	public static final int keyUp = -1;
	public static final int keyDown = -2;
	public static final int keyLeft = -3;
	public static final int keyRight = -4;
	public static final int keyFire = -5;
	public static final int softKeyLeft = -6;
	public static final int softKeyRight = -7;

	public static final int key0 = 48;
	public static final int key1 = 49;
	public static final int key2 = 50;
	public static final int key3 = 51;
	public static final int key4 = 52;
	public static final int key5 = 53;
	public static final int key6 = 54;
	public static final int key7 = 55;
	public static final int key8 = 56;
	public static final int key9 = 57;
	public static final int keyPound = 35;
	public static final int keyStar = 42;

	/**
	 * These aliases repeat existing values, so either name matches the same key.
	 */
	public static final int softKeyRightAlias = -7;
	public static final int keyPoundAlias = 35;
	public static final int keyFireAlias = -5;
}
