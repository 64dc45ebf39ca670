import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames and animations of a sprite, read from "/n.bsprite": PNG length (int) and data without
 * signature and IEND chunk; frame count (short) and per frame x, y, w, h, dx, dy (shorts), a
 * region of the image drawn at offset (dx, dy); animation count (short) and per animation its
 * length (short) and {frame id, ticks} pairs (shorts).
 */
public class SpriteSheet
{

    private Image image;
    private short rects[][];
    public int frames[][][];

    public SpriteSheet(String path)
    {
        try
        {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
            int len = GameCanvas.readInt(stream);
            // Signature, stored chunks, end chunk.
            byte png[] = new byte[8 + len + 12];
            System.arraycopy(GameCanvas.pngSignature, 0, png, 0, 8);
            for(int i = 0; i < len; i++)
                png[8 + i] = GameCanvas.readByte(stream);

            System.arraycopy(GameCanvas.pngEndChunk, 0, png, 8 + len, 12);
            image = Image.createImage(png, 0, png.length);
            rects = new short[GameCanvas.readShort(stream)][6];
            for(int j = 0; j < rects.length; j++)
                for(int k = 0; k < 6; k++)
                    rects[j][k] = GameCanvas.readShort(stream);

            frames = new int[GameCanvas.readShort(stream)][][];
            for(int l = 0; l < frames.length; l++)
            {
                frames[l] = new int[GameCanvas.readShort(stream)][2];
                for(int i1 = 0; i1 < frames[l].length; i1++)
                {
                    frames[l][i1][0] = GameCanvas.readShort(stream);
                    frames[l][i1][1] = GameCanvas.readShort(stream);
                }
            }

            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws frame id with its top left corner at (x + dx, y + dy). A flip mirrors the frame and
     * its offset about (x, y). Returns the rectangle drawn, {x, y, w, h}.
     */
    public int[] drawFrame(int id, int x, int y, Graphics g, boolean flipX, boolean flipY)
    {
        int r[] = collectIds(id, flipX, flipY);
        r[0] += x;
        r[1] += y;
        int transform = Sprite.TRANS_NONE;
        if(flipX && flipY)
            transform = Sprite.TRANS_ROT180;
        else if(flipX)
            transform = Sprite.TRANS_MIRROR;
        else if(flipY)
            transform = Sprite.TRANS_MIRROR_ROT180;
        g.drawRegion(image, rects[id][0], rects[id][1], rects[id][2], rects[id][3], transform, r[0], r[1], Graphics.TOP | Graphics.LEFT);
        return r;
    }

    /**
     * The rectangle drawFrame would cover when drawn at (0, 0).
     */
    public int[] collectIds(int id, boolean flipX, boolean flipY)
    {
        short f[] = rects[id];
        int r[] = new int[4];
        r[0] = flipX ? -f[4] - f[2] : f[4];
        r[1] = flipY ? -f[5] - f[3] : f[5];
        r[2] = f[2];
        r[3] = f[3];
        return r;
    }

}
