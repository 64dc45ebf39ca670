/**
 * Plain holder of a title, detail text and icon URL, all initially null.
 */
public final class ItemInfo {

  public String title;
  public String detail;
  public String iconUrl;
}
