/**
 * Draws a black 240x320 confirmation screen with a centred question and two soft-key labels.
 * handleConfirmKey ends the application on the left soft key and goes to screen 3 on the right.
 * handleBackKey goes to screen 3 after clearing PlayScreen.active on the left, and on the right
 * only clears confirmShown.
 */
class ExitConfirm
{
	static boolean confirmShown = false;

	  static void drawConfirmDialog() {
	    Gfx.graphics.setClip(0, 0, 240, 320);
	    Gfx.graphics.setColor(0);
	    Gfx.graphics.fillRect(0, 0, 240, 320);
	    Gfx.graphics.setColor(255, 255, 255);
	    // Anchor 17 is HCENTER | TOP, centring the question on x 120.
	    Gfx.graphics.drawString("是否返回主菜单？", 120, 120, 17);
	    Gfx.graphics.drawString("是", 3, 300, 0);
	    Gfx.graphics.drawString("否", 220, 300, 0);
	  }

	  int stub(int p1, int p2) {
	    return 0;
	  }

	  int showDialog(int p1, int p2){
	    drawConfirmDialog();
	    return 0;
	  }

	  int handleConfirmKey(KeyEvent key){
	    switch (key.keyCode)
	    {
	    case KeyCodes.softKeyLeft:
	      GameCanvas.midlet.destroyApp(true);
	      break;
	    case KeyCodes.softKeyRight:
	      confirmShown = false;
	      GameController.changeScreen(3, 0, 0, 0, true);
	      break;
	    default:
	    }
	    return 0;
	  }

	  int handleBackKey(KeyEvent key) {
	    switch (key.keyCode)
	    {
	    case KeyCodes.softKeyLeft:
	      confirmShown = false;
	      PlayScreen.active = false;
	      GameController.changeScreen(3, 0, 0, 0, true);
	      break;
	    case KeyCodes.softKeyRight:
	      confirmShown = false;
	      break;
	    default:
	    }
	    return 0;
	  }

	  int handlePointer(PointerEvent pointer) {
	    return 0;
	  }

}
