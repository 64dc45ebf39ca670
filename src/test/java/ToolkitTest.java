/*
 * Each test drives one widget directly: it writes a key or a pointer position into InputState's
 * static fields and then calls handleKey or handlePointer, without any canvas or frame loop. One
 * shared listener records the widget and index a selection reports, and the device is started once
 * before any widget is built.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screen toolkit under the jobs: a panel driven by keys as the first commit's ListPanel reads
 * them, a long list scrolling, taps, and job 14, text wrapped into panels.
 */
public class ToolkitTest
{
    /**
     * The widget that last reported a selection; the tap test sets it to null first, so its later
     * check proves the tap itself reported.
     */
    static Object chosen;

    static int chosenIndex;

    /**
     * Every widget that gets this as its listener reports here.
     */
    static final ViewContainer listener = new ViewContainer()
    {
        public void onItemSelected(Object source, int index)
        {
            chosen = source;
            chosenIndex = index;
        }
    };

    @BeforeClass
    public static void device()
    {
        TestDevice.start();
    }

    /**
     * All three key fields get the same Canvas constant, so the widget sees the action whichever
     * field it reads.
     */
    static void key(Widget w, int action)
    {
        InputState.keyCode = InputState.gameAction = InputState.altGameAction = action;
        w.handleKey();
    }

    @Test
    public void panelMovesFocusWithLeftRightAndReportsFire()
    {
        ListPanel panel = new ListPanel();
        panel.setBounds(0, 0, 200, 30);
        panel.addText("a", 0);
        ListItem b = panel.addLabel("b", 0);
        panel.addLabel("c", 0);
        panel.focusables.addElement(b);
        panel.listener = listener;
        // "b" is the only focusable item, so landing on it gives focusIndex 0, its place in
        // focusables. Moving on to "c", which is not focusable, gives -1.
        key(panel, Canvas.RIGHT);
        assertEquals(1, panel.selectedIndex);
        assertEquals(0, panel.focusIndex);
        key(panel, Canvas.RIGHT);
        // The second RIGHT from index 1 stays at 2, the last item, because wrapAround is still
        // false.
        key(panel, Canvas.RIGHT);
        assertEquals(2, panel.selectedIndex);
        assertEquals(-1, panel.focusIndex);
        key(panel, Canvas.FIRE);
        assertSame(panel, chosen);
        assertEquals(2, chosenIndex);
        panel.wrapAround = true;
        key(panel, Canvas.RIGHT);
        assertEquals(0, panel.selectedIndex);
        // One line: a, b and c side by side.
        assertEquals(1, panel.rowTotal / ((ListItem) panel.items.elementAt(0)).height);
    }

    @Test
    public void longListScrollsToItsSelection()
    {
        ListView list = new ListView();
        list.setBounds(0, 50, 100, 100);
        for (int i = 0; i < 30; i++)
            list.addItem(Layout.textRow(list.innerWidth, "row " + i, null));
        // A 250-pixel row taller than the 100-pixel view, which the list must scroll through
        // rather than jump past.
        list.addItem(Layout.textRow(list.innerWidth, "tall", null)).height = 250;
        list.layout();
        list.enabled = true;
        list.layout();
        int rowHeight = ((ListItem) list.items.elementAt(0)).height;
        assertEquals(0, list.selectedIndex);
        for (int i = 0; i < 20; i++)
            key(list, Canvas.DOWN);
        assertEquals(20, list.selectedIndex);
        // The chosen row's bottom is the list's bottom.
        assertEquals(21 * rowHeight - 100, list.scrollPos);
        for (int i = 0; i < 10; i++)
            key(list, Canvas.DOWN);
        // Onto the tall row: its top at the top, then DOWN scrolls through it to the end.
        assertEquals(30, list.selectedIndex);
        assertEquals(30 * rowHeight, list.scrollPos);
        for (int i = 0; i < 20; i++)
            key(list, Canvas.DOWN);
        // Scrolling stops once the content's end reaches the view's bottom, and the selection
        // stays on the last row.
        assertEquals(list.rowTotal - 100, list.scrollPos);
        assertEquals(30, list.selectedIndex);
        key(list, Canvas.UP);
        assertEquals(30, list.selectedIndex);
    }

    @Test
    public void tapSelectsRowThenChoosesIt()
    {
        ListView list = new ListView();
        list.setBounds(0, 40, 100, 200);
        list.listener = listener;
        for (int i = 0; i < 3; i++)
            list.addItem(Layout.textRow(list.innerWidth, "row " + i, null));
        int y = ((ListItem) list.items.elementAt(2)).y + 2;
        chosen = null;
        // The first tap only selects row 2 and the second tap chooses it. Both taps leave the same
        // selection.
        for (int tap = 0; tap < 2; tap++)
        {
            InputState.pointerX = 10;
            InputState.pointerIndex = y;
            list.handlePointer();
            assertEquals(2, list.selectedIndex);
        }
        assertSame(list, chosen);
        // Handling the tap sets pointerIndex back to -1.
        assertEquals(-1, InputState.pointerIndex);
    }

    @Test
    public void longTextIsWrappedIntoPanelRows()
    {
        String text = "one two three four five six seven eight nine ten eleven twelve\nthirteen";
        ListPanel panel = ListPanel.createFromText(text, 80, 0);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < panel.items.size(); i++)
        {
            Text line = (Text) panel.items.elementAt(i);
            assertTrue(line.caption, line.font.stringWidth(line.caption) <= 80);
            joined.append(i == 0 ? "" : " ").append(line.caption);
        }
        // Captions joined with single spaces give back the whole text, so no word is lost or
        // doubled, and the newline only ends a line.
        assertEquals(text.replace('\n', ' '), joined.toString());
        assertEquals("thirteen", ((Text) panel.items.lastElement()).caption);
        // A word wider than the width is cut where it stops fitting.
        ListPanel cut = ListPanel.createWithFont("abcdefghijklmnopqrstuvwxyz", 40, Colors.boldFont);
        assertTrue(cut.items.size() > 1);
        assertSame(Colors.boldFont, ((Text) cut.items.elementAt(1)).font);
        assertTrue(((Text) cut.items.elementAt(1)).y > ((Text) cut.items.elementAt(0)).y);
        // A last word that fits exactly stays on its line though the space after it overflows.
        int fit = Colors.smallFont.stringWidth("alpha beta");
        ListPanel exact = ListPanel.createWithFont("alpha beta gamma delta epsilon", fit, Colors.smallFont);
        assertEquals("alpha beta", ((Text) exact.items.elementAt(0)).caption);
    }
}
