/*
 * Loads one tile layer from a /<id>.bmap resource and draws its visible part with a tile set from
 * GameCanvas.tileSets. Each cell is a short whose low 12 bits are a tile id, 0 meaning empty and n
 * drawing tiles[n - 1], and whose bits 12 to 14 are a transform passed to drawRegion. drawMap
 * turns the viewport into tile rows and columns, skipping cells outside the grid.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class TileMap
{

    public int mapId;
    public int tilesetIndex;
    public int offsetX;
    public int offsetY;
    public int cachedWidth;
    public int cachedHeight;
    public short tileData[][];
    /**
     * Low 12 bits of each cell, filled at load; drawing reads tileData instead.
     */
    public int tileIds[][];

    public TileMap()
    {
    }
    public void loadMap(int i)
    {
        loadMapData((new StringBuffer()).append("/").append(i).append(".bmap").toString());
    }

    public void loadMapData(String s)
    {
        try
        {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(s));
            // Header: one byte naming the tile set, then the column and row counts, then rows
            // times columns cells, row by row.
            tilesetIndex = GameCanvas.readByte(stream);
            int columns = GameCanvas.readShort(stream);
            int rows = GameCanvas.readShort(stream);
            tileData = new short[rows][columns];
            tileIds = new int[rows][columns];
            for(int row = 0; row < rows; row++)
            {
                for(int col = 0; col < columns; col++)
                {
                    tileData[row][col] = GameCanvas.readShort(stream);
                    // For example, cell 0x3005 gives id 5 and transform 3.
                    tileIds[row][col] = tileData[row][col] & 0xfff;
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

    public void drawMap(Graphics g, int x, int y, int w, int h)
    {
        TileSet s = GameCanvas.tileSets[tilesetIndex];
        int x0 = x - offsetX; // 地图左上角 x
        int y0 = y - offsetY; // 地图左上角 y
        // One extra tile past each far edge covers tiles cut by the viewport edge.
        int x1 = x0 + w + s.tileWidth;
        int y1 = y0 + h + s.tileHeight;
        for(int yy = y0; yy <= y1; yy += s.tileHeight)
        {
            // Integer division truncates toward zero, so yy of -5 with 16 px tiles gives row 0.
            int row = yy / s.tileHeight;
            if(row < 0 || row >= tileData.length)
                continue;
            // Screen y of the tile's top edge, relative to the viewport.
            int yn = row * s.tileHeight - y0;
            for(int xx = x0; xx <= x1; xx += s.tileWidth)
            {
                int col = xx / s.tileWidth;
                if(col < 0 || col >= tileData[row].length)
                    continue;
                int xn = col * s.tileWidth - x0;
                int transform = getTileTransform(row, col);
                int id = getTileId(row, col);
                if(id > 0)
                    if(transform == 0)
                    {
                        g.drawImage(s.tiles[id - 1], xn, yn, Graphics.TOP | Graphics.LEFT);
                        continue;
                    } 
                    else
                        g.drawRegion(s.tiles[id - 1], 0, 0, s.tileWidth, s.tileHeight, transform, xn, yn, Graphics.TOP | Graphics.LEFT);
            }
		}

	}

	/**
	 * Returns -1 out of range; the shift and mask keep bits 12 to 14.
	 */
	public int getTileTransform(int i, int j)
	{
		if(i < 0 || i >= tileData.length || j < 0 || j >= tileData[i].length)
			return -1;
		else
			return 7 & tileData[i][j] >> 12;
	}

	public int getTileId(int i, int j)
	{
		if(i < 0 || i >= tileData.length || j < 0 || j >= tileData[i].length)
            return -1;
        else
            return 0xfff & tileData[i][j];
	}

    /**
     * Index of the last column, taken from row 0.
     */
    public int getMaxColumn()
    {
        return tileData[0].length - 1;
    }

    public int getMaxRow()
    {
        return tileData.length - 1;
    }

    /**
     * Built from the last column index, so 10 columns of 16 px give 144, one tile short of the
     * full grid.
     */
    public int getPixelWidth()
    {
        // 0 means not yet computed, so a width that works out to 0 is recomputed on every call.
        if(cachedWidth == 0)
            cachedWidth = getMaxColumn() * GameCanvas.tileSets[tilesetIndex].tileWidth;
        return cachedWidth;
    }

    public int getPixelHeight()
    {
        if(cachedHeight == 0)
            cachedHeight = getMaxRow() * GameCanvas.tileSets[tilesetIndex].tileHeight;
        return cachedHeight;
    }

}
