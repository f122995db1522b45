/*
 * Draws the billiards screen through a MIDP Graphics context. Each frame, paint lays down the
 * background, scales the table's fixed world size to fit the screen, and draws the rails,
 * cushions, corner decals, pockets, group markers and both side panels. paintTable must run first
 * in a frame, because it sets the scale, origin, ballRadius and the balls reference that
 * paintBalls, paintBallGroup, paintCueBall, paintAimGuide and the converters read. World positions
 * become pixels as origin + pos * scaleNum / scaleDen. Game state is read through super.game, and
 * its useImages flag chooses between sprite drawing and plain shapes throughout.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every drawImage call here passes anchor 20, which is Graphics.TOP | Graphics.LEFT, so the x and
 * y given are the image's top-left corner.
 */
public final class BoardRenderer
        extends GameHolder {
    // Current draw target
    private Graphics graphics;

    // Ball set used for the current frame
    private Billiards balls;

    /**
     * Drawn under every visible ball in the first pass of paintBalls, shifted a few pixels from
     * the ball's box.
     */
    private Image ballImage;
    /**
     * Tiled over the whole screen by paintTable when useImages is set.
     */
    private Image tableImage;
    /**
     * Tiled down both sides of the table in paintRailFrame; its width places the left strip and
     * its height sets the tiling step.
     */
    private Image waterImage;
    /**
     * Tiled over the felt rectangle inside the rails.
     */
    private Image railImage;

    /**
     * Indexed by ball number, with numbers above 8 mapped back by subtracting 8. Index 9 also
     * serves as the contact marker in drawCueLine. Index 0 sets the size of the markers, the
     * shadow offsets and the side panels.
     */
    private Image[] ballImages;    // numbered ball sprites 0-9
    /**
     * Laid over a ball sprite; which one is chosen from the position modulo 4, so the overlay
     * changes as the ball moves.
     */
    private Image[] spinImages;    // 0-3 stripe overlays
    /**
     * Drawn at the four frame corners, clockwise from top-left, each one sideRailWidth in from the
     * far edges.
     */
    private Image[] sideImages;    // 0-3 table corner pieces
    /**
     * Entries 0-3 go on the table corners clockwise from top-left, and 4 and 5 on the left and
     * right edges at mid-height; drawn only on screens at least 240 wide.
     */
    private Image[] cornerImages;  // 0-5 table border decals

    /**
     * Centred over pockets whose drawn ring radius is 8 or more.
     */
    private Image railRightImage;
    private Image railHorizontalImage;
    private Image railVerticalImage;

    /**
     * Drawn at the table centre only when it leaves more than 10 pixels of width and 20 of height
     * to spare.
     */
    private Image centerImage;
    /**
     * Slides in from the right screen edge; its width is the upper limit for game.offsetX.
     */
    private Image gaugeImage;
    /**
     * Overlay 0 or 1, chosen by game.turnIcon.
     */
    private Image[] gaugeIcons;

    /**
     * Table size in pixels, recomputed by paintTable every frame from the world extents 250000 by
     * 450000 used there.
     */
    private int tableWidth;
    private int tableHeight;

    /**
     * Used as the full pixel width of a drawn ball (sprites and arcs are ballRadius wide), scaled
     * from 15774 world units. It also sizes the crosshairs, the cue stick and the rail inset.
     * Recomputed every frame.
     */
    public int ballRadius;
    /**
     * Pixel = world * scaleNum / scaleDen. scaleNum is the screen height or width, and scaleDen is
     * the matching world extent. Both are long, so the product does not overflow before the
     * division.
     */
    public long scaleNum;
    public long scaleDen;
    /**
     * Pixel position of the table's top-left corner, chosen so the table is centred on the screen.
     */
    public int originX;
    public int originY;

    // Transient UI state during drawing
    public int shotPhase;
    /**
     * colorIndex of the ball that paintBalls marks with a crosshair; any negative value marks
     * none.
     */
    public int selectedBall;
    /**
     * Colour of the crosshairs drawn by drawCrosshair.
     */
    public int feltColor;
    /**
     * When set and shotPhase is 0, drawCueLine draws only a straight guide half the screen wide
     * instead of the predicted collision lines.
     */
    public boolean aiming;

    /**
     * Number of points in polygonBuffer, counting the closing copy of the first point.
     * paintCushions sets it before fillScanlines reads it.
     */
    private int pointCount;
    /**
     * Outline of the current cushion in pixels relative to the origin.
     */
    private int[][] polygonBuffer;

    /**
     * Loads every image through game.resources and starts with the same UI state that reset()
     * restores. The array sizes fix the usable sprite indices at 0-9.
     */
    public BoardRenderer() {
        ballImage = super.game.resources.findImage("bsh");
        tableImage = super.game.resources.findImage("prk");
        waterImage = super.game.resources.findImage("prks");
        railImage = super.game.resources.findImage("brh");

        ballImages = new Image[10];
        spinImages = new Image[4];
        sideImages = new Image[4];
        cornerImages = new Image[6];
        railRightImage = super.game.resources.findImage("lr");
        railHorizontalImage = super.game.resources.findImage("lh");
        railVerticalImage = super.game.resources.findImage("lv");

        centerImage = super.game.resources.findImage("cl");
        gaugeImage = super.game.resources.findImage("gl");
        gaugeIcons = new Image[2];

        shotPhase = 0;
        selectedBall = -1;
        feltColor = 0xCCFFCC;
        aiming = false;
        pointCount = 0;
        // Twenty rows, so a cushion route can have at most 19 samples: paintCushions writes a
        // closing point at index sampleCount.
        polygonBuffer = new int[20][2];

        // Load the numbered sprites.
        for (int i = 0; i < 10; ++i) {
            ballImages[i] = super.game.resources.findImage("b" + i);
        }

        for (int i = 0; i < 4; ++i) {
            spinImages[i] = super.game.resources.findImage("s" + i);
            sideImages[i] = super.game.resources.findImage("t" + i);
        }

        for (int i = 0; i < 6; ++i) {
            cornerImages[i] = super.game.resources.findImage("l" + i);
        }

        for (int i = 0; i < 2; ++i) {
            gaugeIcons[i] = super.game.resources.findImage("gl" + i);
        }
    }

    /**
     * Restores the aiming and selection state to the constructor's values without reloading any
     * images.
     */
    public final void reset() {
        shotPhase = 0;
        selectedBall = -1;
        feltColor = 0xCCFFCC;
        aiming = false;
    }

    /**
     * Paints the static scene: first the table (which also fixes this frame's scale), then up to
     * two group markers in the top corners, then both side panels. Balls, cue and gauge are drawn
     * by separate calls that must come after this one.
     */
    public final void paint(Graphics graphics) {
        paintTable(graphics);

        // -1 means no marker. The blocks below are checked in order, and a later match overrides
        // an earlier one.
        int rightGroup = -1;
        int leftGroup = rightGroup;

        // With gameMode 1 and groupsAssigned set, one corner shows 3, or 8 when solidCleared is set; the other
        // shows 11, or 8 when stripedCleared is set. humanStriped swaps which corner gets which. E.g. humanStriped,
        // not stripedCleared and solidCleared gives left 11 and right 8.
        if (super.game.gameMode == 1 && super.game.groupsAssigned) {
            if (super.game.humanStriped) {
                leftGroup = 11;
                if (super.game.stripedCleared) {
                    leftGroup = 8;
                }

                rightGroup = 3;
                if (super.game.solidCleared) {
                    rightGroup = 8;
                }
            } else {
                leftGroup = 3;
                if (super.game.solidCleared) {
                    leftGroup = 8;
                }

                rightGroup = 11;
                if (super.game.stripedCleared) {
                    rightGroup = 8;
                }
            }
        }

        // With gameMode 2, both corners show the same lowestBall value.
        if (super.game.gameMode == 2) {
            rightGroup = super.game.lowestBall;
            leftGroup = rightGroup;
        }

        if (super.game.gameMode >= 4) {
            leftGroup = 4;
            rightGroup = 3;
        }

        // Every branch above sets both values together, so testing leftGroup alone decides whether
        // any markers are drawn.
        if (leftGroup >= 0) {
            // Markers sit in rings of radius ballRadius/2 + 3, centred at (originX/2, originX/2)
            // and at its mirror on the right. E.g. ballRadius 11 and originX 32 give radius 8 at
            // (16, 16).
            int scaledBallRadius = ballRadius / 2 + 3;
            int sideX = originX / 2;
            int markerSize = ballImages[0].getWidth();

            // A light disc with a dark disc one pixel smaller on top leaves a one-pixel light
            // ring.
            graphics.setColor(0xCCCCCC);
            drawDisc(graphics, sideX, sideX, scaledBallRadius);
            drawDisc(graphics, super.game.screenWidth - sideX, sideX, scaledBallRadius);

            graphics.setColor(0x666666);
            drawDisc(graphics, sideX, sideX, scaledBallRadius - 1);
            drawDisc(graphics, super.game.screenWidth - sideX, sideX, scaledBallRadius - 1);

            // Moving the top-left corner back by half a sprite centres the ball on its disc.
            drawBallAt(graphics, sideX - markerSize / 2, sideX - markerSize / 2, leftGroup);
            drawBallAt(graphics, super.game.screenWidth - sideX - markerSize / 2, sideX - markerSize / 2, rightGroup);
        }

        paintSidePanels(graphics, false);
        paintSidePanels(graphics, true);
    }

    /**
     * Moves the gauge one step of its slide and draws it. Each call shifts game.offsetX by a fifth
     * of the gauge width, toward fully shown while showGauge is set and toward hidden otherwise, clamped
     * to 0..width. E.g. a 50-pixel gauge needs five calls of 10 pixels. The gauge's left edge is
     * screenWidth - offsetX, so offsetX is the visible width, and the gauge rests on the bottom
     * edge.
     */
    public final void paintPowerGauge(Graphics graphics) {
        int gaugeWidth = gaugeImage.getWidth();

        if (super.game.showGauge) {
            super.game.offsetX += gaugeWidth / 5;
        } else {
            super.game.offsetX -= gaugeWidth / 5;
        }

        if (super.game.offsetX < 0) {
            super.game.offsetX = 0;
        }

        if (super.game.offsetX > gaugeWidth) {
            super.game.offsetX = gaugeWidth;
        }

        int gaugeX = super.game.screenWidth - super.game.offsetX;
        int gaugeY = super.game.screenHeight - gaugeImage.getHeight();

        graphics.drawImage(gaugeImage, gaugeX, gaugeY, 20);

        // turnIcon 0 or 1 chooses an overlay drawn at the gauge's corner; any other value draws
        // none.
        if (super.game.turnIcon == 0) {
            graphics.drawImage(gaugeIcons[0], gaugeX, gaugeY, 20);
        }

        if (super.game.turnIcon == 1) {
            graphics.drawImage(gaugeIcons[1], gaugeX, gaugeY, 20);
        }
    }

    /**
     * Draws the cue stick behind the focused ball, aimed along game.aimAngle. It stores
     * graphics in the field because drawCueStick draws through it. The scale must already have
     * been set by paint this frame.
     */
    public final void paintCueBall(Graphics graphics) {
        this.graphics = graphics;
        Actor cueBall = (super.game.table.balls[super.game.cueSlot]);
        drawCueStick(
                originX + (int) ((cueBall.posX * scaleNum) / scaleDen),
                originY + (int) ((cueBall.posY * scaleNum) / scaleDen),
                super.game.aimAngle,
                super.game.shotPower,
                20000L
        );
    }

    /**
     * Draws the aim guide or the predicted paths for the focused ball through drawCueLine, which
     * also draws through the graphics field.
     */
    public final void paintAimGuide(Graphics graphics) {
        this.graphics = graphics;
        drawCueLine(super.game.table.balls[super.game.cueSlot]);
    }

    /**
     * Draws four small triangles pointing at the spot, starting spread = ballRadius/2 + 3 pixels
     * away. Step i adds a one-pixel line of length 1 + 2i, one pixel further out. E.g. ballRadius
     * 11 gives spread 8, so the left triangle has columns at x-8, x-9 and x-10, of heights 1, 3
     * and 5.
     */
    private void drawCrosshair(Graphics graphics, int screenX, int screenY) {
        graphics.setColor(feltColor);
        int spread = ballRadius / 2 + 3;

        for (int i = 0; i < 3; ++i) {
            graphics.fillRect(screenX - spread - i, screenY - i, 1, 1 + i * 2);
            graphics.fillRect(screenX + spread + i, screenY - i, 1, 1 + i * 2);
            graphics.fillRect(screenX - i, screenY - spread - i, 1 + i * 2, 1);
            graphics.fillRect(screenX - i, screenY + spread + i, 1 + i * 2, 1);
        }
    }

    /**
     * Puts a crosshair on every ball whose colorIndex equals ballValue. The ball count comes from
     * the balls field, which only paintTable sets, so this must not run before the first paint.
     */
    public final void paintBallGroup(Graphics graphics, int ballValue) {
        int ballCount = (balls.ballCount);

        for (int ballIndex = 0; ballIndex < ballCount; ++ballIndex) {
            Actor ball;

            ball = (super.game.table.balls[ballIndex]);
            if ((ball.colorIndex) == ballValue) {
                drawCrosshair(
                        graphics,
                        originX + (int) ((ball.posX * scaleNum) / scaleDen),
                        originY + (int) ((ball.posY * scaleNum) / scaleDen)
                );
            }
        }
    }

    /**
     * Inverts the world-to-pixel mapping, truncating toward zero. E.g. originX 32, scaleNum 320,
     * scaleDen 450000 and screenX 120 give 88 * 450000 / 320 = 123750. Points left of the table
     * give negative values.
     */
    public final long screenToWorldX(int screenX) {
        return ((screenX - originX) * scaleDen) / scaleNum;
    }

    /**
     * Same as screenToWorldX, on the vertical axis with originY.
     */
    public final long screenToWorldY(int screenY) {
        return ((screenY - originY) * scaleDen) / scaleNum;
    }

    /**
     * Pixel column of a ball's centre, using the same mapping as paintBalls so that hit tests
     * match what is drawn.
     */
    public final int worldToScreenX(int ballIndex) {
        return originX + (int) (((super.game.table.balls[ballIndex].posX) * scaleNum) / scaleDen);
    }

    public final int worldToScreenY(int ballIndex) {
        return originY + (int) (((super.game.table.balls[ballIndex].posY) * scaleNum) / scaleDen);
    }

    /**
     * Draws the balls in two passes: first every shadow (plus the selection crosshair), then every
     * ball on top, so no shadow covers a neighbouring ball.
     */
    public final void paintBalls(Graphics graphics) {
        this.graphics = graphics;

        int ballCount = (balls.ballCount);

        for (int ballIndex = 0; ballIndex < ballCount; ++ballIndex) {
            boolean visible = true;
            Actor ball = (super.game.table.balls[ballIndex]);

            int screenX = originX + (int) (((ball.posX) * scaleNum) / scaleDen);
            int screenY = originY + (int) (((ball.posY) * scaleNum) / scaleDen);

            // The base offset centres a ball-sized sprite in the ballRadius box. The position
            // tests below add 0, 1 or 2 pixels on each axis. E.g. posX 100000 passes both X tests
            // (+2), 180000 passes one (+1) and 210000 passes none.
            int shadowOffsetX = (ballRadius - ballImages[0].getWidth()) / 2;
            int shadowOffsetY = (ballRadius - ballImages[0].getHeight()) / 2;

            if ((ball.posX) < 166666L) {
                ++shadowOffsetX;
            }

            if ((ball.posX) < 208333L) {
                ++shadowOffsetX;
            }

            // Shadows are skipped outside 25000..225000 in X and 25000..425000 in Y; the ball
            // itself is still drawn in the second pass.
            if ((ball.posX) < 25000L) {
                visible = false;
            }

            if ((ball.posX) > 225000L) {
                visible = false;
            }

            if ((ball.posY) < 337500L) {
                ++shadowOffsetY;
            }

            if ((ball.posY) < 393750L) {
                ++shadowOffsetY;
            }

            if ((ball.posY) < 25000L) {
                visible = false;
            }

            if ((ball.posY) > 425000L) {
                visible = false;
            }

            if (visible) {
                this.graphics.drawImage(ballImage, shadowOffsetX + screenX - ballRadius / 2, shadowOffsetY + screenY - ballRadius / 2, 20);
            }

            if (selectedBall >= 0 && (ball.colorIndex) == selectedBall) {
                drawCrosshair(graphics, screenX, screenY);
            }
        }

        for (int ballIndex = 0; ballIndex < ballCount; ++ballIndex) {
            Actor ball = (super.game.table.balls[ballIndex]);

            int screenX = originX + (int) (((ball.posX) * scaleNum) / scaleDen);
            int screenY = originY + (int) (((ball.posY) * scaleNum) / scaleDen);
            int spinOffset = ballRadius / 2;

            // With useImages the ball is a sprite; otherwise it is a filled circle in
            // ball.color.
            if (super.game.useImages) {
                int spriteIndex;

                // A colorIndex above 8 reuses sprite colorIndex - 8, with a stripe overlay when
                // isBright is set. E.g. 11 uses sprite 3. colorIndex must stay within 0..17 for
                // the index to be in range.
                if ((spriteIndex = (ball.colorIndex)) > 8) {
                    spriteIndex -= 8;
                }

                Image sprite = ballImages[spriteIndex];
                int markerOffsetX = (ballRadius - sprite.getWidth()) / 2;
                int markerOffsetY = (ballRadius - sprite.getHeight()) / 2;

                this.graphics.drawImage(sprite, markerOffsetX + screenX - ballRadius / 2, markerOffsetY + screenY - ballRadius / 2, 20);

                if (ball.isBright()) {
                    // The overlay index comes from the pixel position and changes every 4 pixels
                    // of travel. E.g. screen (50, 30) gives (12 + 7) % 4 = 3.
                    int spinStep = (screenX / 4 + screenY / 4) % 4;
                    this.graphics.drawImage(spinImages[spinStep], markerOffsetX + screenX - ballRadius / 2, markerOffsetY + screenY - ballRadius / 2, 20);
                }
            } else {
                this.graphics.setColor(ball.color);
                // fillArc with a 360-degree sweep draws a full disc ballRadius pixels across; the
                // start angle of 45 does not change the shape.
                this.graphics.fillArc(screenX - spinOffset, screenY - spinOffset, ballRadius, ballRadius, 45, 360);

                if (ball.isBright()) {
                    // In shape mode, a 2x2 dark dot marks balls whose isBright is set.
                    this.graphics.setColor(0x00000000);
                    this.graphics.fillRect(screenX - 1, screenY - 1, 2, 2);
                }
            }
        }
    }

    /**
     * Fills the background, then fits the table to the screen and draws its layers in this order:
     * rail frame, cushions, corner decals, pockets. Each layer paints over the one before. It also
     * refreshes the balls reference and the graphics field that the other paint methods rely on.
     */
    private void paintTable(Graphics graphics) {
        int viewWidth = super.game.screenWidth;
        int viewHeight = super.game.screenHeight;

        balls = (super.game.table);

        this.graphics = graphics;
        graphics.setColor(0x00CC6600);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        graphics.setColor(0x00000000);

        if (super.game.useImages) {
            super.game.tileImage(graphics, tableImage);
        }

        // World extents of the table. The ratio test picks whichever screen axis limits the fit: a
        // screen relatively wider than the table scales by height, otherwise by width.
        long tableWidthNumer = 250000L;
        long tableWidthDenom = 450000L;

        // For a 240x320 screen: 100*240/320 = 75 exceeds 100*250000/450000 = 55, so the scale is
        // 320/450000. That gives tableWidth 177, tableHeight 320, ballRadius 11, originX 32 and
        // originY 0.
        if (100 * viewWidth / viewHeight > 100L * tableWidthNumer / tableWidthDenom) {
            scaleNum = viewHeight;
            scaleDen = tableWidthDenom;
        } else {
            scaleNum = viewWidth;
            scaleDen = tableWidthNumer;
        }

        tableWidth = (int) ((250000L * scaleNum) / scaleDen);
        tableHeight = (int) ((450000L * scaleNum) / scaleDen);
        ballRadius = (int) ((15774L * scaleNum) / scaleDen);
        originX = viewWidth / 2 - tableWidth / 2;
        originY = viewHeight / 2 - tableHeight / 2;

        // Cushions and pockets are drawn over the felt and rail frame, and the corner decals go on
        // before the pockets.
        paintRailFrame(graphics);
        paintCushions();
        paintCorners(graphics);
        paintPockets();
    }

    /**
     * Draws nothing unless shotPhase is 0. In aiming mode it draws a single straight line from the
     * ball. Otherwise it shows the pathfinder's prediction: a line to the primary's position, a
     * marker there (or at the contact point for hitType 4), the primary's path for three speed
     * steps, and, for hitType 0, the secondary's path as well.
     */
    private void drawCueLine(Actor ball) {
        graphics.setColor(0x0066CC66);

        if (shotPhase != 0) {
            return;
        } else {
            int sourceX = originX + (int) ((ball.posX * scaleNum) / scaleDen);
            int sourceY = originY + (int) ((ball.posY * scaleNum) / scaleDen);

            if (aiming) {
                // The guide is half the screen width long, and TrigMath values are divided by
                // 10000. Adding sin and subtracting cos points the guide the opposite way from the
                // stick that drawCueStick draws.
                long aimLength = super.game.screenWidth / 2;
                int aimEndX = sourceX + (int) ((aimLength * TrigMath.sinSixth(super.game.aimAngle)) / 10000L);
                int aimEndY = sourceY - (int) ((aimLength * TrigMath.cosSixth(super.game.aimAngle)) / 10000L);

                graphics.drawLine(sourceX, sourceY, aimEndX, aimEndY);
                return;
            }
            int destinationX = originX + (int) ((super.game.pathfinder.working.posX * scaleNum) / scaleDen);
            int destinationY = originY + (int) ((super.game.pathfinder.working.posY * scaleNum) / scaleDen);
            int spinX = destinationX;

            int spinY = destinationY;
            if (super.game.pathfinder.finalHitType == 4) {
                spinX = originX + (int) (((super.game.pathfinder.segment[0]) * scaleNum) / scaleDen);
                spinY = originY + (int) (((super.game.pathfinder.segment[1]) * scaleNum) / scaleDen);
            }
            if (super.game.useImages) {
                graphics.drawImage(ballImages[9], spinX - ballRadius / 2, spinY - ballRadius / 2, 20);
            } else {
                graphics.drawArc(spinX - ballRadius / 2, spinY - ballRadius / 2, ballRadius, ballRadius, 45, 360);
            }
            graphics.drawLine(sourceX, sourceY, destinationX, destinationY);

            // The follow-on line runs three speed units ahead. E.g. speedX 1000 at scale
            // 320/450000 adds 3*1000*320/450000 = 2 pixels.
            int ghostX = destinationX + (int) (3 * (super.game.pathfinder.working.speedX) * scaleNum / scaleDen);
            int ghostY = destinationY + (int) (3 * (super.game.pathfinder.working.speedY) * scaleNum / scaleDen);

            // For hitType 4 the marker moves to the contact point and the follow-on line is
            // skipped.
            if (super.game.pathfinder.finalHitType != 4) {
                graphics.drawLine(destinationX, destinationY, ghostX, ghostY);
            }

            if (super.game.pathfinder.finalHitType == 0) {
                int secondaryX = originX + (int) (((super.game.pathfinder.nearestCandidate.posX) * scaleNum) / scaleDen);
                int secondaryY = originY + (int) (((super.game.pathfinder.nearestCandidate.posY) * scaleNum) / scaleDen);
                int secondaryGhostX = secondaryX + (int) (3 * (super.game.pathfinder.nearestCandidate.speedX) * scaleNum / scaleDen);
                int secondaryGhostY = secondaryY + (int) (3 * (super.game.pathfinder.nearestCandidate.speedY) * scaleNum / scaleDen);

                graphics.drawLine(secondaryX, secondaryY, secondaryGhostX, secondaryGhostY);
            }

            graphics.setColor(0x00000000);
        }
    }

    /**
     * Each pocket entry holds x, y and a radius in world units. A pocket is drawn as six
     * concentric discs, each one pixel smaller and darker, starting at half the scaled radius plus
     * one. drawDisc skips radii of 0 or less, so small pockets just get fewer rings. E.g. scaled
     * radius 12 gives strokeWidth 6 and rings from 7 down to 2.
     */
    private void paintPockets() {
        for (int pocketIndex = 0; pocketIndex < (super.game.layout.segmentCount); ++pocketIndex) {
            int pocketX = originX + (int) ((super.game.layout.segments[pocketIndex][0] * scaleNum) / scaleDen);
            int pocketY = originY + (int) ((super.game.layout.segments[pocketIndex][1] * scaleNum) / scaleDen);
            int pocketRadius;
            int strokeWidth;

            pocketRadius = (int) ((super.game.layout.segments[pocketIndex][2] * scaleNum) / scaleDen);
            strokeWidth = pocketRadius / 2;

            graphics.setColor(0x00666666);
            drawDisc(graphics, pocketX, pocketY, strokeWidth + 1);
            graphics.setColor(0x00555555);
            drawDisc(graphics, pocketX, pocketY, strokeWidth);
            graphics.setColor(0x00444444);
            drawDisc(graphics, pocketX, pocketY, strokeWidth - 1);
            graphics.setColor(0x00222222);
            drawDisc(graphics, pocketX, pocketY, strokeWidth - 2);
            graphics.setColor(0x00111111);
            drawDisc(graphics, pocketX, pocketY, strokeWidth - 3);
            graphics.setColor(0x00000000);
            drawDisc(graphics, pocketX, pocketY, strokeWidth - 4);

            // The decal is centred, shifted one pixel, only on pockets drawn at radius 8 or more.
            if (strokeWidth >= 8) {
                int decalOffset = railRightImage.getWidth() / 2;
                graphics.drawImage(railRightImage, pocketX - decalOffset + 1, pocketY - decalOffset + 1, 20);
            }
        }
    }

    /**
     * For each cushion route, projects its samples into polygonBuffer and closes the polygon by
     * repeating the first point. With useImages off, each edge is drawn as a line, including
     * the wrap from the last sample back to the first; with it on, fillScanlines fills the
     * polygon. Drawing goes through the graphics field, so paintTable must have set it.
     */
    private void paintCushions() {
        for (int routeIndex = 0; routeIndex < (super.game.layout.shapeCount); ++routeIndex) {
            PointBounds route = (super.game.layout.shapes[routeIndex]);
            graphics.setColor(0x00000000);

            for (int sampleIndex = 0; sampleIndex < route.sampleCount; ++sampleIndex) {
                // Stored without originX/originY; fillScanlines adds the origin back when it
                // draws.
                polygonBuffer[sampleIndex][0] = (int) ((route.samples[sampleIndex][0] * scaleNum) / scaleDen);
                polygonBuffer[sampleIndex][1] = (int) ((route.samples[sampleIndex][1] * scaleNum) / scaleDen);

                int startX = originX + (int) ((route.samples[sampleIndex][0] * scaleNum) / scaleDen);
                int startY = originY + (int) ((route.samples[sampleIndex][1] * scaleNum) / scaleDen);
                int endX = originX + (int) ((route.samples[(sampleIndex + 1) % route.sampleCount][0] * scaleNum) / scaleDen);
                int endY = originY + (int) ((route.samples[(sampleIndex + 1) % route.sampleCount][1] * scaleNum) / scaleDen);

                if (!super.game.useImages) {
                    graphics.drawLine(startX, startY, endX, endY);
                }
            }

            pointCount = route.sampleCount;
            // The closing point at index sampleCount supplies the last edge to fillScanlines,
            // which only walks consecutive pairs of points.
            polygonBuffer[pointCount][0] = polygonBuffer[0][0];
            polygonBuffer[pointCount][1] = polygonBuffer[0][1];
            ++pointCount;

            if (super.game.useImages) {
                fillScanlines();
            }
        }
    }

    /**
     * Fills the polygon in polygonBuffer one row at a time. For each pixel row from the lowest to
     * the highest Y, it crosses every edge that spans the row and fills from the leftmost crossing
     * to the rightmost. That gives one span per row, which matches the shape only when each row
     * crosses it in a single run. The top and bottom rows and each span's end pixels get the edge
     * colour; with gameMode 4 the colours change and two nested inner bands are added.
     */
    private void fillScanlines() {
        int minScanY;
        int maxScanY = minScanY = polygonBuffer[0][1];

        for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
            int pointY;
            if ((pointY = polygonBuffer[pointIndex][1]) < minScanY) {
                minScanY = pointY;
            }

            if (pointY > maxScanY) {
                maxScanY = pointY;
            }
        }

        for (int scanY = minScanY; scanY < maxScanY + 1; ++scanY) {
            int minScanX = 99999;
            int maxScanX = -99999;

            for (int edgeIndex = 0; edgeIndex < pointCount - 1; ++edgeIndex) {
                int startY = polygonBuffer[edgeIndex][1];
                int endY = polygonBuffer[edgeIndex + 1][1];

                // Edges lying wholly above or below the row are skipped; an edge that touches the
                // row at an endpoint still counts.
                if (startY < scanY && endY < scanY || startY > scanY && endY > scanY) {
                    continue;
                }

                int startX = polygonBuffer[edgeIndex][0];
                int endX = polygonBuffer[edgeIndex + 1][0];
                int intersectionX;

                // A horizontal edge on this row adds both of its endpoints, which also avoids
                // dividing by zero.
                if (startY == endY) {
                    if (startX < minScanX) {
                        minScanX = startX;
                    }

                    if (endX < minScanX) {
                        minScanX = endX;
                    }

                    if (startX > maxScanX) {
                        maxScanX = startX;
                    }

                    if (endX > maxScanX) {
                        maxScanX = endX;
                    }
                } else {
                    // Interpolation always starts from the upper endpoint, so edges of either
                    // direction round the same way. E.g. edge (0,0)-(10,10) at row 4 gives 0 +
                    // 4*10/10 = 4.
                    if (scanY == startY) {
                        intersectionX = startX;
                    } else if (endY > startY) {
                        intersectionX = startX + (scanY - startY) * (endX - startX) / (endY - startY);
                    } else {
                        intersectionX = endX + (scanY - endY) * (startX - endX) / (startY - endY);
                    }

                    if (intersectionX < minScanX) {
                        minScanX = intersectionX;
                    }

                    if (intersectionX > maxScanX) {
                        maxScanX = intersectionX;
                    }
                }
            }

            // Rows whose crossings meet at a single pixel are left unfilled.
            if (minScanX < maxScanX) {
                graphics.setColor(0x0001892E);

                if (super.game.gameMode == 4) {
                    graphics.setColor(0x00E38D2D);
                }

                if (scanY == minScanY) {
                    graphics.setColor(0x00006622);
                }

                if (scanY == maxScanY) {
                    graphics.setColor(0x00006622);
                }

                int spanWidth = maxScanX - minScanX + 1;
                int spanStartX = originX + minScanX;

                graphics.fillRect(spanStartX, originY + scanY, spanWidth, 1);
                graphics.setColor(0x00006622);
                graphics.fillRect(spanStartX + spanWidth - 1, originY + scanY, 1, 1);
                graphics.setColor(0x00006622);
                graphics.fillRect(spanStartX, originY + scanY, 1, 1);

                // With gameMode 4, inner rows wider than 2 pixels get a centred band a third of the
                // span wide, and inside it a core a third of that. E.g. width 30 gives a band of
                // 10 at offset 10 and a core of 3 at offset 13.
                if (super.game.gameMode == 4 &&
                        scanY != maxScanY &&
                        scanY != minScanY &&
                        spanWidth > 2) {
                    graphics.setColor(0x00C06921);
                    int innerWidth = spanWidth / 3;
                    int innerStartX = spanStartX + (spanWidth - innerWidth) / 2;
                    graphics.fillRect(innerStartX, originY + scanY, innerWidth, 1);

                    if (innerWidth > 2) {
                        graphics.setColor(0x00A2581B);
                        int coreWidth = innerWidth / 3;
                        int coreStartX = innerStartX + (innerWidth - coreWidth) / 2;
                        graphics.fillRect(coreStartX, originY + scanY, coreWidth, 1);
                    }
                }
            }
        }
    }

    private void drawCueStick(int ballX, int ballY, int angle, long power, long maxPower) {
        if (shotPhase < 0) {
            return;
        }

        graphics.setColor(0x0099FF99);
        int pullBack = ballRadius + 4 * ballRadius * shotPhase / 100;
        int tipX = ballX - pullBack * TrigMath.sinSixth(angle) / 10000;
        int tipY = ballY + pullBack * TrigMath.cosSixth(angle) / 10000;
        int stickLength;
        int stickDeltaX = -(stickLength = 14 * ballRadius) * TrigMath.sinSixth(angle) / 10000;
        int stickDeltaY = stickLength * TrigMath.cosSixth(angle) / 10000;

        graphics.setColor(0x00EDAD67);
        graphics.drawLine(tipX, tipY, tipX + stickDeltaX, tipY + stickDeltaY);
        graphics.setColor(0x009B6A41);
        graphics.fillRect(tipX, tipY, 1, 1);

        // Thicken the stick across its main direction
        int degrees;
        // The two extra lines sit one pixel to either side. They are offset vertically when
        // angle/6 is in 45..135 or 225..315, and horizontally otherwise.
        if ((degrees = angle / 6) <= 315 && degrees >= 45 && (degrees <= 135 || degrees >= 225)) {
            graphics.drawLine(tipX, tipY - 1, tipX + stickDeltaX, tipY + stickDeltaY - 1);
            graphics.drawLine(tipX, tipY + 1, tipX + stickDeltaX, tipY + stickDeltaY + 1);
        } else {
            graphics.drawLine(tipX - 1, tipY, tipX + stickDeltaX - 1, tipY + stickDeltaY);
            graphics.drawLine(tipX + 1, tipY, tipX + stickDeltaX + 1, tipY + stickDeltaY);
        }

        graphics.setColor(0x00000000);
    }

    /**
     * Decals are skipped on screens narrower than 240 pixels; the rail markers further down also
     * need a screen height of at least 320.
     */
    private void paintCorners(Graphics graphics) {
        if (super.game.screenWidth < 240) {
            return;
        }

        // The four corner decals are placed using the size of cornerImages[0]. The mid-height
        // decals use the size of cornerImages[4] and sit 3 pixels outside the table edge.
        int rightX = originX + tableWidth - cornerImages[0].getWidth();
        int bottomY = originY + tableHeight - cornerImages[0].getHeight();

        graphics.drawImage(cornerImages[0], originX, originY, 20);
        graphics.drawImage(cornerImages[1], rightX, originY, 20);
        graphics.drawImage(cornerImages[2], rightX, bottomY, 20);
        graphics.drawImage(cornerImages[3], originX, bottomY, 20);

        int sideRightX = originX + tableWidth - cornerImages[4].getWidth();
        int sideY = originY + (tableHeight - cornerImages[4].getHeight()) / 2;

        graphics.drawImage(cornerImages[4], originX - 3, sideY, 20);
        graphics.drawImage(cornerImages[5], sideRightX + 3, sideY, 20);

        if (super.game.screenHeight < 320) {
            return;
        }

        int horizontalX = originX + (tableWidth - railHorizontalImage.getWidth()) / 2;
        int horizontalBottomY = originY + tableHeight - railHorizontalImage.getHeight();

        graphics.drawImage(railHorizontalImage, horizontalX, originY + 3, 20);
        graphics.drawImage(railHorizontalImage, horizontalX, horizontalBottomY - 3, 20);

        int verticalRightX = originX + tableWidth - railVerticalImage.getWidth();
        // Vertical markers sit at a quarter and three quarters of the table height, each pulled 8
        // pixels toward the middle and set 3 pixels in from each side.
        int verticalUpperY = originY + 8 + tableHeight / 4 - railVerticalImage.getHeight() / 2;
        int verticalLowerY = originY - 8 + tableHeight * 3 / 4 - railVerticalImage.getHeight() / 2;

        graphics.drawImage(railVerticalImage, originX + 3, verticalUpperY, 20);
        graphics.drawImage(railVerticalImage, originX + 3, verticalLowerY, 20);
        graphics.drawImage(railVerticalImage, verticalRightX - 3, verticalUpperY, 20);
        graphics.drawImage(railVerticalImage, verticalRightX - 3, verticalLowerY, 20);
    }

    /**
     * Without useImages the table is one solid rectangle. Otherwise it builds the frame in
     * layers: strips down both screen sides, a notched border in three nested colours, felt inset
     * by 5/4 ballRadius with a tiled texture, corner pieces, and shaded rail bands mirrored onto
     * all four sides.
     */
    private void paintRailFrame(Graphics graphics) {
        if (!super.game.useImages) {
            graphics.setColor(0x00006600);
            graphics.fillRect(originX, originY, tableWidth, tableHeight);
            return;
        }

        int sideRailWidth = 8;
        int leftRailX = originX - waterImage.getWidth() + sideRailWidth;
        int rightRailX = originX + tableWidth - sideRailWidth;

        // Both strip positions are forced onto odd columns, the left one by moving right and the
        // right one by moving left.
        if (leftRailX % 2 == 0) {
            ++leftRailX;
        }

        if (rightRailX % 2 == 0) {
            --rightRailX;
        }

        int railTileStep = waterImage.getHeight();

        // Strip tiles overlap by 10 pixels; the image must be taller than 10 pixels for the loop
        // to advance.
        for (int railTileY = 0; railTileY < super.game.screenHeight; railTileY += railTileStep - 10) {
            graphics.drawImage(waterImage, leftRailX, railTileY, 20);
            graphics.drawImage(waterImage, rightRailX, railTileY, 20);
        }

        int frameWidth = tableWidth;
        int frameHeight = tableHeight;

        graphics.setColor(0x00000000);
        // Two overlapping rectangles form the frame with a sideRailWidth notch cut from each
        // corner. The next two pairs repeat this 1 and 2 pixels further in, leaving thin outlines.
        graphics.fillRect(originX + sideRailWidth, originY, frameWidth - sideRailWidth * 2, frameHeight);
        graphics.fillRect(originX, originY + sideRailWidth, frameWidth, frameHeight - sideRailWidth * 2);

        graphics.setColor(0x00663300);
        graphics.fillRect(originX + sideRailWidth, originY + 1, frameWidth - sideRailWidth * 2, frameHeight - 2);
        graphics.fillRect(originX + 1, originY + sideRailWidth, frameWidth - 2, frameHeight - sideRailWidth * 2);

        graphics.setColor(0x00984A01);
        graphics.fillRect(originX + sideRailWidth, originY + 2, frameWidth - sideRailWidth * 2, frameHeight - 4);
        graphics.fillRect(originX + 2, originY + sideRailWidth, frameWidth - 4, frameHeight - sideRailWidth * 2);

        // E.g. ballRadius 11 gives an inset of 13 pixels around the felt.
        int inset = (5 * ballRadius) / 4;

        graphics.setColor(0x000CA53F);
        graphics.fillRect(originX + inset, originY + inset, tableWidth - inset * 2, tableHeight - inset * 2);
        tileImage(graphics, originX + inset, originY + inset, tableWidth - inset * 2, tableHeight - inset * 2, railImage);

        int centerSpaceX = frameWidth - centerImage.getWidth();
        int centerSpaceY = frameHeight - centerImage.getHeight();

        if (centerSpaceX > 10 && centerSpaceY > 20) {
            graphics.drawImage(centerImage, originX + centerSpaceX / 2, originY + centerSpaceY / 2, 20);
        }

        graphics.drawImage(sideImages[0], originX, originY, 20);
        graphics.drawImage(sideImages[1], originX + tableWidth - sideRailWidth, originY, 20);
        graphics.drawImage(sideImages[2], originX + tableWidth - sideRailWidth, originY + tableHeight - sideRailWidth, 20);
        graphics.drawImage(sideImages[3], originX, originY + tableHeight - sideRailWidth, 20);

        inset = (5 * ballRadius) / 4;
        int stripe = inset;

        // Layer 0 draws bands inset pixels high along the top and bottom and inset pixels wide
        // along both sides. Layers 1 to 3 overdraw the outer 4, 2 and 1 pixels in other colours.
        // Because the switch sets the stripe for those layers, halving only matters when it
        // reaches 0: an inset of 1 stops after layer 0.
        for (int layer = 0; layer < 4; ++layer) {
            graphics.setColor(14912813);
            switch (layer) {
                case 1:
                    graphics.setColor(13859639);
                    stripe = 4;
                    break;

                case 2:
                    graphics.setColor(12609825);
                    stripe = 2;
                    break;

                case 3:
                    graphics.setColor(10639387);
                    stripe = 1;
                    break;
            }

            int stripeX = originX + inset * 2;
            int stripeY = originY + 1;

            // The top band spans tableWidth - 4*inset, starting 2*inset from the left, with a
            // mirrored copy at the bottom. The side bands are tableHeight/2 - 3*inset tall,
            // starting 2*inset down, and are copied to both sides and both halves.
            fillQuadrant(graphics, stripeX, stripeY, tableWidth - inset * 4, stripe, false, false);
            fillQuadrant(graphics, stripeX, stripeY, tableWidth - inset * 4, stripe, false, true);
            fillSymmetric(graphics, originX + 1, originY + inset * 2, stripe, tableHeight / 2 - inset * 3);

            stripe /= 2;
            if (stripe == 0) {
                break;
            }
        }

        // Dark and then light one-pixel lines mark the ends of each band, the dark one a pixel
        // outside the light one.
        graphics.setColor(0x006E3601);
        fillSymmetric(graphics, originX + inset * 2 - 1, originY + 1, 1, inset - 1);
        fillSymmetric(graphics, originX + 1, originY + inset * 2 - 1, inset - 1, 1);
        fillSymmetric(graphics, originX + 1, originY + inset * 2 + (tableHeight / 2 - inset * 3) + 1, inset - 1, 1);

        graphics.setColor(0x00E6A45E);
        fillSymmetric(graphics, originX + inset * 2, originY + 1, 1, inset - 1);
        fillSymmetric(graphics, originX + 1, originY + inset * 2, inset - 1, 1);
        fillSymmetric(graphics, originX + 1, originY + inset * 2 + (tableHeight / 2 - inset * 3), inset - 1, 1);
    }

    /**
     * Draws a rectangle plus its mirror images across the table's vertical and horizontal centre
     * lines, four copies in all.
     */
    private void fillSymmetric(Graphics g, int x, int y, int width, int height) {
        fillQuadrant(g, x, y, width, height, false, false);
        fillQuadrant(g, x, y, width, height, false, true);
        fillQuadrant(g, x, y, width, height, true, false);
        fillQuadrant(g, x, y, width, height, true, true);
    }

    /**
     * A mirrored copy keeps the same distance from the opposite edge: x' = originX + tableWidth -
     * (x - originX) - width. E.g. originX 32, tableWidth 177, x 34 and width 3 give 204, so the
     * copy ends 2 pixels before the right edge at 209, just as the original starts 2 pixels after
     * 32.
     */
    private void fillQuadrant(Graphics g, int x, int y, int width, int height, boolean mirrorX, boolean mirrorY) {
        int drawX = x;
        int drawY = y;
        if (mirrorX) {
            drawX = originX + tableWidth - (x - originX) - width;
        }

        if (mirrorY) {
            drawY = originY + tableHeight - (y - originY) - height;
        }

        g.fillRect(drawX, drawY, width, height);
    }

    /**
     * Fills a disc of the given radius around (x, y). A radius of 0 or less draws nothing, and
     * radii 6 to 9 use fixed span tables. Any other radius sweeps 45 down to 0 through
     * GameContext.sin and cos divided by 1001. For each new row offset it fills the row above and
     * below and the matching columns, covering all eight octants; at 45 it also fills the central
     * square.
     */
    private void drawDisc(Graphics graphics, int x, int y, int radius) {
        if (radius <= 0) {
            return;
        }

        if (radius == 6) {
            drawSpans(graphics, x, y, new int[]{5, 5, 4, 4, 3, 1});
            return;
        }

        if (radius == 7) {
            drawSpans(graphics, x, y, new int[]{6, 6, 6, 5, 5, 4, 2});
            return;
        }

        if (radius == 8) {
            drawSpans(graphics, x, y, new int[]{7, 7, 7, 6, 6, 5, 4, 2});
            return;
        }

        if (radius == 9) {
            drawSpans(graphics, x, y, new int[]{8, 8, 8, 8, 7, 7, 6, 5, 3});
            return;
        }

        int lastBandY = -1;

        for (int angle = 45; angle >= 0; --angle) {
            int bandHalfWidth = (radius * GameContext.sin(angle)) / 1001;
            int bandOffsetY = (radius * GameContext.cos(angle)) / 1001;

            if (lastBandY != bandOffsetY) {
                lastBandY = bandOffsetY;

                graphics.fillRect(x - bandHalfWidth, y + bandOffsetY, 1 + bandHalfWidth * 2, 1);
                graphics.fillRect(x - bandHalfWidth, y - bandOffsetY, 1 + bandHalfWidth * 2, 1);
                graphics.fillRect(x + bandOffsetY, y - bandHalfWidth, 1, 1 + bandHalfWidth * 2);
                graphics.fillRect(x - bandOffsetY, y - bandHalfWidth, 1, 1 + bandHalfWidth * 2);

                if (angle == 45) {
                    graphics.fillRect(x - bandOffsetY, y - bandHalfWidth, 1 + bandHalfWidth * 2, 1 + bandHalfWidth * 2);
                }
            }
        }
    }

    /**
     * Draws a panel with a rounded bottom, centred in the margin left or right of the table and
     * three quarters of the screen high. The brush's ball numbers are stacked from its bottom
     * upward, one ball width minus one apart. It also advances a drop animation: while brush.dirty
     * is positive, the newest ball is drawn at that Y, which grows by screenHeight/45 per call (7
     * on a 320-pixel screen) until it reaches its slot and resetDirty is called. Painting
     * therefore changes the brush's state.
     */
    public final void paintSidePanels(Graphics graphics, boolean rightSide) {
        int panelWidth = ballImages[0].getWidth() + 2;
        int panelX = (originX - panelWidth) / 2;

        if (rightSide) {
            panelX = originX + tableWidth;
            panelX += (super.game.screenWidth - panelX - panelWidth) / 2;
        }

        int panelHeight = super.game.screenHeight * 3 / 4;
        int panelY = (super.game.screenHeight - panelHeight) / 2;

        graphics.setColor(0x00000000);
        graphics.fillRect(panelX, panelY, panelWidth, panelHeight);
        drawDisc(graphics, panelX + panelWidth / 2, panelY + panelHeight, panelWidth / 2);

        for (int i = 0; i < 4; ++i) {
            graphics.setColor(0x00E38D2D);
            switch (i) {
                case 1:
                    graphics.setColor(0x00D37B37);
                    break;

                case 2:
                    graphics.setColor(0x00C06921);
                    break;

                case 3:
                    graphics.setColor(0x00A2581B);
                    break;
            }

            // Four nested layers, each a pixel narrower on both sides, with matching rounded
            // bottoms, drawn over the black outline.
            graphics.fillRect(panelX + i + 1, panelY + 1, panelWidth - i * 2 - 2, panelHeight - 1);
            drawDisc(graphics, panelX + panelWidth / 2, panelY + panelHeight, (panelWidth - i * 2 - 2) / 2);
        }

        IntList brush = rightSide ? super.game.computerBalls : super.game.humanBalls;

        for (int i = 0; i < brush.count; ++i) {
            // Slot 0 sits half a panel width above the panel's bottom. E.g. panelWidth 12 and
            // panelHeight 240 give slots at 234, 223, 212 and so on.
            int ballY = panelHeight - panelWidth / 2 - (panelWidth - 1) * i;

            if (i == brush.count - 1 && brush.dirty > 0) {
                if (brush.dirty < ballY) {
                    ballY = brush.dirty;
                    brush.dirty += super.game.screenHeight / 45;
                } else {
                    brush.resetDirty();
                }
            }

            drawBallAt(graphics, panelX + 1, panelY + ballY, brush.items[i]);
        }
    }

    /**
     * Draws a ball number with its top-left at (x, y). Numbers up to 8 use their own sprite;
     * higher ones use sprite number - 8 with a stripe overlay picked from (x + y) % 4.
     */
    private void drawBallAt(Graphics graphics, int x, int y, int ballNumber) {
        int spriteIndex = ballNumber;

        if (ballNumber > 8) {
            spriteIndex -= 8;
        }

        graphics.drawImage(ballImages[spriteIndex], x, y, 20);

        if (ballNumber > 8) {
            graphics.drawImage(spinImages[(x + y) % 4], x, y, 20);
        }
    }

    /**
     * Covers the rectangle with copies of the image. The last column and row are pulled back to
     * end exactly at the far edge, overlapping the previous copy. E.g. width 100 with a 30-pixel
     * tile draws at 0, 30, 60 and 70. The originX and originY parameters shadow the fields of the
     * same names.
     */
    private void tileImage(Graphics g, int originX, int originY, int width, int height, Image image) {
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();

        for (int currentX = 0; currentX < width; currentX += tileWidth) {
            if (currentX + tileWidth > width) {
                currentX = width - tileWidth;
            }

            for (int currentY = 0; currentY < height; currentY += tileHeight) {
                if (currentY + tileHeight > height) {
                    currentY = height - tileHeight;
                }

                g.drawImage(image, originX + currentX, originY + currentY, 20);
            }
        }
    }

    /**
     * The rows i above and below the centre are filled with half-width spans[i]; row 0 is drawn
     * twice.
     */
    private static void drawSpans(Graphics graphics, int x, int y, int[] spans) {
        int spanCount = spans.length;

        for (int i = 0; i < spanCount; ++i) {
            graphics.fillRect(x - spans[i], y - i, 1 + spans[i] * 2, 1);
            graphics.fillRect(x - spans[i], y + i, 1 + spans[i] * 2, 1);
        }
    }
}
