/**
 * Keeps the last six frame timestamps in a ring buffer; recordFrame stores each one, and getFps
 * turns their average gap into a rate once all six are filled.
 */
public final class FpsCounter extends GameHolder
{

   public int count;

   public int writeIndex;

   public long[] frameTimes;

   public FpsCounter()
   {
      count = 0;
      writeIndex = 0;
      frameTimes = new long[6];
   }

   public final void reset()
   {
      count = 0;
   }

   public final int getFps()
   {
      if(!game.showFps)
         return -1;
      if(count < 6)
         return -1;
      // Reached only when count is 6, so oldest is the slot after writeIndex: writeIndex 2 gives
      // slot 3, spanning five gaps.
      int oldest = (writeIndex + 6 - (count - 1)) % 6;
      return 1000 / (int)((frameTimes[writeIndex] - frameTimes[oldest]) / (count - 1));
   }

   public final void recordFrame()
   {
      writeIndex++;
      writeIndex %= 6;
      frameTimes[writeIndex] = GameContext.now();
      if(count < 6)
         count++;
   }
}
