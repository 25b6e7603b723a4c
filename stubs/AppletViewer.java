// A plain stand-in for a browser's applet host (its Java plug-in), which no longer
// runs on current JDKs. It reads a page's <applet> tags, shows the applets in one
// window, calls init() then start() on each, and prints on standard output what a
// browser would do: "showDocument URL [TARGET]" for a link, "status TEXT" for the
// status bar. Usage: java -cp target/classes AppletViewer PAGE.html
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class AppletViewer extends Frame implements AppletContext {
URL page;
Vector applets = new Vector(); // the page's applets, in page order
Vector stubs = new Vector();

public static void main(String args[]) throws Exception {
    new AppletViewer(new File(args[0]).toURI().toURL());
}

// Read the page, show its applets, then init and start them.
public AppletViewer(URL page) throws Exception {
    super(page.toString());
    this.page = page;
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    try (InputStream in = page.openStream()) {
        new ParserDelegator().parse(new InputStreamReader(in), new HTMLEditorKit.ParserCallback() {
            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.APPLET) stubs.addElement(new Stub(a));
            }
            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.PARAM && ! stubs.isEmpty()) {
                    ((Stub) stubs.lastElement()).params.put(
                        a.getAttribute(HTML.Attribute.NAME).toString().toLowerCase(),
                        a.getAttribute(HTML.Attribute.VALUE).toString());
                }
            }
        }, true);
    }
    for (int i = 0; i < stubs.size(); i++) {
        Stub stub = (Stub) stubs.elementAt(i);
        Applet applet = (Applet) Class.forName(stub.attribute(HTML.Attribute.CODE).replaceFirst("\\.class$", ""))
                                      .getDeclaredConstructor().newInstance();
        stub.applet = applet;
        applet.setStub(stub);
        applet.setPreferredSize(new Dimension(Integer.parseInt(stub.attribute(HTML.Attribute.WIDTH)),
                                              Integer.parseInt(stub.attribute(HTML.Attribute.HEIGHT))));
        applets.addElement(applet);
        add(applet);
    }
    pack();
    setVisible(true);
    for (int i = 0; i < applets.size(); i++) ((Applet) applets.elementAt(i)).init();
    for (int i = 0; i < applets.size(); i++) ((Applet) applets.elementAt(i)).start();
}

// Closing the window stops the applets and ends the host.
public boolean handleEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY) {
        for (int i = 0; i < applets.size(); i++) ((Applet) applets.elementAt(i)).stop();
        System.exit(0);
    }
    return super.handleEvent(evt);
}

// What the browser hands each applet: its parameters and where it comes from.
class Stub implements AppletStub {
    AttributeSet tag; // the <applet> tag's attributes
    Hashtable params = new Hashtable(); // by lower-case name
    Applet applet;

    Stub(MutableAttributeSet tag) {
        this.tag = tag.copyAttributes(); // the parser reuses its set
    }

    String attribute(HTML.Attribute name) {
        Object value = tag.getAttribute(name);
        return value == null ? null : value.toString();
    }

    /**
     * Always true here, even before start and after stop; the AppletStub contract has an applet
     * active only between start and stop.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return AppletViewer.this; }

    public URL getCodeBase() {
        try {
            String base = attribute(HTML.Attribute.CODEBASE);
            if (base != null) return new URL(page, base.endsWith("/") ? base : base + "/");
            return applet.getClass().getProtectionDomain().getCodeSource().getLocation();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        pack();
    }
}

public Applet getApplet(String name) {
    for (int i = 0; i < stubs.size(); i++) {
        Stub stub = (Stub) stubs.elementAt(i);
        if (name.equals(stub.attribute(HTML.Attribute.NAME))) return stub.applet;
    }
    return null;
}

public Enumeration getApplets() { return applets.elements(); }
public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
public void showDocument(URL url) { System.out.println("showDocument " + url); }
public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
public void showStatus(String status) { System.out.println("status " + status); }
/**
 * The stream is dropped, and getStream gives null for every key; AppletContext is meant to keep
 * streams by key.
 */
public void setStream(String key, InputStream stream) { }
public InputStream getStream(String key) { return null; }
/**
 * Null here, where AppletContext gives an Iterator over the stream keys.
 */
public Iterator getStreamKeys() { return null; }
}
