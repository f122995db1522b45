/*
 * Runs the aiming phase of play. Keys and pointer events change the selected ball, the aim angle
 * and the shot power, and event 20 goes to the menu on FIRE or on a tap near the selected ball.
 * The input handlers only update shared state and raise stateChanged or needsRedraw; paint then
 * asks the pathfinder for a fresh prediction and redraws from the back buffer. Holding LEFT or
 * RIGHT only records a direction. tick turns that into accelerating rotation while the key stays
 * down, and releasing the key triggers one final path search.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The main game screen for the actual gameplay.
 */
public final class GameScreen extends ScreenMode
{    
    /**
     * The power range is [10, 20000]; powerStep is 1000, so 20 UP presses cover it.
     */
    private long maxPower = 20 * 1000;

    private long powerStep = maxPower / 20;

    private boolean stateChanged = false;

    private boolean locked = false;
    
    private int direction = 0;

    private int holdTicks = 0;

    /**
     * Set by reset so that the next paint redraws the table and balls into backBuffer once; later
     * frames just blit that buffer.
     */
    private boolean needsInit = false;

    public final void reset()
    {
        super.reset();
        state.renderer.reset();
        // Moving by zero changes no ball, but it still raises stateChanged so the next paint
        // recomputes the path.
        moveSelection( 0 );
        needsInit = true;
        state.table.updateFlags();
        state.shotPower = maxPower;
        state.fpsCounter.reset();
    }

    public final void restart()
    {
        state.aimAngle = 0;
        state.cueSlot = 0;
        state.shotPower = maxPower;
        stateChanged = true;
        locked = false;
        state.humanTurn = true;
    }

    public final void paint( Graphics g )
    {
        if ( needsInit )
        {
            Graphics ig = state.backBuffer.getGraphics();
            state.renderer.paint( ig );
            state.renderer.paintBalls( ig );
            needsInit = false;
        }

        if ( stateChanged )
        {
            // While a held key is rotating the aim, the costly search is skipped; key release
            // clears aiming and raises stateChanged, so the path is recomputed once.
            if ( ! state.renderer.aiming )
            {
                state.pathfinder.search( state.cueSlot, state.aimAngle,
                                        state.shotPower );
            }
            stateChanged = false;
            needsRedraw = true;
        }

        if ( needsRedraw )
        {
            needsRedraw = false;
            g.drawImage( state.backBuffer, 0, 0,
                         Graphics.TOP | Graphics.LEFT );
            state.renderer.paintAimGuide( g );            
            state.renderer.paintCueBall( g );
            // Hit type 0 means the path ends on another ball
            if( state.gameMode == 2 && 
                state.pathfinder.finalHitType == 0 )
            {
                // nearestCandidate holds a copy of the ball the pathfinder hit. When that ball's
                // colour differs from lowestBall, the lowestBall group is drawn as a hint.
                int colorIndex = state.pathfinder.nearestCandidate.colorIndex;
                if( colorIndex != state.lowestBall )
                    state.renderer.paintBallGroup( g, state.lowestBall );
            }            
        }
            
        if( state.fpsCounter.getFps() >= 0 )
        {
            ScreenMode.drawOutlinedString( g, 
                                           new StringBuffer()
                                           .append( "FPS:" )
                                           .append( state.fpsCounter.getFps() )
                                           .toString(), 
                                           state.screenWidth / 2,
                                           1, 0xffffff );       
        }
        // Drawn last, so the logo sits on top of the board and the FPS text.
        state.drawOverlay( g );
    }

    /**
     * Steps the selected ball by `index` and wraps at both ends. With 8 balls, slot 7 plus 1
     * becomes 0, and slot 0 minus 1 becomes 7.
     */
    private void moveSelection( int index  )
    {
        if ( locked ) return;
        state.cueSlot += index;
        if ( state.cueSlot < 0 )
            state.cueSlot = state.table.ballCount - 1;
        if ( state.cueSlot > state.table.ballCount - 1 )
            state.cueSlot = 0;
        stateChanged = true;
        needsRedraw = true;
    }

