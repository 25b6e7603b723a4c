/*
 * Runs a slideshow applet that reads a list of images from applet parameters and cycles through
 * them on a background thread, changing from each image to the next with one of twenty animated
 * transitions. init reads the parameters into per-image arrays (file, effect, display time, link
 * URL, title), all indexed by image position. start begins loading the images through a
 * MediaTracker keyed by that same index and launches the thread. run draws each image into the
 * off-screen buffer offImage through offScreen and copies it to the applet via onScreen, then
 * calls one effect method, which animates in that same buffer. The mouse handlers share current
 * and url with the thread to open links, show status text or resume a paused show.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Implements Runnable so the slideshow loop in run executes on the kicker thread, while the AWT
 * event handlers read the same current index and url array.
 */
public class ImageChanger extends Applet implements Runnable{
// image alternation effect
final int FADEMAX = 16;
/**
 * FADEMAX is the number of fade steps in each half of a fade and the number of tiles
 * makeFadeImages builds; FADEWID is the side length of each square tile in pixels.
 */
final int FADEWID = 64; 
/**
 * Count of transition codes, 1 through 20; run draws random effects from that range.
 */
final int EFFECTNUM = 20; 
final int PADX = 10;
final int PADY = 10;
/**
 * Code 0 has no case in run's switch, so like any other unlisted number it swaps images with no
 * animation; defaultChange keeps this value when the change parameter is absent.
 */
int NONE= 0;
final int SCROLLUP = 1;
final int SCROLLDOWN= 2;
final int SCROLLRIGHT = 3; // scroll right
final int SCROLLLEFT= 4; 
final int TEARVERTICAL = 5; // tear vertically
final int TEARHORIZONTAL= 6;
final int OPEN= 7;
final int CLOSE= 8;
final int FADE = 9;
final int MOSAIC= 10;
final int TEARUP= 11; 
final int TEARDOWN = 12;
final int TEARRIGHT = 13; // tear from left to right
final int TEARLEFT  = 14; 
final int SLIDEUP   = 15; 
final int SLIDEDOWN = 16; 
final int SLIDERIGHT= 17; 
final int SLIDELEFT = 18; // slide a image from right to left
final int SHRINKVERTICAL= 19; // shrink vertically
final int SHRINKHORIZONTAL = 20; // shrink horizontally

/**
 * Read once in init, so the buffers and title positions keep that size even if the applet is
 * resized later.
 */
Dimension mySize;
/**
 * Image IDs in tracker equal indices into images, so loadImage and run can wait for or test a
 * single image.
 */
MediaTracker tracker;

Image  images[];
String imageFile[]; // image file name/URL
/**
 * change[i] is the effect played when leaving image i, and time[i] is its display time in
 * milliseconds, where 0 pauses until a click.
 */
int change[];
       // alternative effect
int time[];
       // time to stay on screen
String imageDir = "."; 
       // image directory
int imageNum;
/**
 * Effect and display time used for any image whose entry leaves that field out, gives "-" or gives
 * a non-numeric value.
 */
int defaultChange; 
int defaultTime = 5000;
/**
 * Color parameters are parsed as hexadecimal, so "ff0000" gives red; fadeColor is the color a fade
 * passes through between images.
 */
Color fadeColor   = Color.black;
Color bgColor = Color.black;
Color fontColor   = Color.white;
/**
 * These stay null unless given, and run draws the shadow, underline or back box only when its
 * color is set.
 */
Color fontShadowColor; // shadow color of text
Color fontLineColor; // underline color of text
Color fontBackColor;
       // background color of text
int scrollSpeed   = 6; 
       // speed when changeing images by scroll
int changeSpeed   = 3; // image alternative speed
/**
 * Milliseconds between fade steps. init divides the fadeTime parameter by FADEMAX, so a parameter
 * of 1600 gives 100 ms per step and each half of the fade lasts 1.6 seconds.
 */
int fadeTime  = 80; 
       // time between fade in/out steps
Image fadeImage[] = new Image[FADEMAX];
/**
 * Holds the next image centered on the background; the mosaicImage method copies cells from it one
 * clip at a time.
 */
Image mosaicImage; 
      // buffer image for mosaic
Thread  kicker;
/**
 * Index of the image on screen; run changes it after each transition and the mouse handlers read
 * it.
 */
int    current;
/**
 * offScreen draws into offImage and is disposed and replaced after each clipped frame, because
 * clipRect only narrows the existing clip; onScreen draws straight to the applet.
 */
Graphics  offScreen;
Graphics  onScreen;
Image offImage;

/**
 * When true, run waits only for the first image before starting and loads each of the rest as it
 * becomes next; when false, it waits for all of them first.
 */
boolean drawWhileLoading  = true; // draw images while loading
int mosaicWidth   = 16; // the width of mosaic block
int mosaicHeight  = 16; // the height of mosaic block
/**
 * Number of mosaic cells revealed per 50 ms frame.
 */
int mosaicSpeed   = 4;  
       // blocks put per step
Random  rand;

URL url[]; // URL list
boolean randomOrder   = false;
boolean randomEffect  = false;
/**
 * Set by mouseEnter and mouseExit; run reads it to refresh the status text when the image changes.
 */
boolean cursorIn  = false; // if mouse cursor is in the applet
boolean autoLink  = false; // if goto URL autometically
/**
 * Makes autoLink open each image's URL once per showing: run sets it when it follows the link and
 * clears it after moving to the next image.
 */
boolean linked= false;

AppletContext context;
String title[];  // annotation
/**
 * titlePos holds the start of each title's text baseline, and titleBackArea holds the box filled
 * behind the title; both are indexed like images.
 */
Point titlePos[]; // title position
Rectangle titleBackArea[]; // the background area(rectangle)
Font   font;  // font to show title
FontMetrics metrics;

/**
 * target names another applet on the page, cast to TextChanger in run and told the index of each
 * image shown; frame names the browser frame that links open in.
 */
String target;
String frame;

/**
 * Reads every setting from applet parameters before building the image and title tables; numbers
 * must be decimal integers and colors hexadecimal.
 */
public void init() {
     setBackground(bgColor);
String s;
     if((s = getParameter("imageDir")) != null) imageDir   = s;
    if ((s = getParameter("change")) != null) defaultChange= Integer.parseInt(s); 
    if ((s = getParameter("time")) != null) defaultTime= Integer.parseInt(s); 
    if((s = getParameter("fadeColor")) != null) fadeColor   = new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("bgColor")) != null) bgColor   = new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("fontColor")) != null) fontColor   = new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("fontLineColor")) != null) fontLineColor    = new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("fontShadowColor")) != null) fontShadowColor = new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("fontBackColor")) != null) fontBackColor= new Color(Integer.parseInt(s, 16)); 
    if((s = getParameter("scrollSpeed")) != null) scrollSpeed   = Integer.parseInt(s); 
    if((s = getParameter("changeSpeed")) != null) changeSpeed   = Integer.parseInt(s); 
    if((s = getParameter("fadeTime")) != null) fadeTime= Integer.parseInt(s) / FADEMAX; 
    if((s = getParameter("drawWhileLoading")) != null) drawWhileLoading = Boolean.valueOf(s).booleanValue();
    if ((s = getParameter("mosaicWidth")) != null) mosaicWidth  = Integer.parseInt(s); 
    if ((s = getParameter("mosaicHeight")) != null) mosaicHeight= Integer.parseInt(s); 
    if ((s = getParameter("mosaicSpeed")) != null) mosaicSpeed  = Integer.parseInt(s); 
    if ((s = getParameter("randomOrder")) != null) randomOrder  = Boolean.valueOf(s).booleanValue(); 
    if ((s = getParameter("randomEffect")) != null) randomEffect = Boolean.valueOf(s).booleanValue(); 

    // Font size in points comes from fontSize and is 12 when that parameter is absent.
    font = new Font("Dialog", Font.PLAIN, ((s = getParameter("fontSize")) == null)
            ? 12 : Integer.parseInt(s));
    if ((s = getParameter("target")) != null) target = s;
    if ((s = getParameter("frame")) != null) frame = s;
    if ((s = getParameter("autoLink")) != null) autoLink = Boolean.valueOf(s).booleanValue();

    // These dimensions are the basis for every effect and every title position.
    mySize = this.size();
    rand= new Random();
    context   = getAppletContext();

    // initTitles must run after initImages because it sizes its arrays from imageNum.
    initImages();
    initTitles();
}

