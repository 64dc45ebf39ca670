/**
 * Player row data; name, address and pictureUrl start as empty strings.
 */
public final class PlayerRecord {

  public String name, address;
  public int score;
  public boolean isFriend;
  public String pictureUrl;

  public PlayerRecord() {
    name = address = "";
    pictureUrl = "";
  }

}