    private void rotate( int delta )
    {
        if( locked == true || delta == 0 ) return;
        // Wrap the angle into the range [0, 2160)
        state.aimAngle += delta;
        // Example: angle 5 turned by -36 gives -31, then 2160 - 31 = 2129. A single step below
        // -2160 would stay negative, but tick never sends more than 36.
        if( state.aimAngle < 0 ) 
            state.aimAngle = (40 * 54) + state.aimAngle;
        state.aimAngle %= (40 * 54);
        stateChanged = true;
        needsRedraw = true;
    }

    /**
     * Clamps to [10, maxPower]. From 500, one DOWN step of 1000 gives -500, which clamps to 10.
     */
    private void changePower( long delta )
    {
        if ( locked ) return;
        state.shotPower += delta;
        
        if ( state.shotPower < 10 )
            state.shotPower = 10;
        if ( state.shotPower > maxPower )
            state.shotPower = maxPower;

        stateChanged = true;                 
        needsRedraw = true;        
    }

    private void aimAt( int x, int y )
    {
        if ( state.table.ballCount == 0 )
            return;
        // The offsets run from the selected ball's screen position to the pointer, so the aim
        // points from that ball toward the touch.
        int posX = x - state.renderer.worldToScreenX( state.cueSlot );
        int posY = y - state.renderer.worldToScreenY( state.cueSlot );
        state.aimAngle = TrigMath.angleOf(posX, posY);
        stateChanged = true;
        needsRedraw = true;
        System.gc();

    }

    public final void onPointerDragged( int x, int y )
    {
        aimAt( x, y );
    }
    
    public final void onPointerPressed( int x, int y )
    {
        if ( state.table.ballCount == 0 )
            return;

        int posX = x - state.renderer.worldToScreenX( state.cueSlot );
        int posY = y - state.renderer.worldToScreenY( state.cueSlot );
        // The hit test uses half the ball radius and compares squared lengths. With ballRadius 8
        // the limit is 4, so a tap 3 pixels off (9 < 16) fires the shot.
        int radius = state.renderer.ballRadius / 2;

        if ( posX * posX + posY * posY <
             radius * radius )
        {
            state.doAction( 20 );
            return;
        }

        aimAt( x, y );
        needsRedraw = true;
        System.gc();
    }

    public final void onKeyPressed( int keyCode )
    {       
        switch ( keyCode )
        {
        case Canvas.UP:
            changePower( powerStep );
            break;
        case Canvas.DOWN:
            changePower( -powerStep );
            break;
        case Canvas.LEFT:
            // LEFT and RIGHT only set the direction here; the rotation itself is applied in tick
            // on every frame while the key is held.
            direction = -1;
            break;
        case Canvas.RIGHT:
            direction = 1;
            break;
        case Canvas.KEY_STAR:
            // Changing the selected ball is allowed only in gameMode 3 and not during a break
            // shot.
            if( state.gameMode == 3 && 
                state.breakShot == false ) 
            {
                moveSelection( 1 );
            }
            break;        
        case Canvas.FIRE:
            state.doAction( 20 );
            break;
        }
        System.gc();
    }
    
    public final void onKeyReleased(int keyCode)
    {
        switch ( keyCode )
        {
        case Canvas.LEFT:
            direction = 0;
            state.renderer.aiming = false;
            stateChanged = true;
            needsRedraw = true;
            break;
        case Canvas.RIGHT:
            direction = 0;
            state.renderer.aiming = false;
            stateChanged = true;
            needsRedraw = true;
            break;
        }
        System.gc();
    }
    
    /**
     * The held-key ramp works like this: tick 1 turns by 1; ticks 2 to 5 turn by 0, which leaves a
     * pause after the first step; from tick 6 the step is holdTicks - 3 (3, 4, 5...), capped at 36
     * from tick 39. From tick 6 on, renderer.aiming is also set, which suppresses path searches.
     */
    public final void tick()
    {
        super.tick();
        state.fpsCounter.recordFrame();
        if( direction == 0 ) { holdTicks = 0; return; }

        ++holdTicks;
        int magnitude = 1;
        if( holdTicks > 5 )
        {
            magnitude = holdTicks - 3;
            if( magnitude > 36 ) magnitude = 36;            
            state.renderer.aiming = true;
        }
        if(holdTicks > 1 && holdTicks < 6) {magnitude = 0;}
        rotate(direction * magnitude);
        needsRedraw = true;
    }
}
