// Builds game layout: pockets, shapes (obstacles), separate segments.
public final class LevelBuilder extends GameHolder {
    /**
     * Preallocated pool of 10 shapes that is reused between layouts. Only the first shapeCount
     * entries are meaningful.
     */
    public PointBounds[] shapes = new PointBounds[10];
    public int shapeCount = 0;
    /**
     * Each row holds x, y and r, already scaled by 625. At most 10 rows are kept.
     */
    public long[][] segments = new long[10][3];
    public int segmentCount = 0;
    /**
     * Sizes in layout units. They are set by setupSmallTable and setupLargeTable, and these
     * defaults match the large table.
     */
    public long ballSize = 26;
    public long holeSize = 46;

    public LevelBuilder() {
        for (int i = 0; i < 10; i++) shapes[i] = new PointBounds();
    }

    /**
     * Clears shapes and segments only. Balls are cleared separately by resetBallCount, which
     * loadLevel calls after the shapes are built.
     */
    private void resetLists() {
        shapeCount = 0;
        segmentCount = 0;
    }

    private void resetBallCount() {
        super.game.table.ballCount = 0;
    }

    /**
     * Layout units are multiplied by 625 into table coordinates, so (200, 540) becomes (125000,
     * 337500). A type 0 ball also records that position as startX/startY.
     */
    private void addPocket(long x, long y, int type) {
        super.game.table.addBall(x * 625L, y * 625L, type);
        if (type == 0) {
            super.game.table.startX = x * 625L;
            super.game.table.startY = y * 625L;
        }
    }

    /**
     * mh mirrors across x = 200 (400 - x) and mv across y = 360 (720 - y). Both flags give four
     * balls, one flag gives two. For example, (80, 360) with mh gives (80, 360) and (320, 360).
     */
    private void addPocketsMirrored(long x, long y, int type, boolean mh, boolean mv) {
        addPocket(x, y, type);
        if (mh) addPocket(400 - x, y, type);
        if (mv) {
            addPocket(x, 720 - y, type);
            if (mh) addPocket(400 - x, 720 - y, type);
        }
    }

    /**
     * Calls past the tenth segment are silently ignored.
     */
    private void addSegment(long x, long y, long r) {
        if (segmentCount >= 10) return;
        segmentCount++;
        segments[segmentCount - 1][0] = x * 625L;
        segments[segmentCount - 1][1] = y * 625L;
        segments[segmentCount - 1][2] = r * 625L;
    }

    private void addSegmentsMirrored(long x, long y, long r, boolean mh, boolean mv) {
        addSegment(x, y, r);
        if (mh) addSegment(400 - x, y, r);
        if (mv) {
            addSegment(x, 720 - y, r);
            if (mh) addSegment(400 - x, 720 - y, r);
        }
    }

    private void addDefaultSegments() {
        // Places segments at the four corners, (35, 35), (365, 35), (35, 685) and (365, 685), plus
        // (25, 360) and (375, 360) at the side midpoints.
        addSegmentsMirrored(35, 35, 40, true, true);
        addSegmentsMirrored(25, 360, 38, true, false);
    }

    /**
     * Reuses the next preallocated PointBounds after resetting it, feeding every vertex scaled by
     * 625. Polygons past the tenth are dropped.
     */
    private void addPolygon(long[][] pts) {
        if (shapeCount >= 10) return;
        shapeCount++;
        PointBounds pb = shapes[shapeCount - 1];
        pb.reset();
        for (int i = 0; i < pts.length; i++)
            pb.addSample(pts[i][0] * 625L, pts[i][1] * 625L);
    }

    /**
     * Shapes are added in a fixed order: original, horizontal mirror, vertical mirror, then both.
     */
    private void addPolygonMirrored(long[][] pts, boolean mh, boolean mv) {
        addPolygon(pts);
        if (mh) addPolygon(mirrorPoints(pts, true, false));
        if (mv) {
            addPolygon(mirrorPoints(pts, false, true));
            if (mh) addPolygon(mirrorPoints(pts, true, true));
        }
    }

