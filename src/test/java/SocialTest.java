import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2 to 7, the social screens as GameScreen joins them, against the stand-in server of
 * stubs/ and its data file; keys go in as the device gives them, one frame each.
 */
public class SocialTest
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

    static PlatformServer server;

    static boolean destroyed;

    @BeforeClass
    public static void startServer() throws Exception
    {
        TestDevice.start();
        server = PlatformServer.start(0, "stubs/platform.txt");
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** A GameScreen as the MIDlet makes it, its controller pointed at the stand-in. */
    static GameScreen start()
    {
        GameScreen gs = new GameScreen(new cMidlet()
        {
            public void destroyApp(boolean unconditional)
            {
                destroyed = true;
            }
        });
        // A wide screen from here on, as a bigger phone reports it.
        gs.sizeChanged(240, 320);
        AppController.server = "http://localhost:" + server.port();
        return gs;
    }

    static void press(GameScreen gs, int... keys)
    {
        for (int k : keys)
        {
            gs.keyPressed(k);
            gs.update();
        }
    }

    /** Runs frames until the loader thread the screen started is done. */
    static void awaitLoad(GameScreen gs) throws InterruptedException
    {
        for (int i = 0; i < 200 && AppController.instance.loading; i++)
            Thread.sleep(20);
        assertFalse(AppController.instance.loading);
        gs.update();
    }

    static ListScreen screen()
    {
        return AppController.instance.screen;
    }

    static Widget child(int i)
    {
        return (Widget) screen().children.elementAt(i);
    }

    /** The captions of a row's items. */
    static String row(Widget list, int i)
    {
        Object r = list.items.elementAt(i);
        Widget panel = r instanceof MenuRow ? ((MenuRow) r).panel : ((TextAreaListItem) r).text;
        StringBuffer s = new StringBuffer();
        for (int j = 0; j < panel.items.size(); j++)
            s.append(((ListItem) panel.items.elementAt(j)).caption).append('|');
        return s.toString();
    }

    @Test
    public void exitLeavesThroughState98() throws Exception
    {
        GameScreen gs = start();
        destroyed = false;
        press(gs, DOWN, DOWN, DOWN, FIRE);
        assertEquals(98, AppState.current);
        assertFalse(destroyed);
        // The main menu, still current, sees state 98 on the next frame.
        gs.update();
        assertTrue(destroyed);
    }

    @Test
    public void rankingTreeDescendsAndGoesBack() throws Exception
    {
        GameScreen gs = start();
        press(gs, FIRE);
        assertTrue(screen() instanceof RankingScreen);
        Widget list = child(0);
        assertEquals(3, list.items.size());
        assertEquals("Arcade|", row(list, 0));
        press(gs, FIRE);
        list = child(0);
        assertEquals("Space Run|", row(list, 0));
        assertEquals("Block Drop|", row(list, 1));
        press(gs, BACK);
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void leafShowsItsLeaderboard() throws Exception
    {
        GameScreen gs = start();
        press(gs, FIRE, FIRE, DOWN, DOWN, FIRE);
        assertTrue(screen() instanceof RecordDetailScreen);
        assertEquals("Block Drop", screen().title);
        awaitLoad(gs);
        Widget list = ((RecordDetailScreen) screen()).list;
        assertEquals(3, list.items.size());
        assertEquals("1. Brick|4300|", row(list, 0));
        assertEquals("3. Tetra|2500|", row(list, 2));
        press(gs, BACK);
        assertTrue(screen() instanceof RankingScreen);
    }

    @Test
    public void itemsLeafShowsItemsAndDetail() throws Exception
    {
        GameScreen gs = start();
        press(gs, FIRE, DOWN, DOWN, FIRE);
        ResourceHolder holder = (ResourceHolder) screen();
        awaitLoad(gs);
        assertTrue(holder.primaryList.visible);
        assertEquals(4, holder.primaryList.items.size());
        assertEquals("Combos|", row(holder.primaryList, 1));
        press(gs, DOWN, FIRE);
        awaitLoad(gs);
        assertFalse(holder.primaryList.visible);
        assertTrue(holder.secondaryList.visible);
        assertTrue(row(holder.secondaryList, 0).startsWith("Clearing two rows"));
        press(gs, BACK);
        assertTrue(holder.primaryList.visible);
        assertFalse(holder.children.contains(holder.secondaryList));
        press(gs, BACK);
        assertTrue(screen() instanceof RankingScreen);
    }

    @Test
    public void friendsTabListsFriendsThenOthers() throws Exception
    {
        GameScreen gs = start();
        press(gs, DOWN, FIRE);
        Widget list = child(1);
        assertEquals(6, list.items.size());
        // A friend: name, icon, score, value icon, value.
        assertEquals("Anna||4200||12,500|", row(list, 0));
        assertEquals("Dmitri|555-0201|", row(list, 3));
        // On this wide screen the value icon stands directly left of the value.
        Vector items = ((MenuRow) list.items.elementAt(0)).panel.items;
        ListItem icon = (ListItem) items.elementAt(3), value = (ListItem) items.elementAt(4);
        assertEquals(value.x, icon.x + icon.width);
        assertEquals(value.y, icon.y);
        // DOWN enters the list, UP from its first row goes back to the tab bar.
        press(gs, DOWN, DOWN);
        assertEquals(1, list.selectedIndex);
        press(gs, UP, UP);
        assertTrue(child(0).enabled);
        // DOWN on the rank tab before it was opened stays on the bar.
        press(gs, RIGHT, DOWN);
        assertTrue(child(0).enabled);
    }

    @Test
    public void rankTabPagesAndOpensProfile() throws Exception
    {
        GameScreen gs = start();
        press(gs, DOWN, FIRE, RIGHT, FIRE);
        awaitLoad(gs);
        FriendsScreen fs = (FriendsScreen) screen();
        assertTrue(fs.children.contains(fs.rankPanel));
        // Ranks 1 to 10 best first, then the paging row with only the next button.
        assertEquals(11, fs.rankPanel.items.size());
        assertTrue(row(fs.rankPanel, 0).startsWith("|Vex|"));
        assertEquals(">|", row(fs.rankPanel, 10));
        press(gs, DOWN);
        for (int i = 0; i < 10; i++)
            press(gs, DOWN);
        press(gs, FIRE);
        awaitLoad(gs);
        assertTrue(row(fs.rankPanel, 0).startsWith("|Quill|"));
        assertEquals("|>|", row(fs.rankPanel, 10));
        // The focus stays in the list: go to the paging row, choose previous.
        for (int i = 0; i < 10; i++)
            press(gs, DOWN);
        press(gs, FIRE);
        awaitLoad(gs);
        assertTrue(row(fs.rankPanel, 0).startsWith("|Vex|"));
        press(gs, DOWN, FIRE);
        assertEquals("Sage", SessionData.currentUser.nickname);
        assertTrue(screen().title.equals("Sage"));
        assertTrue(row(child(0), 0).replace("|", " ").contains("score 9528"));
        press(gs, BACK);
        assertTrue(screen() instanceof FriendsScreen);
    }

    @Test
    public void loadersReadTheServer() throws Exception
    {
        start();
        AppController.loadRecords();
        assertEquals(5, RankingScreen.records.size());
        assertEquals("0", ((ClientConfig) RankingScreen.records.elementAt(4)).key);
        assertEquals(6, AppController.loadPlayerRecords().size());
        Vector page = AppController.loadRankList("-1", 3, 10);
        assertEquals(23, AppController.playerTotal);
        assertEquals(23, AppController.latestRank);
        assertEquals(3, page.size());
        assertEquals(21, ((UserInfo) page.elementAt(0)).rank);
        // With the server gone the players are none and the tree throws.
        AppController.server = "http://localhost:1";
        assertEquals(0, AppController.loadPlayerRecords().size());
        try
        {
            AppController.loadRecords();
            fail();
        }
        catch (java.io.IOException expected)
        {
        }
    }
}
