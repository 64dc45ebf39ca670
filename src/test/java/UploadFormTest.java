/*
 * These tests check the upload form end to end. Setup points the JVM's HTTP proxy at the local
 * server from SocialTest, so the form's post goes there, and it stores three best scores in the
 * bestScores record store. Each test opens the form from the main menu and fills its two text
 * fields. It then fires one of the form's private commands, read by reflection, straight into
 * commandAction. Screen changes happen on the display's own thread, so results are read only after
 * polling what the display shows.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 8: the upload form, opened from the main menu, its checks and its post, which reaches the
 * stand-in server through the JVM's proxy setting.
 */
public class UploadFormTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        SocialTest.startServer();
        // With http.proxyHost set, the JDK's HTTP connections go to the proxy port, so the form
        // reaches the local server whatever host its URL names.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + SocialTest.server.port());
        // The best scores the game kept.
        RecordStore store = RecordStore.openRecordStore("bestScores", true);
        for (int score : new int[] {4200, 9900, 6000})
        {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Each record is one 4-byte big-endian int. The post test expects 9900, the largest of
            // the three, to be the score sent.
            new DataOutputStream(b).writeInt(score);
            store.addRecord(b.toByteArray(), 0, 4);
        }
        store.closeRecordStore();
    }

    @AfterClass
    public static void stop()
    {
        // Without http.proxyHost the JDK ignores http.proxyPort, so clearing the host alone stops
        // the proxying.
        System.clearProperty("http.proxyHost");
        SocialTest.stopServer();
    }

    /**
     * The game canvas from the last open(). current() reads the display through its MIDlet, and
     * tests call update() on it to run a frame.
     */
    private GameScreen gs;

    private UploadForm open() throws InterruptedException
    {
        gs = SocialTest.start();
        // DOWN, DOWN and FIRE from the main menu pick its third entry, which opens the upload
        // form.
        SocialTest.press(gs, SocialTest.DOWN, SocialTest.DOWN, SocialTest.FIRE);
        return (UploadForm) current();
    }

    /** What the display shows, once its event thread has switched to it. */
    private Object current() throws InterruptedException
    {
        Thread.sleep(100);
        return Display.getDisplay(gs.midlet).getCurrent();
    }

    /** Waits until the post that the form started shows its result page. */
    private void awaitPage(UploadForm form) throws InterruptedException
    {
        // Each pass sleeps 100 ms inside current(), so the wait lasts at most about 5 seconds. If
        // the form is still shown after that, it returns anyway and the assertions that follow
        // fail.
        for (int i = 0; i < 50 && current() == form; i++)
            ;
    }

    private static void send(UploadForm form, String name, String phone, String command) throws Exception
    {
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(phone);
        java.lang.reflect.Field f = UploadForm.class.getDeclaredField(command);
        f.setAccessible(true);
        // Fields 0 and 1 are the name and the phone. The display would call commandAction the same
        // way, with the form as the displayable.
        form.commandAction((Command) f.get(form), form);
    }

    @Test
    public void postSendsBestScoreAndShowsRanking() throws Exception
    {
        UploadForm form = open();
        send(form, "Tom", "13912345678", "submitCommand");
        awaitPage(form);
        // The form's result is "1", the first place the server gives back for Tom's upload.
        assertEquals("1", form.getUploadResult());
        // The success page's command brings back the canvas with the ranking.
        send(form, "Tom", "13912345678", "cancelCommand");
        // One frame lets the controller switch the canvas's screen before the checks below.
        gs.update();
        assertSame(gs, current());
        assertTrue(SocialTest.screen() instanceof RankingScreen);
        UserInfo best = (UserInfo) AppController.loadRankList("-1", 1, 10).elementAt(0);
        assertEquals("Tom", best.nickname);
        assertEquals(9900, best.score);
    }

    @Test
    public void badInputShowsAlertAndStays() throws Exception
    {
        UploadForm form = open();
        // Rejected inputs in order: empty name, a name containing '<', empty phone, a 10-digit
        // phone, and an 11-digit phone that starts with 12.
        String[][] bad = {{"", "13912345678"}, {"T<m", "13912345678"}, {"Ann", ""}, {"Ann", "1391234567"},
            {"Ann", "12912345678"}};
        for (int i = 0; i < bad.length; i++)
        {
            send(form, bad[i][0], bad[i][1], "submitCommand");
            assertTrue(bad[i][0] + " " + bad[i][1], current() instanceof Alert);
            assertNull(form.getUploadResult());
        }
        // Back returns to the main menu.
        send(form, "", "", "backCommand");
        gs.update();
        assertTrue(SocialTest.screen() instanceof MainMenuScreen);
    }

    @Test
    public void noServerShowsFailurePageThenForm() throws Exception
    {
        // No server is expected on port 1, so the connection fails and the form shows its failure
        // page.
        System.setProperty("http.proxyPort", "1");
        UploadForm form = open();
        send(form, "Tom", "13912345678", "submitCommand");
        awaitPage(form);
        assertNull(form.getUploadResult());
        send(form, "Tom", "13912345678", "cancelCommand");
        // Cancel on the failure page returns to the form, not to the canvas as it does after a
        // success.
        assertSame(form, current());
        System.setProperty("http.proxyPort", "" + SocialTest.server.port());
    }

    @Test
    public void submitReturnsWhileTheServerIsSlow() throws Exception
    {
        // A server that takes the connection and answers nothing until it is closed.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        final UploadForm form = open();
        Thread submit = new Thread()
        {
            public void run()
            {
                try
                {
                    send(form, "Tom", "13912345678", "submitCommand");
                }
                catch (Exception e)
                {
                }
            }
        };
        submit.start();
        // If submitting were to block on the network, this thread would still be alive after the
        // 1-second join.
        submit.join(1000);
        boolean blocked = submit.isAlive();
        // Closing the listening socket ends the hung connection, so the post fails and the form
        // can show its page.
        silent.close();
        awaitPage(form);
        System.setProperty("http.proxyPort", "" + SocialTest.server.port());
        assertFalse(blocked);
        assertNull(form.getUploadResult());
    }
}
