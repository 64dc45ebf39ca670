/**
 * Holds four string settings, all starting as empty strings.
 */
public final class ClientConfig {

  public String name;

  public String appId;

  public String parentKey;

  public String key;

  public ClientConfig() {
    name = appId = parentKey = key = "";
  }

}
