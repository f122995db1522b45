/*
 * Drives each game mode through the running host. Picking a mode from the main menu racks its
 * table, and keys and pointer events aim, set the power and shoot. Afterwards the logged verdicts,
 * the panels, the titles and the saved counts are checked. Balls are laid out with lay, and game
 * state is set through onHost, so every change runs on the event thread that also paints and
 * handles keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest extends HostTest {

    /**
     * Sorts the colour of every racked ball, so a rack can be compared with an expected set
     * whatever slots the balls were given; only the first ballCount slots are read.
     */
    private static int[] colours() {
        int[] colours = new int[game.table.ballCount];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = game.table.balls[i].colorIndex;
        }
        java.util.Arrays.sort(colours);
        return colours;
    }

    @Test
    public void eightBallRacksFifteenBallsBeforeTheCueBallOnTheLargeTable() throws Exception {
        pick(0);
        assertTrue(screen() instanceof GameScreen);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, colours());
        assertEquals(46, game.layout.holeSize);
        assertEquals(125000, game.table.balls[0].posX);
        assertEquals(337500, game.table.balls[0].posY);
        // Every object ball must lie more than 31548 units above the cue ball at posY 337500, that
        // is, at a posY below 305952.
        for (int i = 1; i < 16; i++) {
            assertTrue(game.table.balls[i].posY < 337500 - 31548);
        }
    }

    @Test
    public void nineBallRacksTenBalls() throws Exception {
        pick(1);
        assertEquals(2, game.gameMode);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, colours());
    }

    @Test
    public void russianRacksSixteenWhiteBallsOnTheSmallTable() throws Exception {
        pick(2);
        assertEquals(3, game.gameMode);
        // new int[16] is sixteen zeros, so every ball has colour index 0, and this table's hole
        // size of 38 is smaller than the 46 of the 8-ball table.
        assertArrayEquals(new int[16], colours());
        assertEquals(38, game.layout.holeSize);
    }

    @Test
    public void everyExoticTableHasTheCueBallAndBlueAndRedBallsOnItsFelt() throws Exception {
        // Each of the seven levels is opened from the submenu behind main menu item 3, so every
        // pass goes back to the main menu first.
        for (int level = 0; level < 7; level++) {
            backToMenu();
            pick(3);
            pick(level);
            assertTrue(screen() instanceof GameScreen);
            assertEquals(4, game.gameMode);
            int[] colours = colours();
            // In the sorted colours, 0 is the cue ball, 3 must be the lowest object colour and 4
            // the highest, so no ball has colour 1, 2 or above 4.
            assertEquals(0, colours[0]);
            assertEquals(3, colours[1]);
            assertEquals(4, colours[colours.length - 1]);
            assertEquals(game.table.startX, game.table.balls[0].posX);
            assertEquals(game.table.startY, game.table.balls[0].posY);
            int count = game.table.ballCount;
            // removeOutOfBounds leaves the count unchanged only if no ball lies off the felt; the
            // level name labels a failing level.
            onHost(() -> game.table.removeOutOfBounds());
            assertEquals(LevelBuilder.levelName(level), count, game.table.ballCount);
        }
    }

    @Test
    public void keysTurnTheCueAndSetThePowerADragAimsAndATapOnTheBallShoots() throws Exception {
        pick(0);
        press(Canvas.LEFT);
        // waitFor keeps LEFT held until the angle has moved off 0; it ends above 1080, and holding
        // RIGHT then brings it below 1080.
        waitFor(() -> game.aimAngle != 0);
        release(Canvas.LEFT);
        assertTrue(game.aimAngle > 1080);
        press(Canvas.RIGHT);
        waitFor(() -> game.aimAngle < 1080);
        release(Canvas.RIGHT);
        // From the starting power, one DOWN gives 19000 and two UPs give 20000 rather than 21000,
        // so the power goes no higher than 20000.
        key(Canvas.DOWN);
        assertEquals(19000, game.shotPower);
        key(Canvas.UP);
        key(Canvas.UP);
        assertEquals(20000, game.shotPower);

        // worldToScreenX and worldToScreenY take a ball slot, here the cue ball in slot 0, and
        // give that ball's screen point.
        int x = game.renderer.worldToScreenX(0);
        int y = game.renderer.worldToScreenY(0);
        // A drag 40 pixels right of the cue ball, on its row, aims at 540 within 10; a tap on the
        // cue ball itself then shoots and hands the screen to TableScreen.
        onHost(() -> game.gameMenu.pointerDragged(x + 40, y));
        assertEquals(540, game.aimAngle, 10);
        tap(x, y);
        assertTrue(screen() instanceof TableScreen);
    }

    @Test
    public void aShotMovesTheBallsPocketsIntoTheShootersPanelAndIsJudged() throws Exception {
        pick(0);
        // The cue ball faces ball 9 straight ahead, and ball 1 lies at a pocket's lip, so ball 1
        // drops at the first step of the shot.
        lay(new long[][] {{0, 125000, 337500}, {9, 125000, 250000}, {1, 25000, 25000}, {8, 200000, 100000}});
        onHost(() -> game.breakShot = false); // past the break
        String verdict = shoot(0, 3000);
        assertTrue(verdict.contains("--- STRIKE ---"));
        assertTrue(verdict.contains("COLOR ASSIGNED: HUMAN IS SOLID"));
        assertEquals(24, game.nextAction);
        // Angle 0 drives the cue ball toward smaller posY, and ball 9, once hit, moves the same
        // way.
        assertTrue(game.table.balls[0].posY < 337500 && game.table.balls[1].posY < 250000);
        // The pocketed solid, ball 1, is the only item in the human's panel, three balls stay on
        // the table and the human keeps the turn.
        assertEquals(1, game.humanBalls.count);
        assertEquals(1, game.humanBalls.items[0]);
        assertEquals(0, game.humanBalls.dirty);
        assertEquals(3, game.table.ballCount);
        assertTrue(game.humanTurn);
    }

    @Test
    public void theComputerPlansTurnsItsCueAndShoots() throws Exception {
        pick(0);
        int from = log.length();
        // Angle 1080 pockets nothing, so the turn passes, and an AiPlayer screen appears before
        // the TableScreen of the computer's shot.
        assertTrue(shoot(1080, 1000).contains("CHANGE: no balls in pocket."));
        waitFor(() -> screen() instanceof AiPlayer);
        AiPlayer ai = (AiPlayer) screen();
        waitFor(() -> screen() instanceof TableScreen);
        assertFalse(game.humanTurn);
        // The computer shoots at the angle its AiPlayer planned.
        assertEquals(ai.aimAngle, game.aimAngle);
        assertTrue(log.indexOf(" STRIKE!", from) > 0);
    }

    @Test
    public void withNoPocketingShotTheComputerShootsTheBallItFoundAHitFor() throws Exception {
        pick(2);
        // Touching balls: each one driven into the other only sends it on to the middle of a cushion
        lay(new long[][] {{0, 125000, 300000}, {0, 125000, 284216}});
        int from = log.length();
        // The computer may aim and go on to shoot before the test looks, so keep its screen
        AiPlayer[] ai = new AiPlayer[1];
        onHost(() -> {
            // doAction(22) puts an AiPlayer on screen; it is read in the same host call, before
            // the computer's shot can replace it.
            game.doAction(22);
            ai[0] = (AiPlayer) screen();
        });
        // With no pocketing shot, the computer logs a safe strike aimed at the ball in slot 0.
        assertTrue(log.indexOf("SAFE STRIKE!", from) > 0);
        assertEquals(0, ai[0].targetSlot);
    }

    @Test
    public void afterAFoulTheCueBallIsMovedByKeysAndTapsAndPlacedOnlyOnFreeFelt() throws Exception {
        pick(0);
        // The cue ball lies at a pocket's lip, so the computer's shot, with humanTurn false,
        // pockets it at the first step.
        lay(new long[][] {{0, 25000, 25000}, {1, 125000, 200000}, {9, 150000, 300000}, {8, 100000, 300000}});
        onHost(() -> game.humanTurn = false);
        assertTrue(shoot(0, 1000).contains("FOUL: white ball in the pocket."));
        assertEquals("Jarima!", game.title);
        waitFor(() -> screen() instanceof HeroScreen);
        Actor cue = game.table.balls[0];
        assertEquals(0, cue.colorIndex);
        // The cue ball comes back at posX 125000, and while HeroScreen is up, RIGHT moves it.
        assertEquals(125000, cue.posX);
        press(Canvas.RIGHT);
        waitFor(() -> cue.posX > 125000);
        release(Canvas.RIGHT);

        // Slot 2 holds the 8 ball; tapping it and pressing FIRE must leave HeroScreen up, because
        // the cue ball is not placed onto another ball.
        int eight = 2;
        assertEquals(8, game.table.balls[eight].colorIndex);
        tap(game.renderer.worldToScreenX(eight), game.renderer.worldToScreenY(eight));
        key(Canvas.FIRE);
        assertTrue(screen() instanceof HeroScreen);

        // Maps the world point (125000, 400000) to the screen as the renderer's origin plus the
        // world value times scaleNum over scaleDen, with the product taken before the int cast.
        int x = game.renderer.originX + (int) (125000 * game.renderer.scaleNum / game.renderer.scaleDen);
        int y = game.renderer.originY + (int) (400000 * game.renderer.scaleNum / game.renderer.scaleDen);
        tap(x, y);
        assertTrue(screen() instanceof GameScreen);
        assertEquals(125000, cue.posX, 2000);
        assertEquals(400000, cue.posY, 2000);
    }

    @Test
    public void winningRecordsTheCountSavesItAndShowsTheRating() throws Exception {
        pick(1);
        // Ball 1, the lowest, is hit first straight ahead while ball 9 lies at a pocket's lip, so
        // the 9 drops on a legal shot.
        lay(new long[][] {{0, 125000, 337500}, {1, 125000, 250000}, {9, 25000, 25000}});
        shoot(0, 3000);
        assertEquals("Bizlar yutdik!", game.title);
        assertEquals(98, game.nextAction);
        // Row 1 matches the mode picked as menu item 1, and column 0 holds the win.
        assertEquals(1, game.rating.counts[1][0]);
        waitFor(() -> screen() instanceof IntroScreen);
        key(Canvas.FIRE);
        // After the win screen, FIRE shows the rating as a RulesScreen, whose private lines are
        // read through reflection.
        waitFor(() -> screen() instanceof RulesScreen);
        Vector lines = (Vector) get(screen(), "lines");
        assertTrue(lines.contains("Toqqizinchi: 20"));
        assertTrue(lines.contains(" Yutuq: 1"));
    }

    @Test
    public void savedCountsAreReadBackAndARecordOfAnotherVersionIsIgnored() throws Exception {
        // Saving, clearing and loading again must bring back the 6 set before saving.
        onHost(() -> {
            game.rating.counts[3][1] = 6;
            game.saveStats();
            game.rating.clearCounts();
            game.storage.loadProgress();
        });
        assertEquals(6, game.rating.counts[3][1]);
        onHost(() -> {
            // A fresh SaveStorage writes a record of its own, and loadProgress must ignore it and
            // keep the 6 already loaded.
            new SaveStorage().saveProgress();
            game.storage.loadProgress();
        });
        assertEquals(6, game.rating.counts[3][1]);
    }
}
