/*
 * Plans and then animates the computer's shot. reset runs planShot, which probes aim angles toward
 * each allowed target through tryStrike. tryStrike wraps the shared pathfinder simulation.
 * planShot keeps the first angle that pots a valid ball and then lowers its power with tuneShot.
 * The chosen slot and angle are left in targetSlot and aimAngle, while shotPower is written
 * straight into the shared state. tick then moves the shared cueSlot and aimAngle toward those
 * values one frame at a time, and paint blits a cached table image with the cue ball drawn on top.
 */
import javax.microedition.lcdui.Graphics;

// Computer opponent: picks a target ball and aims a shot.
public final class AiPlayer extends ScreenMode {
    /**
     * Ball slot the shot is played from. It is the first argument of pathfinder.search and is
     * copied into the shared cueSlot.
     */
    public int targetSlot;
    /**
     * Planned aim in units of 2160 per full turn (see wrapAngle), so dividing by 6 gives degrees.
     */
    public int aimAngle;
    /**
     * Angle of the first probe whose first contact was a valid target, or -1 if there is none.
     * planShot falls back to it when no probe pots a ball, and firstHitSlot holds the slot it was
     * played from.
     */
    public int firstHit;
    public int firstHitSlot;
    /**
     * Read only in gameMode 1. Once groups are assigned, true means only ball 8 is a valid target.
     */
    public boolean blackMode = false;
    /**
     * Slot that the last tryStrike first contacted, or -1 when the pathfinder ended with a nonzero
     * hit type.
     */
    public int hitSlot;
    public int tries;

    public final void reset() {
        super.reset();
        super.state.renderer.reset();
        super.state.table.updateFlags();
        firstHit = -1;
        planShot();
        super.state.cueSlot = targetSlot;
        super.state.turnIcon = 1;
        // In gameMode 3 the planned angle gets a random offset of up to 6 units (one degree)
        // either way. It is then clamped to 0..2159 rather than wrapped. The win rate is only
        // logged.
        if (super.state.gameMode == 3) {
            int r = super.state.rating.winRate(3);
            GameContext.log("Rus, GmStat = " + r);
            aimAngle += super.state.random.nextInRange(-6, 6);
            if (aimAngle < 0) aimAngle = 0;
            if (aimAngle > 2159) aimAngle = 2159;
        }
    }

    // Normalize angle to [0, 2160) range
    private int wrapAngle(int a) {
        // Adds or subtracts one full turn per call, recursing until the value is in range. For
        // example, 2200 becomes 40 and -10 becomes 2150.
        if (a >= 2160) return wrapAngle(a - 2160);
        if (a < 0) return wrapAngle(a + 2160);
        return a;
    }

    // Find the lowest power, in 10% steps, that still makes the shot
    private void tuneShot() {
        // Powers tried are 0, 2000, ..., 18000, i.e. i tenths of the 20000 maximum, and the first
        // one tryStrike reports as potting is kept. For example, i = 3 sets 6000 and logs 30%.
        for (int i = 0; i < 10; i++) {
            super.state.shotPower = i * 20000L / 10;
            if (tryStrike()) {
                GameContext.log("tuned down to " + (i * 10) + "%");
                return;
            }
        }
        GameContext.log("TUNING FAILED.");
        super.state.shotPower = 20000L;
    }

    private boolean isValidTarget(int idx) {
        Actor b = super.state.table.balls[idx];
        // Mode 1 excludes ball 8 until groups are assigned; after that it depends on blackMode.
        // Mode 2 accepts only lowestBall, modes 4 and up accept only colour 3, and mode 3 accepts
        // any ball.
        if (super.state.gameMode == 1) {
            if (super.state.groupsAssigned) {
                if (blackMode) {
                    if (b.colorIndex != 8) return false;
                } else {
                    if (b.colorIndex == 8) return false;
                    // Rejects balls whose isBright() matches humanStriped.
                    if (super.state.humanStriped == b.isBright()) return false;
                }
            } else if (b.colorIndex == 8) {
                return false;
            }
        }
        if (super.state.gameMode == 2 && b.colorIndex != super.state.lowestBall) return false;
        if (super.state.gameMode >= 4 && b.colorIndex != 3) return false;
        return true;
    }

