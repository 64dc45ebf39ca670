/**
 * Game details; iconUrl, description and rules start empty, the other fields null or zero.
 */
public final class GameInfo {

  public String gameName, gameId, iconUrl, description, rules;
  public int maxPlayers;

  public GameInfo() {
    iconUrl = description = rules = "";
  }

}
