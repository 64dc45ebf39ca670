import java.util.Vector;

/**
 * Holds child widgets and hears what they report.
 */
public class ViewContainer {

  public Vector children = new Vector();

  public void addChild(Widget w) {
    if (w.listener == null)
      w.listener = this;
    children.addElement(w);
  }

  /**
   * A child reports that its item at index was chosen (FIRE, or a tap on the chosen item).
   */
  public void onItemSelected(Object source, int index) {
  }
}
