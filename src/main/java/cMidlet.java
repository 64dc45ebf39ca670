import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's one MIDlet: shows the game screen and starts its frame loop.
 */
public class cMidlet extends MIDlet {

  private GameScreen screen;

  protected void startApp() {
    if (screen == null) {
      screen = new GameScreen(this);
      Display.getDisplay(this).setCurrent(screen);
      screen.startGame();
    }
  }

  protected void pauseApp() {
  }

  /**
   * Ends the MIDlet; GameCanvas.stopGame quits through here.
   */
  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }
}
