/**
 * The player the profile screen (state 111) shows.
 */
final class SessionData {

  static UserInfo currentUser;

  static String currentToken;
}
