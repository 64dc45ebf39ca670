import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helper: starts MicroEmulator's headless device once, before any test uses MIDP classes,
 * and writes the resource files a test makes into the test classes' folder on the classpath.
 */
public class TestDevice
{
    private static boolean started;

    public static synchronized void start()
    {
        if(!started)
        {
            org.microemu.app.Headless.main(new String[0]);
            started = true;
        }
    }

    public static void writeResource(String name, byte data[]) throws Exception
    {
        File root = new File(TestDevice.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        FileOutputStream out = new FileOutputStream(new File(root, name));
        out.write(data);
        out.close();
    }
}
