/*
 * Runs ImageChanger pages in the host and checks the result by reading pixels of its off-screen
 * buffer and its fields. Each `images` entry is split by "|" into a file, an effect number, a time
 * in milliseconds and an optional link. Timing is checked by polling with `waitFor` or a deadline,
 * not by fixed sleeps. The shared `printed` buffer shows which links and status texts reached the
 * host.
 */
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.*;

class ImageChangerTest extends AppletPage {
    /**
     * BG matches the `bgcolor` parameter, 404040, which fills the area around a centred image.
     */
    static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, BG = 0x404040;

    /**
     * The alpha byte is masked off so the value compares with the plain RGB constants.
     */
    static int pixel(ImageChanger ic, int x, int y) {
        return ((BufferedImage) ic.offImage).getRGB(x, y) & 0xffffff;
    }

    /**
     * The three images have different sizes so that centring can be checked. `TextChanger` gets
     * "one,-", which gives a list of length 2 with entry 1 null.
     */
    ImageChanger slides(String images, String more) throws Exception {
        image("r.png", 100, 60, RED);
        image("g.png", 80, 80, GREEN);
        image("b.png", 60, 40, BLUE);
        AppletViewer viewer = open("<applet code=ImageChanger.class name=slides width=200 height=120>"
            + "<param name=images value='" + images + "'><param name=bgcolor value=404040>" + more + "</applet>"
            + "<applet code=TextChanger.class name=texts width=100 height=30><param name=texts value='one,-'></applet>");
        return (ImageChanger) viewer.getApplet("slides");
    }

    @Test
    void slideshowShowsEachImageInOrderForItsTimeAndTellsTextChanger() throws Exception {
        ImageChanger ic = slides("r.png|0|300,g.png|0|900,b.png|0|300", "<param name=target value=texts>");
        // The TextChanger is looked up through the host by the name `texts`, which is the same
        // name the `target` parameter gives.
        TextChanger tc = (TextChanger) ic.context.getApplet("texts");
        List<Integer> colours = new ArrayList<>(), texts = new ArrayList<>();
        long greenAt = 0, greenFor = 0;
        long deadline = System.currentTimeMillis() + 15000;
        while ((colours.size() < 4 || texts.size() < 4) && System.currentTimeMillis() < deadline) {
            // 100,60 is the centre of the 200 by 120 applet, and each image covers it. Red spans x
            // 50..149, green x 60..139 and blue x 70..129.
            int c = pixel(ic, 100, 60);
            boolean image = c == RED || c == GREEN || c == BLUE;
            // A colour is recorded only when it differs from the last one, so repeated samples
            // count once. Blends or BG never count.
            if (image && colours.size() < 4 && (colours.isEmpty() || colours.get(colours.size() - 1) != c)) {
                colours.add(c);
                if (c == GREEN) {
                    greenAt = System.currentTimeMillis();
                    // Green is 80 wide, so it is centred at left edge (200-80)/2=60 and top
                    // (120-80)/2=20. Pixel 59 is therefore background.
                    assertEquals(GREEN, pixel(ic, 60, 20)); // centred on bgColor
                    assertEquals(BG, pixel(ic, 59, 20));
                }
                // Measured from the first green sample to the first blue one; against a time of
                // 900 this leaves 100 ms for polling slack.
                if (c == BLUE) greenFor = System.currentTimeMillis() - greenAt;
            }
            // Index 2 is recorded too, although TextChanger's list has only two entries.
            if (tc.current >= 0 && texts.size() < 4 && (texts.isEmpty() || texts.get(texts.size() - 1) != tc.current)) {
                texts.add(tc.current);
            }
            Thread.sleep(2);
        }
        // The fourth colour is red again, so the show loops back to its first image.
        assertEquals(List.of(RED, GREEN, BLUE, RED), colours);
        assertEquals(List.of(0, 1, 2, 0), texts);
        assertTrue(greenFor >= 800, "green shown for " + greenFor + " ms");

        // TextChanger shows a text for its entry, none for "-" or past its list.
        for (int n = 0; n < 3; n++) {
            // Each pass paints on a fresh black image; any pixel other than opaque black,
            // 0xff000000, means text was drawn. Entry 1 is "-" and index 2 is past the list.
            BufferedImage shot = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
            tc.changeText(n);
            tc.paint(shot.getGraphics());
            boolean drawn = IntStream.range(0, 100 * 30).anyMatch(i -> shot.getRGB(i % 100, i / 100) != 0xff000000);
            assertEquals(n == 0, drawn, "text " + n);
        }
    }