    // Plan a shot under the current game rules
    private void planShot() {
        int numBalls = super.state.table.ballCount;
        // blackMode starts true. In mode 1 it becomes false, and with groups assigned it stays
        // true only if no ball other than colours 0 and 8 has bright different from humanStriped.
        blackMode = true;
        if (super.state.gameMode == 1) {
            blackMode = false;
            if (super.state.groupsAssigned) {
                blackMode = true;
                for (int i = 0; i < numBalls; i++) {
                    Actor b = super.state.table.balls[i];
                    if (b.colorIndex != 0 && b.colorIndex != 8
                            && b.bright != super.state.humanStriped) {
                        blackMode = false;
                    }
                }
            }
            if (blackMode) GameContext.log("Can do BLACK ball!");
        }

        // Default shot power; stronger when few balls remain
        super.state.shotPower = 10000L;
        if (numBalls < 5) super.state.shotPower = 20000L;
        int untested = numBalls;
        // Outside mode 3 only slot 0 is tried as the struck ball; in mode 3 every slot is.
        if (super.state.gameMode != 3) untested = 1;

        int divergence = 0;
        long t0 = GameContext.now();
        // Coarse-to-fine scan: angle steps 11, 6, then 1
        for (int S = 11; S > 0; S -= 5) {
            GameContext.log("*** step=" + S);
            for (int cueSlot = 0; cueSlot < untested; cueSlot++) {
                targetSlot = cueSlot;
                for (int objSlot = 0; objSlot < super.state.table.ballCount; objSlot++) {
                    if (objSlot == cueSlot) continue;
                    // After 3 s the object loop for this cue slot stops. Any later cue slots break
                    // on their first candidate.
                    if (super.state.elapsedSince(t0) > 3000L) break;
                    if (!isValidTarget(objSlot)) continue;

                    // Initial aim (ignore obstructions)
                    long dx = super.state.table.balls[objSlot].posX
                            - super.state.table.balls[cueSlot].posX;
                    long dy = super.state.table.balls[objSlot].posY
                            - super.state.table.balls[cueSlot].posY;
                    int ang = TrigMath.angleOf(dx, dy);
                    GameContext.log("AIM to number "
                            + super.state.table.balls[objSlot].colorIndex
                            + ", dx=" + dx + ", dy=" + dy
                            + ", angle=" + (ang / 6));

                    // Angular width of the target seen from the cue ball
                    long dist = TrigMath.isqrt(dx * dx + dy * dy);
                    int da = TrigMath.angleOf(15774L, -dist);
                    GameContext.log("Dist=" + dist + " da=" + da);

                    // Try a random delta inside the target angle
                    aimAngle = ang + super.state.random.nextInRange(-da / 4, da / 4);
                    aimAngle = wrapAngle(aimAngle);
                    // This probe's return value is not checked; it can only record firstHit.
                    tryStrike();

                    // Scan from the edge that still hits the target
                    boolean invert = true;
                    aimAngle = wrapAngle(ang - da / 2 + 2);
                    tryStrike();
                    if (hitSlot == objSlot) invert = false;
                    aimAngle = wrapAngle(ang + da / 2 - 2);
                    tryStrike();
                    if (hitSlot != objSlot) invert = false;

                    tries = 0;
                    int dir = 1;
                    if (invert) dir = -1;
                    GameContext.log("DIR=" + dir);

                    // Scan through the hittable range
                    int fin = 0;
                    // fin walks 0, S, 2S, ... while below da. With da = 40 and S = 11 it tries
                    // offsets -20, -9, 2 and 13 from ang, times dir. A miss ends the scan only
                    // once fin exceeds S + 2, so misses right at the edge are tolerated.
                    while (fin < da) {
                        aimAngle = ang + (-da / 2 + fin) * dir;
                        aimAngle = wrapAngle(aimAngle);
                        if (tryStrike()) {
                            GameContext.log("GOOD STRIKE!");
                            tuneShot();
                            return;
                        }
                        if (hitSlot != objSlot && fin > 2 + S) break;
                        fin += S;
                    }
                    GameContext.log("Iter count=" + tries);
                }
            }
            // S takes the values 11, 6 and 1, so there are at most three passes. If more than 2 s
            // have passed in total after a pass, the finer passes are skipped.
            long dt = super.state.elapsedSince(t0);
            if (dt > 2000L) {
                GameContext.log("Aim too long (" + dt + " ms), break.");
                break;
            }
        }

        // No perfect strike: fall back to first hittable angle or random
        if (firstHit >= 0) {
            GameContext.log("SAFE STRIKE!");
            aimAngle = firstHit;
            targetSlot = firstHitSlot;
            return;
        }
        GameContext.log("RANDOM STRIKE!");
        // The random fallback picks slot 0 unless in mode 3, with any angle and full power.
        targetSlot = super.state.random.nextInRange(0, untested - 1);
        aimAngle = super.state.random.nextInRange(0, 2159);
        super.state.shotPower = 20000L;
    }

