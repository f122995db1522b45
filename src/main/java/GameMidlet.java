/*
 * Hosts the game's canvas through the MIDlet lifecycle. startApp creates the GameMenu once, passes
 * it this MIDlet and shows it. pauseApp and destroyApp clear the display and request garbage
 * collection, and commands are ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// Entry point: hosts the GameMenu canvas.
public class GameMidlet extends MIDlet implements CommandListener {
    private GameMenu canvas = null;

    public final void startApp() {
        // Creation is lazy, so resuming after pauseApp shows the same canvas instead of building a
        // new one.
        if (canvas == null) { canvas = new GameMenu(); canvas.start(this); }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() {
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void commandAction(Command c, Displayable d) {
    }
}
