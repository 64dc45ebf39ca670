/**
 * One action record of a level: its commands and events, stored as [key, opcode, params...], and
 * its steps, each a list of such entries under a step id.
 */
public class Action
{
    public short id;
    public short target;
    public short commands[][];
    public short events[][];
    public short steps[][][];
    public short stepIds[];
}
