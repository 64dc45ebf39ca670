/**
 * One animation record of a level: its conditions and commands, each stored as
 * [opcode, params...].
 */
public class Animation
{
    public short id;
    public byte kind;
    public short conditions[][];
    public short commands[][];
}
