/*
 * Runs a vertical menu of up to ten labelled actions. addItem fills parallel label and action
 * arrays, paint lays out and frames the rows, and key or pointer input moves the selection.
 * Confirming only starts a six-tick countdown in animTicks; the row blinks meanwhile and tick
 * fires the chosen action through state.doAction. Idle time and the star and pound keys fire
 * further actions when their codes are non-negative.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends ScreenMode
{

   public int selected;

   public String labels[];

   public int values[];

   /**
    * Fired after about 200 idle ticks; -1, as set by the constructor and clear, disables it, as it
    * does for the star and pound actions below.
    */
   public int idleAction;

   public int starAction;

   public int hashAction;

   private int idleTicks;

   private int itemCount;

   /**
    * Confirm countdown: set to 6, decremented by tick; while above zero, keys are ignored and odd
    * values switch the highlight off so the row blinks.
    */
   private int animTicks;

   private Image horizontalBorder;

   private Image verticalBorder;

   private Image tabMarker;

   private Image bottomMarker;

   private Image leftEdge;

   private Image rightEdge;

   /**
    * Layout from the last paint, used by onPointerPressed to map a tap to a row.
    */
   private int listTop;

   private int rowHeight;

   public MenuScreen()
   {
      selected = 0;
      labels = new String[10];
      values = new int[10];
      idleAction = -1;
      starAction = -1;
      hashAction = -1;
      idleTicks = 0;
      itemCount = 0;
      animTicks = 0;
      horizontalBorder = state.resources.findImage("mnh");
      verticalBorder = state.resources.findImage("mnv");
      tabMarker = state.resources.findImage("mnl");
      bottomMarker = state.resources.findImage("mnt");
      leftEdge = state.resources.findImage("mnsl");
      rightEdge = state.resources.findImage("mnsr");
   }

   public final void clear()
   {
      idleAction = -1;
      starAction = -1;
      hashAction = -1;
      itemCount = 0;
      selected = 0;
   }

   public final void addItem(String label, int action)
   {
      if(itemCount == 10)
         return;
      labels[itemCount] = label;
      values[itemCount] = action;
      itemCount++;
   }

   public final void reset()
   {
      needsRedraw = true;
      idleTicks = 0;
      animTicks = 0;
      // An empty menu gets one item with action 0, so the list is never empty after reset.
      if(itemCount == 0)
         addItem("Shiqish", 0);
   }

   /**
    * Draws one row as nested filled rectangles, with a brighter inner fill when flag marks the
    * highlight, plus edge images and horizontalBorder tiled above and below; the last tiles are
    * right-aligned so the run ends flush when k is not a multiple of the tile width.
    */
   private void drawItemBox(Graphics g, int i, int j, int k, int l, boolean flag)
   {
      g.setColor(0x225415);
      g.fillRect(i, j, k, l);
      g.setColor(0x14670f);
      g.fillRect(i + 2, j + 2, k - 4, l - 4);
      g.setColor(0x18206);
      if(flag)
         g.setColor(0x99909);
      g.fillRect(i + 3, j + 3, k - 6, l - 5);
      g.drawImage(leftEdge, i + 3, j + 3, 20);
      g.drawImage(rightEdge, ((i + k) - 3) - rightEdge.getWidth(), j + 3, 20);
      int i1 = horizontalBorder.getWidth();
      for(int j1 = 0; j1 < k - i1; j1 += i1)
      {
         g.drawImage(horizontalBorder, i + j1, j - 3, 20);
         g.drawImage(horizontalBorder, i + j1, (j + l) - 1, 20);
      }

      g.drawImage(horizontalBorder, (i + k) - i1, j - 3, 20);
      g.drawImage(horizontalBorder, (i + k) - i1, (j + l) - 1, 20);
   }

   public final void paint(Graphics g)
   {
      if(!needsRedraw)
         return;
      needsRedraw = false;
      Font font = g.getFont();
      int i = font.getHeight() + 6;
      int j = itemCount * i;
      int k;
      // If all rows fit, the block is centred; otherwise the selected row is put at mid-screen.
      // Example: font height 14 gives rows of 20, three rows take 60, so on a screen 200 high the
      // list starts at 70.
      if(j < height)
         k = (height - j) / 2;
      else
         k = height / 2 - selected * i;
      tileBackground(g, state.bufferImage);
      g.drawImage(tabMarker, state.screenWidth / 4 - tabMarker.getWidth() / 2, 0, 20);
      g.drawImage(tabMarker, (state.screenWidth * 3) / 4 - tabMarker.getWidth() / 2, 0, 20);
      int l = k;
      // Side margin grows with screen width: 16 below 176, 27 up to 239, 40 from 240.
      int i1 = 16;
      if(state.screenWidth >= 176)
         i1 = 27;
      if(state.screenWidth >= 240)
         i1 = 40;
      listTop = k;
      rowHeight = i;
      for(int j1 = 0; j1 < itemCount; j1++)
      {
         boolean flag = selected == j1;
         if(animTicks % 2 == 1)
            flag = false;
         drawItemBox(g, i1, k, width - i1 * 2, i - 2, flag);
         g.setColor(0x225415);
         if(flag)
            g.setColor(0x229915);
         // The label is drawn one pixel left and right in the dark colour, then centred on top
         // (anchor 17 is HCENTER|TOP), giving an outline.
         g.drawString(labels[j1], width / 2 - 1, k + 2, 17);
         g.drawString(labels[j1], width / 2 + 1, k + 2, 17);
         g.setColor(0xffc700);
         if(flag)
            g.setColor(0xff0000);
         g.drawString(labels[j1], width / 2, k + 2, 17);
         k += i;
      }

      drawScrollTrack(g, l, k, i1, width - i1 * 2);
   }

   /**
    * Frames the list from just above its top (i) to the screen bottom with verticalBorder on both
    * sides; when the list ends (j) more than 20 pixels above the bottom, adds a striped base bar,
    * markers and black lines joining the list to it.
    */
   private void drawScrollTrack(Graphics g, int i, int j, int k, int l)
   {
      int i1 = (i - 10) + 5;
      g.setColor(0);
      g.fillRect(k, i - 4, l, 1);
      g.fillRect(k - 5, i - 6, 6, 1);
      g.fillRect((k + l) - 1, i - 6, 6, 1);
      for(; i1 < state.screenHeight; i1 += verticalBorder.getHeight())
      {
         g.drawImage(verticalBorder, k - 4, i1, 20);
         g.drawImage(verticalBorder, (k + l) - 1, i1, 20);
         g.fillRect(k - 5, i1, 1, verticalBorder.getHeight());
         g.fillRect(k + l + 4, i1, 1, verticalBorder.getHeight());
      }

      if(j < state.screenHeight - 20)
      {
         int j1 = state.screenHeight;
         g.setColor(0x855000);
         g.fillRect(0, j1 - 6, state.screenWidth, 6);
         j1 -= 6;
         g.setColor(0);
         g.fillRect(0, j1 - 1, state.screenWidth, 1);
         j1--;
         g.setColor(0x855000);
         g.fillRect(0, j1 - 1, state.screenWidth, 1);
         j1--;
         g.setColor(0xd68519);
         g.fillRect(0, j1 - 1, state.screenWidth, 1);
         j1--;
         g.setColor(0x855000);
         g.fillRect(0, j1 - 1, state.screenWidth, 1);
         j1--;
         g.drawImage(bottomMarker, k - 4 - 8, j1, 20);
         g.drawImage(bottomMarker, ((k + l) - 1) - 8, j1, 20);
         g.setColor(0);
         g.fillRect(k + 1, j, 1, j1 - j);
         g.fillRect((k + l) - 2, j, 1, j1 - j);
      }
   }

   public final void onPointerPressed(int x, int y)
   {
      int row;
      // A tap on a row both selects it and starts the confirm countdown; taps elsewhere only force
      // a redraw.
      if(y >= listTop && (row = (y - listTop) / rowHeight) < itemCount)
      {
         selected = row;
         animTicks = 6;
      }
      needsRedraw = true;
      System.gc();
   }

   public final void onKeyPressed(int keyCode)
   {
      if(animTicks > 0)
         return;
      switch(keyCode)
      {
         case Canvas.UP:
            if(selected > 0)
               selected--;
            break;

         case Canvas.DOWN:
            if(selected < itemCount - 1)
               selected++;
            break;

         case Canvas.FIRE:
            animTicks = 6;
            break;

         case Canvas.KEY_STAR:
            if(starAction >= 0)
               state.doAction(starAction);
            break;

         case Canvas.KEY_POUND:
            if(hashAction >= 0)
               state.doAction(hashAction);
            break;
      }
      idleTicks = 0;
      needsRedraw = true;
      System.gc();
   }

   public final void tick()
   {
      if(animTicks > 0)
      {
         animTicks--;
         // From 6 the action fires on the fifth tick after confirm, when the count reaches 1; the
         // early return keeps idle time from accruing meanwhile.
         if(animTicks == 1)
            state.doAction(values[selected]);
         needsRedraw = true;
         return;
      }
      idleTicks++;
      // Fires on the 201st quiet tick and restarts the count; any key press resets it.
      if(idleTicks > 200)
      {
         idleTicks = 0;
         if(idleAction >= 0)
            state.doAction(idleAction);
      }
      if(state.random.nextInRange(0, 100) == 101)
         state.doAction(0);
   }
}
