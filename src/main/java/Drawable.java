/**
 * Tables the level format rests on. Object types 0 to 46 each use the sprite sheet of the same
 * number and carry two parameters: the flip flags and the animation index FrameSprite.reset
 * reads. Opcodes are bytes, 0 to 127, and each takes two parameters.
 */
public interface Drawable
{
    // Sprite sheet index by object type.
    public static final int spriteIndexOfType[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
        16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
        32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46
    };

    // Parameter count by object type.
    public static final int paramCountOfType[] = {
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2
    };

    // Parameter count by condition opcode.
    public static final int conditionParamCount[] = {
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2
    };

    // Parameter count by command opcode, for animation and action commands.
    public static final int commandParamCount[] = conditionParamCount;

    // Parameter count by event opcode.
    public static final int eventParamCount[] = conditionParamCount;

    // Parameter count by step opcode.
    public static final int stepParamCount[] = conditionParamCount;
}
