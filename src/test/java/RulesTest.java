/*
 * Checks the verdicts of each game mode on hand-laid tables. Each case picks a mode, lays the
 * balls, shoots ball 0 at a set angle and power, then reads the logged verdict, the turn, the
 * panels, the title and the win and loss counts. The last two tests call the table physics and the
 * path search directly on the host thread. Rating counts add up across the cases of one test, so
 * later assertions expect the running sums.
 */
import org.junit.Test;

import static org.junit.Assert.*;

// The rules that GameMenu's evaluate methods apply to real shots, and the physics they rest on.
// A ball laid at a pocket's lip (25000, 25000 or 225000, 25000) drops at the shot's first step.
public class RulesTest extends HostTest {

    // A new 8-ball game in which the human is solid, past the break
    private void eightBallGroupsSet() throws Exception {
        // Goes back to the main menu itself, since it is called several times inside one test, not
        // only before it.
        backToMenu();
        pick(0);
        onHost(() -> {
            game.breakShot = false;
            game.groupsAssigned = true;
            game.humanStriped = false;
        });
    }

    @Test
    public void eightBallFoulsPassTheTurn() throws Exception {
        eightBallGroupsSet();
        // Striped ball 9 sits straight ahead while the human is solid, so touching it first is a
        // foul, and with nothing pocketed the turn passes.
        lay(new long[][] {{0, 125000, 337500}, {9, 125000, 250000}, {1, 200000, 100000}, {8, 50000, 100000}});
        String verdict = shoot(0, 3000);
        assertTrue(verdict.contains("CHANGE: no balls in pocket."));
        assertTrue(verdict.contains("FOUL: solid ball was not touched first."));
        assertFalse(game.humanTurn);

        eightBallGroupsSet();
        // With the 8 ball straight ahead, the black ball is the first touched.
        lay(new long[][] {{0, 125000, 337500}, {8, 125000, 250000}, {1, 200000, 100000}, {9, 50000, 100000}});
        assertTrue(shoot(0, 3000).contains("FOUL: black ball was touched first."));

        eightBallGroupsSet();
        // At angle 1080 the cue ball meets no ball, as the verdict reports.
        lay(new long[][] {{0, 125000, 337500}, {1, 200000, 100000}, {9, 50000, 100000}, {8, 50000, 300000}});
        assertTrue(shoot(1080, 1000).contains("FOUL: no ball was touched."));

        backToMenu();
        pick(0);
        // The cue ball lies at a pocket's lip and drops; it is then back on the table at a valid
        // position.
        lay(new long[][] {{0, 25000, 25000}, {1, 200000, 100000}, {9, 50000, 100000}, {8, 50000, 300000}});
        assertTrue(shoot(0, 1000).contains("FOUL: white ball in the pocket."));
        assertFalse(game.humanTurn);
        assertTrue(game.table.hasZero());
        assertTrue(game.table.isValidPosition(0));
    }

    @Test
    public void theBlackBallEarlyLosesAndLastWinsUnlessTheCueBallFollows() throws Exception {
        eightBallGroupsSet();
        // A solid is still on the table when the 8 drops from its lip at the first step, so the
        // shot loses and counts[0][1] becomes 1.
        lay(new long[][] {{0, 125000, 337500}, {1, 125000, 250000}, {8, 25000, 25000}});
        shoot(0, 3000);
        assertEquals("Bizlar yutqazdik!", game.title);
        assertEquals(1, game.rating.counts[0][1]);

        eightBallGroupsSet();
        // Only a striped ball is left, so the 8 dropping is a win, recorded in counts[0][0].
        lay(new long[][] {{0, 125000, 337500}, {9, 125000, 250000}, {8, 25000, 25000}});
        shoot(0, 3000);
        assertEquals("Bizlar yutdik!", game.title);
        assertEquals(1, game.rating.counts[0][0]);

        eightBallGroupsSet();
        // The cue ball and the 8 lie at the two pockets' lips and drop together, a loss that
        // raises counts[0][1] to 2.
        lay(new long[][] {{0, 25000, 25000}, {9, 125000, 250000}, {8, 225000, 25000}});
        shoot(0, 1000);
        assertEquals("Bizlar yutqazdik!", game.title);
        assertEquals(2, game.rating.counts[0][1]);
    }

    @Test
    public void nineBallPocketedOnAFoulIsRespotted() throws Exception {
        pick(1);
        // Ball 2 is hit first while ball 1 is on the table, a foul, so the 9 that drops from its
        // lip is put back.
        lay(new long[][] {{0, 125000, 337500}, {2, 125000, 250000}, {1, 200000, 100000}, {9, 25000, 25000}});
        assertTrue(shoot(0, 3000).contains("FOUL: Wrong first touched ball."));
        assertEquals(22, game.nextAction);
        assertTrue(game.table.hasNine());
        // The respotted 9 takes the last slot, at posY 112500.
        Actor nine = game.table.balls[game.table.ballCount - 1];
        assertEquals(9, nine.colorIndex);
        assertEquals(112500, nine.posY);
    }

