import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

// Starts a page of applets in the stand-in host, as the README's command does,
// and reads what the host prints.
abstract class AppletPage {
    @TempDir Path dir;
    List<AppletViewer> viewers = new ArrayList<>();
    /**
     * Gathers everything printed by every page of a test; close does not clear it, so a test that
     * opens a second page resets it first.
     */
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream realOut = System.out;

    // A solid-colour PNG in the page's folder.
    void image(String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", dir.resolve(name).toFile());
    }

    AppletViewer open(String body) throws Exception {
        // Numbered by the viewers still open, so a second page in one test gets its own file.
        File page = dir.resolve("page" + viewers.size() + ".html").toFile();
        Files.writeString(page.toPath(), "<html><body>" + body + "</body></html>");
        // Set before the viewer is built, because the constructor already runs init and start, and
        // applets may print then.
        System.setOut(new PrintStream(printed, true));
        AppletViewer viewer = new AppletViewer(page.toURI().toURL());
        viewers.add(viewer);
        return viewer;
    }

    String printed() {
        return printed.toString();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (! condition.getAsBoolean()) {
            // Fails with the message once 15 seconds have passed without the condition holding.
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting: " + what);
            Thread.sleep(5);
        }
    }

    // Windows go first: a thread that Thread.stop kills while it draws on screen can
    // leave the AWT lock held, and after dispose() its drawing no longer reaches X.
    @AfterEach
    void close() throws Exception {
        for (AppletViewer viewer : viewers) viewer.dispose();
        for (AppletViewer viewer : viewers) {
            for (Enumeration e = viewer.getApplets(); e.hasMoreElements(); ) ((Applet) e.nextElement()).stop();
        }
        viewers.clear();
        // Restores standard output only after the applets are stopped, so their last prints still
        // go to the buffer.
        System.setOut(realOut);
    }
}
