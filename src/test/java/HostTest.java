import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts GameMidlet headless in MicroEmulator, once in each test class's JVM (surefire forks one
 * for each class), and drives the running GameMenu on the host's event thread.
 */
public abstract class HostTest {
    protected static GameContext game;
    // Everything the program logged: GameContext.log prints to System.out
    protected static final StringBuffer log = new StringBuffer();

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setOut(new PrintStream(System.out, true) {
            public void println(String line) {
                log.append(line).append('\n');
                super.println(line);
            }
        });
        Thread host = new Thread(() -> Headless.main(new String[] {
                "--rms", "memory", "--appclassloader", "system", "GameMidlet"}));
        host.setDaemon(true);
        host.start();
        game = GameContext.getInstance();
        waitFor(() -> game.gameMenu != null && game.gameMenu.screen instanceof MenuScreen);
    }

    // Each test starts on the main menu, reached with a soft key
    @Before
    public void backToMenu() throws Exception {
        onHost(() -> game.gameMenu.keyPressed(-6));
        waitFor(() -> screen() instanceof MenuScreen && "Sakkizinchi".equals(((MenuScreen) screen()).labels[0]));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out on " + screen());
            }
            Thread.sleep(10);
        }
    }

    // Runs the code on the host's event thread, where it paints and keys, and waits for it
    protected static void onHost(Runnable code) throws InterruptedException {
        final Throwable[] thrown = new Throwable[1];
        final boolean[] done = new boolean[1];
        game.display.callSerially(() -> {
            try {
                code.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    protected static ScreenMode screen() {
        return game.gameMenu == null ? null : game.gameMenu.screen;
    }

    protected static void press(int gameAction) throws InterruptedException {
        onHost(() -> game.gameMenu.keyPressed(game.gameMenu.getKeyCode(gameAction)));
    }

    protected static void release(int gameAction) throws InterruptedException {
        onHost(() -> game.gameMenu.keyReleased(game.gameMenu.getKeyCode(gameAction)));
    }

    protected static void key(int gameAction) throws InterruptedException {
        press(gameAction);
        release(gameAction);
    }

    protected static void tap(int x, int y) throws InterruptedException {
        onHost(() -> {
            game.gameMenu.pointerPressed(x, y);
            game.gameMenu.pointerReleased(x, y);
        });
    }

    // Chooses an item of the menu on screen with DOWN and FIRE
    protected static void choose(int item) throws Exception {
        for (int i = 0; i < item; i++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
    }

    // Chooses an item and waits for its action
    protected static void pick(int item) throws Exception {
        MenuScreen menu = (MenuScreen) screen();
        choose(item);
        waitFor(() -> screen() != menu || ((Integer) get(menu, "animTicks")) == 0);
    }

    // Lays the balls out as {colorIndex, x, y}, the cue ball first
    protected static void lay(long[][] balls) throws InterruptedException {
        onHost(() -> {
            game.table.ballCount = balls.length;
            for (int i = 0; i < balls.length; i++) {
                game.table.balls[i].setPosition(balls[i][1], balls[i][2]);
                game.table.balls[i].setColorIndex((int) balls[i][0]);
            }
        });
    }

    // Aims ball 0 and shoots with FIRE; returns what was logged up to the verdict
    protected static String shoot(int angle, long power) throws InterruptedException {
        int from = log.length();
        onHost(() -> {
            game.nextAction = 0;
            game.cueSlot = 0;
            game.aimAngle = angle;
            game.shotPower = power;
        });
        key(Canvas.FIRE);
        waitFor(() -> game.nextAction == 22 || game.nextAction == 24 || game.nextAction == 26 || game.nextAction == 98);
        return log.substring(from);
    }

    protected static Object get(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
