import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The scrolling list of rows, one under another. UP/DOWN move the selection and scroll, LEFT/RIGHT
 * go to the chosen row's panel, FIRE or a second tap reports the row to the listener. Rows stand
 * on the screen where the list places them; only those in view are painted.
 */
public class ListView extends Widget {

  // Pixels a row taller than the list scrolls by per key.
  private static final int STEP = 12;

  public ListView() {
    init();
    selectedIndex = -1;
    drawBackground = true;
  }

  public ListItem addItem(ListItem row) {
    items.addElement(row);
    layout();
    return row;
  }

  public void layout() {
    rowTotal = 0;
    for (int i = 0; i < items.size(); i++)
      rowTotal += ((ListItem) items.elementAt(i)).height;
    height = scrollLimit = maxHeight;
    scrollDownBound = Math.max(0, rowTotal - height);
    active = scrollDownBound > 0;
    scrollPos = Math.min(scrollPos, scrollDownBound);
    // A list with the focus always has a row chosen.
    if (enabled && focusedItem == null) {
      selectedIndex = -1;
      move(1);
    }
    placeRows();
  }

  public void selectIndex(int i) {
    super.selectIndex(i);
    placeRows();
    ListItem row = focusedItem;
    if (row == null)
      return;
    // The chosen row is scrolled into view, its top first.
    int delta = 0;
    if (row.y < originY || row.height > height)
      delta = row.y - originY;
    else if (row.y + row.height > originY + height)
      delta = row.y + row.height - originY - height;
    if (delta != 0) {
      scrollPos = Motion.move(delta < 0 ? scrollUpBound : scrollDownBound, scrollPos, delta, rowTotal, scrollLimit);
      placeRows();
    }
  }

  public void resetScroll() {
    super.resetScroll();
    placeRows();
  }

  private void placeRows() {
    int y = originY - scrollPos;
    for (int i = 0; i < items.size(); i++) {
      ListItem row = (ListItem) items.elementAt(i);
      row.x = originX;
      row.y = y;
      y += row.height;
    }
  }

  private boolean selectable(ListItem row) {
    return !(row instanceof MenuRow) || ((MenuRow) row).selectable;
  }

  private void move(int step) {
    ListItem row = focusedItem;
    // A row taller than the list scrolls through before the selection leaves it.
    if (row != null && (step < 0 ? row.y < originY : row.y + row.height > originY + height)) {
      scrollPos = Motion.move(step < 0 ? scrollUpBound : scrollDownBound, scrollPos, step * STEP, rowTotal, scrollLimit);
      placeRows();
      return;
    }
    for (int i = selectedIndex + step; i >= 0 && i < items.size(); i += step)
      if (selectable((ListItem) items.elementAt(i))) {
        selectIndex(i);
        return;
      }
  }

  private static ListPanel panelOf(ListItem row) {
    if (row instanceof TextAreaListItem)
      return ((TextAreaListItem) row).text;
    return row instanceof MenuRow ? ((MenuRow) row).panel : null;
  }

  public void handleKey() {
    switch (InputState.gameAction) {
    case Canvas.UP:
      move(-1);
      break;
    case Canvas.DOWN:
      move(1);
      break;
    case Canvas.LEFT:
    case Canvas.RIGHT:
      ListPanel panel = panelOf(focusedItem);
      if (panel != null)
        panel.handleKey();
      break;
    case Canvas.FIRE:
      if (focusedItem != null && listener != null)
        listener.onItemSelected(this, selectedIndex);
      break;
    }
  }

  /**
   * A tap on a row selects it, and the item under it in the row's panel; a tap on the chosen row
   * reports it as FIRE does.
   */
  public void handlePointer() {
    int x = InputState.pointerX, y = InputState.pointerIndex;
    if (y == -1 || !visible || !Layout.contains(x, y, originX, originY, width, height))
      return;
    for (int i = 0; i < items.size(); i++) {
      ListItem row = (ListItem) items.elementAt(i);
      if (row.contains(x, y) && selectable(row)) {
        row.pointerPressed();
        ListPanel panel = panelOf(row);
        if (panel != null)
          panel.handlePointer();
        if (i == selectedIndex && listener != null)
          listener.onItemSelected(this, i);
        else
          selectIndex(i);
        row.pointerReleased();
        break;
      }
    }
    InputState.pointerIndex = -1;
  }

  public void draw(Graphics g) {
    if (!visible)
      return;
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    g.clipRect(originX, originY, width, height);
    if (drawBackground) {
      g.setColor(0xffffff);
      g.fillRect(originX, originY, width, height);
    }
    placeRows();
    for (int i = 0; i < items.size(); i++) {
      ListItem row = (ListItem) items.elementAt(i);
      if (row.y + row.height <= originY || row.y >= originY + height)
        continue;
      if (i == selectedIndex) {
        g.setColor(0xdde8f8);
        g.fillRect(row.x, row.y, row.width, row.height);
      }
      row.paint(g);
    }
    if (active) {
      g.setColor(0x8090a0);
      g.fillRect(originX + width - 3, originY + scrollPos * height / rowTotal, 3, height * height / rowTotal);
    }
    g.setClip(cx, cy, cw, ch);
  }
}
