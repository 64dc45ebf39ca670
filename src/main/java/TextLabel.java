/*
 * Shows an optional icon as a panel item, centred across a cell at least iconWidth wide.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon item of a panel.
 */
public class TextLabel extends ITippyLabel {

  private Image image;

  public TextLabel(int c, Image icon) {
    color = c;
    image = icon;
  }

  void measure(int iconWidth) {
    // A null icon keeps iconWidth's width but zero height; a 10-wide icon with iconWidth 16 gets
    // width 16.
    width = Math.max(iconWidth, image == null ? 0 : image.getWidth());
    height = image == null ? 0 : image.getHeight();
  }

  public void paint(Graphics g) {
    if (image != null)
      g.drawImage(image, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
  }
}
