/*
 * Drives the main menu and the text screens behind it with keys, taps and soft keys. The
 * RulesScreen text is read through its private lines field. Scroll positions are read only after a
 * paint, because painting sets visibleLines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest extends HostTest {

    /**
     * Reflects into the screen on show; this only works while that screen is a RulesScreen.
     */
    private static Vector lines() {
        return (Vector) get(screen(), "lines");
    }

    @Test
    public void startLoadsEveryImageAndShowsTheMainMenu() {
        Vector images = (Vector) get(game.resources, "imageList");
        // Every resource image is loaded, and none of the list entries is null.
        assertEquals(game.resources.getCount(), images.size());
        assertFalse(images.contains(null));
        MenuScreen menu = (MenuScreen) screen();
        assertEquals(9, get(menu, "itemCount"));
        assertEquals("Reyting (0)", menu.labels[5]);
        assertEquals("Chiqish", menu.labels[8]);
        // values has ten entries for the nine items.
        assertArrayEquals(new int[] {16, 17, 18, 25, 14, 98, 96, 95, 0, 0}, menu.values);
    }

    @Test
    public void keysAndTapsPickItemsAndSoftKeyGoesBack() throws Exception {
        MenuScreen menu = (MenuScreen) screen();
        // DOWN, DOWN, UP, DOWN, DOWN moves the selection 0, 1, 2, 1, 2, 3.
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.UP);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        assertEquals(3, menu.selected);
        key(Canvas.FIRE);
        // FIRE on item 3 reuses the same MenuScreen with new labels, so the test waits until those
        // labels are painted.
        waitFor(() -> "Basseyn".equals(menu.labels[0]) && !menu.needsRedraw);
        assertEquals(-1, menu.starAction);

        int row = (Integer) get(menu, "rowHeight");
        // The tap lands mid-height in the third row, listTop plus two and a half rows, so item 2
        // is picked and opens a game.
        tap(88, (Integer) get(menu, "listTop") + 2 * row + row / 2);
        waitFor(() -> screen() instanceof GameScreen);
        assertEquals(2, menu.selected);
        assertEquals(4, game.gameMode);

        // Soft key -7 leaves the game for the main menu, which is the same MenuScreen object with
        // its first label restored.
        onHost(() -> game.gameMenu.keyPressed(-7));
        waitFor(() -> screen() == menu && "Sakkizinchi".equals(menu.labels[0]));
    }

    @Test
    public void rulesAreShownScrolledAndLeftWithFire() throws Exception {
        pick(4);
        assertTrue(screen() instanceof RulesScreen);
        assertEquals("ПРАВИЛА", lines().firstElement());
        // visibleLines is set only in paint, so the test waits for a paint; before one, it would
        // be 0 and DOWN could scroll to the very end.
        waitFor(() -> !screen().needsRedraw);
        int size = lines().size();
        for (int i = 0; i < size; i++) {
            key(Canvas.DOWN);
        }
        int visible = (Integer) get(screen(), "visibleLines");
        assertTrue(size > visible);
        // DOWN stops once firstLine plus visibleLines reaches the line count, so more DOWN presses
        // than there are lines end at size minus visible.
        assertEquals(size - visible, get(screen(), "firstLine"));
        key(Canvas.UP);
        assertEquals(size - visible - 1, get(screen(), "firstLine"));
        key(Canvas.FIRE);
        waitFor(() -> screen() instanceof MenuScreen);
    }

    @Test
    public void aboutShowsItsLinesUnscrolledAndATapGoesBack() throws Exception {
        pick(6);
        assertEquals(3, lines().size());
        assertEquals("JOHN SMITH", lines().elementAt(1));
        waitFor(() -> !screen().needsRedraw);
        // All three lines fit on the screen, so DOWN's bound keeps firstLine at 0.
        key(Canvas.DOWN);
        assertEquals(0, get(screen(), "firstLine"));
        tap(10, 10);
        waitFor(() -> screen() instanceof MenuScreen);
    }

    @Test
    public void starShowsTheSystemInfo() throws Exception {
        onHost(() -> game.gameMenu.keyPressed(Canvas.KEY_STAR));
        waitFor(() -> screen() instanceof RulesScreen);
        // The system info reports the emulator's 176x220 screen.
        assertTrue(lines().contains("Screen: 176x220"));
        assertTrue(((String) lines().firstElement()).startsWith("MemTotal: "));
        key(Canvas.FIRE);
        waitFor(() -> screen() instanceof MenuScreen);
    }

    @Test
    public void clearingTheCountsSavesAndShowsThem() throws Exception {
        onHost(() -> {
            game.rating.counts[1][0] = 4;
            // doAction(23) clears the counts, saves them and shows the rating, so the 4 set just
            // before becomes 0.
            game.gameMenu.doAction(23);
        });
        assertTrue(screen() instanceof RulesScreen);
        assertTrue(lines().contains("Toqqizinchi: 0"));
        onHost(() -> {
            game.rating.counts[1][0] = 4;
            // Loading after setting 4 gives 0 again, which shows the cleared counts were saved.
            game.storage.loadProgress();
        });
        assertEquals(0, game.rating.counts[1][0]);
    }
}
