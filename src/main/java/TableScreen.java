import javax.microedition.lcdui.Graphics;

// Shows the table while a shot is being played, being subclass
// of ScreenMode.
// ------------------------------------------------------------------------
public final class TableScreen extends ScreenMode {
    
    // Constructor
    // ----------------------------------------------------------------
    public TableScreen() {
        super();
    }

    // Reset to the initial transient state.
    // ----------------------------------------------------------------
    public final void reset() {
        super.reset();
        
        super.state.renderer.reset();
        super.state.fpsCounter.reset();
    }

    // Paints the table into the provided graphics object. Note that
    // this graphics object may be painting into an image in some
    // off-screen buffer.
    // ----------------------------------------------------------------
    public final void paint(Graphics graphics) {
        // - At the start of screen animation we draw on backBuffer (slower)
        //   and then show that image
        if (super.frames == 0) {
            Graphics gr;
            gr = super.state.backBuffer.getGraphics();
            super.state.renderer.paint(gr);
        }
        graphics.drawImage(super.state.backBuffer, 0, 0, 20);
        
        super.state.renderer.paintBalls(graphics);
        
        super.state.renderer.paintSidePanels(graphics, (super.state.humanTurn == false));
        super.state.renderer.paintPowerGauge(graphics);
        if (super.frames < 12) { super.state.renderer.paintCueBall(graphics); }

        if (super.state.fpsCounter.getFps() >= 0) {
            String fpsInfo = "FPS:" + super.state.fpsCounter.getFps();
            drawOutlinedString(graphics, fpsInfo, (super.state.screenWidth/2), 1, 16777215);
        }
    }

    // Advances the object state - animates
    // ----------------------------------------------------------------
    public final void tick() {
        super.tick();
        super.state.fpsCounter.recordFrame();
        if (super.frames < 12) {
            super.state.renderer.shotPhase = 100 * super.frames / 10;
            if (super.state.renderer.shotPhase > 50) {
                super.state.renderer.shotPhase = 200 - 2 * super.state.renderer.shotPhase;
            }
            if (super.state.renderer.shotPhase <= 0) {
                // Runs in the middle of the fade
                super.state.table.setBallVelocity(super.state.cueSlot, super.state.aimAngle, super.state.shotPower);
            }
        } else {
            super.state.table.simulate();
            boolean movedBalls = super.state.table.nudgeAll(50L);
            int finishedEvent = 21;
            // - When the balls have stopped, go on to evaluating the shot
            if (movedBalls == false) {
                super.state.table.removeOutOfBounds();
                IntList brush = (super.state.humanTurn ? super.state.humanBalls : super.state.computerBalls);
                if (brush.dirty == 0) {
                    super.state.showIntro("", 5, finishedEvent);
                }
            }
        }
    }

    
    
    
}
