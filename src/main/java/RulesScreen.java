import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Shows a text of lines separated by '#' - the rules, the rating, the
// about text and the system info - being subclass of ScreenMode.
// ------------------------------------------------------------------------
public final class RulesScreen extends ScreenMode {

    private Vector lines = new Vector();
    private int firstLine = 0;
    private int visibleLines = 0;

    // Shows the text from its top; '#' separates the lines
    // ----------------------------------------------------------------
    public final void setText(String text) {
        this.lines.removeAllElements();
        int start = 0;
        int end;
        while ((end = text.indexOf('#', start)) >= 0) {
            this.lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        if (start < text.length()) { this.lines.addElement(text.substring(start)); }
        this.firstLine = 0;
        super.needsRedraw = true;
    }

    // Shows the rules, read from a UTF-8 text of one line a row
    // ----------------------------------------------------------------
    public final void loadRules() {
        try {
            InputStream in = getClass().getResourceAsStream("/rules_ru.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) { out.write(b); }
            in.close();
            setText(new String(out.toByteArray(), "UTF-8").trim().replace('\n', '#'));
        } catch (IOException ee) { }
    }

    // Paints the lines centred over the menu background; a text taller
    // than the screen starts at the first line scrolled to
    // ----------------------------------------------------------------
    public final void paint(Graphics graphics) {
        if (super.needsRedraw == false) { return; }
        super.needsRedraw = false;
        int fontHeight = graphics.getFont().getHeight();
        this.visibleLines = super.height / fontHeight;
        int y = (super.height - this.lines.size() * fontHeight) / 2;
        if (y < 0) { y = -this.firstLine * fontHeight; }
        tileBackground(graphics, super.state.bufferImage);
        for (int i = 0; i < this.lines.size(); i++) {
            drawOutlinedString(graphics, (String) this.lines.elementAt(i), (super.width / 2), y, 0xffc700);
            y += fontHeight;
        }
    }

    // User has tapped on the screen: back to the main menu
    // ----------------------------------------------------------------
    public final void onPointerPressed(int pointerX, int pointerY) {
        super.state.doAction(3);
    }

    // UP and DOWN scroll, the fire key goes back to the main menu
    // ----------------------------------------------------------------
    public final void onKeyPressed(int action) {
        switch (action) {
            case 1: // UP
                if (this.firstLine > 0) { this.firstLine--; }
                break;
            case 6: // DOWN
                if (this.firstLine + this.visibleLines < this.lines.size()) { this.firstLine++; }
                break;
            case 8: // FIRE
                super.state.doAction(3);
                break;
            default:
                break;
        }
        super.needsRedraw = true;
    }
}
