import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The one canvas: hands its key and pointer events to InputState once a frame, runs the social
 * screens' controller from update() and paints it from render().
 */
public class GameScreen extends GameCanvas {

  // The player's best scores, one int per record of the record store "bestScores".
  int[] bestScores;

  private final AppController controller;

  private int pendingKey, tapX, tapY = -1;

  public GameScreen(cMidlet app) {
    super(app);
    setFullScreenMode(true);
    InputState.screenWidth = getWidth();
    InputState.screenHeight = getHeight();
    bestScores = readScores();
    controller = new AppController(this);
  }

  private static int[] readScores() {
    try {
      RecordStore store = RecordStore.openRecordStore("bestScores", true);
      int[] scores = new int[store.getNumRecords()];
      RecordEnumeration e = store.enumerateRecords(null, null, false);
      for (int i = 0; e.hasNextElement(); i++)
        scores[i] = new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readInt();
      store.closeRecordStore();
      return scores;
    } catch (Exception e) {
      e.printStackTrace();
      return new int[0];
    }
  }

  protected void keyPressed(int keyCode) {
    super.keyPressed(keyCode);
    pendingKey = keyCode;
  }

  protected void pointerPressed(int x, int y) {
    tapX = x;
    tapY = y;
  }

  protected void sizeChanged(int w, int h) {
    InputState.screenWidth = w;
    InputState.screenHeight = h;
  }

  protected void update() {
    int key = pendingKey, action = key == 0 ? 0 : getGameAction(key);
    pendingKey = 0;
    InputState.gameAction = InputState.altGameAction = action;
    InputState.keyCode = action != 0 ? action : key;
    InputState.pointerX = tapX;
    InputState.pointerY = tapY;
    InputState.pointerIndex = tapY;
    tapY = -1;
    controller.update();
  }

  protected void render(Graphics g) {
    InputState.graphics = g;
    controller.paint(g);
  }

  /**
   * Makes the canvas current again and sends the controller to state n (0 main menu, 1 ranking).
   */
  void showScreen(int n) {
    Display.getDisplay(midlet).setCurrent(this);
    controller.pendingState = n;
  }
}
