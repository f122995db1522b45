/*
 * Seeds from the clock plus free memory and holds a java.util.Random. reseed derives seed, mulA
 * and mulB. nextInRange draws from the Random instance alone.
 */
import java.util.Random;

// Pseudo-random number source.
public final class RandomGen {
    public int seed = 0;
    public int mulA;
    public int mulB;
    private Random rnd;

    private void reseed() {
        seed += (int) System.currentTimeMillis();
        seed = (int)(seed + Runtime.getRuntime().freeMemory());
        if (seed < 0) seed = -seed;
        seed %= 512;
        mulA = seed * 7 % 256 * 4 + 1;
        mulB = mulA * 9 % 256 * 2 + 1;
        seed = (seed * mulA + mulB) % 256;
    }

    public RandomGen() {
        seed += (int) System.currentTimeMillis();
        seed = (int)(seed + Runtime.getRuntime().freeMemory());
        if (seed < 0) seed = -seed;
        rnd = new Random();
        reseed();
    }

    // Returns a value in [l, h], both inclusive
    public final int nextInRange(int l, int h) {
        // Requires h >= l. The remainder lies strictly between -span and span, so abs gives
        // 0..span-1; for example, (-6, 6) yields -6..6.
        return l + Math.abs(rnd.nextInt() % (h - l + 1));
    }
}
