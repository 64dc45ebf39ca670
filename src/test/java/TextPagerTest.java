import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 12: TextPager reads a tagged text from a 16-bit resource (written here), cuts it into
 * pages and rows, types, colours and scrolls it, and pages through it.
 */
public class TextPagerTest
{
    private static final int RED = 0xffff0000; // <C2>

    private static Font font;

    private static int lh;

    @BeforeClass
    public static void writeText() throws Exception
    {
        TestDevice.start();
        new TextPager();
        font = Font.getFont(0, 0, Font.SIZE_SMALL);
        lh = TextPager.getLineHeight() + TextPager.getLinePadding();
        String text = "\ufeff<S1>not this\r\n</S1>\r\n<S2><T2>ab</T2><C2>cd</C2>\r\nxy<P>zw</S2>\r\n<S3>nor this</S3>"
            + "\r\n<S4>a\r\nb\r\n<C2>c</C2>\r\ndde</S4>";
        TestDevice.writeResource("pager.txt", text.getBytes("UTF-16BE"));
    }

    // The left and right ends of the ink in the row at y: {width, 0} when the row is blank.
    private static int[] ink(Image image, int y)
    {
        int w = image.getWidth();
        int rgb[] = new int[w * (lh - 1)];
        image.getRGB(rgb, 0, w, 0, y, w, lh - 1);
        int ends[] = {w, 0};
        for(int i = 0; i < rgb.length; i++)
            if(rgb[i] != 0xffffffff)
            {
                ends[0] = Math.min(ends[0], i % w);
                ends[1] = Math.max(ends[1], i % w + 1);
            }
        return ends;
    }

    // How many characters of a left-aligned row show, read off the right end of its ink.
    private static int shown(Image image, String text, int y)
    {
        int right = ink(image, y)[1];
        int n = 0;
        while(n < text.length() && right > font.substringWidth(text, 0, n))
            n++;
        return n;
    }

    private static boolean hasColour(Image image, int colour, int x0, int x1, int y)
    {
        int rgb[] = new int[(x1 - x0) * (lh - 1)];
        image.getRGB(rgb, 0, x1 - x0, x0, y, x1 - x0, lh - 1);
        for(int i = 0; i < rgb.length; i++)
            if(rgb[i] == colour)
                return true;
        return false;
    }

    @Test
    public void textIsTypedColouredAndPagedAtItsPageBreak()
    {
        TextPager pager = new TextPager();
        pager.loadText("/pager.txt", 2);
        pager.layoutText(0, -1, 0, 0, 100, 3 * lh, 1, 0, false);
        assertEquals(2, pager.getPageCount());
        // <T2>: a character every 2 frames; the rest of the page shows once "ab" is typed.
        StringBuffer typed = new StringBuffer();
        Image image = null;
        for(int frame = 1; frame <= 5; frame++)
        {
            assertFalse(pager.isPageEnd());
            image = Image.createImage(100, 3 * lh);
            pager.paint(image.getGraphics());
            typed.append(shown(image, "abcd", 0));
        }
        assertEquals("01124", typed.toString());
        assertEquals(2, shown(image, "xy", lh));
        int ab = font.stringWidth("ab");
        assertFalse(hasColour(image, RED, 0, ab, 0));
        assertTrue(hasColour(image, RED, ab, font.stringWidth("abcd"), 0));
        assertTrue(pager.isPageEnd());

        assertTrue(pager.nextPage());
        image = Image.createImage(100, 3 * lh);
        pager.paint(image.getGraphics());
        assertEquals(2, shown(image, "zw", 0));
        assertFalse(pager.nextPage());
        assertTrue(pager.previousPage());
        assertFalse(pager.previousPage());
    }

    @Test
    public void fullPagesCloseBeforeTheNextRow()
    {
        TextPager pager = new TextPager();
        // A pager painted before any layout draws nothing.
        pager.paint(Image.createImage(100, 2 * lh).getGraphics());
        // Two rows a page: "a b" fills the first page, so the colour run of "c" starts the
        // second; "dde" wraps at its last character, whose row starts a third page.
        pager.loadText("/pager.txt", 4);
        pager.layoutText(0, -1, 0, 0, font.stringWidth("dd"), 2 * lh, 1, 0, false);
        assertEquals(3, pager.getPageCount());
        Image image = Image.createImage(100, 2 * lh);
        pager.paint(image.getGraphics());
        assertFalse(hasColour(image, RED, 0, 100, 0));
        assertTrue(pager.nextPage());
        image = Image.createImage(100, 2 * lh);
        pager.paint(image.getGraphics());
        assertTrue(hasColour(image, RED, 0, font.charWidth('c'), 0));
        assertEquals(2, shown(image, "dd", lh));
        assertTrue(pager.nextPage());
        image = Image.createImage(100, 2 * lh);
        pager.paint(image.getGraphics());
        assertEquals(1, shown(image, "e", 0));

        // The same from strings, where a closing tag directly followed by an opening one is
        // taken out as well.
        String s[] = {"a", "b", "<C2>c</C2><C2>d</C2>"};
        pager.layoutStrings(s, 0, 0, 100, 2 * lh, 1, 0);
        assertEquals("cd", s[2]);
        assertEquals(2, pager.getPageCount());
        pager.paint(image.getGraphics());
        assertTrue(pager.nextPage());
        image = Image.createImage(100, 2 * lh);
        pager.paint(image.getGraphics());
        assertTrue(hasColour(image, RED, font.charWidth('c'), font.stringWidth("cd"), 0));
    }

    @Test
    public void stringsWrapAlignRightAndScrollThrough()
    {
        TextPager pager = new TextPager();
        int w = font.stringWidth("abcd");
        pager.layoutStrings(new String[] {"abcd<C2>e</C2>f"}, 0, 0, w, 2 * lh, 0, 2);
        assertEquals(1, pager.getPageCount());
        // Scroll mode: the rows enter at the bottom edge and move up a pixel a frame.
        Image image = Image.createImage(w, 2 * lh);
        pager.paint(image.getGraphics());
        assertEquals(w, ink(image, 0)[0] + ink(image, lh)[1]);
        for(int i = 1; i < 2 * lh; i++)
            pager.paint(image.getGraphics());
        image = Image.createImage(w, 2 * lh);
        pager.paint(image.getGraphics());
        assertEquals(4, shown(image, "abcd", 0));
        // "ef" wrapped to the second row, against the right edge, its "e" red.
        int e = w - font.stringWidth("ef");
        int f = w - font.charWidth('f');
        assertTrue(ink(image, lh)[0] >= e);
        assertTrue(hasColour(image, RED, e, f, lh));
        assertFalse(hasColour(image, RED, 0, e, lh) || hasColour(image, RED, f, w, lh));
        // The page ends once both rows have left at the top.
        int frames = 2 * lh + 1;
        while(!pager.isPageEnd())
        {
            pager.paint(image.getGraphics());
            frames++;
        }
        assertEquals(4 * lh, frames);
    }
}
