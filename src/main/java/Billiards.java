// Ball physics and rack setup for the table.
public final class Billiards extends GameHolder {

	public Actor[] balls = new Actor[16];
	
	// Cue ball start position
	public long startX;
	public long startY;
	public int phase;
	public int ballCount;
	private int mode = 0;
	
	public Billiards() {
		for (int ll = 0; ll < balls.length; ll++) {
			balls[ll] = new Actor();
		}
		reset();
	}
	
	// Reset to default starting configuration (16 balls)
	public final void reset() {
		mode = 0;
		startX = 125000;
		startY = 337500;
		initRack();
		for (int ll = 0; ll < 16; ll++) {
			balls[ll].setColorIndex(0);
		}
		game.humanBalls.reset();
		game.computerBalls.reset();
		game.groupsAssigned = false;
		game.breakShot = true;
		game.showGauge = false;
	}
	
	// Route a value to the active queue
	private void applyToQueue(int colorIndex) {
		IntList pocketed = game.humanTurn ? game.humanBalls : game.computerBalls;
		pocketed.push(colorIndex);
	}
	
	// Reset the balls and set up the small table
	public final void restart() {
		reset();
		game.layout.setupSmallTable();
	}

	// Reset, recolor the rack and load the given level
	public final void arrange(int level) {
		reset();
		
		for (int ll = 1; ll < 16; ll++) {
			balls[ll].setColorIndex(4);
		}
		balls[2].setColorIndex(3);
		balls[3].setColorIndex(3);
		balls[7].setColorIndex(3);
		balls[8].setColorIndex(3);
		balls[9].setColorIndex(3);
		balls[10].setColorIndex(3);
 
		game.layout.loadLevel(level);
	}
	
	// Rack all 16 balls with their numbers
	public final void setupTriangle() {
		mode = 0;
		initRack();
		balls[0].setColorIndex(0);
		balls[1].setColorIndex(9);
		balls[2].setColorIndex(12);
		balls[3].setColorIndex(7);
		balls[4].setColorIndex(1);
		balls[5].setColorIndex(8);
		balls[6].setColorIndex(15);
		balls[7].setColorIndex(14);
		balls[8].setColorIndex(3);
		balls[9].setColorIndex(10);
		balls[10].setColorIndex(6);
		balls[11].setColorIndex(5);
		balls[12].setColorIndex(4);
		balls[13].setColorIndex(13);
		balls[14].setColorIndex(2);
		balls[15].setColorIndex(11);
	}
	
	// Rack ten balls
	public final void setupSequence() {
		mode = 0;
		initRack();
		ballCount = 10;
		balls[7].copyFrom(balls[13]);
		balls[0].setColorIndex(0);
		balls[1].setColorIndex(1);
		balls[2].setColorIndex(5);
		balls[3].setColorIndex(7);
		balls[4].setColorIndex(8);
		balls[5].setColorIndex(9);
		balls[6].setColorIndex(3);
		balls[7].setColorIndex(2);
		balls[8].setColorIndex(4);
		balls[9].setColorIndex(6);
	}

	// Recompute the game's state flags from the balls on the table
	public final void updateFlags() {
		game.firstTouched = -1;
		game.solidPocketed = false;
		game.stripedPocketed = false;
		game.firstPocketed = -1;
		game.stripedCleared = true;
		game.solidCleared = true;
		game.lowestBall = 99;
		for (int i2 = 0; i2 < ballCount; i2++) {
			if (balls[i2].isBasicColor()) {
				game.solidCleared = false;
			}
			if (balls[i2].isBright()) {
				game.stripedCleared = false;
			}
			if (balls[i2].colorIndex > 0 && balls[i2].colorIndex < game.lowestBall) {
				game.lowestBall = balls[i2].colorIndex;
			}
		}
	}