    // Returns true when the object ball is sunk
    private boolean tryStrike() {
        // tries counts every probe, including those made by tuneShot. planShot zeroes it for each
        // target before the scan.
        tries++;
        // hitSlot is cleared first so that a search ending with a nonzero hit type reads as a miss
        // to planShot.
        hitSlot = -1;
        super.state.pathfinder.search(targetSlot, aimAngle, super.state.shotPower);
        if (super.state.pathfinder.finalHitType != 0) return false;
        hitSlot = super.state.pathfinder.hitSlot;
        int idx = super.state.pathfinder.hitSlot;
        Actor obj = super.state.pathfinder.nearestCandidate;
        if (!isValidTarget(idx)) return false;
        if (firstHit < 0) {
            firstHit = aimAngle;
            firstHitSlot = targetSlot;
        }
        // The second stage follows the contacted ball using nearestCandidate's speed. Only final
        // hit type 4 counts as success.
        super.state.pathfinder.searchToward(idx, obj.speedX, obj.speedY);
        if (super.state.pathfinder.finalHitType == 4) return true;
        return false;
    }

    public final void paint(Graphics g) {
        // The table, power gauge and balls are drawn into the back buffer only on frame 0. Later
        // frames reuse that buffer and redraw only the cue ball; anchor 20 is TOP|LEFT.
        if (frames == 0) {
            Graphics bg = super.state.backBuffer.getGraphics();
            super.state.renderer.paint(bg);
            super.state.renderer.paintPowerGauge(bg);
            super.state.renderer.paintBalls(bg);
        }
        g.drawImage(super.state.backBuffer, 0, 0, 20);
        super.state.renderer.paintCueBall(g);
    }

    public final void tick() {
        super.tick();
        // cueSlot moves one slot per tick, and aiming waits until it equals targetSlot.
        if (super.state.cueSlot != targetSlot) {
            if (super.state.cueSlot < targetSlot) super.state.cueSlot++;
            else super.state.cueSlot--;
            return;
        }
        if (super.state.aimAngle != aimAngle) {
            // A gap of 10 or less turns 1 unit per tick; larger gaps turn a fifth of the gap,
            // capped at frames*3. For example, a gap of 300 at frames 10 gives min(60, 30) = 30.
            // The step never exceeds the gap, so there is no overshoot, and angles are compared
            // unwrapped.
            int step = 1;
            if (GameContext.abs(super.state.aimAngle - aimAngle) > 10)
                step = GameContext.abs(super.state.aimAngle - aimAngle) / 5;
            if (step > frames * 3) step = frames * 3;
            if (super.state.aimAngle < aimAngle) super.state.aimAngle += step;
            else super.state.aimAngle -= step;
            return;
        }
        // Once slot and angle both match, the turn icon is cleared and showIntro is called.
        super.state.turnIcon = -1;
        super.state.showIntro("", 2, 20);
    }
}
