import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

// Chiqish ends the MIDlet, so this runs in a JVM of its own
public class ExitTest extends HostTest {
    @Test
    public void chiqishEndsTheMidletAndTheHostGoesBackToItsLauncher() throws Exception {
        choose(8);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
