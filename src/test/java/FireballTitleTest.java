/*
 * Drives the fireballtitle applet through a host page: each test builds the applet with `title`,
 * then either watches the real screen with a Robot or calls the applet's methods directly. The
 * parameters that the page passes fix the colours the screen checks look for. The overriding
 * `close` waits for the applet's own thread to finish before the base class disposes the window.
 * Tests that open a second page call `close` themselves between the two pages, because `viewers`
 * and the redirected output are shared.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FireballTitleTest extends AppletPage {

    fireballtitle title(String demicron, String reg, String more) throws Exception {
        AppletViewer viewer = open("<applet code=fireballtitle.class name=title width=10 height=10>"
            + "<param name=demicron value='" + demicron + "'><param name=reg value='" + reg + "'>"
            + "<param name=fontsize value=24><param name=sleeptime value=50><param name=step value=8>"
            + "<param name=width value=300><param name=height value=40><param name=foreground value=ffff00>"
            + "<param name=background value=000000><param name=target value=''>"
            + "<param name=item0 value=Home><param name=url0 value=http://example.com/>" + more + "</applet>");
        // The host finds the applet by the name `title` given in the tag; the tag's 10 by 10 size
        // differs from the width and height parameters, 300 by 40.
        return (fireballtitle) viewer.getApplet("title");
    }

    // An unregistered title draws its notice once and its thread ends; stopping that
    // thread while it draws can leave the AWT lock held, so close waits for the end.
    @Override
    @AfterEach
    void close() throws Exception {
        // Scans every live thread's stack for a frame whose class name is exactly `fireballtitle`.
        // The check gives up with a failed assertion after 15 seconds.
        waitFor("the notice thread to end", () -> Thread.getAllStackTraces().values().stream().noneMatch(
            trace -> Arrays.stream(trace).anyMatch(f -> f.getClassName().equals("fireballtitle"))));
        super.close();
    }

    // The first page leaves out italic, bold and sound; the second gives them empty.
    @Test
    void withoutTheKeyTheRegistrationNoticeIsDrawnAndNoLinkOpens() throws Exception {
        Robot robot = new Robot();
        // Each pair of strings fills `title`'s demicron, reg and extra-parameter arguments in that
        // order.
        for (String[] given : new String[][] {{"", "", ""}, {"www.vendor.example", "not-the-key",
                "<param name=italic value=''><param name=bold value=''><param name=sound value=''>"}}) {
            fireballtitle fb = title(given[0], given[1], given[2]);
            // The capture box starts at the applet's on-screen corner and is 150 by 26 pixels, so
            // the test needs a real display.
            Rectangle notice = new Rectangle(fb.getLocationOnScreen(), new Dimension(150, 26));
            waitFor("the notice for reg '" + given[1] + "'", () -> {
                BufferedImage shot = robot.createScreenCapture(notice);
                boolean yellow = false, black = false;
                for (int y = 0; y < shot.getHeight(); y++) {
                    for (int x = 0; x < shot.getWidth(); x++) {
                        // Masking with 0xffffff drops alpha, so yellow is the foreground parameter
                        // ffff00 and black is the background 000000.
                        int c = shot.getRGB(x, y) & 0xffffff;
                        yellow |= c == 0xffff00;
                        black |= c == 0;
                    }
                }
                return yellow && black;
            });
            // A null event at 10,10 must make the host print nothing: no `showDocument` and no
            // `status` line.
            fb.mouseDown(null, 10, 10);
            assertEquals("", printed());
            // `printed` is not reset, so the second pass also checks that nothing was printed
            // during the first.
            close();
        }
    }

    @Test
    void behindTheCheckParametersStyleAndFireball() throws Exception {
        fireballtitle fb = title("", "", "<param name=bold value=yes><param name=malformed value=12z>");
        assertEquals(0xffff00, fb.getIntegerParameter("foreground", 16));
        assertEquals(24, fb.getIntegerParameter("fontsize", 10));
        // The test expects 0 both for an unparsable value like "12z" and for an absent parameter.
        assertEquals(0, fb.getIntegerParameter("malformed", 10));
        assertEquals(0, fb.getIntegerParameter("missing", 10));
        assertEquals(Font.BOLD, fb.stylecheck());
        close();
        // The capitalised "Yes" still counts, giving ITALIC|BOLD, which is 3.
        assertEquals(Font.ITALIC | Font.BOLD, title("", "", "<param name=italic value=yes><param name=bold value=Yes>").stylecheck());

        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // Draws onto an off-screen 100 by 100 image, so the closed window plays no part.
        fb.drawfireball(image.getGraphics(), 50, 50, 20, 0);
        int drawn = 0, minGreen = 255, maxGreen = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                int c = image.getRGB(x, y) & 0xffffff;
                if (c == 0) continue;
                drawn++;
                // Every non-black pixel must lie within radius 20 of 50,50.
                assertTrue(Math.hypot(x - 50, y - 50) <= 20, "within the radius at " + x + "," + y);
                assertEquals(0xff0000, c & 0xff00ff, "red to yellow");
                minGreen = Math.min(minGreen, (c >> 8) & 0xff);
                maxGreen = Math.max(maxGreen, (c >> 8) & 0xff);
            }
        }
        // A full disc of radius 20 covers about 1257 pixels, so more than 50 is a loose floor.
        // Green spanning at most 60 up to at least 200 shows a shading from red toward yellow.
        assertTrue(drawn > 50 && minGreen <= 60 && maxGreen >= 200, drawn + " " + minGreen + " " + maxGreen);
    }
}
