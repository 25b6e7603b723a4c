/*
 * Runs an applet banner that shows each configured text item in turn: a flickering fireball sweeps
 * left to right and uncovers the text, then the letters fade from foreground to background colour,
 * left side first. init reads the applet parameters through prepareVariables and builds a 20-step
 * colour ramp. start runs run on its own thread, which draws each frame into an off-screen image
 * and copies it to the applet. The registered flag from checkreg gates the animation and all mouse
 * handling, and sel, written by run, tells mouseDown which item's link to open.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public class fireballtitle extends Applet implements Runnable {

  private int fontsize = 24;
  /**
   * sel holds the index of the item being animated, so a click opens the link of the item on
   * screen.
   */
  private int l,dx,col,step,sel;
  private Thread program_thread;
  private Font font;
  private Image bufferscreen;
  private int sleeptime = 50;
  private Graphics g,g2;
  private int maxitems=8;
  double PI=3.1415926535;
  String items[],urls[];
  private Color colors[];
  private int colortable[];
  private Dimension d;
  private double alpha,beta;
  private int charcount;
  private int backgroundcolorint;
  private int foregroundcolorint;
  private Color backgroundcolor;
  private Color foregroundcolor;
  AudioClip whoosh;
  private boolean registered;
  private boolean usesound;
  private String target;
  AppletContext appletcontrol;

  public void init() {
    super.init();
    setLayout(null);
    prepareVariables();

    //Set up colors for the blurry effect
    alpha=0;
    beta=0;
    colortable = new int[100];
    colors = new Color[20];
    // Each channel is split out of the packed 0xRRGGBB parameter values.
    double start_r=((backgroundcolorint&0xff0000)>>16);
    double start_g=((backgroundcolorint&0xff00)>>8);
    double start_b=((backgroundcolorint&0xff));
    double end_r=(foregroundcolorint&0xff0000)>>16;
    double end_g=(foregroundcolorint&0x00ff00)>>8;
    double end_b=(foregroundcolorint&0xff);
    for (int i=0;i<20;i++) {
      // Step i mixes the two colours by i/19, so colors[0] is the background and colors[19] the
      // foreground. Subtracting 16777216 only sets the top byte, which the single-int Color
      // constructor ignores.
      colors[i] = new Color(((int)(start_r+(end_r-start_r)*(double)i/19))*65536+
        ((int)(start_g+(end_g-start_g)*(double)i/19))*256+
        (int)(start_b+(end_b-start_b)*(double)i/19)-16777216);
    }
    for (int i=0;i<40;i++) {
      colortable[i]=0;
    }

  }

  public boolean handleEvent(Event evt) {
    // Passing events to the superclass is what routes them to mouseEnter, mouseExit and mouseDown.
    return(super.handleEvent(evt));
  }

  public void checkreg(){
    String parameter1="www.vendor.example";
    String parameter2="YOUR_REG_KEY";   // Serial number
    String s1=getParameter("demicron");
    String s2=getParameter("reg");

    // Both parameters must match the fixed strings exactly, or registered stays false and run only
    // draws a notice.
    if (s1.compareTo(parameter1)==0) {
      if (s2.compareTo(parameter2)==0) {
        registered=true;
        return;
      }
    }
    registered=false;
    return;
  }

  public int stylecheck() {
    int style=0;

    // Font.ITALIC is 2 and Font.BOLD is 1, so the increment gives 3, bold italic, when both are
    // set.
    if ((getParameter("italic")!=null)&&(getParameter("italic").toLowerCase().startsWith("y"))) style=Font.ITALIC;
    if ((getParameter("bold")!=null)&&(getParameter("bold").toLowerCase().startsWith("y"))) style++;
    return(style);
  }

  public void prepareVariables() {

    checkreg();
    fontsize = getIntegerParameter("fontsize",10);
    sleeptime = getIntegerParameter("sleeptime",10);
    step = getIntegerParameter("step",10);
    // The sweep loop in run advances by step, so a zero or negative step would keep it from ever
    // ending.
    if (step<1) step=1;
    // The resize must come before size() and createImage so the off-screen buffer matches the
    // applet's final size.
    resize(getIntegerParameter("width",10),getIntegerParameter("height",10));
    font = new Font("Courier",stylecheck(),fontsize);
    d = size();
    bufferscreen = createImage(d.width,d.height);
    appletcontrol = getAppletContext();
    g2 = getGraphics();
    g = bufferscreen.getGraphics();
    // Colours are read in hex and the other numbers in decimal, and a missing value becomes 0,
    // which is black.
    foregroundcolor = new Color(getIntegerParameter("foreground",16));
    foregroundcolorint = getIntegerParameter("foreground",16);
    backgroundcolor = new Color(getIntegerParameter("background",16));
    backgroundcolorint = getIntegerParameter("background",16);
    target = getParameter("target");

    // Read in parameters
    String temp="";
    maxitems=0;
    // Items are counted from item0 upward and the count stops at the first missing index, so a gap
    // ends the list.
    while (temp!=null) {
      temp = getParameter("item"+maxitems);
      if (temp!=null) maxitems++;
    }

    //If sound==yes then play sound
    if ((getParameter("sound")!=null)&&(getParameter("sound").toLowerCase().startsWith("y"))) usesound=true;
    else usesound=false;

    items = new String[maxitems];
    urls = new String[maxitems];
    for (int i=0;i<maxitems;i++) {
      items[i] = getParameter("item"+i);
      // A url entry may be absent and then stays null.
      urls[i] = getParameter("url"+i);
    }
  }