    static IntStream effects() {
        return IntStream.rangeClosed(1, 20);
    }

    @ParameterizedTest
    @MethodSource("effects")
    void everyEffectEndsWithTheNextImageShown(int effect) throws Exception {
        // The applet is 160 by 120. Wide is centred at x 20..139, y 20..99 and tall at x 40..119,
        // y 10..109. Tall has a time of 100000, so it stays on screen.
        image("wide.png", 120, 80, RED);
        image("tall.png", 80, 100, GREEN);
        AppletViewer viewer = open("<applet code=ImageChanger.class name=slides width=160 height=120>"
            + "<param name=images value='wide.png|" + effect + "|100,tall.png|0|100000'><param name=bgcolor value=404040>"
            + "<param name=scrollSpeed value=12><param name=changeSpeed value=6><param name=fadeTime value=160>"
            + "<param name=mosaicSpeed value=20></applet>");
        ImageChanger ic = (ImageChanger) viewer.getApplet("slides");
        // 80,15 lies only inside tall, and 25,25 lies only inside wide, so the check passes only
        // once wide is gone and tall is fully drawn.
        waitFor("effect " + effect + " to end on the tall image", () -> ic.current == 1
            && pixel(ic, 80, 60) == GREEN && pixel(ic, 80, 15) == GREEN && pixel(ic, 25, 25) == BG);
    }

    @Test
    void randomEffectsStayWithinTheTwenty() throws Exception {
        image("r.png", 4, 4, RED);
        String page = "";
        // Thirty applets sample the random choice sixty times, once for each of the two entries
        // per applet.
        for (int i = 0; i < 30; i++) {
            page += "<applet code=ImageChanger.class name=s" + i + " width=8 height=8>"
                + "<param name=images value='r.png|0|100000,r.png|0|100000'><param name=randomEffect value=true></applet>";
        }
        AppletViewer viewer = open(page);
        for (int i = 0; i < 30; i++) {
            ImageChanger ic = (ImageChanger) viewer.getApplet("s" + i);
            waitFor("effects chosen", () -> ic.change[0] != 0 && ic.change[1] != 0);
            for (int effect : ic.change) assertTrue(effect >= 1 && effect <= 20, "effect " + effect);
        }
    }

    @Test
    void titlesStandWhereTheirPositionsSayOnTheirBackColour() throws Exception {
        ImageChanger ic = slides("r.png|0|100000,g.png,b.png,r.png",
            "<param name=titles value='Mid|c,Corner|se,Plain,-'><param name=fontSize value=14>"
            + "<param name=fontColor value=ffffff><param name=fontBackColor value=000080>");
        FontMetrics m = ic.getFontMetrics(ic.font);
        int a = m.getAscent(), mid = m.stringWidth("Mid");
        // Position "c" centres the text on its baseline. With an ascent of 13, y = (120+13)/2 =
        // 66.
        assertEquals(new Point((200 - mid) / 2, (120 + a) / 2), ic.titlePos[0]);
        // "se" puts the text's right end and its baseline 10 pixels from the right and bottom
        // edges.
        assertEquals(new Point(200 - 10 - m.stringWidth("Corner"), 120 - 10), ic.titlePos[1]);
        assertEquals(new Point(10, 10 + a), ic.titlePos[2]);
        assertNull(ic.title[3]);
        // The back area pads the text's ascent box by 5 pixels on each side.
        Rectangle back = new Rectangle(ic.titlePos[0].x - 5, ic.titlePos[0].y - a - 5, mid + 10, a + 10);
        assertEquals(back, ic.titleBackArea[0]);

        waitFor("the title drawn", () -> pixel(ic, back.x + 1, back.y + 1) == 0x000080
            && IntStream.range(0, mid * a).anyMatch(i ->
                pixel(ic, ic.titlePos[0].x + i % mid, ic.titlePos[0].y - a + i / mid) == 0xffffff));
    }

