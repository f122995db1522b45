/*
 * Sets a jar URL in the emulator's descriptor and chooses menu item 7. It then expects the text
 * the host reports for the page request to end with a page name made from that URL. Finally it
 * waits for the host's launcher, since the MIDlet exits.
 */
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;

import static org.junit.Assert.*;

// Yangisini yuklash ends the MIDlet, so this runs in a JVM of its own
public class UpdateLinkTest extends HostTest {
    @Test
    public void yangisiniYuklashRequestsThePageForTheJarUrlThenExits() throws Exception {
        StringBuffer request = new StringBuffer();
        // The listener collects the message text the host shows for the request.
        Message.addListener((level, title, text, thrown) -> request.append(text));
        Manifest jad = (Manifest) get(MIDletBridge.getMicroEmulator(), "jad");
        jad.getMainAttributes().putValue("MIDlet-Jar-URL", "http://dl.example/games/pool.jar");
        choose(7);
        waitFor(() -> request.length() > 0 && MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertTrue(request.toString().endsWith(" http://www.games.example/-dl.example-games-pool.jar"));
    }
}