private void initImages() {
    // A comma-separated list with one entry per image, each "file|effect|time|url". Trailing
    // fields are optional and "-" keeps the default; for example "a.gif|9|3000|page.html" fades
    // after three seconds and links to page.html resolved against the page.
    String s = getParameter("images");

    StringTokenizer t1 = new StringTokenizer(s, ",");

    // One slot per entry; all five arrays share this index.
    imageNum   = t1.countTokens();
    images= new Image[imageNum];
    imageFile = new String[imageNum];
    change= new int[imageNum];
    time= new int[imageNum];
    url   = new URL[imageNum];

    int count  = 0;
    while (t1.hasMoreTokens()) {
        s = t1.nextToken();
        StringTokenizer t2 = new StringTokenizer(s, "|");
        // Trimmed so that spaces after commas or bars are not part of the file name.
        imageFile[count] = t2.nextToken().trim();
        change[count]= defaultChange; // set default effect
        if (t2.hasMoreTokens()) { // get image alternation effect from parameters
            s = t2.nextToken().trim();
            try {
                // A non-numeric value throws here and is ignored, which leaves the default in
                // place.
                if ( s != null && ( ! s.equals("-"))) change[count]= Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }
        time[count]   = defaultTime; // set default display time from parameters
        if (t2.hasMoreTokens()) {
            s = t2.nextToken().trim();
            try {
                if ( s != null && ( ! s.equals("-"))) time[count]= Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }
        if (t2.hasMoreTokens()) { // get URL jump to
            s = t2.nextToken().trim();

            try {
                // The text is tried as an absolute URL first, then relative to the document base;
                // if both fail, url[count] stays null, meaning the image has no link.
                if ( s != null && ( ! s.equals("-"))) url[count] = new URL(s);
            } catch (MalformedURLException e) {
                try {
                    url[count] = new URL(getDocumentBase(), s); 
                } catch (MalformedURLException e0) {
                }
            }
        }
        count++;
    }
}

private void initTitles() {
    // Parses the titles parameter: comma-separated entries in image order, each "text|position". A
    // "-" entry leaves that image untitled but still advances count, which keeps titles aligned
    // with images.
    int count = 0;

    title= new String[imageNum];
    titlePos  = new Point[imageNum];
    if (fontBackColor != null)
        titleBackArea = new Rectangle[imageNum];
    metrics   = getFontMetrics(font);
    String s = getParameter("titles");
    if (s != null) {
        StringTokenizer st1  = new StringTokenizer(s, ",");
        while (st1.hasMoreTokens()) {
            String t= st1.nextToken();
            if (! t.equals("-")) { // output text
                StringTokenizer st2  = new StringTokenizer(t, "|");
                if (st2.hasMoreTokens()) {
                    title[count] = st2.nextToken();

                    int x= PADX; // default H(horizontal) coord
                    // The default placement is top-left. y is the baseline, so adding the ascent
                    // puts the top of the text PADY below the edge.
                    int y= PADY + metrics.getAscent(); // default V(vertical) coord
                    int width= metrics.stringWidth(title[count]);
                    int height   = metrics.getAscent();

                    if (st2.hasMoreTokens()) {
                        String u= st2.nextToken();
                        // Accepted positions are n, ne, c, sw, s and se; any other word keeps the
                        // top-left default. With a 300 by 200 applet, text 100 wide and an ascent
                        // of 12, "c" gives x = 100 and baseline y = 106.
                        if ("n".equals(u)) {
                            x = (mySize.width - width) / 2;
                            y = PADY + height;
                        } else if ("ne".equals(u)) {
                            x = mySize.width - PADX - width;
                            y = PADY + height;
                        } else if ("c".equals(u)) {
                            x = (mySize.width - width) / 2;
                            y = (mySize.height + height) / 2;
                        } else if ("sw".equals(u)) {
                            x = PADX;
                            y = mySize.height - PADY;
                        } else if ("s".equals(u)) {
                            x = (mySize.width - width) / 2;
                            y = mySize.height - PADY;
                        } else if ("se".equals(u)) {
                            x = mySize.width - PADX - width;
                            y = mySize.height - PADY;
                        }
                    }
                    titlePos[count]  = new Point(x, y);
                    if (fontBackColor != null) {
                        // With a padding of 10, the box runs from 5 pixels left of the text to 5
                        // pixels right of it, and from 5 above the ascent to 5 below the baseline.
                        titleBackArea[count] = new Rectangle(x - PADX / 2,
                                                   y - height - PADY / 2,
                                                   width + PADX,
                                                   height + PADY);
                    }
                }
            }
            count++;
        }
    }
}

// Init or restart the applet.
public void start() {
    // Each file name is tried as an absolute URL, else as a path under imageDir relative to the
    // document base; getImage only starts an asynchronous load.
    for (int i = 0; i < images.length; i++) {
        try {
            URL imgUrl= new URL(imageFile[i]);
            images[i] = getImage(imgUrl);
        } catch (MalformedURLException e) {
            images[i] = getImage(getDocumentBase(), imageDir + "/" + imageFile[i]);
        }
    }

    // Both buffers are created at the init-time size; onScreen is fetched once and reused by the
    // thread for every frame.
    offImage   = createImage(mySize.width, mySize.height);
    offScreen= offImage.getGraphics();
    onScreen = this.getGraphics();
    mosaicImage   = createImage(mySize.width, mySize.height);

    tracker= new MediaTracker(this);
    for (int i = 0; i < images.length; i++) {
        // Tracker ID i refers to images[i]. Nothing waits here, so loading continues while run
        // starts.
        tracker.addImage(images[i], i);
    }
    makeFadeImages();
    // A thread is created only if none exists, and stop makes that true by clearing kicker.
    if (kicker == null) {
        kicker = new Thread(this);
        kicker.start();
    }
}

void makeFadeImages() {
// Builds FADEMAX square tiles of fadeColor with rising opacity. Alpha is 255*(i+1)/16, so tile 0
// has alpha 15, tile 7 has 127 and tile 15 is opaque; fadeImage repeats the tiles across the
// applet.
int pix[][] = new int[FADEMAX][FADEWID * FADEWID];
    int offset;

    for (int i = 0; i < FADEMAX; i++) {
        for (int y = 0; y < FADEWID; y++) {
            offset  = y * FADEWID;
            for (int x = 0; x < FADEWID; x++) {
                // Alpha goes in the top byte; masking with 0xFFFFFF drops fadeColor's own alpha so
                // that only the computed one applies.
                pix[i][x + offset]   = (255 * (i + 1) / FADEMAX) << 24 | (fadeColor.getRGB() & 0xFFFFFF);    
            }
        }
        MemoryImageSource  mis = new MemoryImageSource(FADEWID, FADEWID, pix[i], 0,
                                                     FADEWID);
        fadeImage[i] = createImage(mis);
    }
}

public void stop() {
    // kicker is cleared so that a later start launches a fresh thread.
    if (kicker != null)
        kicker.stop();
    kicker = null;
}

public void paint(Graphics g) {
    g.drawImage(offImage, 0, 0, null); // nonflicker paint
}

/**
 * Overridden so the applet is not cleared before painting; a repaint just copies the buffer.
 */
public void update(Graphics g) {
    paint(g);
}

// Draw a String.
void drawMessage(String message) {
    // Writes only to the buffer; callers repaint to show the message.
    offScreen.setColor(bgColor);
    offScreen.fillRect(0, 0, mySize.width, mySize.height);
    offScreen.setColor(Color.cyan);
    offScreen.drawString(message, PADX, PADY * 2);
}

// Action effect
void scrollImage(Image fore, Image back, int dx, int dy) {
    // Moves fore by (dx, dy) every 50 ms over a fixed, centered back until fore lies entirely
    // outside the applet. A 200-wide fore in a 200-wide applet with dx = 6 starts at x 0 and stops
    // after 34 frames, once x reaches 204.
    int fx= (mySize.width - fore.getWidth(null)) / 2;
    int fy= (mySize.height - fore.getHeight(null)) / 2;
    int bx= (mySize.width - back.getWidth(null)) / 2;
    int by= (mySize.height - back.getHeight(null)) / 2;
    int width= fore.getWidth(null);
    int height   = fore.getHeight(null);

    while (fx + width > 0 &&
           fx <  mySize.width && 
           fy + height > 0 && 
           fy < mySize.height) {
        fx += dx;
        fy += dy;

        // Each frame is cleared to bgColor first, so areas covered by neither image do not keep
        // old pixels.
        offScreen.setColor(bgColor);
        offScreen.fillRect(0, 0, mySize.width, mySize.height);
        offScreen.drawImage(back, bx, by, null);
        offScreen.drawImage(fore, fx, fy, null);
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
    }
}

void slideImage(Image back, Image fore, int dx, int dy) {
    // Brings fore in from the edge opposite its motion toward its centered spot while back stays
    // centered. The step that would pass the center ends the loop before drawing: with a 100-wide
    // fore in a 300-wide applet and dx = 6, the last frame draws at x 98, and run's next pass
    // redraws the image at 100.
    int fx= 0, fy = 0;
    int width= fore.getWidth(null);
    int height   = fore.getHeight(null);

    int bx= (mySize.width - back.getWidth(null)) / 2;
    int by= (mySize.height - back.getHeight(null)) / 2;

    int endx = (mySize.width - width) / 2;
    int endy = (mySize.height - height) / 2;

    if (dx != 0) {
        // A positive dx starts fully off the left edge and a negative dx off the right; dy works
        // the same way vertically.
        fx = (dx > 0) ? -width : mySize.width;
        fy = endy;
    } else {
        fy = (dy > 0) ? -height : mySize.height;
        fx = endx;
    }
    while (true) {
        if (dx != 0) {
            fx += dx;
            if ( (dx > 0 && fx > endx) || (dx < 0 && fx < endx)) break;
        } else {
            fy += dy;
            if ( (dy > 0 && fy > endy) || (dy < 0 && fy < endy)) break;
        }
        offScreen.setColor(bgColor);
        offScreen.fillRect(0, 0, mySize.width, mySize.height);
        offScreen.drawImage(back, bx, by, null);
        offScreen.drawImage(fore, fx, fy, null);
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
    }
}

void tearImage (Image image, int dx, int dy) {
    // Reveals image over what the buffer already holds, with a strip that grows by dx or dy pixels
    // per frame from one edge of the image. The strip spans the whole applet in the other
    // direction, but only the image's area gets drawn; the loop ends once the strip reaches the
    // image's width or height.
    int w= 0, h = 0;
    int x1= (mySize.width - image.getWidth(null)) / 2;
    int y1= (mySize.height - image.getHeight(null)) / 2;
    int x2   = x1 + image.getWidth(null);
    int y2   = y1 + image.getHeight(null);

    while (w < image.getWidth(null) && h < image.getHeight(null)) {
        if (dx > 0) { // from left to right
            w += dx;
            offScreen.clipRect(x1, 0, w, mySize.height);
        } else if (dy > 0) { // from up to down
            h += dy;
            offScreen.clipRect(0, y1, mySize.width, h);
        } else if (dx < 0) { // from right to left
            // For left and upward tears, the strip's start edge x2 or y2 moves back from the
            // image's far edge while its length grows by the same amount.
            x2 += dx;
            w -= dx;
            offScreen.clipRect(x2, 0, w, mySize.height);
        } else if (dy < 0) { // from down to up
            y2 += dy;
            h -= dy;
            offScreen.clipRect(0, y2, mySize.width, h);
        }
        offScreen.drawImage(image, x1, y1, null);
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
        // Disposing and getting new graphics resets the clip; otherwise each clipRect would
        // intersect the previous one and no new pixels would appear.
        offScreen.dispose();
        offScreen= offImage.getGraphics();
    }
}

// Centrifugal effective
void tearOpenImage (Image image, int dx, int dy) {
    // Reveals image from the applet's center outward as a band that grows by dx or dy on each side
    // per frame, ending when the band's edge reaches the image's left or top edge. Only a positive
    // dx or dy moves the band.
    int x = mySize.width / 2;
    int y = mySize.height / 2;
    int w = 0, h = 0;
    int nx = (mySize.width - image.getWidth(null)) / 2;
    int ny = (mySize.height - image.getHeight(null)) / 2;

    while (x > nx && y > ny) {
        if (dx > 0) {
            x -= dx;
            w += 2 * dx;
            offScreen.clipRect(x, 0, w, mySize.height);
        } else if (dy > 0) {
            y -= dy;
            h += 2 * dy;
            offScreen.clipRect(0, y, mySize.width, h);
        }
        offScreen.drawImage(image, nx, ny, null);
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
        offScreen.dispose();
        offScreen= offImage.getGraphics();
    }
}

// Shrink effective
void shrinkImage (Image current, Image next, int dx, int dy) {
    // Shows next on both sides of a band of current that starts as wide (or tall) as next, stays
    // centered and narrows by 2*dx (or 2*dy) per frame until it vanishes. Each frame draws
    // current, then next clipped to the area before the band, then next again after the band with
    // a fresh clip. run passes only positive steps.
    int w= next.getWidth(null);
    int h= next.getHeight(null);
    int nx = (mySize.width - w) / 2;
    int ny = (mySize.height - h) / 2;
    int cx = (mySize.width - current.getWidth(null)) / 2;
    int cy = (mySize.height - current.getHeight(null)) / 2;

    int x= nx, y   = ny;
    while (w > 0 && h > 0) {
        offScreen.drawImage(current, cx, cy, null);
        if (dx != 0) {
            offScreen.clipRect(0, 0, x, mySize.height);
        } else {
            offScreen.clipRect(0, 0, mySize.width, y);
        }
        offScreen.drawImage(next, nx, ny, null);
        // The clip is reset before the second side because the area after the band does not
        // intersect the first clip.
        offScreen.dispose();
        offScreen= offImage.getGraphics();
        if (dx != 0) {
            offScreen.clipRect(x + w, 0, mySize.width - (x + w), mySize.height);
        } else {
            offScreen.clipRect(0, y + h, mySize.width, mySize.height - (y + h));
        }
        offScreen.drawImage(next, nx, ny, null);

        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }

        if (dx > 0) {
            x += dx;
            w -= 2 * dx;
        } else if (dy > 0) {
            y += dy;
            h -= 2 * dy;
        }
        offScreen.dispose();
        offScreen= offImage.getGraphics();
    }
}

void openImage (Image next, int speed) {
    // Reveals next through a rectangle that grows from the applet center with next's proportions:
    // the longer side grows by speed on each side per frame and the shorter side by a scaled
    // amount. For a 200 by 100 image and speed 3, dx is 3 and dy is 1.5; growth stops once both
    // edges have reached the image's edges.
    int nw= next.getWidth(null);
    int nh= next.getHeight(null);
    int nx = (mySize.width - nw) / 2;
    int ny = (mySize.height - nh) / 2;
double  dx, dy;

    if (nw < nh) {
        dy = speed;
        dx = (double) speed * nw / nh;
    } else {
        dx = speed;
        dy = (double) speed * nh / nw;
    }
    double  w= 0, h = 0;
    // Doubles keep fractional steps; they are truncated only when passed to clipRect.
    double x = mySize.width / 2;
    double y = mySize.height / 2;

    while (x > nx || y > ny) {
        x -= dx;
        w += 2 * dx;
        y -= dy;
        h += 2 * dy;
        offScreen.clipRect((int) x, (int) y, (int) w, (int) h);
        offScreen.drawImage(next, nx, ny, null);

        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
        offScreen.dispose();
        offScreen= offImage.getGraphics();
    }
}

void closeImage (Image current, Image next, int speed) {
// Draws next, then draws current clipped to a rectangle that shrinks toward current's center with
// current's proportions, until that rectangle's width or height reaches zero.
double w=current.getWidth(null);
double h=current.getHeight(null);
double dx, dy;

    if (w < h) {
        dy = speed;
        dx = speed * w / h;
    } else {
        dx = speed;
        dy = speed * h / w;
    }
    int cx = (mySize.width - (int) w) / 2;
    int cy = (mySize.height - (int) h) / 2;
    double x = cx;
    double y = cy;

    int nx = (mySize.width - next.getWidth(null)) / 2;
    int ny = (mySize.height - next.getHeight(null)) / 2;

    while (w > 0 && h > 0) {
        x += dx;
        w -= 2 * dx;
        y += dy;
        h -= 2 * dy;

        offScreen.drawImage(next, nx, ny, null);
        offScreen.clipRect((int) x, (int) y, (int) w, (int) h);
        offScreen.drawImage(current, cx, cy, null);

        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
        offScreen.dispose();
        offScreen= offImage.getGraphics();
    }
}

void fadeImage(Image current, Image next) {
    // Fades in two halves of FADEMAX steps, sleeping fadeTime between steps. First current is
    // covered by tiles of rising opacity until the last, opaque tile hides it; then next is shown
    // under the same tiles in reverse order. Tiles repeat every FADEWID pixels to cover the
    // applet.
    int x= (mySize.width - current.getWidth(null)) / 2;
    int y= (mySize.height - current.getHeight(null)) / 2;

    for (int i = 0; i < FADEMAX; i++) {
        offScreen.setColor(bgColor);
        offScreen.fillRect(0, 0, mySize.width, mySize.height);
        offScreen.drawImage(current, x, y, null);
        for (int fy = 0; fy < mySize.height; fy += FADEWID) {
            for (int fx= 0; fx < mySize.width; fx += FADEWID) {
                offScreen.drawImage(fadeImage[i], fx, fy, null);
            }
        }
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(fadeTime);
        } catch (InterruptedException e) {
        }
    }

    x= (mySize.width - next.getWidth(null)) / 2;
    y= (mySize.height - next.getHeight(null)) / 2;

    for (int i= FADEMAX - 1; i >= 0; i--) {
        offScreen.setColor(bgColor);
        offScreen.fillRect(0, 0, mySize.width, mySize.height);
        offScreen.drawImage(next, x, y, null);
        for (int fy= 0; fy < mySize.height; fy += FADEWID) {
            for (int fx= 0; fx < mySize.width; fx += FADEWID) {
                offScreen.drawImage(fadeImage[i], fx, fy, null);
            }
        }
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(fadeTime);
        } catch (InterruptedException e) {
        }
    }
}

