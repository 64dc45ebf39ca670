/*
 * An Animator that paints either a progress bar or subclass content. While animating, update
 * counts progressCount up to maxProgress when finishing; otherwise it falls back to
 * Animator.update. State changes are forwarded to setProgress.
 */
import javax.microedition.lcdui.Graphics;

public abstract class LoadingBar extends Animator {

  public int width, height;
  /**
   * progressCount is static, so every bar shares one count.
   */
  public static int progressCount;
  public static int maxProgress = 10;

  private boolean animating;
  private boolean finishing;

  public LoadingBar() {
    width = InputState.screenWidth;
    height = InputState.screenHeight;
  }

  public abstract void setProgress(int progress_chunk);

  public static void doNothing() {}

  public final void update() {
    if (animating) {
      if (finishing)
        progressCount++;
      if (progressCount >= maxProgress) {
        animating = false;
        finishing = false;
      }
    } else
      super.update();
  }

  public final void setState(int state) {
    setProgress(state);
  }

  public abstract void paintContent(Graphics g);

  public final void paint(Graphics g) {
    if (animating)
      paintProgress(g);
    else {
      // State -1 paints nothing.
      if (state == -1) {
        System.out.println("");
        return;
      }
      paintContent(g);
    }
  }

  protected void paintProgress(Graphics g) {
    g.setClip(0, 0, width, height);
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    g.setColor(0x00ff00);

    {
      int width_offset = (width / 30);

      int width = this.width - width_offset - width_offset;

      int height = this.height / 16;

      int top = ((this.height >> 1) - height);
      g.drawRect(width_offset, top, width, height);
      // Example: a 240 by 320 screen gives an 8-pixel margin and a 224 by 20 bar at y 140, filled
      // 224 * (progressCount + 1) / 10, so 22 pixels show at a count of 0.
      g.fillRect(width_offset, top, width * (progressCount + 1) / maxProgress, height);
    }
  }

}
