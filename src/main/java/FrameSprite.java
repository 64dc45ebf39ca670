/*
 * Plays frame animations from a SpriteSheet and draws them relative to a camera. In the sheet,
 * frames[animation][step] holds a frame id at [0] and, at [1], how many paints that step lasts.
 * play and playAnimation choose an animation and a loop count. Each paint draws the current step
 * and then calls advanceFrame, which moves the tick and step counters on. getDrawnIds returns the
 * ids gathered by the last draw or animation change.
 */
import javax.microedition.lcdui.Graphics;

public class FrameSprite implements Drawable {

  public SpriteSheet frameSet;

  public int type;
  public int frameIndex;
  private int subFrame, animationIndex;
  public int frameInAnim;
  private int currentFrameId, playState, loopCount;

  public int instanceId;

  public static int instanceCount;

  public int x, y;

  public int anchorX;
  public int anchorY;
  public int direction;

  public int[] params;

  private int[] drawnIds;

  public FrameSprite(SpriteSheet set) {
    this(set, -1);
  }

  public FrameSprite(SpriteSheet set, int objectType) {
    type = objectType;
    playState = 0;
    frameInAnim = 0;
    animationIndex = 0;
    currentFrameId = 0;
    loopCount = 0;
    drawnIds = new int[4];
    frameSet = set;
  }

  public void reset() {
    frameIndex = 0;
    playState = 0;
    loopCount = 0;
    // When params is set, [0] becomes frameIndex and [1] names an animation that then plays with
    // an endless loop count.
    if (params != null) {
      frameIndex = params[0];
      play(params[1], -1);
    }
  }

  public void paint(Graphics g, int camera_x, int camera_y, int view_width, int view_height) {
    if (frameSet != null) {
      // frameIndex tested with 2, or a direction of 8, mirrors horizontally; frameIndex tested
      // with 1 mirrors vertically.
      boolean flip_x = GameCanvas.testFlag(frameIndex, 2) || direction == 8;
      boolean flip_y = GameCanvas.testFlag(frameIndex, 1);
      int snap_x, snap_y;
      // Screen position is world position minus the camera offset.
      snap_x = (x - camera_x);
      snap_y = (y - camera_y);
      currentFrameId = frameSet.frames[animationIndex][frameInAnim][0];
      drawnIds = frameSet.drawFrame(currentFrameId, snap_x, snap_y, g, flip_x, flip_y);
      // Advancing after the draw means the step just drawn is the one shown for this paint.
      advanceFrame();
    }
  }

  // Each frame is held for its tick count before moving on; at the end of
  // the animation it either stops or loops while loops remain.

  void advanceFrame() {
    if (2 == playState) {
      // Example: a step with a tick count of 3 lets subFrame run 0, 1, 2, so it is drawn on three
      // paints before frameInAnim moves on.
      if (subFrame < frameSet.frames[animationIndex][frameInAnim][1] - 1)
        ++subFrame;
      else {
        subFrame = 0;
        if (frameInAnim < frameSet.frames[animationIndex].length - 1)
          ++frameInAnim;
        else {
          // A loopCount of zero ends play on the last step; a negative count is never decremented,
          // so it loops forever.
          if (loopCount == 0)
            playState = 0;
          else {
            if (loopCount > 0)
              loopCount--;
            restartLoop();
          }
        }
      }
    }
  }

  public void setFrameSet(SpriteSheet set) {
    frameSet = set;
  }

  /**
   * Rewinds to step 0 and sets playState to 2, the only state advanceFrame moves.
   */
  public void restartLoop() {
    subFrame = 0;
    playState = 2;
    currentFrameId = frameSet.frames[animationIndex][frameInAnim = 0][0];
  }

  public void play(int frame_array_index, int count) {
    playAnimation(2, 0, frame_array_index, count);
  }
  public void playAnimation(int animState, int currentFrame, int i, int count) {
    // Repeating the same animation and state changes nothing, so an animation already playing is
    // not rewound.
    if (i != animationIndex || playState != animState) {
      subFrame = 0;
      playState = (byte) animState;
      animationIndex = (byte) i;
      // A negative start step means the last step; a start past the end falls back to step 0.
      if (currentFrame < 0)
        frameInAnim = (byte) (frameSet.frames[animationIndex].length - 1);
      else {
        if (currentFrame > frameSet.frames[animationIndex].length - 1)
          frameInAnim = 0;
        else
          frameInAnim = (byte) (currentFrame);
      }
      currentFrameId = frameSet.frames[animationIndex][frameInAnim][0];
      // Worked count: play(i, 3) stores 2, and each pass end restarts while it is above zero,
      // giving three passes; counts 0 and 1 give one pass and -1 loops forever.
      loopCount = (count > 0 ? --count : count);
      drawnIds = frameSet.collectIds(currentFrameId, false, false);
    }
  }

  public int getAnimationIndex() {
    return animationIndex;
  }

  public boolean isAtLastFrame() {
    // True once playback has stopped (playState 0) on the final step.
    return frameInAnim == frameSet.frames[animationIndex].length - 1 && subFrame == 0 && playState == 0;
  }

  public int[] getDrawnIds() {
    return drawnIds;
  }

}
