import javax.microedition.lcdui.Graphics;

/**
 * What the canvas's key and pointer events gave for this frame, as the widgets read it. keyCode
 * is the pressed key's game action where it has one, else its code (the soft keys);
 * pointerIndex is the y of a tap not yet taken (-1: none).
 */
final class InputState {

  static int keyCode, gameAction, altGameAction;

  static int pointerX, pointerY, pointerIndex = -1;

  static Graphics graphics;

  static int screenWidth, screenHeight;
}