    /**
     * Builds a new array, so pts is left unchanged and can be reused by the caller.
     */
    private static long[][] mirrorPoints(long[][] pts, boolean mh, boolean mv) {
        long[][] res = new long[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            res[i][0] = pts[i][0];
            if (mh) res[i][0] = 400 - pts[i][0];
            res[i][1] = pts[i][1];
            if (mv) res[i][1] = 720 - pts[i][1];
        }
        return res;
    }

    /**
     * Shifts every point, e.g. moving the origin-centred dn outline in loadLevel to (200, 360).
     */
    private static long[][] offsetPoints(long[][] pts, long dx, long dy) {
        long[][] res = new long[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            res[i][0] = pts[i][0] + dx;
            res[i][1] = pts[i][1] + dy;
        }
        return res;
    }

    /**
     * Adds four polygons: the top rail and its vertical mirror, then the left rail and its
     * horizontal mirror.
     */
    private void addWalls() {
        addPolygonMirrored(new long[][] {
            {30, 30}, {40, 40}, {360, 40}, {370, 30}
        }, false, true);
        addPolygonMirrored(new long[][] {
            {30, 30}, {40, 40}, {40, 680}, {30, 690}
        }, true, false);
    }

    // Display name of a level layout
    public static String levelName(int lvl) {
        // Indexes 0 to 6 match the cases of loadLevel. Any other value gives "???".
        switch (lvl) {
            case 0: return "Basseyn";
            case 1: return "Golf";
            case 2: return "Pech";
            case 3: return "Butilka";
            case 4: return "Zigzag";
            case 5: return "Pinboll";
            case 6: return "Zasada";
            default: return "???";
        }
    }

    /**
     * Each case builds shapes and segments first, then clears the balls and adds new ones. An
     * unknown lvl clears shapes and segments but leaves the balls untouched. For example, Basseyn
     * ends with 4 shapes, 2 segments and 12 balls.
     */
    public final void loadLevel(int lvl) {
        resetLists();
        switch (lvl) {
            case 0: { // Basseyn
                addPolygonMirrored(new long[][] {
                    {30, 30}, {200, 30}, {200, 40}, {160, 46},
                    {120, 64}, {100, 80}, {80, 100}, {64, 120},
                    {46, 160}, {40, 200}, {40, 335}, {30, 335}
                }, true, true);
                addSegmentsMirrored(25, 360, 38, true, false);
                resetBallCount();
                addPocket(200, 540, 0);
                addPocket(200, 360, 4);
                addPocketsMirrored(80, 360, 4, true, false);
                addPocketsMirrored(120, 320, 3, true, true);
                addPocketsMirrored(160, 320, 3, true, true);
                break;
            }
            case 1: { // Golf
                addPolygonMirrored(new long[][] {
                    {30, 30}, {200, 30}, {200, 40}, {160, 40},
                    {40, 160}, {40, 200}, {40, 360}, {30, 360}
                }, true, true);
                addSegment(200, 600, 40);
                resetBallCount();
                addPocket(200, 360, 0);
                addPocket(180, 80, 3);
                addPocket(220, 80, 4);
                addPocket(160, 100, 3);
                addPocket(240, 100, 4);
                addPocket(140, 120, 3);
                addPocket(260, 120, 4);
                addPocket(120, 140, 3);
                addPocket(280, 140, 4);
                addPocket(100, 160, 3);
                addPocket(300, 160, 4);
                addPocket(80, 180, 3);
                addPocket(320, 180, 4);
                break;
            }
            case 2: { // Pech
                // The octagon is moved up by 100, so it spans y = 200..320.
                addPolygonMirrored(offsetPoints(new long[][] {
                    {160, 300}, {240, 300}, {280, 340}, {280, 380},
                    {240, 420}, {160, 420}, {120, 380}, {120, 340}
                }, 0, -100), false, false);
                addWalls();
                addSegmentsMirrored(25, 360, 38, true, false);
                resetBallCount();
                addPocket(200, 640, 0);
                addPocket(200, 500, 3);
                addPocketsMirrored(185, 480, 3, true, false);
                addPocket(200, 460, 4);
                addPocketsMirrored(225, 460, 4, true, false);
                break;
            }
            case 3: { // Butilka
                long[][] neck = {
                    {100, 30}, {180, 30}, {180, 60}, {176, 76},
                    {160, 80}, {140, 70}, {100, 70}
                };
                long[][] bottle = {
                    {30, 30}, {100, 30}, {100, 70}, {80, 80},
                    {60, 100}, {40, 140}, {40, 360}, {30, 360}
                };
                addPolygonMirrored(neck, true, true);
                addPolygonMirrored(bottle, true, true);
                addSegmentsMirrored(200, 25, 38, false, true);
                resetBallCount();
                addPocket(200, 360, 0);
                addPocketsMirrored(140, 260, 3, true, true);
                addPocketsMirrored(100, 300, 4, true, true);
                addPocketsMirrored(80, 340, 3, true, true);
                break;
            }
            case 4: { // Zigzag
                addWalls();
                long[][] tri = {{40, 80}, {140, 80}, {140, 100}, {40, 180}};
                addPolygon(tri);
                // Mirroring on both axes reflects the triangle through the centre (200, 360).
                addPolygon(mirrorPoints(tri, true, true));
                addSegment(60, 60, 38);
                addSegment(340, 660, 38);
                resetBallCount();
                addPocket(200, 360, 0);
                addPocketsMirrored(185, 60, 4, true, true);
                addPocketsMirrored(155, 60, 3, true, true);
                break;
            }
            case 5: { // Pinboll
                long[][] dn = {
                    {-40, 0}, {-35, 20}, {-20, 35}, {0, 40},
                    {20, 35}, {35, 20}, {40, 0}, {35, -20},
                    {20, -35}, {0, -40}, {-20, -35}, {-35, -20}
                };
                // One copy sits at the centre and four more are mirrored from (120, 140), giving
                // nine shapes with the walls.
                addPolygonMirrored(offsetPoints(dn, 200, 360), false, false);
                addPolygonMirrored(offsetPoints(dn, 120, 140), true, true);
                addWalls();
                addSegmentsMirrored(200, 140, 38, false, true);
                resetBallCount();
                addPocket(300, 360, 0);
                addPocketsMirrored(220, 280, 3, true, true);
                addPocketsMirrored(100, 220, 3, true, true);
                addPocket(120, 360, 4);
                addPocketsMirrored(140, 300, 4, false, true);
                break;
            }
            case 6: { // Zasada
                addWalls();
                addSegmentsMirrored(200, 120, 38, false, true);
                resetBallCount();
                addPocket(200, 360, 0);
                addPocketsMirrored(100, 80, 3, true, false);
                addPocketsMirrored(100, 640, 4, true, false);
                break;
            }
        }
    }

