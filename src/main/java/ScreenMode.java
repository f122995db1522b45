/*
 * Serves as the base for each screen. It keeps the frame counter and the needsRedraw flag that
 * subclasses test in paint, gives no-op input handlers and a placeholder paint, and provides text
 * and tiling helpers. width and height are copied once in the constructor, so screens built before
 * the screen size is set keep the defaults of 128. game and state both refer to the single shared
 * GameContext.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen mode of the game.
 */
public class ScreenMode
{
    public int width, height;
    public int frames = 0;
    public GameContext game = GameContext.getInstance();
    public GameContext state;

    public ScreenMode()
    {
        width = game.screenWidth;
        height = game.screenHeight;
        state = game;
    }

    /**
     * Clearing the frame count and forcing a redraw lets a reused screen start over; subclasses
     * call this through super.
     */
    public void reset() { needsRedraw = true; frames = 0; }

    public void onKeyPressed( int keyCode ) {}
    public void onKeyReleased( int keyCode ) {}
    public void onPointerPressed( int x, int y ) {}
    public void onPointerDragged( int x, int y ) {}
    public void onPointerReleased( int x, int y ) {}

    public void paint( Graphics g )
    {
        g.setColor(0x00ff00);
        g.fillRect( 0, 0, width, height );
        g.setColor( 0x000000 );
        g.drawString( "Gfx Mode", width/2, height/2, Graphics.TOP |
                                                      Graphics.HCENTER );
    }

    public void tick() { ++frames; }

    public boolean needsRedraw = true;

    /**
     * Draws the text in black at each of the eight surrounding one-pixel offsets and then in
     * `color` at the centre, top-anchored and horizontally centred on x.
     */
    public static void drawOutlinedString( Graphics g, String text, int x, int y,
                                    int color )
    {
        g.setColor( 0x000000 );
        // Draw "outline"
        g.drawString( text, x - 1, y, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x + 1, y, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x, y - 1, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x, y + 1, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x - 1, y - 1, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x + 1, y - 1, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x - 1, y + 1, Graphics.TOP | Graphics.HCENTER );
        g.drawString( text, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER );
        g.setColor( color );
        // Draw text
        g.drawString( text, x, y, Graphics.TOP | Graphics.HCENTER );        
    }
    
    public final void tileBackground( Graphics g, Image image )
    {
        int w = image.getWidth();
        int h = image.getHeight();
        
        // Uses the live screen size from state, not the width and height copied at construction.
        for( int i = 0; i < state.screenWidth; i += w )
        {
            for( int j = 0; j < state.screenHeight; j += h )
            {
                g.drawImage( image, i, j, Graphics.TOP | Graphics.LEFT );
            }
        }
    }
}
