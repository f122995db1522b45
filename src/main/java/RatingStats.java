// Tracks win/loss counts per game type.
public final class RatingStats extends GameHolder {
    /**
     * Row 0 covers any mode other than 2, 3 and 4. Rows 1, 2 and 3 cover modes 2, 3 and 4.
     */
    public int[][] counts = new int[4][2]; // [type][win=0,lose=1]

    public final void clearCounts() {
        for (int i = 0; i < 4; i++) { counts[i][0] = 0; counts[i][1] = 0; }
    }

    // Record result: won=true means win
    public final void recordResult(boolean won) {
        int t = 0;
        if (super.game.gameMode == 2) t = 1;
        if (super.game.gameMode == 3) t = 2;
        if (super.game.gameMode == 4) t = 3;
        if (won) { counts[t][0]++; } else { counts[t][1]++; }
        // Each result is persisted immediately through saveStats.
        super.game.saveStats();
    }

    // Win rate as percentage: gameMode=3 is the type tracked
    public final int winRate(int gameMode) {
        // Only gameMode 3 is computed; every other mode returns 50. Totals below 5 count as 5, so
        // 2 wins out of 2 games give 40, not 100.
        int idx = -1;
        if (gameMode == 3) idx = 2;
        if (idx < 0) return 50;
        int total = counts[idx][0] + counts[idx][1];
        if (total < 5) total = 5;
        return 100 * counts[idx][0] / total;
    }

    /**
     * Sums the four per-row percentages using the same floor of 5, so the result ranges from 0 to
     * 400.
     */
    public final int overallRating() {
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            int total = counts[i][0] + counts[i][1];
            if (total < 5) total = 5;
            sum += 100 * counts[i][0] / total;
        }
        return sum;
    }

    // Returns a stats summary string
    public final String describe() {
        int total = 0;
        for (int i = 0; i < 4; i++) total += counts[i][0] + counts[i][1];
        // '#' separates the entries of the summary. Each row adds its label, percentage, wins and
        // losses.
        String res = "Reyting: " + overallRating() + "# Barcha turlar: " + total + "#";
        for (int i = 0; i < 4; i++) {
            int t = counts[i][0] + counts[i][1];
            if (t < 5) t = 5;
            int r = 100 * counts[i][0] / t;
            switch (i) {
                case 0: res += "Sakkizinchi: "; break;
                case 1: res += "Toqqizinchi: "; break;
                case 2: res += "Ruscha: "; break;
                case 3: res += "Ekzotika: "; break;
            }
            res += r + "# Yutuq: " + counts[i][0] + "# Yutqazdiz: " + counts[i][1] + "#";
        }
        return res;
    }
}