    /**
     * Uses a 22-unit gap for the corner rails. Ball count is not reset here.
     */
    public final void setupSmallTable() {
        resetLists();
        ballSize = 22;
        holeSize = 38;
        addCornerPocket(40, 22);
        addSidePocket(40, ballSize, holeSize);
        addDefaultSegments();
    }

    public final void setupLargeTable() {
        resetLists();
        ballSize = 26;
        holeSize = 46;
        addCornerPocket(40, 26);
        addSidePocket(40, ballSize, holeSize);
        addDefaultSegments();
    }

    /**
     * For the large table (gap 26, depth 40) the top rail runs through (56, 30), (66, 40), (334,
     * 40) and (344, 30). It is then mirrored to the bottom.
     */
    private void addCornerPocket(long depth, long gap) {
        long m = 30;
        long[][] path = {
            {m + gap, m}, {gap + depth, depth},
            {400 - (gap + depth), depth}, {400 - gap - m, m}
        };
        addPolygon(path);
        addPolygon(mirrorPoints(path, false, true));
    }

    /**
     * Each rail stops holeW / 2 short of y = 360, so mirroring leaves a gap of holeW at the side
     * midpoint; for the large table the left rail runs from y = 56 to 337. The rail is mirrored
     * into four polygons.
     */
    private void addSidePocket(long depth, long gap, long holeW) {
        long m = 30;
        long[][] path = {
            {m, m + gap}, {depth, gap + depth},
            {depth, 360 - holeW / 2}, {m, 360 - holeW / 2}
        };
        addPolygon(path);
        addPolygon(mirrorPoints(path, true, false));
        addPolygon(mirrorPoints(path, false, true));
        addPolygon(mirrorPoints(path, true, true));
    }
}
