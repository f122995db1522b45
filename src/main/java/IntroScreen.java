import javax.microedition.lcdui.Graphics;

// Shows the table with the game title before play starts,
// being subclass of ScreenMode.
// ------------------------------------------------------------------------
public final class IntroScreen extends ScreenMode {
    
    //- - b u i l d e r  - - - - - - - - - - - - - - - - - - - - - - - -

    // Constructor
    // ----------------------------------------------------------------
    public IntroScreen() {
        super();
    }

    // Reset to the initial transient state.
    // ----------------------------------------------------------------
    public final void reset() {
        super.reset();
        super.state.renderer.reset();
    }

    //- - g r a p h i c  c a p a b i l i t i e s  - - - - - - - - - - -


    // Paints the table and the title into the provided graphics object.
    // Note that this graphics object may be painting into an image in some
    // off-screen buffer.
    // ----------------------------------------------------------------
    public final void paint(Graphics graphics) {
        // - At the start of screen animation we draw on backBuffer (slower)
        //   and then show that image
        if (super.frames == 0) {
            Graphics gr;
            gr = super.state.backBuffer.getGraphics();
            super.state.renderer.paint(gr);
            super.state.renderer.paintBalls(gr);
            drawOutlinedString(gr, super.state.title, (super.state.screenWidth/2), (super.state.screenHeight/2), 16777215);
        }
        graphics.drawImage(super.state.backBuffer, 0, 0, 20);
        super.state.renderer.paintPowerGauge(graphics);
    }



    //- - e v e n t  h a n d l e r s  - - - - - - - - - - - - - - - - - -

    // User has tapped on the screen, the screen touch place is given
    // ----------------------------------------------------------------
    public final void onPointerPressed(int pointerX, int pointerY) {
        // - Exit from intro scene
        super.state.doAction(super.state.nextAction);
        super.needsRedraw = true;
        
        // - Free up some memory
        System.gc();
    }

    // A keyboard key was pressed. The fire key leaves the intro
    // ----------------------------------------------------------------
    public final void onKeyPressed(int action) {
        switch (action) {
            case 8:
                super.state.doAction(super.state.nextAction);
                break;
            default:
                break;
        }
        // - Free up some memory
        System.gc();
    }

    //- - t i c k e r  - - - - - - - - - - - - - - - - - - - - - - - - -

    // Advances the object state - animates
    // ----------------------------------------------------------------
    public final void tick() {
        super.tick();
        if (super.frames > super.state.introFrames) {
            super.state.doAction(super.state.nextAction);
        }
    }


    
    
}