	// Check if a ball with this number is on the table
	public final boolean containsValue(int value) {
		for (int i = 0; i < ballCount; i++) {
			if (balls[i].colorIndex == value) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean hasEight() {
		return containsValue(8);
	}
	
	public final boolean hasZero() {
		return containsValue(0);
	}
	
	public final boolean hasNine() {
		return containsValue(9);
	}
	
	public final void addNine() {
		game.humanBalls.removeValue(9);
		game.computerBalls.removeValue(9);
		if (!hasNine()) {
			ballCount++;
			balls[ballCount - 1].setColorIndex(9);
			balls[ballCount - 1].setPosition(125000L, 112500L);
		}
	}
	
	public final void addZero() {
		game.humanBalls.removeValue(0);
		game.computerBalls.removeValue(0);
		if (balls[0].colorIndex != 0) {
			ballCount++;
			balls[ballCount - 1].copyFrom(balls[0]);
		}
		balls[0].setColorIndex(0);
		balls[0].setPosition(startX, startY);
	}
	
	public final void addRandomBall() {
		if (ballCount < balls.length) {
			ballCount++;
			balls[ballCount - 1].setColorIndex(0);
			do {
				balls[ballCount - 1].posX = 625 * game.random.nextInRange(40, 360);
				balls[ballCount - 1].posY = 625 * game.random.nextInRange(40, 680);
			} while(!isValidPosition(ballCount - 1));
		}
	}
	
	public final void addBall(long x,long y, int type) {
		if (ballCount < balls.length) {
			ballCount++;
			balls[ballCount -1].posX = x;
			balls[ballCount -1].posY = y;
			balls[ballCount -1].setColorIndex(type);
		}
	}
	
	// Create the initial rack: the cue ball plus 15 balls in a triangle
	private void initRack() {
		
		long rackXOffset;
		long rackYOffset;
		long ballDiam = 15774L;
		long ofset;
		long topY;
		long rowY;
		int n1, fudge;
		
		rackXOffset=startX;
		rackYOffset=startY;

		game.layout.setupLargeTable();
		
		this.balls[0].setPosition(rackXOffset, rackYOffset);
		
		ofset=112500L+(63096L*TrigMath.sinDegree(60)/1000L+ballDiam)/2L;
		topY=ofset-7887L;
		if (topY>rackYOffset-31548L) {
			topY=rackYOffset-31548L;
		}
		n1=1;

		for (int n = 0; n < 5; n++) {
			rackXOffset=125000L-n*ballDiam/2L;// shift half ball left each row down
			rowY=topY-n*ballDiam*TrigMath.sinDegree(60)/1000L;
			
			for (int n0 = 0; n0 < n + 1; n0++) {
				// even rows are filled right to left
				if (n % 2 == 0) {
					fudge=n-n0;
				} else {
					fudge=n0;
				}
				this.balls[n1].setPosition(rackXOffset+fudge*ballDiam+game.random.nextInRange(-100, 100), rowY+game.random.nextInRange(-100, 100));
				
				n1++;
			}
		}
 
		ballCount=16;
	}
	
	// Apply velocity to a ball based on angle and speed
	public final void setBallVelocity(int number, int degrees, long velocity) {
		Billiards.applyVelocity(this.balls[number],degrees,velocity);
	}

	// Set a ball's speed vector from an angle and power
	public static void applyVelocity(Actor nc0,int degrees,long velocity) {
		nc0.speedX=velocity*TrigMath.sinSixth(degrees)/10000L;
		nc0.speedY=-(velocity*TrigMath.cosSixth(degrees)/10000L);
	}

	// Core simulation loop - steps forward in time across all ball bounces
	public final void simulate() {
		phase=0;
		while(phase<5) {
			for (int n=0;n<ballCount;n++) {
				step(this.balls[n]);
			}
			phase++;
			// Rounded bounces can undo each other for ever: stop after enough passes
			int passes=0;
			while (resolveCollisions() && ++passes<1000) {
			}
		}
	}
	
	// Moves a ball forward one sub-frame
	public final void step(Actor p0) {
		if (this.phase==0) {
			p0.accelX=p0.speedX;
			p0.accelY=p0.speedY;
		}

		if (p0.speedX==0 && p0.speedY==0) {
			return;
		}
		
		long C0=5L;

		long D0=p0.accelX/(C0-this.phase);
		long D1=p0.accelY/(C0-this.phase);
		
		p0.posX+=D0;
		p0.posY+=D1;
		p0.accelX-=D0;
		p0.accelY-=D1;
	}
	
	// Resolve collisions: pockets, walls and ball-to-ball -- may modify speed vectors
	private boolean resolveCollisions() {
		applyPocketForces();
		boolean collided = false;
		for (int n = 0; n < ballCount; n++) {
			if (isMoving(n)) {
				collided |= clampToBounds(this.balls[n]);
			}
		}
		for (int n = 0; n < ballCount; n++) {
			if (isMoving(n)) {
				for (int n0 = 0; n0 < ballCount; n0++) {
					if (n0 != n) {
						if (isNearby(this.balls[n],this.balls[n0])) {
							collided |= bounceBalls(this.balls[n],this.balls[n0]);
						}
					}
				}
			}
		}
		
		collided |= collideWithSegments();
		
		return collided;
	}
	
	// Keep a ball inside the table edges; returns true if it bounced
	public final boolean clampToBounds(Actor ball) {
		boolean collided = false;
		
		if (ball.posX<7887L) {
			ball.posX=7887L;
			ball.speedX=-Billiards.dampen(ball.speedX);
			ball.accelX=-Billiards.dampen(ball.accelX);
			collided=true;
		}
		if (ball.posY<7887L) {
			ball.posY=7887L;
			ball.speedY=-Billiards.dampen(ball.speedY);
			ball.accelY=-Billiards.dampen(ball.accelY);
			collided=true;
		}
		if (ball.posX>242113L) {
			ball.posX=242113L;
			ball.speedX=-Billiards.dampen(ball.speedX);
			ball.accelX=-Billiards.dampen(ball.accelX);
			collided=true;
		}
		if (ball.posY>442113L) {
			ball.posY=442113L;
			ball.speedY=-Billiards.dampen(ball.speedY);
			ball.accelY=-Billiards.dampen(ball.accelY);
			collided=true;
		}

		return collided;
	}
	
	// Detect ball-vs-segment collisions
	private boolean collideWithSegments() {
		boolean collided=false;
		for (int n=0;n<ballCount;n++) {
			if (isMoving(n)) {
				Actor p2 = this.balls[n];
				long bestDist;
				int bestSide;
				long hitX,hitY,hitDist,digDX,digDY,margin;
				long cX,cY,dist;
				long aX,aY,bX,bY;
				PointBounds lr;
				long ballX=p2.posX;
				long ballY=p2.posY;
				for (int n0=0;n0<game.layout.shapeCount;n0++) {
					lr=game.layout.shapes[n0];
					bestDist = 62204769L;
					bestSide=-1;
					hitX=0;
					hitY=0;
					hitDist=0;
					margin=7887L;
					// Skip the shape if the ball is not near its bounding box
					if (ballX		>=lr.minX-margin
					&&	ballX		<=lr.maxX+margin
					&&	ballY		>=lr.minY-margin
					&&	ballY		<=lr.maxY+margin
					) {
						for (int n0x=0;n0x<lr.sampleCount;n0x++) {
							aX=lr.samples[n0x][0];
							aY=lr.samples[n0x][1];		
							bX=lr.samples[(n0x+1)%lr.sampleCount][0];
							bY=lr.samples[(n0x+1)%lr.sampleCount][1];
							long edgeMargin=7887L;
							if (	ballX		>=TrigMath.min(aX,bX)-edgeMargin
							&&	ballX		<=TrigMath.max(aX,bX)+edgeMargin
							&&	ballY		>=TrigMath.min(aY,bY)-edgeMargin
							&&	ballY		<=TrigMath.max(aY,bY)+edgeMargin
							) {
								cX=TrigMath.reflectPointX(ballX,ballY, aX,aY, bX,bY);
								cY=TrigMath.reflectPointY(ballX,ballY, aX,aY, bX,bY);
								if (TrigMath.crossesBox(cX,cY,aX,aY,bX,bY)==true
								&&	(dist=TrigMath.distanceSquared(ballX,ballY,cX,cY))<bestDist) {// in actual line segment
									bestDist=dist;
									bestSide=n0x;
									hitX=cX;
									hitY=cY;
									hitDist=dist;
								}
							}
						}
						if (bestSide!=-1) {// hit one
							collided |= bounceOffSegment(p2, hitX, hitY, hitDist);
						} else {
							// No segment hit: check the corner points
							for (int n0x=0;n0x<lr.sampleCount;n0x++) {
								digDX=lr.samples[n0x][0] - ballX;
								digDY=lr.samples[n0x][1] - ballY;
								if (	TrigMath.abs(digDX)<7887L
								&&	TrigMath.abs(digDY)<7887L
								&&	TrigMath.distanceSquared(ballX,ballY,lr.samples[n0x][0],lr.samples[n0x][1])<62204769L
								) {
									collided |= bounceOffPoint(this.balls[n], lr.samples[n0x][0], lr.samples[n0x][1]);
								}
							}
						}
					} 
				}
			}
		}
		return collided;
	}

	// Compute reflected velocity vector from segment-collision
	public final boolean bounceOffSegment(Actor p2,long hitX,long hitY,long hitDist) {
			long dX=0,dY=0;
			long vA,wA;
			long vA2,vBx,vBy;

			dX=hitX-p2.posX;
			dY=hitY-p2.posY;
			
			vA=TrigMath.isqrt(dX*dX+dY*dY);// distance from line

			vA2=p2.speedX*dX+p2.speedY*dY;
			vA2/=vA;

			if (vA2>0) {
				vBx=(p2.speedX*dX+p2.speedY*dY)*dX/(vA*vA);
				vBy=(p2.speedX*dX+p2.speedY*dY)*dY/(vA*vA);
				
				// Kill speed in this direction perpendicular to line
				p2.speedX=p2.speedX-(int)vBx;
				p2.speedX=p2.speedX-Billiards.dampen((int)vBx);
				p2.accelX=p2.speedX*(5-phase)/5L;
				p2.speedY=p2.speedY-(int)vBy;
				p2.speedY=p2.speedY-Billiards.dampen((int)vBy);
				p2.accelY=p2.speedY*(5-phase)/5L;
				
				wA=TrigMath.isqrt(hitDist);
				vBx=2*wA - 15774L;
				vBx*=(hitX-p2.posX);
				vBx/=wA;
				
				vBy=2*wA - 15774L;
				vBy*=(hitY-p2.posY);
				vBy/=wA;
				
				p2.posX+=vBx/2;
				p2.posY+=vBy/2;
				
				int tmpi=0, tmpi0=0;
				int signX=-TrigMath.sign(dX), signY=-TrigMath.sign(dY);

				// Push the ball away until it no longer touches the hit point
				while (TrigMath.distanceSquared(p2.posX+tmpi,p2.posY+tmpi0,hitX,hitY)<=62204769L) {
					if (TrigMath.abs(dX)>TrigMath.abs(dY)) {
						tmpi+=signX;
						tmpi0=(int)(signY*TrigMath.abs(tmpi*dY/dX));
						continue;
					}
					tmpi0+=signY;
					tmpi=(int)(signX*TrigMath.abs(tmpi0*dX/dY));
				}
				p2.posX+=tmpi;
				p2.posY+=tmpi0;

			} else {
				return false;
			}
			return true;
	}

	// Compute reflected velocity vector and adjusted position from point-collision
	public final boolean bounceOffPoint(Actor p2,long viaX,long viaY) {

		long viaDX,viaDY;		// offset from ball to point
		long radius;
		long vA,vA2,vBx,vBy;
		long shiftX,shiftY;		// how far the ball is moved back along its path
		long pX,pY;			// adjusted position
		
		viaDX=viaX-p2.posX;
		viaDY=viaY-p2.posY;
		
		vA=p2.speedX;
		vA2=p2.speedY;
		radius=7887L;

		// Find where the ball first touched the point along its path
		if (vA2==-vA) {
			shiftY=(viaDX*viaDX+viaDY*viaDY-radius*radius)/(-2L*viaDX+2L*viaDY);
			shiftX=-shiftY;
		} else if (TrigMath.abs(vA2)>TrigMath.abs(vA)) {
			long speed=TrigMath.abs(vA2);
			long slope=vA*speed/vA2;
			long root=TrigMath.isqrt(4L*(slope*viaDX+viaDY*speed)*(slope*viaDX+viaDY*speed)
					-4L*(viaDX*viaDX+viaDY*viaDY-radius*radius)*(slope+speed)*speed);
			long root1=(-2L*(slope*viaDX+viaDY*speed)+root)/(2L*(slope+speed));
			long root2=(-2L*(slope*viaDX+viaDY*speed)-root)/(2L*(slope+speed));
			if (vA2>0) {
				shiftY = TrigMath.max(root1,root2);
			} else {
				shiftY = TrigMath.min(root1,root2);
			}
			long other=shiftY*slope/speed;
			if (vA>0) {
				shiftX = TrigMath.abs(other);
			} else {
				shiftX = -TrigMath.abs(other);
			}
		} else {
			long speed=TrigMath.abs(vA);
			long slope=vA2*speed/vA;
			long root=TrigMath.isqrt(4L*(slope*viaDY+viaDX*speed)*(slope*viaDY+viaDX*speed)
					-4L*(viaDY*viaDY+viaDX*viaDX-radius*radius)*(slope+speed)*speed);
			long root1=(-2L*(slope*viaDY+viaDX*speed)+root)/(2L*(slope+speed));
			long root2=(-2L*(slope*viaDY+viaDX*speed)-root)/(2L*(slope+speed));
			if (vA>0) {
				shiftX = TrigMath.max(root1,root2);
			} else {
				shiftX = TrigMath.min(root1,root2);
			}
			long other=shiftX*slope/speed;
			if (vA2>0) {
				shiftY = TrigMath.abs(other);
			} else {
				shiftY = -TrigMath.abs(other);
			}
		}
		
		pX		=p2.posX	-shiftX;
		pY		=p2.posY	-shiftY;
		
		viaDX=viaX-pX;
		viaDY=viaY-pY;

		long dist=TrigMath.isqrt(viaDX*viaDX+viaDY*viaDY);
		vA=p2.speedX*viaDX+p2.speedY*viaDY;
		vA2=vA/dist;
		
		if (vA2>0) {
			p2.posX=pX;
			p2.posY=pY;
			vBx=(p2.speedX*viaDX+p2.speedY*viaDY)*viaDX/(dist*dist);
			vBy=(p2.speedX*viaDX+p2.speedY*viaDY)*viaDY/(dist*dist);
			
			p2.speedX=p2.speedX-2*(int)vBx;
			p2.speedX=Billiards.dampen(p2.speedX);
			p2.accelX=p2.speedX*(5-phase)/5L;
			p2.speedY=p2.speedY-2*(int)vBy;
			p2.speedY=Billiards.dampen(p2.speedY);
			p2.accelY=p2.speedY*(5-phase)/5L;
			
			int tmpi=0, tmpi0=0;
			int signX=-TrigMath.sign(viaDX), signY=-TrigMath.sign(viaDY);
			// Then ensure it no longer touches the point
			while (TrigMath.distanceSquared(p2.posX+tmpi, p2.posY+tmpi0,viaX,viaY)<=62204769L ) {
				if (TrigMath.abs(viaDX)>TrigMath.abs(viaDY)) {
					tmpi+=signX;
					tmpi0=(int)(signY*TrigMath.abs(tmpi*viaDY/viaDX));
					continue;
				}
				tmpi0+=signY;
				tmpi=(int)(signX*TrigMath.abs(tmpi0*viaDX/viaDY));
			}

			p2.posX+=tmpi;
			p2.posY+=tmpi0;

		} else {
			return false;
		}
		return true;
	}
	
	// Apply forces when ball is near a pocket - some may drop
	private void applyPocketForces() {
        for (int n = 0; n < ballCount; n++) {
			long ballX = balls[n].posX;
			long ballY = balls[n].posY;
			long dX, dY, attractionZone;
            for (int n0 = 0; n0 < game.layout.segmentCount; n0++ ) {
				dX = game.layout.segments[n0][0] - ballX;
				dY = game.layout.segments[n0][1] - ballY;
				attractionZone = game.layout.segments[n0][2];
				if (TrigMath.abs(dX)<attractionZone+7887L
				&&	TrigMath.abs(dY)<attractionZone+7887L
				) {
                    long d2 = dX * dX + dY * dY;
                    long aZ2 = attractionZone * attractionZone;
                    if (d2 < aZ2 / 64L) {
                        pocketBall(n);
                        n--;
                        break;
                    }
                    if (d2 < aZ2 / 4L)
                    {
                        balls[n].speedX = dX / 2L;
                        balls[n].speedY = dY / 2L;
                        balls[n].accelX = balls[n].speedX * (5 - phase) / 5L;
                        balls[n].accelY = balls[n].speedY * (5 - phase) / 5L;
                    }
				}
			}
		}
	}
	
	// Check if a ball is currently in a pocket zone
	public static boolean isInPocket(Actor ball, long[] segment) {
		if (TrigMath.distanceSquared(ball.posX, ball.posY, segment[0],segment[1]) < segment[2]*segment[2]/4) {
			return true;
		}
		return false;
	}
	
	// Compute bouncing vectors for two balls -- modifies speed vectors
	public final boolean bounceBalls(Actor ll,Actor ll1) {
		long dX,dY;			// offset to the other ball
		long tX,tY;			// perpendicular to the offset
		long dist;
		long v1x,v1y,v2x,v2y;
		long v1Ax,v1Ay,v1Bx,v1By,v2Ax,v2Ay,v2Bx,v2By;
		long shareX,shareY;
		long rX,rY,r2X,r2Y;
		
		v1x=ll.speedX;
		v1y=ll.speedY;
		v2x=ll1.speedX;
		v2y=ll1.speedY;
		
		dX=ll1.posX - ll.posX;
		dY=ll1.posY - ll.posY;
		tX=-dY;
		tY=dX;
		dist=TrigMath.isqrt(dX*dX+dY*dY);

		// Balls that are not closing in on each other do not bounce
		if ((v1x*dX+v1y*dY)/dist-(v2x*dX+v2y*dY)/dist<=0) {
			return false;
		}

		// Split both speeds into parts along and across the line between the centres
		v1Ax=(v1x*dX+v1y*dY)*dX/(dist*dist);
		v1Ay=(v1x*dX+v1y*dY)*dY/(dist*dist);
		v1Bx=(v1x*tX+v1y*tY)*tX/(dist*dist);
		v1By=(v1x*tX+v1y*tY)*tY/(dist*dist);
		v2Ax=(v2x*dX+v2y*dY)*dX/(dist*dist);
		v2Ay=(v2x*dX+v2y*dY)*dY/(dist*dist);
		v2Bx=(v2x*tX+v2y*tY)*tX/(dist*dist);
		v2By=(v2x*tX+v2y*tY)*tY/(dist*dist);
		shareX=transferAmount(v1Ax,v2Ax);
		shareY=transferAmount(v1Ay,v2Ay);
		rX=v1Bx+v1Ax-shareX;
		rY=v1By+v1Ay-shareY;
		r2X=v2Bx+v2Ax+shareX;
		r2Y=v2By+v2Ay+shareY;

		ll.speedX 	= (int)rX;				// resulting first ball
		ll.speedY 	= (int)rY;				// resulting first ball
		ll1.speedX	= (int)r2X;				// resulting second ball
		ll1.speedY	= (int)r2Y;				// resulting second ball

		ll.accelX=(int)rX*(5-phase)/5;
		ll.accelY=(int)rY*(5-phase)/5;
		ll1.accelX=(int)r2X*(5-phase)/5;
		ll1.accelY=(int)r2Y*(5-phase)/5;
		
		if (game.firstTouched<0) {// set scoring|history data if not yet set
			if (ll.colorIndex==0) {
				game.firstTouched=ll1.colorIndex;
			}
			if (ll1.colorIndex==0) {
				game.firstTouched=ll.colorIndex;
			}
		}
		return true;
	}
	
	// Speed passed from one ball to the other in a collision
	private long transferAmount(long v1, long v2) {

		int i0 = (int)((v1-v2)/2L);
		if (i0==0) {
			return v1-v2;
		} else {
			return i0+Billiards.dampenSmall(i0);
		}
	}

	// Helper method for detecting ball proximity
	public final boolean isNearby(Actor ll,Actor ll1) {
		// Fast path
		if (TrigMath.abs(ll.posY - ll1.posY) <= 15774L) {
			if (TrigMath.abs(ll.posX - ll1.posX) <= 15774L) {
				if (distanceSquared(ll, ll1) <= 248819076L) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Sum squares of distance between two balls -- general purpose
	private static long distanceSquared(Actor ll, Actor ll1) {
		long dX = ll.posX - ll1.posX;
		long dY = ll.posY - ll1.posY;
		return dX*dX + dY*dY;
	}
	
	// A ball moves while it has any speed
	private boolean isMoving(int ll) {
		if (this.balls[ll].speedX==0 && this.balls[ll].speedY==0) {
			return false;
		}
		return true;
	}
	
	// Slow every ball down; returns true while any ball still moves
	public final boolean nudgeAll(long Cd0) {
		boolean look=false;
		for (int n=0;n<ballCount;n++) {
			look|=moveBall(this.balls[n],Cd0,true);
		}
		return look;	
	}

	// Reduce a ball's speed by the given amount, more near the table edges
	public static boolean moveBall(Actor ll, long Cd0, boolean damp0) {
		boolean moved=false;
		long l1;
		long pX=ll.speedX;
		long pY=ll.speedY;
		l1=TrigMath.isqrt(pX*pX+pY*pY);
		if (l1==0) {
			return false;
		}
		long l2=(Cd0*TrigMath.abs(pX))/l1;
		long l3=(Cd0*TrigMath.abs(pY))/l1;
		long dampA=10140L;

		if (damp0==true) {
			if (ll.posX<=dampA || ll.posX>=250000L-dampA) {
				l3+=(l3*70L/100L);
			}
			if (ll.posY<=dampA || ll.posY>=450000L-dampA) {
				l2+=(l2*70L/100L);
			}
		}

		if (TrigMath.abs(pX)>l2) {
			pX=pX-(l2*pX/TrigMath.abs(pX));
			moved=true;
		} else {
			pX=0;
		}
		if (TrigMath.abs(pY)>l3) {
			pY=pY-(l3*pY/TrigMath.abs(pY));
			moved=true;
		} else {
			pY=0;
		}
		ll.speedX=pX;
		ll.speedY=pY;
		
		return moved;
	}
	
	// Remove ball from table -- ball is captured in a pocket
	private void pocketBall(int n) {
		if (game.gameMode==1) {
			if (balls[n].isBright()) {
				game.stripedPocketed=true;
			}
			if (balls[n].isBasicColor()) {
				game.solidPocketed=true;
			}
		}
		
		if (game.firstPocketed<0) {// set scoring|history data if not yet set
			game.firstPocketed=balls[n].colorIndex;
		}
		
		applyToQueue(balls[n].colorIndex);
		for (int ll=n;ll<ballCount-1;ll++) {
			balls[ll].copyFrom(balls[ll+1]);
			balls[ll+1].speedY=0;
			balls[ll+1].speedX=0;
		}
		balls[ballCount-1].speedY=0;
		balls[ballCount-1].speedX=0;
		ballCount--;
		game.vibrate();
	}
	
	// Compute dampening for subsequent ball movement
	private static long dampen(long l1) {

		if (TrigMath.abs(l1)*85L/100L<1000L) {
			return 0;
		}
		
		return l1*85L/100L-((l1/(TrigMath.abs(l1)))*200000L*5/1000L);
	}
	
	private static long dampenSmall(long l1) {

		if (TrigMath.abs(l1)<=200L) {
			return 0;
		}
		
		return l1*95L/100L-((l1/(TrigMath.abs(l1)))*200000L*1/1000L);
	}

	// Checks that a ball is clear of other balls, the table edges and the walls
	public final boolean isValidPosition(int index) {
		long X0 = balls[index].posX;
		long Y0 = balls[index].posY;
		long dX,dY;
		long disto;

		for (int n=0;n<ballCount;n++) {
			if (n!=index) {
				dX=this.balls[n].posX-X0;
				dY=this.balls[n].posY-Y0;
				disto=TrigMath.isqrt(dX*dX+dY*dY);
				if (disto<15774L) {// closer than one ball diameter
					return false;
				}
			}
		}
		long fudge = 32887L;
		if (X0<fudge || X0>250000-fudge) {
			return false;
		}
		if (Y0<fudge || Y0>450000-fudge) {
			return false;
		}
		fudge = 7887L;
	
		// Test the four corners around the ball
		if (isInsideWalls(X0-fudge, Y0-fudge)==true) {
			return false;
		}
		if (isInsideWalls(X0-fudge, Y0+fudge)==true) {
			return false;
		}
		if (isInsideWalls(X0+fudge, Y0-fudge)==true) {
			return false;
		}
		if (isInsideWalls(X0+fudge, Y0+fudge)==true) {
			return false;
		}
		return true;
	}

	// Returns true if the point lies inside any wall shape
	private boolean isInsideWalls(long X0, long Y0) {
		long aX,aY,bX,bY;
		PointBounds lr;
		long jMin, jMax;
		
		for (int n0=0;n0<game.layout.shapeCount;n0++) {
			lr=game.layout.shapes[n0];
			// Span of the shape along the horizontal line through the point
			jMin= 500000L;
			jMax=-250000L;
			for (int n0x=0;n0x<lr.sampleCount;n0x++) {
				aX=lr.samples[n0x][0];
				aY=lr.samples[n0x][1];		
				bX=lr.samples[(n0x+1)%lr.sampleCount][0];
				bY=lr.samples[(n0x+1)%lr.sampleCount][1];
				if ((aY>=Y0 || bY>=Y0) && (aY<=Y0 || bY<=Y0)) {
					if (aY==bY) {
						if (aX<jMin) {
							jMin=aX;
						}
						if (bX<jMin) {
							jMin=bX;
						}
						if (aX>jMax) {
							jMax=aX;
						}
						if (bX>jMax) {
							jMax=bX;
						}
					} else {
						long jX;
						if (Y0==aY) {
							jX=aX;
						} else if (bY>aY) {
							jX=aX + (Y0-aY)*(bX-aX)/(bY-aY);
						} else {
							jX=bX + (Y0-bY)*(aX-bX)/(aY-bY);
						}
						if (jX<jMin) {
							jMin=jX;
						}
						if (jX>jMax) {
							jMax=jX;
						}
					}
				}
			}
					
			if (jMin<=X0 && X0<=jMax) {
				return true;
			}
		}
		return false;
	}
	
	
	// Remove balls that are inside walls or too close to the table edges
	public final void removeOutOfBounds() {

		long pX, pY;
		for (int n=0;n<ballCount;) {
			pX = balls[n].posX;
			pY = balls[n].posY;
			boolean spel = isInsideWalls(pX, pY);
			long inset = 32887L;
			if (pX<inset) {
				spel = true;
			}
			if (pX>250000L-inset) {
				spel = true;
			}
			if (pY<inset) {
				spel = true;
			}
			if (pY>450000L-inset) {
				spel = true;
			}
			if (spel) {
				pocketBall(n);
			} else {
				n++;
			}
		}
	}

	public final void respawnCueBall() {
		do {
			balls[0].posX = 625 * game.random.nextInRange(40, 360);
			balls[0].posY = 625 * game.random.nextInRange(40, 680);
		} while(!isValidPosition(0));
	}
}
