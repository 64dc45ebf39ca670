import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the social part: a title bar, its child widgets and a soft-key bar. The back soft
 * key calls onBack(); a child's FIRE reaches onItemSelected().
 */
public class ListScreen extends ViewContainer {

  static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

  // Height of the soft-key bar; FriendsScreen leaves 25 + 3 for it.
  static final int BAR_HEIGHT = 25;

  public String title;

  // The back soft key: 0 none, 1 the left one, 2 the right one.
  public int softKeyMode = 2;

  // 0: the screen hands keys and taps to its enabled children; otherwise the subclass does.
  public int layoutMode;

  public Font font = Colors.mediumFont;

  // The body under the title bar (screen*, area*, from listTop down), and the part of it above
  // the soft-key bar (content*).
  public int screenX, screenY, width, listTop;

  public int contentX, contentY, contentWidth, contentHeight;

  public int areaX, areaWidth, areaHeight;

  public ListScreen() {
    width = contentWidth = areaWidth = InputState.screenWidth;
    screenY = contentY = listTop = font.getHeight() + 6;
    areaHeight = InputState.screenHeight - screenY;
    contentHeight = areaHeight - BAR_HEIGHT;
  }

  public void update() {
    if (softKeyMode != 0 && InputState.keyCode == (softKeyMode == 1 ? SOFT_LEFT : SOFT_RIGHT)) {
      onBack();
      return;
    }
    if (layoutMode == 0) {
      Widget[] ws = childArray();
      for (int i = 0; i < ws.length; i++)
        if (ws[i].enabled && ws[i].visible)
          ws[i].update();
    }
  }

  // Loader threads swap children while the game thread runs the screen: it works on a copy.
  private Widget[] childArray() {
    synchronized (children) {
      Widget[] ws = new Widget[children.size()];
      children.copyInto(ws);
      return ws;
    }
  }

  /**
   * The back soft key.
   */
  public void onBack() {
  }

  public void paint(Graphics g) {
    paintBackground(g);
    paintForeground(g);
  }

  public void paintBackground(Graphics g) {
    g.setClip(0, 0, width, InputState.screenHeight);
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, InputState.screenHeight);
    g.setColor(0x3a6ea5);
    g.fillRect(0, 0, width, screenY);
    if (title != null) {
      g.setFont(font);
      g.setColor(0xffffff);
      g.drawString(title, width / 2, 3, Graphics.TOP | Graphics.HCENTER);
    }
  }

  public void paintForeground(Graphics g) {
    int bar = InputState.screenHeight - BAR_HEIGHT;
    g.setClip(0, listTop, width, bar - listTop);
    Widget[] ws = childArray();
    for (int i = 0; i < ws.length; i++)
      ws[i].draw(g);
    g.setClip(0, 0, width, InputState.screenHeight);
    g.setColor(0x3a6ea5);
    g.fillRect(0, bar, width, BAR_HEIGHT);
    if (softKeyMode != 0) {
      g.setFont(font);
      g.setColor(0xffffff);
      boolean left = softKeyMode == 1;
      g.drawString("返回", left ? 4 : width - 4, bar + (BAR_HEIGHT - font.getHeight()) / 2,
          Graphics.TOP | (left ? Graphics.LEFT : Graphics.RIGHT));
    }
  }

  /**
   * A bar of two buttons side by side, as a panel: LEFT/RIGHT choose, FIRE reports the choice.
   */
  public Widget addButton(String first, String second, int x, int y, int w, int h, int color) {
    ListPanel bar = new ListPanel();
    bar.font = font;
    bar.setBounds(x, y, w, h);
    Layout.addButton(bar, first, w / 2, color);
    Layout.addButton(bar, second, w / 2, color);
    bar.selectIndex(0);
    addChild(bar);
    return bar;
  }
}
