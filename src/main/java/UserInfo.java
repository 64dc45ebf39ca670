/*
 * Profile and ranking data for one user, as shown in rank rows. The constructor leaves userName
 * and userId null and most text fields empty. toString builds a one-line debug description in
 * which the achieve and online values are fixed at 0 and false.
 */
import javax.microedition.lcdui.Image;

public final class UserInfo {

  public String userName;

  public String userId, nickname, province, city;

  public String profilePictureUrl, gameName, gameFeint, lastPlayed, extraInfo;

  private String cachedGameName;

  public int score;

  public int rank;

  public Image avatar;

  public UserInfo() {
    userName = userId = null;
    nickname = province = city = "";
    avatar = null;
    gameName = cachedGameName = "";
    gameFeint = lastPlayed = extraInfo = "";
  }

  public final String toString() {
    return "User name " + nickname + " province " + province + "  city " + city
        + " profilePictureUrl  " + profilePictureUrl + "" + gameName + " gameName " + cachedGameName
        + " achieve " + 0 + " score " + score + " rank "
        + rank + " online " + false + "  gameFeint " + gameFeint;
  }

}
