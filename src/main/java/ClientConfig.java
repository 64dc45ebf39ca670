public final class ClientConfig {

  public String serverUrl;

  public String appId;

  public String userId;

  public String sessionKey;

  public ClientConfig() {
    serverUrl = appId = userId = sessionKey = "";
  }

}
