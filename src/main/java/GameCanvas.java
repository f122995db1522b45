/*
 * Runs a full-screen canvas that owns the double buffer, a background repaint loop and all raw
 * input, and passes each of them on to whatever ScreenMode is stored in screen. start must be
 * called first. It fills the shared GameContext with the MIDlet and display, runs the init hook,
 * and only then starts the thread, so the first repaint already sees the screen that init chose.
 * Each paint draws the current screen into the off-screen image, copies that image to the display
 * and then ticks the screen once. Key codes are turned into game-action numbers before a screen
 * receives them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// This class handles Device-specific stuff like screen drawing,
// key presses and threading, and propagates these events to the screen with the focus.
// ------------------------------------------------------------------------
public class GameCanvas extends Canvas implements Runnable {

    /**
     * Read only once, on the first paint, and then copied to the shared context and to the current
     * screen before every paint.
     */
    public int width;
    public int height;
    /**
     * Off-screen image the size of the canvas, created on the first paint and kept from then on.
     */
    private Image buffer;

    /**
     * Screen that receives paint, tick, key and pointer calls; while it is null all of those calls
     * are dropped.
     */
    public ScreenMode screen = null;
    /**
     * Shared singleton context; start fills in its midlet and display fields.
     */
    public GameContext game = GameContext.getInstance();

    // Constructor
    // ----------------------------------------------------------------
    public GameCanvas() {
        super.setFullScreenMode(true);
    }

    // Begin this game here and start a background thread.
    // ----------------------------------------------------------------
    public final void start(MIDlet midlet) {
        // The MIDlet must be stored before Display.getDisplay reads it back from the context.
        this.game.midlet = midlet;
        this.game.display = Display.getDisplay(this.game.midlet);
        this.game.resources.core = this.game;
        
        this.game.display.isColor();
        // The subclass hook runs after the context is filled, so init can already use game.
        init();
        
        // - The canvas paints and game animations run in separate thread
        Thread thr = new Thread(this);
        // The thread starts last, so no repaint can run before init has set a screen.
        thr.start();
    }

    /**
     * Empty by default; a subclass overrides it to choose the first screen.
     */
    public void init() { }

    /**
     * Default back behaviour ends the application; a subclass can override it.
     */
    public void back() {
        this.game.midlet.notifyDestroyed();
    }

    
    // This is the game thread. It repaints and sleeps 50 ms between
    // the frames.
    // ----------------------------------------------------------------
    public final void run() {
        // The loop never exits. repaint only queues a paint, so ticks run inside paint on the UI
        // thread, at most about 20 per second because of the 50 ms sleep.
        while (true) {
            repaint();
            try {
                // An interrupt is ignored and the loop simply continues.
                Thread.sleep(50);
            } catch (InterruptedException ee) { }
        }
    }

    // Paints the Screen into graphics
    // ----------------------------------------------------------------
    public final void paint(Graphics graphics) {
        Graphics gr;
        
        // - First time the size of the window is obtained and a
        //   graphics context g is created for double buffering.
        if (this.buffer == null) {
            // The size is captured once, so the buffer and every width and height value keep this
            // first size afterwards.
            this.width = getWidth();
            this.height = getHeight();
            this.game.screenWidth = this.width;
            this.game.screenHeight = this.height;
            this.buffer = Image.createImage(width, height);
        }
        gr = graphics;
        // Screens draw into the buffer, not straight onto the display graphics.
        if (this.buffer != null) { gr = this.buffer.getGraphics(); }

        // - Each screen takes care of drawing itself
        if (this.screen != null) {
            // Copied on every frame because the current screen can be replaced between frames.
            this.screen.width = width;
            this.screen.height = height;
            this.screen.paint(gr);
        }
        // Anchor 20 is TOP|LEFT, so the buffer is copied to the canvas origin.
        if (this.buffer != null) { graphics.drawImage(this.buffer, 0, 0, 20); }

        // - Advances the animation after each paint
        if (this.screen != null) { this.screen.tick(); }
    }

    // ----------------------------------------------------------------
    // These methods delegate keys to the current drawing area
    // ----------------------------------------------------------------
    private void forwardKeyPressed(int key) {
        // Without a screen the key is dropped.
        if (this.screen != null) { this.screen.onKeyPressed(key); }
    }

    private void sendKeyReleased(int key) {
        if (this.screen != null) { this.screen.onKeyReleased(key); }
    }

    // ----------------------------------------------------------------
    public final void keyPressed(int code) {
        int action;
        // Codes -6 and -7 skip the game-action mapping, call back() and are not forwarded to the
        // screen.
        if (code == -6 || code == -7) {
            back();
        } else {
            // Game actions are forwarded as their constant numbers (FIRE 8, UP 1, LEFT 2, RIGHT 5,
            // DOWN 6), so screens never see the device key code for these keys.
            action = getGameAction(code);
            switch (action) {
                case 8:  // FIRE
                    forwardKeyPressed(8);
                    break;
                case 1:  // UP
                    forwardKeyPressed(1);
                    break;
                case 2:  // LEFT
                    forwardKeyPressed(2);
                    break;
                case 5:  // RIGHT
                    forwardKeyPressed(5);
                    break;
                case 6:  // DOWN
                    forwardKeyPressed(6);
                    break;
                default:
                    // Reached only for keys that have no game action. Star (42), pound (35) and
                    // zero (48) are forwarded raw. Digits act as a direction pad: corner digits
                    // send two actions, for example 7 sends DOWN then LEFT, and 5 sends FIRE.
                    switch (code) {
                        case 42:
                            forwardKeyPressed(42);
                            break;
                        case 35:
                            forwardKeyPressed(35);
                            break;
                        case 48:
                            forwardKeyPressed(48);
                            break;
                        case 49: // 1
                            forwardKeyPressed(1);
                            forwardKeyPressed(2);
                            break;
                        case 50: // 2
                            forwardKeyPressed(1);
                            break;
                        case 51: // 3
                            forwardKeyPressed(1);
                            forwardKeyPressed(5);
                            break;
                        case 52: // 4
                            forwardKeyPressed(2);
                            break;
                        case 53: // 5
                            forwardKeyPressed(8);
                            break;
                        case 54: // 6
                            forwardKeyPressed(5);
                            break;
                        case 55: // 7
                            forwardKeyPressed(6);
                            forwardKeyPressed(2);
                            break;
                        case 56: // 8
                            forwardKeyPressed(6);
                            break;
                        case 57: // 9
                            forwardKeyPressed(6);
                            forwardKeyPressed(5);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    // ----------------------------------------------------------------
    public final void keyReleased(int code) {
        int action;
        // Uses the same mapping as keyPressed, so every forwarded press gets a release with the
        // same action numbers.
        action = getGameAction(code);
        switch (action) {
            case 8:  // FIRE
                sendKeyReleased(8);
                break;
            case 1:
                sendKeyReleased(1);
                break;
            case 2:
                sendKeyReleased(2);
                break;
            case 5:
                sendKeyReleased(5);
                break;
            case 6:
                sendKeyReleased(6);
                break;
            default:
                switch (code) {
                    case 42:
                        sendKeyReleased(42);
                        break;
                    case 35:
                        sendKeyReleased(35);
                        break;
                    case 48:
                        sendKeyReleased(48);
                        break;
                    case 49: // 1
                        // Releasing 1 sends UP and LEFT, the same pair that keyPressed sent for
                        // the press.
                        sendKeyReleased(1);
                        sendKeyReleased(2);
                        break;
                    case 50: // 2
                        sendKeyReleased(1);
                        break;
                    case 51: // 3
                        sendKeyReleased(1);
                        sendKeyReleased(5);
                        break;
                    case 52: // 4
                        sendKeyReleased(2);
                        break;
                    case 53: // 5
                        sendKeyReleased(8);
                        break;
                    case 54: // 6
                        sendKeyReleased(5);
                        break;
                    case 55: // 7
                        sendKeyReleased(6);
                        sendKeyReleased(2);
                        break;
                    case 56: // 8
                        sendKeyReleased(6);
                        break;
                    case 57: // 9
                        sendKeyReleased(6);
                        sendKeyReleased(5);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    // ----------------------------------------------------------------
    public final void pointerPressed(int x, int y) {
        // Pointer coordinates are passed on unchanged; without a screen the event is dropped.
        if (this.screen != null) { this.screen.onPointerPressed(x, y); }
    }

    // ----------------------------------------------------------------
    public final void pointerDragged(int x, int y) {
        if (this.screen != null) { this.screen.onPointerDragged(x, y); }
    }

    // ----------------------------------------------------------------
    public final void pointerReleased(int x, int y) {
        if (this.screen != null) { this.screen.onPointerReleased(x, y); }
    }

    
}
