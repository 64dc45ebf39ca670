/*
 * A list widget of ListItems driven by keys and pointer taps. handleKey scrolls with UP and DOWN
 * while active, moves selectedIndex with LEFT and RIGHT, and reports FIRE to the listener.
 * handlePointer maps a tap to the first item containing it and selects that item. The two static
 * factories wrap text to a width and add one line per item. Hiding or destroying the panel clears
 * its selection and focused item before the parent's handling.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

// Scrollable list box

public final class ListPanel extends Widget {

  private boolean useAlternateKeys;

  public ListPanel() {
    useAlternateKeys = true;
    init();
    // With useAreaHit off, taps are matched with each item's own contains test rather than a
    // full-width row band.
    useAreaHit = false;
    wrapAround = false;
    items = new Vector();
    font = Colors.mediumFont;
    wrapAround = false;
  }

  // When useAlternateKeys is set, the alternate game action drives the list
  // instead of the raw key code.

  public final void handleKey() {
    int q = InputState.keyCode;
    if (useAlternateKeys)
      q = InputState.altGameAction;
    switch (q) {
    case Canvas.UP:
      if (active)
        scrollPos = Motion.move(scrollUpBound, scrollPos, -4, rowTotal, scrollLimit);
      break;
    case Canvas.LEFT:
    case Canvas.RIGHT:
      // The case is chosen on q, which may be the alternate action, but the direction comes from
      // the raw key code; otherwise only clearState runs.
      if (InputState.keyCode == Canvas.LEFT)
        selectedIndex--;
      else if (InputState.keyCode == Canvas.RIGHT)
        selectedIndex++;
      clearState();
      break;
    case Canvas.DOWN:
      if (active)
        scrollPos = Motion.move(scrollDownBound, scrollPos, 4, rowTotal, scrollLimit);
      break;
    case Canvas.FIRE:
      if (listener != null)
        listener.onItemSelected(this, selectedIndex);
      break;
    }
  }

  public final void handlePointer() {
    if (focusedItem != null) {
      Layout.log("  " + focusedItem);
      // The previously focused item is hidden before hit-testing, so it loses its state even when
      // the tap misses every row.
      focusedItem.onHide();
    }
    int x, y;
    // A pending pointer position is already relative to the screen; otherwise
    // the graphics translation is taken off first.
    if (InputState.pointerIndex != -1) {
      x = InputState.pointerX - originX;
      y = InputState.pointerIndex - originY;
      y += scrollPos;
      // Resetting pointerIndex consumes the pending position, so the next call falls through to
      // the live pointer.
      InputState.pointerIndex = -1;
      if (!Layout.contains(x, y, 0, 0, width, rowTotal))
        return;
    } else {
      x = InputState.pointerX - InputState.graphics.getTranslateX() - originX;
      y = InputState.pointerY - InputState.graphics.getTranslateY() - originY;
      if (!Layout.contains(x, y, 0, 0, width, rowTotal))
        return;
      y += scrollPos;
    }
    short i = -1, j;
    ListItem li;
    // The first item containing the point wins; i stays -1 when none does, and nothing is
    // selected.
    for (j = 0; j < items.size(); j++) {
      li = (ListItem) items.elementAt(j);
      if (useAreaHit) {
        if (Layout.contains(x, y, itemOffsetX, li.x, width, li.height)) {
          i = j;
          break;
        }
      } else if (li.contains(x, y)) {
        i = j;
        break;
      }
    }
    if (i != -1) {
      boolean changed = selectedIndex != i;
      selectIndex(i);
      // A tap on a new row triggers onSelect; tapping the selected row again only marks the event
      // handled.
      if (changed)
        onSelect();
      else
        setHandled(true);
      return;
    }
  }

  public static final ListPanel createWithFont(String source_data, int maxWidth, Font font) {
    ListPanel panel = new ListPanel();
    panel.font = font;

    {

      // Each wrapped line becomes its own Text item carrying the given font.
      String lines[] = Layout.wrapLines(source_data, font, maxWidth);
      int j;
      for (j = 0; j < lines.length; j++) {
        String line = lines[j];
        Text item = (Text) panel.addItem(line);
        item.font = font;
      }
    }
    return panel;
  }

  public static final ListPanel createFromText(String text, int maxWidth, int vertical_gap) {
    ListPanel panel = new ListPanel();
    panel.font = Colors.smallFont;

    {

      String lines[] = Layout.wrapLines(text, Colors.smallFont, maxWidth);
      int j;
      for (j = 0; j < lines.length; j++) {
        String line = lines[j];
        // Lines take the small font set on the panel.
        panel.addText(line, 0);
      }
    }
    return panel;
  }

  public final void onHide() {
    resetSelection();
    super.onHide();
  }

  public final void onDestroy() {
    resetSelection();
    super.onDestroy();
  }

  /**
   * Index -1 means no selection.
   */
  private void resetSelection() {
    selectIndex(-1);
    focusedItem = null;
  }

}