    @Test
    void linksOpenOnClickShowAsStatusAndOpenThemselvesWithAutoLink() throws Exception {
        ImageChanger ic = slides("r.png|0|100000|http://example.com/a,g.png|0|100|sub/b.html",
            "<param name=frame value=main>");
        // A relative link resolves against the page's document base.
        assertEquals(new URL(ic.getDocumentBase(), "sub/b.html"), ic.url[1]);
        waitFor("the first image", () -> pixel(ic, 100, 60) == RED);
        ic.mouseEnter(null, 10, 10);
        ic.mouseDown(null, 10, 10);
        ic.mouseExit(null, 10, 10);
        // `println` ends each line with the platform separator, hence %n. Enter shows the link,
        // the click opens it in the `frame` target and exit clears the status.
        assertEquals(String.format("status http://example.com/a%n"
            + "showDocument http://example.com/a main%nstatus %n"), printed());
        close();

        // Clears the first page's lines so that only the auto link's output is compared.
        printed.reset();
        ImageChanger auto = slides("r.png|0|300|http://example.com/a,g.png|0|100000", "<param name=autoLink value=true>");
        waitFor("the second image", () -> auto.current == 1);
        // Without a `frame` parameter, the link is opened with no target.
        assertEquals(String.format("showDocument http://example.com/a%n"), printed());
    }

    @Test
    void aTimeOfZeroPausesUntilAClick() throws Exception {
        // A time of 0 on the first entry must hold image 0 for the whole second.
        ImageChanger ic = slides("r.png|0|0,g.png|0|100000", "");
        waitFor("the first image", () -> pixel(ic, 100, 60) == RED);
        long until = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < until) {
            assertEquals(0, ic.current, "paused");
            Thread.sleep(20);
        }
        ic.mouseDown(null, 10, 10);
        waitFor("the show to go on", () -> ic.current == 1 && pixel(ic, 100, 60) == GREEN);
    }

    @Test
    void aMissingImageEndsTheShowWithItsMessage() throws Exception {
        for (String images : new String[] {"missing.png|0|100000,r.png", "r.png|0|100,missing.png"}) {
            ImageChanger ic = slides(images, "");
            waitFor("the show to end on " + images, () -> ! ic.kicker.isAlive());
            assertEquals(BG, pixel(ic, 100, 60));
            // Looks for a cyan pixel anywhere in the top 30 rows, 6000 pixels.
            assertTrue(IntStream.range(0, 200 * 30).anyMatch(i -> pixel(ic, i % 200, i / 200) == 0x00ffff),
                "message drawn");
            close();
        }
    }

    @Test
    void stopEndsTheShowAndStartSetsItGoing() throws Exception {
        ImageChanger ic = slides("r.png|0|100,g.png|0|100", "");
        Thread first = ic.kicker;
        waitFor("the first image", () -> ic.current == 1);
        ic.stop();
        waitFor("the thread to end", () -> ! first.isAlive());
        // `stop` leaves `kicker` null, and `start` must make a new live thread that moves
        // `current` on.
        assertNull(ic.kicker);
        ic.start();
        int shown = ic.current;
        waitFor("the show to go on", () -> ic.kicker.isAlive() && ic.current != shown);
    }
}
