import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item of a panel: its caption in its font and colour. With a boxWidth it is a button: a
 * frame of that width with the caption centred in it.
 */
public class Text extends ITippyLabel {

  public Font font;

  public int boxWidth;

  public Text(String text, Font f, int c) {
    caption = text;
    font = f;
    color = c;
  }

  void measure(int iconWidth) {
    width = boxWidth > 0 ? boxWidth : font.stringWidth(caption);
    height = font.getHeight() + (boxWidth > 0 ? 4 : 0);
  }

  public void paint(Graphics g) {
    g.setFont(font);
    g.setColor(color);
    if (boxWidth > 0) {
      g.drawRect(x, y, width - 1, height - 1);
      g.drawString(caption, x + width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
    } else
      g.drawString(caption, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
