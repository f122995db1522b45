/*
 * Shows a splash logo over a tiled background with a loading bar. The constructor tries to load
 * both images, and the logo is skipped when missing. On frame 0, paint builds the resource list.
 * Each tick then loads entry frame, advances frame, and sets progress as a percentage of the
 * total. Reaching the total calls doAction(2).
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Splash screen with logo and loading progress bar.
public final class SplashCanvas extends ScreenMode {
    private int frame = 0;
    private int progress = 0;

    public SplashCanvas() {
        try {
            super.state.splashImage = Image.createImage("/logo.png");
        } catch (IOException e) {
            // logo is optional; drawLogo skips a missing one
        }
        try {
            // A failure leaves bufferImage as it was, and that value is passed to tileBackground.
            super.state.bufferImage = Image.createImage("/bg.png");
        } catch (IOException e) {
        }
    }

    public final void paint(Graphics g) {
        if (frame == 0) super.state.resources.buildResourceList();
        if (needsRedraw) {
            tileBackground(g, super.state.bufferImage);
            drawLogo(g);
        }
        drawProgress(g);
    }

    private void drawLogo(Graphics g) {
        if (super.state.splashImage != null) {
            int x = (width - super.state.splashImage.getWidth()) / 2;
            int y = (height - super.state.splashImage.getHeight()) / 2;
            g.drawImage(super.state.splashImage, x, y, 20);
        }
    }

    private void drawProgress(Graphics g) {
        // The bar is 4 pixels tall with a 5-pixel margin, and the white fill sits inside a 1-pixel
        // border. On a 176-pixel-wide screen at 50%, bw = 166 and fillW = 82.
        int bw = width - 10;
        int by = height - 5 - 4;
        // Bar background
        g.setColor(0x993300);
        g.fillRect(5, by, bw, 4);
        // White fill inside
        int fillW = (bw - 2) * progress / 100;
        g.setColor(0xFFFFFF);
        g.fillRect(6, by + 1, fillW, 2);
    }

    public final void tick() {
        int total = super.state.resources.getCount();
        // Load one resource step per tick
        super.state.resources.loadImage(frame);
        frame++;
        if (frame == total) {
            super.state.doAction(2);
        }
        // Computed after the increment, so the last tick shows 100.
        progress = frame * 100 / total;
    }
}
