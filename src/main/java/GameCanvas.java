/*
 * Provides a fixed-rate game loop on a MIDP canvas, plus a loader for binary level files.
 * startGame spawns a thread whose run loop calls update, clears the one-frame key mask, repaints
 * synchronously and waits to fill about 83 ms per frame, ending in stopGame. Key callbacks fill
 * two static bit masks, one cleared every frame and one kept until release, which subclasses read
 * through isKeyDown and isKeyHeld in their update and render overrides. loadLevelData parses a
 * level stream into tile maps, objects, animations and actions, then loads the map, tile set and
 * sprite files those records reference.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements GameListener, Drawable, Runnable
{
    public final int modeIdle = 0;

    public final int modeActive = 1;

    public final int modePaused = 2;

    public final int alignLeft = 0;

    public final int alignCenter = 1;

    public final int alignRight = 2;

    public final int alignEnd = 3;

    cMidlet midlet;

    private static Thread gameThread;

    /**
     * Wall-clock times in ms that run uses to measure how long update plus painting took.
     */
    private static long frameStartTime;

    private static long frameTime;

    /**
     * Incremented once per loop iteration in run and reset to 0 when it reaches the limit tested
     * there.
     */
    static long frameCount;

    /**
     * setStage copies the stage being left into prevStage.
     */
    static int prevStage;

    static int stage;

    /**
     * setStage sets this to 1; nothing in this class clears it.
     */
    static int stageChanged;

    static int changeStageFlag;

    /**
     * Checked only at the top of each loop iteration, so setting it lets the frame in progress
     * finish.
     */
    private static boolean stopped = false;

    private boolean useOffscreen;
    
    /**
     * Set at the start of each paint to whichever Graphics the frame is drawn into.
     */
    public static Graphics currentGraphics;

    private static Image offscreenImage;

    /**
     * Recreated by every startGame call.
     */
    public static Random random;

    /**
     * Reset to 0 on every key release; nothing in this class increments it.
     */
    public int idleTicks;

    private static long lastKeyTime;

    /**
     * Bits of keys pressed or repeated since the last frame; run clears it right after update, so
     * a press is seen by one update.
     */
    private static long keyDownMask;

    /**
     * Bits of keys pressed and not yet released; unlike keyDownMask it survives across frames.
     */
    private static long keyHeldMask;

    /**
     * Static and shared by all canvases; created once by the first constructor that finds it null.
     */
    private static Font font;

    private static int fontCharWidth;

    private static int fontHeight;

    public int tileType;

    public int tileCount;

    public int mapWidth;

    public int mapHeight;

    public int halfMapWidth;

    public int halfMapHeight;

    public int scrollX;

    public int scrollY;

    public int scrollSpeed;

    public int tileFlags;

    public int tileOffset;

    public int blockCount;

    /**
     * One entry per map block of the level; static, so every canvas sees the last level loaded.
     */
    public static TileMap[] tileMaps;

    /**
     * Four slots indexed by a map's tilesetIndex, each filled on first use by loadLevelData.
     */
    public static TileSet tileSets[];

    public int layerCount;

    /**
     * 47 slots indexed by Drawable.spriteIndexOfType; only sheets that some loaded object needs
     * are read.
     */
    public SpriteSheet sprites[];

    public int objectCount;

    /**
     * Fixed at 300 slots; loaded objects fill the front and addObject places new ones from
     * objectCount onward.
     */
    public static FrameSprite[] objects;

    public Animation[] animations;

    protected int currentAnimation;

    public Action[] actions;

    static byte pngSignature[] = {-119, 80, 78, 71, 13, 10, 26, 10};

    static byte pngEndChunk[] = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    public GameCanvas(cMidlet app)
    {
        idleTicks = 0;
        layerCount = 1;
        // Font metrics are measured only while the static font is still null, so later canvases
        // reuse them.
        if(font == null)
        {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            fontCharWidth = font.charWidth('田');
            fontHeight = font.getHeight();
        }
        midlet = app;
        if(useOffscreen)
            offscreenImage = Image.createImage(240, 320);
    }

    protected void hideNotify()
    {
    }

    protected void showNotify()
    {
    }

    public final void startGame()
    {
        // stopped is reset before the thread starts, so the new loop does not exit on its first
        // check.
        stopped = false;
        random = new Random();
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * run() ends after the frame in progress; the midlet is destroyed right away.
     */
    public final void stopGame()
    {
        stopped = true;
        gameThread = null;
        midlet.destroyApp(true);
    }

    /**
     * With offscreen mode the frame is rendered into the 240x320 image and copied in one call.
     */
    protected final void paint(Graphics g)
    {
        if(useOffscreen)
            currentGraphics = offscreenImage.getGraphics();
        else
            currentGraphics = g;
        // render always sees the small system font, whichever Graphics is in use.
        currentGraphics.setFont(font);
        render(currentGraphics);
        if(useOffscreen)
            g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void run()
    {
        try
        {
            while(!stopped)
            {
                frameStartTime = System.currentTimeMillis();
                // the counter wraps to 0 once it reaches 20!
                frameCount = frameCount >= 0x21c3677c82b40000L ? 0L : frameCount + 1L;
                // update runs before the down mask is cleared so it sees this frame's presses;
                // serviceRepaints blocks until paint returns, so frameTime covers both logic and
                // drawing.
                update();
                clearKeyDown();
                repaint();
                serviceRepaints();
                frameTime = System.currentTimeMillis() - frameStartTime;
                // keep each frame at about 83 ms
                synchronized(this)
                {
                    // For example, a 30 ms frame waits 53 ms; a frame already over 83 ms still
                    // waits 5 ms, so the loop never runs without a pause.
                    if(frameTime < 83L)
                        wait(83L - frameTime);
                    else
                        wait(5L);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached both when stopped is set and after an exception, so a failure in update or paint
        // also destroys the midlet.
        stopGame();
    }

    protected void keyRepeated(int keyCode)
    {
        // A repeat counts as a fresh press and sets the one-frame bit again.
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode)
    {
        // The sign is dropped before mapping, so k and -k give the same mask.
        int code = Math.abs(keyCode);
        lastKeyTime = System.currentTimeMillis();
        int mask = mapKey(code);
        keyDownMask |= mask;
        keyHeldMask |= mask;
    }

    protected void keyReleased(int keyCode)
    {
        int code = Math.abs(keyCode);
        int mask = mapKey(code);
        // Only the held bit is cleared; a press in the same frame still shows in keyDownMask until
        // the frame ends.
        keyHeldMask &= ~mask;
        idleTicks = 0;
    }

    protected boolean isKeyDown(int mask)
    {
        return (keyDownMask & mask) != 0L;
    }

    protected boolean hasKeyDown()
    {
        return keyDownMask != 0L;
    }

    protected boolean isKeyHeld(int mask)
    {
        return (keyHeldMask & mask) != 0L;
    }

    private void clearKeyDown()
    {
        keyDownMask = 0L;
    }

    protected int mapKey(int keyCode)
    {
        // Identity by default, so each code is used directly as its mask bits; overriding it
        // decides which bits a key sets.
        return keyCode;
    }

    protected void render(Graphics graphics)
    {
    }

    protected void update()
    {
    }

    protected void setStage(int newStage)
    {
        // onStageChanged runs before the fields change, so an override still reads the old value
        // in stage.
        onStageChanged();
        prevStage = stage;
        stage = newStage;
        stageChanged = 1;
    }

    protected void onStageChanged()
    {
    }

    public void loadLevel(int level)
    {
        // Level 3, for example, loads the resource /3.blevel.
        loadLevelData((new StringBuffer()).append("/").append(level).append(".blevel").toString());
    }

    public void loadLevelData(String path)
    {
        // A fresh sheet array each load; spriteNeeded marks which of the 47 sheets to read once
        // parsing is done.
        sprites = new SpriteSheet[47];
        boolean spriteNeeded[] = new boolean[47];
        try
        {
            // Multi-byte values are read big-endian through readShort and readInt; any read
            // failure jumps to the catch with the arrays partly filled.
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
            // The leading short is read and discarded.
            readShort(stream);
            int recordCount = readByte(stream);
            // Each record overwrites the same fields, so only the last record's values remain.
            for(int k = 0; k < recordCount; k++)
            {
                tileType = readShort(stream);
                tileCount = readShort(stream);
                mapWidth = readShort(stream);
                mapHeight = readShort(stream);
                // For example, a map width of 175 gives 87.
                halfMapWidth = mapWidth >> 1;
                halfMapHeight = mapHeight >> 1;
                scrollX = readShort(stream);
                scrollSpeed = readShort(stream);
                scrollY = readShort(stream);
                tileFlags = readShort(stream);
                tileOffset = readInt(stream);
            }

            tileSets = new TileSet[4];
            blockCount = readByte(stream);
            tileMaps = new TileMap[blockCount];
            for(int i1 = 0; i1 < blockCount; i1++)
            {
                tileMaps[i1] = new TileMap();
                tileMaps[i1].mapId = readByte(stream);
                tileMaps[i1].offsetX = readShort(stream);
                tileMaps[i1].offsetY = readShort(stream);
            }

            objects = new FrameSprite[300];
            objectCount = readShort(stream);
            for(int l1 = 0; l1 < objectCount; l1++)
            {
                short type = readShort(stream);
                // A negative index means the type uses no sprite sheet.
                int sheet = Drawable.spriteIndexOfType[type];
                if(sheet >= 0)
                {
                    if(sprites[sheet] == null)
                        spriteNeeded[sheet] = true;
                    // sprites was just reallocated, so the sheet passed here is null; setFrameSet
                    // after parsing supplies the loaded one.
                    objects[l1] = new FrameSprite(sprites[sheet], type);
                } else
                {
                    objects[l1] = new FrameSprite(null, type);
                }

                objects[l1].instanceId = readShort(stream);
                // instanceCount tracks the largest instanceId read, so addObject hands out numbers
                // above every loaded object.
                FrameSprite.instanceCount = Math.max(FrameSprite.instanceCount, objects[l1].instanceId);
                objects[l1].x = readShort(stream);
                objects[l1].y = readShort(stream);
                // The position read from the file is kept as the object's anchor.
                objects[l1].anchorX = objects[l1].x;
                objects[l1].anchorY = objects[l1].y;
                // The parameter count depends only on the type, so a type with 3 parameters reads
                // 3 shorts.
                int paramCount = Drawable.paramCountOfType[type];
                objects[l1].params = new int[paramCount];
                for(int k1 = 0; k1 < paramCount; k1++)
                    objects[l1].params[k1] = readShort(stream);

            }

            short animationCount = readShort(stream);
            animations = new Animation[animationCount];
            for(int l = 0; l < animationCount; l++)
            {
                animations[l] = new Animation();
                animations[l].id = readShort(stream);
                animations[l].kind = readByte(stream);
                byte conditionCount = readByte(stream);
                byte commandCount = readByte(stream);
                animations[l].conditions = new short[conditionCount][];
                animations[l].commands = new short[commandCount][];
                int i2;
                for(i2 = 0; i2 < conditionCount; i2++)
                {
                    // The opcode is one byte but stored in a short row: row[0] is the opcode, then
                    // its parameters, counted by conditionParamCount.
                    short opcode = readByte(stream);
                    int paramCount = Drawable.conditionParamCount[opcode];
                    animations[l].conditions[i2] = new short[paramCount + 1];
                    animations[l].conditions[i2][0] = opcode;
                    for(int i3 = 1; i3 < animations[l].conditions[i2].length; i3++)
                        animations[l].conditions[i2][i3] = readShort(stream);

                }

                for(i2 = 0; i2 < commandCount; i2++)
                {
                    short opcode = readByte(stream);
                    int paramCount = Drawable.commandParamCount[opcode];
                    animations[l].commands[i2] = new short[paramCount + 1];
                    animations[l].commands[i2][0] = opcode;
                    for(int k3 = 1; k3 < animations[l].commands[i2].length; k3++)
                        animations[l].commands[i2][k3] = readShort(stream);

                }

            }

            currentAnimation = -1;
            // Action rows are laid out as key, opcode, then parameters, so each row is two longer
            // than its parameter count.
            short actionCount = readShort(stream);
            actions = new Action[actionCount];
            for(int i1 = 0; i1 < actionCount; i1++)
            {
                actions[i1] = new Action();
                actions[i1].id = readShort(stream);
                actions[i1].target = readShort(stream);
                short entryCount = readShort(stream);
                actions[i1].commands = new short[entryCount][];
                for(int j2 = 0; j2 < entryCount; j2++)
                {
                    short key = readShort(stream);
                    short opcode = readByte(stream);
                    int paramCount = Drawable.commandParamCount[opcode];
                    // For example, an opcode with 2 parameters yields a 4-element row.
                    actions[i1].commands[j2] = new short[paramCount + 2];
                    actions[i1].commands[j2][0] = key;
                    actions[i1].commands[j2][1] = opcode;
                    for(int j3 = 2; j3 < actions[i1].commands[j2].length; j3++)
                        actions[i1].commands[j2][j3] = readShort(stream);

                }

                entryCount = readShort(stream);
                actions[i1].events = new short[entryCount][];
                for(int k2 = 0; k2 < entryCount; k2++)
                {
                    short key = readShort(stream);
                    short opcode = readByte(stream);
                    int paramCount = Drawable.eventParamCount[opcode];
                    actions[i1].events[k2] = new short[paramCount + 2];
                    actions[i1].events[k2][0] = key;
                    actions[i1].events[k2][1] = opcode;
                    for(int l4 = 2; l4 < actions[i1].events[k2].length; l4++)
                        actions[i1].events[k2][l4] = readShort(stream);

                }

                // steps[i] holds rows in the same keyed layout, with stepIds[i] as its id from the
                // stream.
                byte stepCount = readByte(stream);
                actions[i1].steps = new short[stepCount][][];
                actions[i1].stepIds = new short[stepCount];
                for(int l2 = 0; l2 < stepCount; l2++)
                {
                    short stepId = readShort(stream);
                    short stepLength = readShort(stream);
                    actions[i1].stepIds[l2] = stepId;
                    actions[i1].steps[l2] = new short[stepLength][];
                    for(int i4 = 0; i4 < stepLength; i4++)
                    {
                        short key = readShort(stream);
                        short opcode = readByte(stream);
                        int paramCount = Drawable.stepParamCount[opcode];
                        actions[i1].steps[l2][i4] = new short[paramCount + 2];
                        actions[i1].steps[l2][i4][0] = key;
                        actions[i1].steps[l2][i4][1] = opcode;
                        for(int j4 = 2; j4 < actions[i1].steps[l2][i4].length; j4++)
                            actions[i1].steps[l2][i4][j4] = readShort(stream);

                    }

                }

            }

            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            // A read failure stops parsing, but the loading passes below still run over whatever
            // was parsed.
            exception.printStackTrace();
        }
        // Runs after the stream is closed; a tile set is loaded only when its slot is empty, so
        // maps sharing a set load it once.
        for(int j = 0; j < blockCount; j++)
            if(tileMaps[j] != null)
            {
                tileMaps[j].loadMap(tileMaps[j].mapId);
                int tileset = tileMaps[j].tilesetIndex;
                if(tileSets[tileset] == null)
                {
                    tileSets[tileset] = new TileSet();
                    tileSets[tileset].load(tileset);
                }
            }

        // Only flagged sheets are read, for example sheet 12 from /12.bsprite.
        for(int j2 = 0; j2 < 47; j2++)
            if(spriteNeeded[j2])
                sprites[j2] = new SpriteSheet((new StringBuffer()).append("/").append(j2).append(".bsprite").toString());

        // Second pass: attaches the loaded sheets and calls reset now that frame sets exist.
        for(int j3 = 0; j3 < objectCount; j3++)
        {
			int sheet = Drawable.spriteIndexOfType[objects[j3].type];
            if(sheet >= 0)
                objects[j3].setFrameSet(sprites[sheet]);
            objects[j3].reset();
        }

    }

    public int addObject(FrameSprite sprite)
    {
        // Searches from objectCount upward for a slot that is null or holds a sprite at frameIndex
        // 0; returns that slot, or -1 when none of the 300 qualifies.
        int i = objectCount;
        for(;i < 300; i++)
            if(objects[i] == null || objects[i].frameIndex == 0)
            {
                // The counter is incremented before use, so the new id is above every id handed
                // out or loaded before.
                FrameSprite.instanceCount++;
                objectCount++;
                objects[i] = sprite;
                objects[i].reset();
                objects[i].instanceId =  FrameSprite.instanceCount;
                return i;
            }

        return -1;
    }

    public static boolean testFlag(int i, int j)
    {
        // For example, testFlag(6, 2) is true and testFlag(4, 2) is false.
        return (i & j) != 0;
    }

    protected static byte readByte(DataInputStream stream)
    {
        try
        {
            return stream.readByte();
        }
        catch(Throwable e)
        {
            // Any IOException, end of stream included, leaves through sneakyThrow unchecked, so
            // callers need no throws clause.
            throw sneakyThrow(e);
        }
    }

    protected static short readShort(DataInputStream stream)
    {
        try
        {
            // Java evaluates operands left to right, so the first byte is the high one: 0x01, 0x02
            // gives 258, and 0xFF, 0xFE gives -2.
            return (short)((stream.readByte() << 8 & 0xff00 | stream.readByte() & 0xff) & 0xffff);
        }
        catch(Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    protected static int readInt(DataInputStream stream)
    {
        try
        {
            // The masks stop sign extension of each byte from spilling into the higher bytes.
            return stream.readByte() << 24 & 0xff000000 | stream.readByte() << 16 & 0xff0000 | stream.readByte() << 8 & 0xff00 | stream.readByte() & 0xff;
        }
        catch(Throwable e)
        {
            throw sneakyThrow(e);
        }
    }
    public static Image loadImage(String s)
    {
        try
        {
            return Image.createImage(s);
        }
        catch(Exception e)
        {
            // A missing or undecodable resource prints its trace and yields null.
            e.printStackTrace();
        }
        return null;
    }

    // data is run-length encoded: a count byte above 127 is followed by (count - 128) literal palette
    // indices, otherwise by one palette index repeated count times
    public static Image createRleImage(int palette[], byte data[], int width, int height)
    {
        int dataIdx2 = 0;
        int pixelIdx = 0;
        int totalPixels = width * height;
        if(data.length == 1)
            return Image.createRGBImage(new int[] {data[0]}, width, height, true);
        int pixels[] = new int[totalPixels];
        while(pixelIdx < totalPixels) 
        {
            // Worked example: palette {A, B} and data {3, 1, 130, 0, 1} give B, B, B, A, B.
            int count = data[dataIdx2++] & 0xff;
            if(count > 127) 
            {
                count -= 128;
                while(count-- > 0) 
                    pixels[pixelIdx++] = palette[data[dataIdx2++] & 0xff];
            } 
            else 
            {
                int color = palette[data[dataIdx2++] & 0xff];
                while(count-- > 0) 
                    pixels[pixelIdx++] = color;
            }
        }
        // processAlpha is true, so each palette entry's top byte acts as alpha.
        return Image.createRGBImage(pixels, width, height, true);
    }

    public Font getFont()
    {
        return font;
    }
    public int getFontHeight()
    {
        return fontHeight;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original Throwable propagates unchanged; the declared
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