    @Test
    public void russianTakesAPointBackWhenNoBallWasTouchedAndWinsPastSeven() throws Exception {
        pick(2);
        onHost(() -> {
            // Two points are given to the human before the shot.
            game.humanBalls.push(0);
            game.humanBalls.push(0);
        });
        lay(new long[][] {{0, 25000, 25000}, {0, 125000, 250000}, {0, 200000, 300000}});
        shoot(1080, 1000);
        // The cue ball at the lip drops at angle 1080 without touching a ball, yet both the panel
        // count of 2 and the three balls on the table come out as they went in.
        assertEquals(2, game.humanBalls.count);
        assertEquals(3, game.table.ballCount);
        assertFalse(game.humanTurn);

        // The last ball in the list goes in; the one put back in its slot lies still
        backToMenu();
        pick(2);
        onHost(() -> game.humanBalls.push(0));
        lay(new long[][] {{0, 25000, 25000}});
        shoot(1080, 1000);
        assertEquals(1, game.table.ballCount);
        assertEquals(0, game.table.balls[0].speedX);
        assertEquals(0, game.table.balls[0].speedY);

        backToMenu();
        pick(2);
        // Seven points before the shot, plus the ball that drops from the lip, win the game,
        // recorded in counts[2][0].
        onHost(() -> {
            for (int i = 0; i < 7; i++) {
                game.humanBalls.push(0);
            }
        });
        lay(new long[][] {{0, 125000, 337500}, {0, 125000, 250000}, {0, 25000, 25000}});
        shoot(0, 3000);
        assertEquals("Bizlar yutdik!", game.title);
        assertEquals(1, game.rating.counts[2][0]);
    }

    @Test
    public void exoticTablesAreDecidedByTheBlueAndRedBalls() throws Exception {
        pick(3);
        pick(6);
        // Level 6 is picked from the exotic submenu; the ball of colour 4 lies at a lip, and the
        // computer shoots, because humanTurn is set false.
        lay(new long[][] {{0, 125000, 337500}, {3, 125000, 250000}, {3, 200000, 100000}, {4, 25000, 25000}});
        onHost(() -> game.humanTurn = false);
        shoot(0, 3000);
        assertEquals("Bizlar yutdik!", game.title);

        backToMenu();
        pick(3);
        pick(6);
        lay(new long[][] {{0, 125000, 337500}, {4, 125000, 250000}, {4, 200000, 100000}, {3, 25000, 25000}});
        shoot(0, 3000);
        assertEquals("Bizlar yutqazdik!", game.title);
        // After the earlier win of this test and this loss, row 3 holds one win and one loss.
        assertEquals(1, game.rating.counts[3][0]);
        assertEquals(1, game.rating.counts[3][1]);

        backToMenu();
        pick(3);
        pick(6);
        // Pocketing the cue ball is a foul here too, and it passes the turn.
        lay(new long[][] {{0, 25000, 25000}, {4, 125000, 250000}, {3, 200000, 100000}});
        assertTrue(shoot(0, 1000).contains("FOUL: white ball in the pocket."));
        assertFalse(game.humanTurn);
    }

    @Test
    public void ballsBounceOffEachOtherAndTheCushionsAndLeaveTheFeltIntoThePanel() throws Exception {
        pick(0);
        // Ball 5 touches the cue ball 15774 units above it, and ball 6 at posX 20000 lies off the
        // felt.
        lay(new long[][] {{0, 125000, 200000}, {5, 125000, 184226}, {6, 20000, 300000}});
        onHost(() -> {
            Actor cue = game.table.balls[0];
            Actor five = game.table.balls[1];
            game.firstTouched = -1;
            cue.speedY = 3000;
            // The cue ball moving down, away from ball 5, does not bounce; moving up into it, it
            // bounces and records colour 5 as the first touched.
            assertFalse(game.table.bounceBalls(cue, five));
            cue.speedY = -3000;
            assertTrue(game.table.bounceBalls(cue, five));
            assertEquals(5, game.firstTouched);
            // Afterwards ball 5 moves up faster than the cue ball, and the cue ball does not move
            // down.
            assertTrue(five.speedY < cue.speedY && cue.speedY <= 0);

            Actor ball = new Actor();
            ball.setPosition(5000, 200000);
            ball.speedX = -2000;
            assertTrue(game.table.clampToBounds(ball));
            // A ball at posX 5000 moving left is pushed back to 7887 and its speedX turns
            // positive.
            assertEquals(7887, ball.posX);
            assertTrue(ball.speedX > 0);
            assertEquals(0, TrigMath.isqrt(0));

            game.table.removeOutOfBounds();
        });
        // removeOutOfBounds takes ball 6 off the felt into the human's panel, leaving two balls.
        assertEquals(2, game.table.ballCount);
        assertEquals(6, game.humanBalls.items[0]);

        // Three touching balls, the middle one rolling slowly: the step ends
        lay(new long[][] {{1, 135306, 236937}, {2, 125000, 225000}, {3, 110880, 217983}});
        // onHost fails after 30 seconds if simulate never returns for these touching, slowly
        // rolling balls.
        onHost(() -> {
            game.table.balls[1].speedX = -25;
            game.table.balls[1].speedY = 30;
            game.table.simulate();
        });
    }

    @Test
    public void thePredictedPathEndsOnTheFirstBallOrPocketOnIt() throws Exception {
        pick(0);
        lay(new long[][] {{0, 125000, 337500}, {6, 200000, 100000}, {5, 125000, 250000}});
        // From slot 0 at angle 0, the path ends on slot 2, the ball of colour 5, with hit type 0.
        onHost(() -> game.pathfinder.search(0, 0, 3000));
        assertEquals(0, game.pathfinder.finalHitType);
        assertEquals(2, game.pathfinder.hitSlot);
        assertEquals(5, game.pathfinder.nearestCandidate.colorIndex);

        lay(new long[][] {{0, 60000, 225000}, {6, 200000, 100000}});
        // At angle 1620 from (60000, 225000), the search ends with hit type 4 and a first segment
        // value of 15625.
        onHost(() -> game.pathfinder.search(0, 1620, 5000));
        assertEquals(4, game.pathfinder.finalHitType);
        assertEquals(15625, game.pathfinder.segment[0]);
    }
}