//This function makes the pointer the hand
  public boolean mouseEnter(Event evt,int x,int y) {
    if (registered) {
      Component mine = getParent();
      boolean done=false;
      // Walks up the container chain to the nearest Frame, since the cursor is set on the frame
      // that holds the applet.
      while ((mine!=null)&&(done==false)) {
        if (mine instanceof Frame) {
          ((Frame)mine).setCursor(Frame.HAND_CURSOR);
          done=true;
        }
        mine=mine.getParent();
      }
    }
    return true;
  }
  /******************************************************************/
  /************This function makes the pointer normal****************/
  /******************************************************************/
  public boolean mouseExit(Event evt,int x,int y) {
    if (registered) {
      Component mine = getParent();
      boolean done=false;
      while ((mine!=null)&&(done==false)) {
        if (mine instanceof Frame) {
          ((Frame)mine).setCursor(Frame.DEFAULT_CURSOR);
          done=true;
        }
        mine=mine.getParent();
      }
    }
    return true;
  }
/*******************************************************************
*************This function handles the url links********************
*******************************************************************/
  public boolean mouseDown(Event evt,int x,int y) {
    if (registered) {
      URL url=null;
      try {
        // The link belongs to the item run is animating when the click arrives.
        url= new URL(urls[sel]);
      } catch (MalformedURLException e) {
        showStatus("Invalid URL. Must be fully specified like http://www.yourhost.com/page.html");
        return(true);
      }
      // An absent or empty target opens the page in the applet's own window.
      if (target!=null) {
        if (target.length()>0) {
          appletcontrol.showDocument(url,target);
        } else {
          appletcontrol.showDocument(url);
        }
      } else {
        appletcontrol.showDocument(url);
      }
    }
    return(true);
  }

  /******************************************************************/
  /*****Parses the named parameter in the given radix; 0 if it*******/
  /*****is missing or not a valid number*****************************/
  /******************************************************************/
  public int getIntegerParameter(String name,int radix) {
    String p=getParameter(name);
    try {
      return Integer.parseInt(p,radix);
    } catch (NumberFormatException e) {
    }
    return 0;
  }

  public void drawfireball(Graphics g, int x, int y,int radius,int speed) {
    int x2,y2,prevx,prevy;

    double j=speed;
    // Rays are drawn every 30 degrees around the full circle, starting from the speed offset, so a
    // larger speed turns the whole pattern.
    while (j<2*PI+speed) {
      j+=30*PI/180;
      x2=0;
      y2=0;
      // Each ray is radius/4 segments of 4 pixels, so a radius under 4 draws nothing.
      for (int i=0;i<radius/4;i++) {
        prevx=x2;
        prevy=y2;
        // Up to a quarter radian of random jitter per point makes the rays flicker between frames.
        double angle=j+Math.random()/4;
        x2=(int)(-i*4*Math.sin(angle));
        y2=(int)(i*4*Math.cos(angle));
        // Green fades along the ray, giving yellow at the centre and red at the tip; for radius
        // 12, i=0 gives 0xffff00 and i=2 gives 0xff5500.
        g.setColor(new Color(0x0ff0000+0x000ff00*(radius/4-i)*4/(radius)));
        g.drawLine(x+prevx,y+prevy,x+x2,y+y2);
      }
    }
  }

  // Start the animation thread
  public void start() {
    // The null check stops a second start() from launching another animation thread.
    if (program_thread == null) {
      program_thread = new Thread(this);
      program_thread.start();
    }
  }

  public void stop() {
    if (program_thread != null) {
      if (program_thread.isAlive()) {
        program_thread.stop();
      }
    }
    // Clearing the field lets the next start() create a fresh thread.
    program_thread = null;
  }

  public void run() {
    int k;

    if (registered) {
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics(font);
      if (usesound) whoosh = getAudioClip(getCodeBase(),"woosh.au");
      while (true) {
        sel=0;
        for (int z=0;z<maxitems;z++) {
          sel=z;
          g.setColor(backgroundcolor);
          g.fillRect(0,0,d.width,d.height);
          // dx centres the item using its measured width, while each letter is placed with a fixed
          // advance of fontsize/2.
          dx=d.width/2-fm.stringWidth(items[z])/2;
          if ((whoosh!=null)&&(usesound)) whoosh.play();
          for (int kk=0;kk<d.width;kk+=step) {
            g.setColor(backgroundcolor);
            g.fillRect(0,0,d.width,d.height);
            for (int pp=0;pp<items[z].length();pp++) {
              g.setColor(colors[19]);
              g.drawString(items[z].substring(pp,pp+1),dx+pp*(fontsize/2),fontsize);
            }
            g.setColor(backgroundcolor);
            // Painting background from kk rightward hides the text ahead of the fireball, so only
            // the part it has passed shows.
            g.fillRect(kk,0,d.width,d.height);
            // kk/100 is integer division, so the ray angles shift by one radian every 100 pixels
            // of travel.
            drawfireball(g,kk,d.height/2+4,fontsize/2,kk/100);
            g2.drawImage(bufferscreen,0,0,this);
            try {
              Thread.sleep(sleeptime/20);
            } catch (InterruptedException e) {
            }
          }

          // Draw the text with blurry effect
          for (k=0;k<40;k++) {
            g.setColor(backgroundcolor);
            g.fillRect(0,0,d.width,d.height);
            dx=d.width/2-fm.stringWidth(items[z])/2;
            for (int pp=0;pp<items[z].length();pp++) {
              // Since charcount rises with pp, every letter starts in the first frame, and earlier
              // letters are counted down more times; with 5 letters, letter 0 ends that frame at
              // 34 and letter 4 at 38.
              if (pp>=charcount) {
                charcount++;
                colortable[pp]=40;
                for (int p=0;p<pp+1;p++) {
                  --colortable[p];
                  if (colortable[p]<0) colortable[p]=0;
                }
              }
              // Values above 19 are clamped, so each letter stays at full foreground until its
              // count drops to 19, then fades to background.
              if (colortable[pp]>19) col=19;
              else col=colortable[pp];
              g.setColor(colors[col]);
              g.drawString(items[z].substring(pp,pp+1),dx+pp*(fontsize/2),fontsize);
            }
            // The shared countdown lowers every letter by one per frame, so after 40 frames all
            // reach 0, the background colour.
            for (int p=0;p<items[z].length()+1;p++) {
              --colortable[p];
              if (colortable[p]<0) colortable[p]=0;
            }
            g2.drawImage(bufferscreen,0,0,this);
            try {
              Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
            }
          }
          // Resetting charcount makes the next item start its fade from the first letter.
          charcount=0;
        }
      }
    } else {
      // Without registration the notice is drawn straight to the screen once and the thread ends.
      g2.setColor(Color.black);
      g2.fillRect(0,0,d.width,d.height);
      Font f = new Font("TimesRoman",Font.PLAIN,12);
      g2.setFont(f);
      g2.setColor(Color.yellow);
      g2.drawString("Registration parameters must ",0,12);
      g2.drawString("be specified. Contact Vendor:",0,24);
      g2.drawString("http://www.vendor.example",200,24);
    }
  }
}
