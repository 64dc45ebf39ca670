/**
 * Scrolling steps.
 */
final class Motion {

  /**
   * Moves pos by delta, stopping at bound, the far end in delta's direction. Content of total
   * height that fits in limit does not scroll.
   */
  static int move(int bound, int pos, int delta, int total, int limit) {
    if (total <= limit)
      return pos;
    pos += delta;
    return delta < 0 ? Math.max(pos, bound) : Math.min(pos, bound);
  }
}
