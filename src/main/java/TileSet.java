import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Tile images of a level, read from "/n.btile": tile width and height (shorts), palette size
 * (short) and ARGB entries (ints), tile count (short), then per tile its RLE data as a length
 * (short) and bytes, decoded with GameCanvas.createRleImage.
 */
public class TileSet
{

    public int tileWidth;
    public int tileHeight;
    public Image tiles[];

    public TileSet()
    {
    }

    public void load(int index)
    {
        try
        {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/").append(index).append(".btile").toString()));
            tileWidth = GameCanvas.readShort(stream);
            tileHeight = GameCanvas.readShort(stream);
            int palette[] = new int[GameCanvas.readShort(stream)];
            for(int i = 0; i < palette.length; i++)
                palette[i] = GameCanvas.readInt(stream);

            tiles = new Image[GameCanvas.readShort(stream)];
            for(int j = 0; j < tiles.length; j++)
            {
                byte data[] = new byte[GameCanvas.readShort(stream)];
                for(int k = 0; k < data.length; k++)
                    data[k] = GameCanvas.readByte(stream);

                tiles[j] = GameCanvas.createRleImage(palette, data, tileWidth, tileHeight);
            }

            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}
