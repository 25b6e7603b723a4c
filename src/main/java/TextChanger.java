import java.applet.Applet;
import java.awt.Font;
import java.awt.Graphics;
import java.util.StringTokenizer;

// Companion of ImageChanger: shows the text of the image on screen.
public class TextChanger extends Applet {
final int PADX = 10;
final int PADY = 10;

String text[]; // one text per image, null for "-"
int    current = -1; // number of the text shown
Font   font = new Font("Dialog", Font.PLAIN, 12);

public void init() {
    StringTokenizer st = new StringTokenizer(getParameter("texts"), ",");

    text = new String[st.countTokens()];
    for (int i = 0; i < text.length; i++) {
        String s = st.nextToken().trim();
        if (! s.equals("-")) text[i] = s;
    }
}

// Called by ImageChanger when it shows image number n.
public void changeText(int n) {
    current = n;
    repaint();
}

public void paint(Graphics g) {
    // Draws nothing before the first changeText, for an n past the list, or for a "-" entry.
    if (current >= 0 && current < text.length && text[current] != null) {
        g.setFont(font);
        // The y of drawString is the baseline, so adding the ascent puts the text's top PADY below
        // the edge.
        g.drawString(text[current], PADX, PADY + g.getFontMetrics().getAscent());
    }
}
}
