import javax.microedition.lcdui.Graphics;

/**
 * A row of a ListView, or an item of a panel. A row stands where its list places it on the
 * screen; an item's x and y are relative to its panel.
 */
public class ListItem {

  static final int LEFT = 0, CENTER = 1, RIGHT = 2;

  public int x, y, width, height;

  public String caption = "";

  // The kind of row, for the screen that reads it (FriendsScreen: 0 a player, 1 the paging row).
  public int selectedIndex;

  // Where a panel places the item on its line: LEFT, CENTER or RIGHT.
  int align;

  public boolean contains(int px, int py) {
    return Layout.contains(px, py, x, y, width, height);
  }

  /**
   * Sizes the item before its panel places it; an icon is at least iconWidth wide.
   */
  void measure(int iconWidth) {
  }

  /**
   * A row draws the line that parts it from the next one.
   */
  public void paint(Graphics g) {
    g.setColor(0xd8d8d8);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
  }

  // Hooks: the pointer left the item, pressed it, let it go.
  public void onHide() {
  }

  public void pointerPressed() {
  }

  public void pointerReleased() {
  }
}
