/**
 * A class for calculating the path of a {@link Actor} within a
 * {@link Billiards} instance.
 */
public final class Pathfinder extends GameHolder
{
    /**
     * Predicts the path of table ball `ball` struck at `angle` with strength `magnitude`. The
     * results are left in working, finalHitType, hitSlot, nearestCandidate and the trajectory
     * fields, not returned. The angle must be non-negative, because a negative angle makes explore
     * use the stored velocity instead.
     */
    public final void search(int ball, int angle, long magnitude)
    {
        this.explore(ball, angle, magnitude, 0, 0);
    }
    
    /**
     * Passes angle -1 so that explore and refine use the given velocity components directly; the
     * magnitude is only the isqrt of their squared length. A zero velocity gives magnitude 0,
     * which ends explore right after copying the ball.
     */
    public final void searchToward(int ball, long speedX, long speedY)
    {
        this.explore(ball, -1, TrigMath.isqrt(speedX * speedX + speedY * speedY),
                     speedX, speedY);
    }
    
    /**
     * Rejects a point, grown by `radius`, that lies behind refTrajX/refTrajY on either axis. These
     * reference points sit 7887 units behind the start, against the direction of travel. Example:
     * with trajectoryX > 0 and a start x of 100000, refTrajX is 92113, so a point at x 90000 with
     * radius 0 is rejected. A zero component takes the non-positive branch, which matches how the
     * reference point is placed.
     */
    private boolean isNearTrajectory(long posX, long posY, long radius)
    {
        if (this.trajectoryY > 0)
        {
            if (posY + radius < this.refTrajY)
                return false;
        }
        else
        {
            if (posY - radius > this.refTrajY)
                return false;
        }

        if (this.trajectoryX > 0)
        {
            if (posX + radius < this.refTrajX)
                return false;
        }
        else
        {
            if (posX - radius > this.refTrajX)
                return false;
        }
        return true;
    }

