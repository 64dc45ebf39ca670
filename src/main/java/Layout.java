import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Helpers the social screens share: hit tests, wrapping, and the rows they build.
 */
final class Layout {

  static void log(String s) {
    System.out.println(s);
  }

  static boolean contains(int x, int y, int rx, int ry, int rw, int rh) {
    return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
  }

  /**
   * Cuts text into lines no wider than width, at a line break, else at the space that overflows
   * or the last space that fits, else after the last character that fits.
   */
  static String[] wrapLines(String text, Font font, int width) {
    Vector lines = new Vector();
    int start = 0, n = text.length();
    do {
      int end = start, space = -1;
      while (end < n && text.charAt(end) != '\n' && font.substringWidth(text, start, end - start + 1) <= width) {
        if (text.charAt(end) == ' ')
          space = end;
        end++;
      }
      if (end < n && text.charAt(end) != '\n' && (text.charAt(end) != ' ' || end == start)) {
        if (space > start)
          end = space;
        else if (end == start)
          end++;
      }
      lines.addElement(text.substring(start, end));
      start = end < n && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
    } while (start < n);
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /**
   * A row of text at the left, and another at the right when given.
   */
  static TextAreaListItem textRow(int width, String left, String right) {
    TextAreaListItem row = new TextAreaListItem();
    row.width = width;
    ListPanel panel = new ListPanel();
    row.layout(panel);
    panel.addText(left, Colors.foreground);
    if (right != null)
      panel.addRightText(right, Colors.foreground);
    row.layout(panel);
    return row;
  }

  /**
   * The row of an empty list: no player behind it (kind -1), padded by unit.
   */
  static ListItem placeholder(int width, byte unit) {
    TextAreaListItem row = textRow(width, "", null);
    row.selectedIndex = -1;
    row.padding = unit;
    row.layout(row.text);
    return row;
  }

  /**
   * A list of one row: text wrapped to the list's width (a player's profile, an item's detail).
   */
  static ListView textList(ListScreen screen, String text) {
    ListView list = new ListView();
    list.setBounds(screen.contentX, screen.contentY, screen.contentWidth, screen.contentHeight);
    TextAreaListItem row = new TextAreaListItem();
    row.width = list.innerWidth;
    row.layout(ListPanel.createFromText(text, row.width - row.topMargin - row.lineGap, 0));
    list.addItem(row);
    list.enabled = true;
    return list;
  }

  /**
   * Adds the paging row after the rows of a rank page: the previous button when ranks come
   * before the page, the next one when ranks follow its last (lastRank) up to the total
   * (playerTotal). The previous button's caption is "", as FriendsScreen tells them apart.
   */
  static void arrange(Widget list, int width, int lastRank, int playerTotal) {
    boolean previous = lastRank > list.items.size(), next = lastRank < playerTotal;
    if (!previous && !next)
      return;
    TextAreaListItem row = new TextAreaListItem();
    row.width = list.width;
    row.selectedIndex = 1;
    ListPanel panel = new ListPanel();
    panel.gap = width / 8;
    row.layout(panel);
    if (previous)
      addButton(panel, "", width / 4, Colors.foreground);
    if (next)
      addButton(panel, ">", width / 4, Colors.foreground);
    panel.enabled = true;
    panel.selectIndex(0);
    row.layout(panel);
    list.addItem(row);
  }

  /**
   * A button: the caption centred in a frame of the given width, next on the panel's line.
   */
  static void addButton(ListPanel panel, String caption, int width, int color) {
    Text button = new Text(caption, panel.font, color);
    button.boxWidth = width;
    panel.addItem(button);
  }

  /**
   * Groups a number's digits by thousands ("1234567" shows as "1,234,567"); other text stays.
   */
  static String formatText(String s) {
    if (s == null)
      return "";
    for (int i = 0; i < s.length(); i++)
      if (!Character.isDigit(s.charAt(i)))
        return s;
    StringBuffer b = new StringBuffer(s);
    for (int i = s.length() - 3; i > 0; i -= 3)
      b.insert(i, ',');
    return b.toString();
  }

  /**
   * Adds text at the right of the panel's line, cut short to keep to the right half of width.
   */
  static void addScore(ListPanel panel, String s, int width, int color) {
    int n = s.length();
    while (n > 0 && panel.font.substringWidth(s, 0, n) > width / 2)
      n--;
    panel.addRightText(s.substring(0, n), color);
  }
}
