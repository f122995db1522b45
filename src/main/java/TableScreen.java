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
        
        super.state.mapView.reset();
        super.state.fpsCounter.reset();
    }

    // Paints the table into the provided graphics object. Note that
    // this graphics object may be painting into an image in some
    // off-screen buffer.
    // ----------------------------------------------------------------
    public final void paintPlaceholder(Graphics graphics) {
        // - At the start of screen animation we draw on backBuffer (slower)
        //   and then show that image
        if (super.frames == 0) {
            Graphics gr;
            gr = super.state.backBuffer.getGraphics();
            super.state.mapView.paint(gr);
        }
        graphics.drawImage(super.state.backBuffer, 0, 0, 20);
        
        super.state.mapView.paintBalls(graphics);
        
        super.state.mapView.paintSidePanels(graphics, (super.state.humanTurn == false));
        super.state.mapView.paintPowerGauge(graphics);
        if (super.frames < 12) { super.state.mapView.paintCueBall(graphics); }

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
            super.state.mapView.shotPhase = 100 * super.frames / 10;
            if (super.state.mapView.shotPhase > 50) {
                super.state.mapView.shotPhase = 200 - 2 * super.state.mapView.shotPhase;
            }
            if (super.state.mapView.shotPhase <= 0) {
                // Runs in the middle of the fade
                super.state.pathLayer.setBallVelocity(super.state.cueSlot, super.state.aimAngle, super.state.shotPower);
            }
        } else {
            super.state.pathLayer.simulate();
            boolean movedBalls = super.state.pathLayer.nudgeAll(50L);
            int finishedEvent = 21;
            // - When the balls have stopped, go on to evaluating the shot
            if (movedBalls == false) {
                super.state.pathLayer.removeOutOfBounds();
                IntList brush = (super.state.humanTurn ? super.state.humanBalls : super.state.computerBalls);
                if (brush.dirty == 0) {
                    super.state.showIntro("", 5, finishedEvent);
                }
            }
        }
    }

    
    
    
}
