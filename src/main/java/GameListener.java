/**
 * Tables of the text tags: the colour of a <C n> tag and the frames per typed character of a
 * <T n> tag, both indexed by n (0 to 15).
 */
public interface GameListener
{
    // Colours as 0xRRGGBB.
    public static final int COLORS[] = {
        0x000000, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff,
        0xc0c0c0, 0x808080, 0x800000, 0x808000, 0x008000, 0x800080, 0x008080, 0x000080
    };

    // <T0> shows the text at once; <Tn> types one character every n frames.
    public static final int TYPE_FRAMES[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };
}
