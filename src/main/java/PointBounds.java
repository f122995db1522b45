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

   public final void addSample(long l, long l1)
   {
      if(sampleCount >= 20)
         return;
      sampleCount++;
      samples[sampleCount - 1][0] = l;
      samples[sampleCount - 1][1] = l1;
      if(l < minX)
         minX = l;
      if(l > maxX)
         maxX = l;
      if(l1 < minY)
         minY = l1;
      if(l1 > maxY)
         maxY = l1;
   }
}
