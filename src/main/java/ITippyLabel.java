/**
 * A panel item drawn in one colour.
 */
public class ITippyLabel extends ListItem {

  public int color;
}
