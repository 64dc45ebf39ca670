import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Engine jobs 9 to 11: key masks, a level with its map, tile set and sprite sheet, RLE images;
 * then the loaders' error paths. The files are written here.
 */
public class EngineTest
{
    private static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff;

    private static byte level[];

    @BeforeClass
    public static void writeFiles() throws Exception
    {
        TestDevice.start();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // Level 77: one settings record, map 41 at (1, 1), two objects of type 5 (number,
        // x, y, flip flags, animation), one animation, one action.
        d.writeShort(0);
        d.writeByte(1);
        shorts(d, 10, 20, 30, 40, 50, 60, 70, 80);
        d.writeInt(99);
        d.writeByte(1);
        d.writeByte(41);
        shorts(d, 1, 1, 2, 5, 7, 10, 20, 2, 0, 5, 3, 30, 40, 0, 0);
        shorts(d, 1, 4);
        d.write(new byte[] {9, 1, 1, 3, 0, 1, 0, 2, 6, 0, 3, 0, 4});
        shorts(d, 1, 8, 0, 1, 11);
        d.writeByte(6);
        shorts(d, 5, 6, 0);
        d.writeByte(1);
        shorts(d, 12, 1, 13);
        d.writeByte(7);
        shorts(d, 7, 8);
        level = b.toByteArray();
        TestDevice.writeResource("77.blevel", level);
        // 2x2 cells: tile 1, tile 2 mirrored (transform 2); none, tile 1.
        b.reset();
        d.writeByte(0);
        shorts(d, 2, 2, 1, 0x2002, 0, 1);
        TestDevice.writeResource("41.bmap", b.toByteArray());
        // 2x2 tiles, palette R G B: tile 1 a run of red, tile 2 literal columns blue, green.
        b.reset();
        shorts(d, 2, 2, 3);
        d.writeInt(R);
        d.writeInt(G);
        d.writeInt(B);
        shorts(d, 2, 2);
        d.write(new byte[] {4, 0, 0, 5});
        d.write(new byte[] {(byte)0x84, 2, 1, 2, 1});
        TestDevice.writeResource("0.btile", b.toByteArray());
        // Sheet 5: a 3x2 image of columns red, blue, green; frame 0 the first two columns drawn
        // at (-1, -2), frame 1 the last at (0, 0); animation 0: frame 0 for 1 tick, animation 1:
        // frame 0 for 2 ticks, frame 1 for 1 tick.
        BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        png.setRGB(0, 0, 3, 2, new int[] {R, B, G, R, B, G}, 0, 3);
        b.reset();
        ImageIO.write(png, "png", b);
        byte data[] = b.toByteArray();
        b.reset();
        d.writeInt(data.length - 20);
        d.write(data, 8, data.length - 20);
        shorts(d, 2, 0, 0, 2, 2, -1, -2, 2, 0, 1, 2, 0, 0);
        shorts(d, 2, 1, 0, 1, 2, 0, 2, 1, 1);
        TestDevice.writeResource("5.bsprite", b.toByteArray());
    }

    private static void shorts(DataOutputStream d, int... values) throws Exception
    {
        for(int i = 0; i < values.length; i++)
            d.writeShort(values[i]);
    }

    // Compares an image's pixels with a picture of it: R, G, B or '.' for white.
    private static void assertPixels(String expected, Image image)
    {
        int w = image.getWidth();
        int rgb[] = new int[w * image.getHeight()];
        image.getRGB(rgb, 0, w, 0, 0, w, image.getHeight());
        StringBuffer seen = new StringBuffer();
        for(int i = 0; i < rgb.length; i++)
            seen.append(rgb[i] == R ? 'R' : rgb[i] == G ? 'G' : rgb[i] == B ? 'B' : (rgb[i] & 0xffffff) == 0xffffff ? '.' : '?');
        assertEquals(expected, seen.toString());
    }

    @Test
    public void keyDownLastsOneFrameAndHeldLastsUntilRelease()
    {
        final StringBuffer seen = new StringBuffer();
        GameCanvas canvas = new GameCanvas(new cMidlet())
        {
            int frame;

            protected int mapKey(int keyCode)
            {
                return keyCode == Canvas.KEY_NUM5 ? 16 : 0;
            }

            // The key is pressed before the first frame and released during the second.
            protected void update()
            {
                seen.append(isKeyDown(16) ? 'D' : '-').append(isKeyHeld(16) ? 'H' : '-').append(' ');
                if(++frame == 2)
                    keyReleased(-Canvas.KEY_NUM5);
                if(frame == 3)
                    throw new RuntimeException("ends the frame loop");
            }
        };
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.run();
        assertEquals("DH -H -- ", seen.toString());
    }

