import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of lists and panels: a box of items with a selection and a scroll position. As a panel
 * it places its items line by line: left ones one after another, right ones as a block against
 * the right edge, centred ones in the middle, with the left ones that follow after them.
 */
public abstract class Widget {

  public Vector items, focusables;

  public Font font;

  // Hears onItemSelected.
  public ViewContainer listener;

  public ListItem focusedItem;

  // enabled: the widget has the focus; active: it holds more than it shows, so it scrolls.
  public boolean visible, enabled, active, wrap, wrapAround, useAreaHit, drawBackground;

  public int selectedIndex, focusIndex;

  public int originX, originY, width, height, innerWidth, itemOffsetX, preferredHeight;

  public int scrollPos, scrollUpBound, scrollDownBound, rowTotal, scrollLimit;

  // Panel settings: space between lines, above and below, left and right, between items.
  public int leading, paddingY, padLeft, padRight, gap;

  public int textColor;

  // The least width of an icon's cell.
  public byte iconWidth;

  int maxHeight;

  private int lineStart, lineTop, lineHeight, lineEnd;

  public void init() {
    items = new Vector();
    focusables = new Vector();
    font = Colors.mediumFont;
    textColor = Colors.foreground;
    visible = true;
    wrap = true;
    maxHeight = Integer.MAX_VALUE;
  }

  public abstract void handleKey();

  public abstract void handlePointer();

  public void update() {
    handleKey();
    handlePointer();
  }

  public void setWidth(int w) {
    width = w;
    // Room for the scroll bar.
    innerWidth = w - 4;
  }

  public void setBounds(int x, int y, int w, int h) {
    originX = x;
    originY = y;
    setWidth(w);
    setMaxHeight(h);
  }

  public void setMaxHeight(int h) {
    maxHeight = h;
    layout();
  }

  public void layout() {
    height = Math.min(preferredHeight, maxHeight);
    scrollLimit = height - paddingY - paddingY;
    scrollDownBound = Math.max(0, rowTotal - scrollLimit);
    active = scrollDownBound > 0;
    scrollPos = Math.min(scrollPos, scrollDownBound);
  }

  public void selectIndex(int i) {
    selectedIndex = i;
    focusedItem = i >= 0 && i < items.size() ? (ListItem) items.elementAt(i) : null;
  }

  public ListItem getSelectedItem() {
    return focusedItem;
  }

  /**
   * After LEFT or RIGHT: keeps the selection on an item, wrapping round when wrapAround is set.
   */
  public void clearState() {
    int n = items.size();
    if (selectedIndex < 0)
      selectedIndex = wrapAround ? n - 1 : 0;
    else if (selectedIndex >= n)
      selectedIndex = wrapAround ? 0 : n - 1;
    selectIndex(selectedIndex);
    onSelect();
  }

  /**
   * The selection moved: the focus follows it among the focusables.
   */
  public void onSelect() {
    focusIndex = focusables.indexOf(focusedItem);
  }

  /**
   * A tap on the item that was already selected chooses it.
   */
  public void setHandled(boolean handled) {
    if (handled && listener != null)
      listener.onItemSelected(this, selectedIndex);
  }

  public void resetScroll() {
    scrollPos = 0;
  }

  // Hooks for a widget that is hidden or let go.
  public void onHide() {
  }

  public void onDestroy() {
  }

  public void draw(Graphics g) {
    if (!visible)
      return;
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    g.clipRect(originX, originY, width, height);
    g.translate(originX, originY - scrollPos);
    for (int i = 0; i < items.size(); i++) {
      ListItem li = (ListItem) items.elementAt(i);
      if (enabled && li == focusedItem) {
        g.setColor(0xbcd4f0);
        g.fillRect(li.x - 1, li.y - 1, li.width + 2, li.height + 2);
      }
      li.paint(g);
    }
    g.translate(-originX, scrollPos - originY);
    g.setClip(cx, cy, cw, ch);
  }

  public ListItem addItem(ListItem li) {
    return add(li, ListItem.LEFT);
  }

  public ListItem addItem(String s) {
    newLine();
    return add(new Text(s, font, textColor), ListItem.LEFT);
  }

  public ListItem addText(String s, int color) {
    newLine();
    return add(new Text(s, font, color), ListItem.LEFT);
  }

  public ListItem addLabel(String s, int color) {
    return add(new Text(s, font, color), ListItem.LEFT);
  }

  public void addLabel(TextLabel label) {
    add(label, ListItem.LEFT);
  }

  /**
   * Puts the label first on the current line.
   */
  public void insertLabel(TextLabel label) {
    label.align = ListItem.LEFT;
    items.insertElementAt(label, lineStart);
    placeLine();
  }

  public ListItem addCenterText(String s, int color) {
    return add(new Text(s, font, color), ListItem.CENTER);
  }

  public ListItem addRightText(String s, int color) {
    return add(new Text(s, font, color), ListItem.RIGHT);
  }

  public void addRightItem(ListItem li) {
    add(li, ListItem.RIGHT);
  }

  private ListItem add(ListItem li, int align) {
    li.align = align;
    li.measure(iconWidth);
    // A left item that does not fit goes to a new line when the panel wraps.
    if (wrap && align == ListItem.LEFT && width > 0 && lineEnd + li.width > width - padRight)
      newLine();
    items.addElement(li);
    placeLine();
    return li;
  }

  private void newLine() {
    if (items.size() > lineStart) {
      lineTop += lineHeight + leading;
      lineStart = items.size();
      lineEnd = padLeft;
      lineHeight = 0;
    }
  }

  // Places the items of the current line, each centred on the line's height.
  private void placeLine() {
    int n = items.size(), left = padLeft, right = 0, h = 0, i;
    for (i = lineStart; i < n; i++) {
      ListItem li = (ListItem) items.elementAt(i);
      li.measure(iconWidth);
      h = Math.max(h, li.height);
      if (li.align == ListItem.RIGHT)
        right += li.width + gap;
    }
    right = width - padRight - right + gap;
    for (i = lineStart; i < n; i++) {
      ListItem li = (ListItem) items.elementAt(i);
      if (li.align == ListItem.LEFT) {
        li.x = left;
        left += li.width + gap;
      } else if (li.align == ListItem.RIGHT) {
        li.x = right;
        right += li.width + gap;
      } else {
        li.x = (width - li.width) / 2;
        // What follows on the left goes after the centred item.
        left = Math.max(left, li.x + li.width + gap);
      }
      li.y = paddingY + lineTop + (h - li.height) / 2;
    }
    lineEnd = left;
    lineHeight = h;
    rowTotal = lineTop + h;
    preferredHeight = rowTotal + paddingY + paddingY;
    layout();
  }
}