    /**
     * Runs in stages. First it simulates the ball moving freely to get a straight start-to-end
     * line. Then it collects candidate contacts with shape edges (type 1), shape vertices (type
     * 2), other balls (type 0), segments (type 4) and the table limits (type 3) into the
     * distance-sorted events list. Finally it replays the shot toward each candidate, nearest
     * first, and stops at the first one whose collision test reports a hit.
     */
    private void explore(int ball, int angle, long magnitude,
                          long initialX, long initialY)
    {
        long step = 50;
        final Actor originalBall = this.game.table.balls[ball];

        this.working.copyFrom(originalBall);

        // With zero magnitude this returns before finalHitType or events are touched, so they keep
        // the values from the previous search.
        if (magnitude == 0) return;
        
        if (angle >= 0)
            Billiards.applyVelocity(this.working, angle, magnitude);
        else
        {
            this.initialTrajX = initialX;
            this.initialTrajY = initialY;
            this.working.speedX = initialX;
            this.working.speedY = initialY;
        }
               
        boolean isMoved = true;
        // Each round runs the five table phases on working and then moveBall with false. The loop
        // ends when moveBall returns false, and the resulting position is the end of the line that
        // all obstacles are tested against.
        while (isMoved)
        {
            this.subStep = 0;
            while (this.subStep < 5)
            {
                this.game.table.phase = this.subStep;
                this.game.table.step(this.working);
                ++this.subStep;
            }
            isMoved = Billiards.moveBall(this.working, step, false);
        }
        
        this.finalHitType = -1;
        // This squared distance from start to free-run end seeds every event row. recordEvent only
        // inserts where an existing row is farther, so no candidate beyond the free-run end can be
        // stored.
        long nearestSqrdistance =
            TrigMath.distanceSquared(working.posX, working.posY,
                                     originalBall.posX, originalBall.posY);
        long startX = originalBall.posX;
        long startY = originalBall.posY;
        long endX = working.posX;
        long endY = working.posY;
        this.trajectoryX = endX - startX;
        this.trajectoryY = endY - startY;
        long tmp;
        // Both components are divided by the same whole number, which keeps the direction.
        // Example: (500000, 100000) has largest 500000 and divisor 2, giving (250000, 50000). A
        // largest component of 300000 gives divisor 1 and stays unchanged, so values up to just
        // under 400000 can remain.
        if ((tmp = TrigMath.max(TrigMath.abs(this.trajectoryX),
                                TrigMath.abs(this.trajectoryY))) > 200000 )
        {
            this.trajectoryX /= (tmp / 200000);
            this.trajectoryY /= (tmp / 200000);
        }
        // trajLength turns the back-off distances below into steps along the trajectory direction.
        long trajLength = TrigMath.isqrt(this.trajectoryX * this.trajectoryX +
                                         this.trajectoryY * this.trajectoryY);

        // Rows are reset with type -1; the final loop stops at the first row still marked -1.
        for (int n = 0; n < this.events.length; ++n)
        {
            for (int m = 2; m < this.events[n].length; ++m)
                this.events[n][m] = 0;
            this.events[n][0] = nearestSqrdistance;
            this.events[n][1] = -1;
        }

        this.refTrajX = startX - 7887;
        if (this.trajectoryX <= 0)
            this.refTrajX = startX + 7887;
        this.refTrajY = startY - 7887;
        if (this.trajectoryY <= 0)
            this.refTrajY = startY + 7887;

        for (int n = 0; n < this.game.layout.shapeCount; ++n)
        {
            PointBounds p = this.game.layout.shapes[n];
            // A shape is skipped only when all four corners of its bounding box fail the direction
            // test.
            if (! this.isNearTrajectory(p.minX, p.minY, 0) &&
                ! this.isNearTrajectory(p.maxX, p.minY, 0) &&
                ! this.isNearTrajectory(p.minX, p.maxY, 0) &&
                ! this.isNearTrajectory(p.maxX, p.maxY, 0))
                continue;
            for (int s = 0; s < p.sampleCount; ++s)
            {
                long corner0x = p.samples[s][0];
                long corner0y = p.samples[s][1];
                // Each sample is joined to the next, and the modulo closes the outline from the
                // last sample back to the first.
                long corner1x = p.samples[(s + 1) % p.sampleCount][0];
                long corner1y = p.samples[(s + 1) % p.sampleCount][1];

                long testX =
                    TrigMath.reflectPointX(startX, startY, corner0x, corner0y,
                                           corner1x, corner1y);
                long testY =
                    TrigMath.reflectPointY(startX, startY, corner0x, corner0y,
                                           corner1x, corner1y);

                // Edges nearer to the start than 7887 are skipped.
                long distance;
                if ((distance =
                     TrigMath.isqrt(TrigMath.distanceSquared(startX, startY,
                                                             testX, testY))) <
                    7887)
                    continue;

                // The point lies 7887 units from the start toward the image point, because 15774 /
                // (2 * distance) scales the offset to 7887 / distance. Example: with distance
                // 20000 and a pure x offset of 20000, the result is startX + 15774 * 20000 / 40000
                // = startX + 7887.
                long ballCenterX =
                    startX + 15774 * (testX - startX) /
                    (2 * distance);
                long ballCenterY =
                    startY + 15774 * (testY - startY) /
                    (2 * distance);

                long dx = corner0x - corner1x;
                long dy = corner0y - corner1y;
                long rx = corner0x;
                long ry = corner0y;
                long x, y;
                // tmp is the cross term of the edge direction and the trajectory. When it is
                // nonzero, x and y solve for where the trajectory line through ballCenter meets
                // the edge's line.
                if ((tmp = dy * this.trajectoryX -
                     dx * this.trajectoryY) != 0)
                {
                    x = ( this.trajectoryX * (dy * rx + dx * ballCenterY -
                                              dx * ry) -
                          dx * this.trajectoryY * ballCenterX ) /
                        tmp;
                    y = ( this.trajectoryY * (dx * ry + dy * ballCenterX -
                                              dy * rx) -
                          dy * this.trajectoryX * ballCenterY ) /
                        -tmp;
                }
                else
                {
                    // For a parallel edge no crossing exists, so each coordinate is pushed to
                    // Long.MAX_VALUE times the sign of its numerator and is placed far off the
                    // edge.
                    x = ( TrigMath.sign
                          ( this.trajectoryX * (dy * rx + dx * ballCenterY -
                                                dx * ry) -
                            dx * this.trajectoryY * ballCenterX ) *
                          Long.MAX_VALUE );
                    y = ( TrigMath.sign
                          ( this.trajectoryY * (dx * ry + dy * ballCenterX -
                                                dy * rx) -
                            dy * this.trajectoryX * ballCenterY ) *
                          Long.MAX_VALUE );
                }

                // The crossing is kept only if crossesBox accepts it for the edge's endpoints and
                // it is not behind ballCenter on either axis.
                if ( TrigMath.crossesBox( x, y, corner0x, corner0y, corner1x,
                                          corner1y ) &&
                     TrigMath.sign(x - ballCenterX) *
                     TrigMath.sign(this.trajectoryX) != -1 &&
                     TrigMath.sign(y - ballCenterY) *
                     TrigMath.sign(this.trajectoryY) != -1)
                {
                    distance =
                        TrigMath.distanceSquared(x, y, ballCenterX, ballCenterY);
                    // The stored position is the crossing shifted back by ballCenter's offset from
                    // the start, which places the moving ball's centre at contact.
                    this.recordEvent( distance, 1, n, s,
                                      startX + x - ballCenterX,
                                      startY + y - ballCenterY );
                }
            }
        }

        for (int n = 0; n < this.game.layout.shapeCount; ++n)
        {
            PointBounds p = this.game.layout.shapes[n];
            for (int s = 0; s < p.sampleCount; ++s)
            {
                long px = p.samples[s][0];
                long py = p.samples[s][1];
                if (! this.isNearTrajectory(px, py, 0)) continue;

                long imageX =
                    TrigMath.reflectPointX(px, py, startX, startY, endX, endY);
                long imageY =
                    TrigMath.reflectPointY(px, py, startX, startY, endX, endY);
                if (TrigMath.sign(imageX - startX) *
                    TrigMath.sign(this.trajectoryX) == -1 ||
                    TrigMath.sign(imageY - startY) *
                    TrigMath.sign(this.trajectoryY) == -1)
                    continue;

                long distance =
                    TrigMath.distanceSquared(px, py, imageX, imageY);
                // 62204769 is 7887 squared. A vertex is a candidate only when its squared distance
                // to its image is smaller than that.
                if ((tmp = 62204769L - distance) <= 0)
                    continue;

                long sqrdistance = TrigMath.isqrt(tmp);
                // Backs off along the trajectory from the image by isqrt of the remaining squared
                // distance. Example: a vertex exactly on the line gives isqrt(62204769) = 7887.
                long x = imageX - sqrdistance * this.trajectoryX / trajLength;
                long y = imageY - sqrdistance * this.trajectoryY / trajLength;

                this.recordEvent(TrigMath.distanceSquared(startX, startY, x, y),
                                 2, n, s, x, y);
            }
        }

        for (int n = 0; n < this.game.table.ballCount; ++n)
        {
            // The moving ball never counts as an obstacle for itself.
            if ( n == ball ) continue;
            if ( ! this.isNearTrajectory(this.game.table.balls[n].posX,
                                         this.game.table.balls[n].posY,
                                         7887) )
                continue;

            long distance;
            long ballX =
                this.game.table.balls[n].posX;
            long ballY =
                this.game.table.balls[n].posY;
            long imageX =
                TrigMath.reflectPointX(ballX, ballY, startX, startY, endX, endY);
            long imageY =
                TrigMath.reflectPointY(ballX, ballY, startX, startY, endX, endY);
            if (TrigMath.sign(imageX - startX) *
                TrigMath.sign(this.trajectoryX) == -1 ||
                TrigMath.sign(imageY - startY) *
                TrigMath.sign(this.trajectoryY) == -1)
                continue;

            distance =
                TrigMath.distanceSquared(ballX, ballY, imageX, imageY);
            // 248819076 is 15774 squared, twice the vertex threshold's root, so balls are detected
            // at twice the distance used for shape vertices.
            if ((tmp = 248819076L - distance) <=
                0) continue;

            long sqrdistance = TrigMath.isqrt(tmp);
            long x = imageX - sqrdistance * this.trajectoryX / trajLength;
            long y = imageY - sqrdistance * this.trajectoryY / trajLength;

            distance =
                TrigMath.distanceSquared(startX, startY, x, y);
            this.recordEvent(distance, 0, n, 0, x, y);
        }

        for (int n = 0; n < this.game.layout.segmentCount; ++n)
        {
            long p0x =
                this.game.layout.segments[n][0];
            long p0y =
                this.game.layout.segments[n][1];
            // Segment rows hold x, y and a radius, and only half that radius is used as the reach:
            // radius 20000 gives a threshold of 100000000.
            long radius =
                this.game.layout.segments[n][2];
            if ( ! this.isNearTrajectory(p0x, p0y, radius) ) continue;

            long distance;
            long imageX =
                TrigMath.reflectPointX(p0x, p0y, startX, startY, endX, endY);
            long imageY =
                TrigMath.reflectPointY(p0x, p0y, startX, startY, endX, endY);
            if (TrigMath.sign(imageX - startX) *
                TrigMath.sign(this.trajectoryX) == -1 ||
                TrigMath.sign(imageY - startY) *
                TrigMath.sign(this.trajectoryY) == -1)
                continue;

            distance =
                TrigMath.distanceSquared(p0x, p0y, imageX, imageY);
            if ((tmp = radius * radius / 4 - distance) <= 0) continue;

            long sqrdistance = TrigMath.isqrt(tmp);
            long x = imageX - sqrdistance * this.trajectoryX / trajLength;
            long y = imageY - sqrdistance * this.trajectoryY / trajLength;

            distance =
                TrigMath.distanceSquared(startX, startY, x, y);
            this.recordEvent(distance, 4, n, 0, x, y);
        }

        // Each limit crossed by the free-run end adds a type 3 event at the point where the
        // start-to-end line meets that limit, with object index 0, 1, 2 or 3 for the four checks
        // in order.
        if (endX < 7887)
        {
            long x = 7887;
            long y = startY + (endY - startY) *
                (x - startX) / ( endX - startX );
            this.recordEvent( TrigMath.distanceSquared(startX, startY, x, y),
                              3, 0, 0, x, y );
        }

        if (endY < 7887)
        {
            long y = 7887;
            long x = startX + (endX - startX) *
                (y - startY) / ( endY - startY );
            this.recordEvent( TrigMath.distanceSquared(startX, startY, x, y),
                              3, 1, 0, x, y );
        }

        if (endX > 242113)
        {
            long x = 242113;
            long y = startY + (endY - startY) *
                (x - startX) / ( endX - startX );
            this.recordEvent( TrigMath.distanceSquared(startX, startY, x, y),
                              3, 2, 0, x, y );
        }

        if (endY > 442113)
        {
            long y = 442113;
            long x = startX + (endX - startX) *
                (y - startY) /
                ( endY - startY );
            this.recordEvent(TrigMath.distanceSquared(startX, startY, x, y),
                             3, 3, 0, x, y);
        }

        // If no candidate confirms a hit, the loop runs to the end. finalHitType and working are
        // then left as the last candidate tried set them; with no candidates, type -1 and the
        // free-run end remain.
        for (int n = 0; n < this.events.length; ++n)
        {
            if (this.events[n][1] == -1) break;
            long [] e = this.events[n];

            finalHitType = (int) e[1];
            int objectIndex = (int) e[2];
            int locationIndex = (int) e[3];
            long finalX = e[4];
            long finalY = e[5];
            final int refineSteps = 2;

            if (finalHitType == 0)
            {
                // The target is copied into a separate Actor, so bounceBalls changes that copy and
                // not the ball stored in the table.
                this.nearestCandidate.copyFrom(this.game.table.balls[objectIndex]);
                this.hitSlot = objectIndex;
            }

            // Replays the shot from the original ball until it is within two speed lengths of the
            // candidate point. Only then does the collision check run.
            this.refine(originalBall, angle, magnitude, step, finalX, finalY,
                        refineSteps);

            boolean hit = false;
            int iteration = 0;
            isMoved = true;
            // Gives the candidate up to 4 movement rounds of 5 phases each. The phase loop stops
            // as soon as hit is set.
            while ( iteration < 4 && isMoved )
            {
                this.subStep = 0;
                while (this.subStep < 5 && ! hit)
                {
                    this.game.table.phase = this.subStep;
                    this.game.table.step(this.working);
                    switch (finalHitType)
                    {
                    case 0:
                    {
                        if (this.game.table.isNearby(this.working,
                                                         this.nearestCandidate))
                            hit |= this.game.table.bounceBalls(this.working,
                                                                   this.nearestCandidate);
                        break;
                    }

                    case 1:
                    {
                        PointBounds p = this.game.layout.shapes[objectIndex];
                        long r0x =
                            p.samples[locationIndex][0];
                        long r0y =
                            p.samples[locationIndex][1];
                        long r1x =
                            p.samples[(locationIndex + 1) % p.sampleCount][0];
                        long r1y =
                            p.samples[(locationIndex + 1) % p.sampleCount][1];

                        long imageX =
                            TrigMath.reflectPointX(this.working.posX,
                                                   this.working.posY,
                                                   r0x, r0y,
                                                   r1x, r1y);
                        long imageY =
                            TrigMath.reflectPointY(this.working.posX,
                                                   this.working.posY,
                                                   r0x, r0y,
                                                   r1x, r1y);
                        // The replayed ball counts as hitting the edge only if its image falls
                        // within the edge box and lies closer than 7887.
                        if (! TrigMath.crossesBox( imageX, imageY, r0x, r0y,
                                                   r1x, r1y ) )
                            break;
                        long distance =
                            TrigMath.distanceSquared( this.working.posX,
                                                      this.working.posY,
                                                      imageX, imageY );

                        if (distance >= 62204769L)
                            break;
                        hit |= this.game.table.bounceOffSegment(this.working,
                                                           imageX, imageY,
                                                           distance);
                        break;

                    }

                    case 2:
                    {
                        PointBounds p = this.game.layout.shapes[objectIndex];
                        long corner0x =
                            p.samples[locationIndex][0];
                        long corner0y =
                            p.samples[locationIndex][1];
                        long distance =
                            TrigMath.distanceSquared( this.working.posX,
                                                      this.working.posY,
                                                      corner0x,
                                                      corner0y );
                        if ( distance < 62204769L )
                            hit |= this.game.table.bounceOffPoint(this.working,
                                                                     corner0x,
                                                                     corner0y);
                        break;
                    }

                    case 3:
                        hit |= this.game.table.clampToBounds( this.working );
                        break;

                    case 4:
                        // The pocket row is kept in `segment` so it can be read after the search.
                        this.segment = this.game.layout.segments[objectIndex];
                        hit |= Billiards.isInPocket( this.working,
                                                        this.game.layout.segments[objectIndex] );
                        break;
                    }
                    ++this.subStep;
                }
                iteration++;
                // Because & does not short-circuit, moveBall still runs on the round that found a
                // hit. The position is replaced straight afterwards.
                isMoved = (isMoved & ! hit) &
                    Billiards.moveBall(this.working, step, true);
            }

            // Whatever the replay did, working ends at the candidate's computed contact point.
            this.working.posX = finalX;
            this.working.posY = finalY;

            if ( hit ) return;
        }        
    }

