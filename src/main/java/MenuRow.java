import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of a list: an icon, and beside it a panel of items.
 */
public class MenuRow extends ListItem {

  // Space around the icon and the panel.
  public int gap;

  // Only a selectable row can be chosen in its list.
  public boolean selectable;

  public ListPanel panel;

  private Image icon;

  public void setIcon(Image image) {
    icon = image;
  }

  /**
   * Places the panel beside the icon; the row is as tall as the taller of the two.
   */
  public void setPanel(ListPanel p) {
    panel = p;
    int left = gap + (icon == null ? 0 : icon.getWidth() + gap);
    p.setBounds(left, y, width - left - gap, p.preferredHeight);
    height = Math.max(icon == null ? 0 : icon.getHeight(), p.height) + gap + gap;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (icon != null)
      g.drawImage(icon, x + gap, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    // The panel follows the row as the list scrolls.
    panel.originY = y + ((height - panel.height) >> 1);
    panel.draw(g);
  }
}
