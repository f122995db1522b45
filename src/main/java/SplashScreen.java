import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The splash scene shown before the game starts, being subclass
// of ScreenMode.
// ------------------------------------------------------------------------
public final class SplashScreen extends ScreenMode {
    
    private Image background;

    // Constructor
    // ----------------------------------------------------------------
    public SplashScreen() {
        super();
        try {
            this.background = Image.createImage("/pf.png");
        } catch (IOException ee) { }
    }

    // Paints the splash screen - the splash text for the first
    // frames, later a black screen with the background image and
    // a progress bar
    // ----------------------------------------------------------------
    public final void paint(Graphics graphics) {
        if (super.needsRedraw) {
            if (super.frames < 10) {
                drawSplashText(graphics);
                super.needsRedraw = false;
            } else {
                drawBlackScreen(graphics);
                drawProgress(graphics);
            }
        }
    }

    // Draw the progress bar, revealing the text letter by letter
    // ----------------------------------------------------------------
    private void drawProgress(Graphics gr) {
        String t = "Games.EX";
        int fontHeight = gr.getFont().getHeight();
        int x = super.width / 2;
        int xx = super.height - fontHeight - 5;
        
        int i = 100 * (super.frames - 40) / 20 * 2;
        if (i > 100) { i = 100; }
        i = i * t.length() / 100;
        
        if (i <= 0) { return; }
        String t2 = t.substring(0, i);
        gr.setColor(6711039);
        gr.fillRect(0, (xx - 2), super.width, (fontHeight + 4));
        gr.setColor(204);
        gr.fillRect(0, (xx - 1), super.width, (fontHeight + 2));
        gr.setColor(16777215);
        gr.drawString(t2, x, xx, 17);
    }

    // Clears the screen to black and draws the background image
    // ----------------------------------------------------------------
    private void drawBlackScreen(Graphics gr) {
        gr.setColor(0);
        gr.fillRect(0, 0, super.width, super.height);
        drawBackground(gr);
    }

    // Draw the splash text for couple of moments
    // ----------------------------------------------------------------
    private void drawSplashText(Graphics gr) {
        String t;
        int fontHeight = gr.getFont().getHeight();
        gr.setColor(0);
        gr.fillRect(0, 0, super.width, super.height);
        drawBackground(gr);
        gr.setColor(16777215);
        t = "GamesEX";
        gr.drawString(t, (super.width / 2), 2, 17);
        t = "Minglab java-oyinlar";
        gr.drawString(t, (super.width / 2), (super.height - fontHeight - 2), 17);
    }

    // Centers the background image on the screen
    // ----------------------------------------------------------------
    private void drawBackground(Graphics gr) {
        if (this.background != null) {
            int x = (super.width - this.background.getWidth()) / 2;
            int y = (super.height - this.background.getHeight()) / 2;
            gr.drawImage(this.background, x, y, 20);
        }
    }

    // Advances the object state - animates
    // ----------------------------------------------------------------
    public final void tick() {
        super.tick();
        if (super.frames == 40) {
            // - Replace the background image
            this.background = null;
            try {
                this.background = Image.createImage("/3dr.png");
            } catch (IOException ee) { }
            super.needsRedraw = true;
        }

        // - Move on after 100 frames
        if (super.frames == 100) { super.state.doAction(1); }
    }

    
}
