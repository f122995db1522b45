/**
 * Collects up to 20 (x, y) samples and their bounding box; later samples change neither. reset
 * seeds minimums at 250000 and 450000 and maximums at 0; the constructor leaves all bounds at 0,
 * so reset comes before the first addSample.
 */
public final class PointBounds
{

   public long samples[][];

   public int sampleCount;

   public long maxX;

   public long maxY;

   public long minX;

   public long minY;

   public PointBounds()
   {
      samples = new long[20][2];
      sampleCount = 0;
   }

   public final void reset()
   {
      sampleCount = 0;
      minX = 250000L;
      minY = 450000L;
      maxX = 0L;
      maxY = 0L;
   }

   public final void addSample(long x, long y)
   {
      if(sampleCount >= 20)
         return;
      sampleCount++;
      samples[sampleCount - 1][0] = x;
      samples[sampleCount - 1][1] = y;
      if(x < minX)
         minX = x;
      if(x > maxX)
         maxX = x;
      if(y < minY)
         minY = y;
      if(y > maxY)
         maxY = y;
   }
}
