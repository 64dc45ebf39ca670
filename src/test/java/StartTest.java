import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Job 1: the MIDlet starts, shows GameScreen, and its frame loop runs the main menu. The loop
 * keeps running, so this test has a JVM of its own (surefire forks one per class).
 */
public class StartTest
{
    @Test
    public void midletShowsMainMenuAndTheLoopRunsIt() throws Exception
    {
        TestDevice.start();
        cMidlet midlet = new cMidlet();
        midlet.startApp();
        Thread.sleep(300);
        GameScreen gs = (GameScreen) Display.getDisplay(midlet).getCurrent();
        ListView menu = (ListView) AppController.instance.screen.children.elementAt(0);
        assertEquals(4, menu.items.size());
        assertEquals(0, menu.selectedIndex);
        gs.keyPressed(SocialTest.DOWN);
        Thread.sleep(300);
        assertEquals(1, menu.selectedIndex);
        gs.keyPressed(SocialTest.UP);
        gs.keyReleased(SocialTest.UP);
        Thread.sleep(300);
        gs.keyPressed(SocialTest.FIRE);
        Thread.sleep(300);
        assertTrue(AppController.instance.screen instanceof RankingScreen);
    }
}