void mosaicImage (Image image) {
    // Reveals image in rectangular cells taken in random order, mosaicSpeed cells per 50 ms frame.
    // Cell counts round up so that partial cells cover the right and bottom edges: a 100-high
    // applet with 16-high cells gives 7 rows.
    int x= 0;
    int y= 0;
    int n= 0;
    int line= mySize.height / mosaicHeight;
    if (line * mosaicHeight < mySize.height) line++;
    int column= mySize.width / mosaicWidth;
    if (column * mosaicWidth < mySize.width) column++;

    Point p[] = new Point[line * column];
    for (int i = 0; i < p.length; i++) {
        // Point x is the column and y is the row; each index fills one column of line rows before
        // moving on to the next column.
        p[i]  = new Point(i / line, i % line);
    }
    // Swaps each cell with a random one anywhere in the array; r stays below line*column because
    // nextFloat is below 1.
    for (int i = 0; i < p.length; i++) { // shuffling
        int r= (int) (rand.nextFloat() * line * column);
        Point tmp= p[i];
        p[i] = p[r];
        p[r] = tmp;
    }
    // The target frame is composed once here, so revealing each cell is a plain copy through the
    // clip.
    Graphics g= mosaicImage.getGraphics();
    g.setColor(bgColor);
    g.fillRect(0, 0, mySize.width, mySize.height);
    g.drawImage(image, (mySize.width - image.getWidth(null)) / 2,
              (mySize.height - image.getHeight(null)) / 2, null);
    g.dispose();

    while (n < line * column) {
        for (int i= 0; i < mosaicSpeed; i++) {
            x= p[n].x;
            y= p[n].y;
            offScreen.clipRect(x * mosaicWidth, y * mosaicHeight,
                             mosaicWidth, mosaicHeight);

            offScreen.drawImage(mosaicImage, 0, 0, null);
            offScreen.dispose();
            offScreen= offImage.getGraphics();
            // Stops mid-batch once the last cell is copied, so the final frame may reveal fewer
            // than mosaicSpeed cells.
            if (++n >= line * column) break;
        }
        onScreen.drawImage(offImage, 0, 0, null);
        try {
            Thread.currentThread().sleep(50);
        } catch (InterruptedException e) {
        }
    }
}

