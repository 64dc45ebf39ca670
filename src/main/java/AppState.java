/**
 * The controller's current state, for the screen that looks at it (98: leaving the program).
 */
final class AppState {

  static int current;
}
