/**
 * Reply fields from a server call; message, body and errorText start empty, the rest null or zero.
 */
public final class ServerResponse {

  public String token, message;

  public String status;

  public int code;

  public String body;

  public String errorText;

  public ServerResponse() {
    message = body = errorText = "";
  }

  public String extra;

}