    /**
     * Inserts an event into the list, which is kept sorted by distance.
     */
    private void recordEvent(long distance, int type, int object,
                              int location, long x, long y)
    {
        // Finds the first row with a strictly greater distance, so equal distances go after the
        // existing ones. If none is greater, n equals the length and nothing is stored.
        int n;
        for (n = 0; n < this.events.length; ++n)
            if (this.events[n][0] > distance) break;

        // Copies rows down one place from the bottom up, so the last row is dropped. Example:
        // distances 5, 9, 20 and a new 9 give n = 2; the 20 moves down and the new event takes its
        // place.
        for ( int m = this.events.length - 2; m >= n; --m)
            System.arraycopy(this.events[m], 0,
                             this.events[m + 1], 0,
                             this.events[m].length);

        if (n < this.events.length)
        {
            this.events[n][0] = distance;
            this.events[n][1] = type;
            this.events[n][2] = object;
            this.events[n][3] = location;
            this.events[n][4] = x;
            this.events[n][5] = y;
        }
    }

    /**
     * Restarts from the original ball with the same launch as explore. It uses applyVelocity for a
     * non-negative angle, or the velocity stored by searchToward otherwise.
     */
    private void refine(Actor ball, int angle, long magnitude,
                         long step, long objectiveX, long objectiveY,
                         int retry)
    {
        int iteration = 0;
        this.working.copyFrom(ball);
        
        if (magnitude == 0) return;
        
        if (angle >= 0)
            Billiards.applyVelocity(this.working, angle, magnitude);
        else
        {
            this.working.speedX = this.initialTrajX;
            this.working.speedY = this.initialTrajY;
        }
               
        boolean isMoved = true;
        // Steps until the squared gap to the target is at most retry squared times the current
        // squared speed, or until moveBall stops. Example: retry 2 and speed (300, 400) stop
        // within 1000 units.
        while (isMoved &&
               TrigMath.distanceSquared
               ( this.working.posX, this.working.posY, objectiveX, objectiveY ) >
               retry * retry * (this.working.speedX * this.working.speedX +
                                this.working.speedY * this.working.speedY))
        {
            this.subStep = 0;
            while (this.subStep < 5)
            {
                this.game.table.phase = this.subStep;
                this.game.table.step(this.working);
                ++this.subStep;
            }
            isMoved &= Billiards.moveBall(this.working, step, true);
        }
    }

    /**
     * The simulated ball that explore and refine move in place of the table's own ball.
     */
    public Actor working = new Actor();
    public Actor nearestCandidate = new Actor();
    /**
     * Index in table.balls of the ball tried last as a type 0 candidate.
     */
    public int hitSlot = 0;
    public int finalHitType = -1;
    // Rows of {distance, type, object, location, x, y}
    private long [][] events = new long [15][6];
    public long [] segment = new long[3];
    /**
     * Counts the five phases of each round and is copied into table.phase before every step.
     */
    private int subStep;
    private long initialTrajX;
    private long initialTrajY;
    public long trajectoryX;
    public long trajectoryY;
    public long refTrajX;
    public long refTrajY;
}
