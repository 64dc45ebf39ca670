// Base class that handles state changes and the behaviour associated with entering a
// state.

public abstract class Animator {

  public int state;
  public int pendingState;
  public int elapsedTime;

  public Animator() {
    state = 0;
    pendingState = -1;
  }

  public abstract void setState(int new_state);

  public abstract void onEnter();

  public void update() {
    onEnter();
    if (pendingState != -1) {
      int to_state = pendingState;
      pendingState = -1;
      setState(to_state);
      state = to_state;
      elapsedTime = 0;
    } else {
      ++elapsedTime;
    }
  }


}