    @Test
    public void levelLoadsMapsTileSetsSheetsAndObjects()
    {
        GameCanvas canvas = new GameCanvas(new cMidlet());
        FrameSprite.instanceCount = 0;
        canvas.loadLevel(77);
        assertEquals(15, canvas.halfMapWidth);
        assertEquals(99, canvas.tileOffset);
        assertEquals(2, canvas.objectCount);
        FrameSprite first = GameCanvas.objects[0];
        FrameSprite second = GameCanvas.objects[1];
        assertEquals("10,20,10,20,7,2", first.x + "," + first.y + "," + first.anchorX + "," + first.anchorY + "," + first.instanceId + "," + first.frameIndex);
        assertEquals("30,40,3", second.x + "," + second.y + "," + second.instanceId);
        assertSame(canvas.sprites[5], first.frameSet);
        assertSame(canvas.sprites[5], second.frameSet);
        assertNotNull(canvas.sprites[5]);
        assertArrayEquals(new short[] {3, 1, 2}, canvas.animations[0].conditions[0]);
        assertArrayEquals(new short[] {6, 3, 4}, canvas.animations[0].commands[0]);
        assertArrayEquals(new short[] {11, 6, 5, 6}, canvas.actions[0].commands[0]);
        assertArrayEquals(new short[] {13, 7, 7, 8}, canvas.actions[0].steps[0][0]);
        assertEquals(12, canvas.actions[0].stepIds[0]);

        // The map at (1, 1), its second tile mirrored.
        Image image = Image.createImage(5, 5);
        GameCanvas.tileMaps[0].drawMap(image.getGraphics(), 0, 0, 5, 5);
        assertPixels("....." + ".RRGB" + ".RRGB" + "...RR" + "...RR", image);

        // Object 0 has flip flag 2: frame 0 and its offset mirrored about the object's place.
        image = Image.createImage(4, 2);
        first.paint(image.getGraphics(), 8, 18, 4, 2);
        assertPixels(".BR..BR.", image);
        assertEquals("[1, 0, 2, 2]", Arrays.toString(first.getDrawnIds()));

        FrameSprite added = new FrameSprite(canvas.sprites[5]);
        assertEquals(2, canvas.addObject(added));
        assertEquals(8, added.instanceId);
        assertEquals(3, canvas.objectCount);
    }

    @Test
    public void spriteShowsEachFrameForItsTicksLoopsThenStops()
    {
        FrameSprite sprite = new FrameSprite(new SpriteSheet("/5.bsprite"));
        sprite.play(1, 2);
        StringBuffer widths = new StringBuffer();
        for(int i = 0; i < 8; i++)
        {
            sprite.paint(Image.createImage(4, 4).getGraphics(), 0, 0, 4, 4);
            widths.append(sprite.getDrawnIds()[2]);
        }
        assertEquals("22122111", widths.toString());
        assertTrue(sprite.isAtLastFrame());
    }

    @Test
    public void rleImageDecodesRunsAndLiteralsThroughThePalette()
    {
        // A run of 3 red, an empty run, literals green and blue, a run of 1 blue.
        byte data[] = {3, 0, 0, 1, (byte)0x82, 1, 2, 1, 2};
        assertPixels("RRRGBB", GameCanvas.createRleImage(new int[] {R, G, B}, data, 3, 2));
    }

    @Test
    public void missingFilesAreReportedAndLeaveNothingLoaded()
    {
        GameCanvas canvas = new GameCanvas(new cMidlet());
        canvas.loadLevel(78);
        assertEquals(0, canvas.objectCount + canvas.blockCount);
        assertNull(new SpriteSheet("/78.bsprite").frames);
        TileSet tiles = new TileSet();
        tiles.load(3);
        assertNull(tiles.tiles);
    }

    @Test
    public void levelCutShortKeepsWhatWasReadBeforeTheEnd() throws Exception
    {
        TestDevice.writeResource("79.blevel", Arrays.copyOf(level, level.length - 8));
        GameCanvas canvas = new GameCanvas(new cMidlet());
        canvas.loadLevel(79);
        assertEquals(2, canvas.objectCount);
        assertNotNull(GameCanvas.objects[1].frameSet);
        assertNotNull(GameCanvas.tileSets[0].tiles);
        assertNull(canvas.actions[0].steps[0]);
    }
}