// Helper method for waiting for loading images
private boolean loadImage(int n) {
    // Shows a loading message and blocks until tracker ID n finishes. It returns false if the load
    // failed, after showing an error message, and also returns false if the wait is interrupted.
    drawMessage("Loading image... " + imageFile[n]);
    this.repaint();
    try {
        tracker.waitForID(n);
    } catch (InterruptedException e) {
        e.printStackTrace();
        return false;
    }
    if (tracker.isErrorID(n)) {
        drawMessage("Error loading image " + imageFile[n]);
        this.repaint();
        return false;
    }
    return true;
}

public void run() {
    // Each pass draws the current image and its title, notifies the target applet and may follow
    // the link. It then picks the next image and waits for it, holds for the current image's time,
    // and plays the current image's effect into next. A failed load ends the thread with an error
    // message.
    int next;

    // With randomOrder the first image is random; otherwise current starts at 0.
    if (randomOrder) current= (int) (rand.nextFloat() * images.length);
    if(randomEffect) {
        // Values run from 1 through EFFECTNUM. A first effect other than fade, mosaic, open or
        // close is rolled once more, which makes those four more likely for the first transition.
        change[current] = (int) (rand.nextFloat() * EFFECTNUM + 1);
        if (change[current] != FADE && change[current] != MOSAIC &&
            change[current] != OPEN && change[current] != CLOSE) {
            change[current] = (int) (rand.nextFloat() * EFFECTNUM + 1);
        }
    }

    if (! drawWhileLoading) { // load all images before starting
        for (int i= 0; i < images.length; i++) {
            if (! loadImage(i)) {
                return;
            }
        }
    } else { // load only the first image before starting
        if (! loadImage(current)) {
            return;
        }
    }
    drawMessage("");

    while (true) {
        // Marks the start of the display period, so the time spent drawing and waiting for the
        // next image counts against time[current].
        long  stime = System.currentTimeMillis();

        int x= (mySize.width - images[current].getWidth(null)) / 2;
        int y= (mySize.height - images[current].getHeight(null)) / 2;

        offScreen.setColor(bgColor);
        offScreen.fillRect(0, 0, mySize.width, mySize.height);
        offScreen.drawImage(images[current], x, y, null);
        if (title[current] != null) { // output the annotation
            offScreen.setFont(font);
            if (fontBackColor != null) { // the background color of annotation
                offScreen.setColor(fontBackColor);
                offScreen.fillRect(titleBackArea[current].x,
                                 titleBackArea[current].y,
                                 titleBackArea[current].width,
                                 titleBackArea[current].height);
            }
            if (fontLineColor != null) {
                offScreen.setColor(fontLineColor);
                int len= metrics.stringWidth(title[current]);
                // Underline: a 2-pixel bar at the baseline, as wide as the text.
                offScreen.fillRect(titlePos[current].x,
                                 titlePos[current].y,
                                 len, 2);
            }
            if (fontShadowColor != null) { // the shadow of annotation
                offScreen.setColor(fontShadowColor);
                offScreen.drawString(title[current],
                                   titlePos[current].x + 1,
                                   titlePos[current].y + 1);
            }
            offScreen.setColor(fontColor);
            offScreen.drawString(title[current],
                               titlePos[current].x,
                               titlePos[current].y);
        }
        onScreen.drawImage(offImage, 0, 0, null);

        if (target != null) { // change parallel TextChanger
            try {
                // The cast throws for an applet of another class; that exception, like any other
                // here, is printed and the show continues.
                TextChanger textChanger = (TextChanger) context.getApplet(target);
                if (textChanger != null) {
                    textChanger.changeText(current);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // autoLink follows each image's link at most once per showing.
        if (autoLink && ! linked && url[current] != null) {
            linked= true;
            if (frame != null) context.showDocument(url[current], frame); // jump to URL
            else context.showDocument(url[current]);
        }

        if (randomOrder) { // select next image to be shown
            // Picks again while it lands on the current image, unless there is only one image.
            do {
                next= (int) (rand.nextFloat() * images.length);
            } while (next == current && images.length > 1);
        } else {
            next= current + 1;
            if (next >= images.length) {
                next= 0;
            }
        }
        if (randomEffect) { // select next effect at random
            // next's effect is drawn again here, so with randomEffect every transition after the
            // first ignores the effects given in the parameters.
            change[next] = (int) (rand.nextFloat() * EFFECTNUM + 1);
        }

        try {
            // Blocks until next has loaded; with drawWhileLoading, this is where every image but
            // the first gets loaded.
            tracker.waitForID(next);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (tracker.isErrorID(next)) {
            drawMessage("Error loading image " + imageFile[next]);
            this.repaint();
            return;
        }

        try {
        // A time of 0 suspends this thread until mouseDown resumes it after a click on an image
        // that has no link.
        if (time[current] == 0) {
            Thread.currentThread().suspend();
        } else {
            // Sleeps for what is left of the display time: with time 5000 and 1200 ms spent since
            // stime, it sleeps 3800 ms; if the time is already used up, it goes on at once.
            long sleepTime= time[current] - (System.currentTimeMillis() - stime);
            if (sleepTime > 0) {
                Thread.currentThread().sleep(sleepTime);
            }
        }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Redraws the image over the title so the effect starts from the bare image.
        if (title[current] != null) { // delete the annotation
            offScreen.drawImage(images[current], x, y, null);
            onScreen.drawImage(offImage, 0, 0, null);
        }

        // Scroll and slide use scrollSpeed; tear, open, close and shrink use changeSpeed; fade
        // uses fadeTime and mosaic uses its own settings.
        switch (change[current]) { // alternative effect
            case SCROLLUP:
                scrollImage(images[current], images[next], 0, -scrollSpeed);
                break;
            case SCROLLDOWN:
                scrollImage(images[current], images[next], 0, scrollSpeed);
                break;
            case SCROLLRIGHT:
                scrollImage(images[current], images[next], scrollSpeed, 0);
                break;
            case SCROLLLEFT:
                scrollImage(images[current], images[next], -scrollSpeed, 0);
                break;
            case TEARVERTICAL:
                tearOpenImage(images[next], 0, changeSpeed);
                break;
            case TEARHORIZONTAL:
                tearOpenImage(images[next], changeSpeed, 0);
                break;
            case OPEN:
                openImage(images[next], changeSpeed);
                break;
            case CLOSE:
                closeImage(images[current], images[next], changeSpeed);
                break;
            case FADE:
                fadeImage(images[current], images[next]);
                break;
            case MOSAIC:
                mosaicImage(images[next]);
                break;
            case TEARUP:
                tearImage(images[next], 0, -changeSpeed);
                break;
            case TEARDOWN:
                tearImage(images[next], 0, changeSpeed);
                break;
            case TEARRIGHT:
                tearImage(images[next], changeSpeed, 0);
                break;
            case TEARLEFT:
                tearImage(images[next], -changeSpeed, 0);
                break;
            case SLIDEUP:
                slideImage(images[current], images[next], 0, -scrollSpeed);
                break;
            case SLIDEDOWN:
                slideImage(images[current], images[next], 0, scrollSpeed);
                break;
            case SLIDERIGHT:
                slideImage(images[current], images[next], scrollSpeed, 0);
                break;
            case SLIDELEFT:
                slideImage(images[current], images[next], -scrollSpeed, 0);
                break;
            case SHRINKVERTICAL:
                shrinkImage(images[current], images[next], 0, changeSpeed);
                break;
            case SHRINKHORIZONTAL:
                shrinkImage(images[current], images[next], changeSpeed, 0);
                break;
            default:
                break;
        }
        current= next;
        // While the cursor is inside, the status line and cursor follow the new image's link.
        if (cursorIn == true) // show the URL of next image in StatusBar
            showURL(url[current]);
        linked= false;
    }
}

// Look up the applet's parent frame
private Frame getFrame() {
    // Walks up the component tree to the nearest enclosing Frame, returning null if there is none.
    Component parent;
    for (parent = getParent(); parent != null; parent = parent.getParent()) {
        if (parent instanceof Frame) {
            break;
        }
    }
    return (Frame) parent;
}

// Show the status of URL
private void showURL(URL u) {
    // Shows the link in the status line with a hand cursor, or clears both when u is null.
    if (u == null) {
        context.showStatus("");
        getFrame().setCursor(Frame.DEFAULT_CURSOR);
        return;
    }
    context.showStatus(u.toString());
    getFrame().setCursor(Frame.HAND_CURSOR);
}

// Jump to the image's URL, or resume a paused slideshow.
public boolean mouseDown(Event evt, int x, int y) {
    // A click opens the current image's link, in frame when one is given. On an image with no link
    // it resumes the thread, which only has an effect after a zero display time has suspended it.
    if (url[current] != null) {
        if (frame != null)
            context.showDocument(url[current], frame); // jump to URL
        else
            context.showDocument(url[current]);
    } else if (kicker != null) {
        kicker.resume();
    }
    return true;
}

public boolean mouseEnter(Event evt, int x, int y) {
    // Records that the cursor is inside so that run keeps the status line current as images
    // change.
    cursorIn = true;
    showURL(url[current]);
    return true;
}

public boolean mouseExit(Event evt, int x, int y) {
    cursorIn = false;
    showURL(null);
    return true;
}
}
