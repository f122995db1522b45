/*
 * Lets the player place ball 0 on the table. Arrow keys set a direction, and tick moves the ball
 * along it. Pointer events drop the ball at the touched world point. FIRE or pointer release calls
 * action 24, but only when the table reports ball 0's position as valid. paint renders the table
 * into the back buffer on frame 0, then blits it and draws the balls on top. The felt is tinted
 * red while the position is invalid.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HeroScreen extends ScreenMode {
	public int dirX;
	public int dirY;
	
	public final void reset()
	{
		super.reset();
		state.renderer.reset();
		state.table.updateFlags();
		// Selects ball 0, the ball every handler here moves.
		state.renderer.selectedBall = 0;
		dirX = dirY = 0;
	}
	
	public final void paint(Graphics g)
	{
		// The table is rendered into the back buffer only when frames is 0; later paints reuse
		// that image.
		if(frames == 0)
		{
			Graphics buffer = state.backBuffer.getGraphics();
			state.renderer.paint(buffer);			
		}
		if(needsRedraw)
		{
			needsRedraw = true;
			g.drawImage(state.backBuffer,0,0,20);
			state.renderer.feltColor = 0xCCFFCC;
			if(!state.table.isValidPosition(0))
			{
				state.renderer.feltColor = 0xFF0000;
			}
			state.renderer.paintBalls(g);
		}
	}
	
	private void moveHero()
	{
		if((dirX == 0 && dirY == 0))
		{
			return;
		}
		// Speed depends on frames, which setDirection resets to 0. Frames 0 and 1 move 500 units,
		// frames 2 to 6 move nothing, and later frames move 5000. So a tap nudges the ball and a
		// held key moves it fast.
		int speed = 500;
		if(frames > 1 && frames < 7)
		{
			speed = 0;
		}
		if(frames > 6 )
		{
			speed = 5000;
		}
		Actor n = state.table.balls[0];
		
		n.posX += dirX*speed;
		n.posY += dirY*speed;

		// Clamps X to [border, 250000-border] and Y to [border, 450000-border]. For example, posX
		// 10000 becomes 32887.
		long border = 32887 ;//keep the hero inside the world bounds
		if(n.posX < border)
		{
			n.posX  = border;
		}
		if(n.posX > 250000L - border)
		{
			n.posX  = 250000L - border;
		}
		if(n.posY < border)
		{
			n.posY  = border;
		}
		if(n.posY > 450000L - border)
		{
			n.posY  = 450000L - border;
		}
		needsRedraw = true;
	}
	
	private void setDirection(int x,int y)
	{
		// Frames is reset only on an actual change, so a repeated press of the same key does not
		// restart the speed ramp.
		if(dirX != x)
		{
			dirX = x;
			frames = 0;
		}
		if(dirY != y)
		{
			dirY = y;
			frames = 0;
		}
	}
	
	private void setTarget(int px,int py)
	{
		// Nothing to place when the table holds no balls.
		if(state.table.ballCount == 0)
		{
			return;
		}
		state.table.balls[0].posX = state.renderer.screenToWorldX(px);
		state.table.balls[0].posY = state.renderer.screenToWorldY(py);
		needsRedraw = true;
		System.gc();
	}
	
	public final void onPointerDragged(int px, int py)
	{
		setTarget(px,py);
	}
	
	public final void onPointerPressed(int px, int py)
	{
		setTarget(px,py);
	}
	
	public final void onPointerReleased(int px, int py)
	{
		setTarget(px,py);
		// Releasing the pointer commits the placement only if ball 0 sits at a valid spot.
		if(state.table.isValidPosition(0))
		{
			state.doAction(24);
		}
	}
	

    public final void onKeyPressed(int keyCode)
    {
    	switch (keyCode) 
    	{
    		 case Canvas.LEFT: 	setDirection(-1,0);
    		 break;
    		 case Canvas.UP: 	setDirection(0,-1);
    		 break;
    		 case Canvas.RIGHT: setDirection(1,0);
    		 break;
    		 case Canvas.DOWN: 	setDirection(0,1);
    		 break;
    		 case Canvas.FIRE:
    			 if(state.table.isValidPosition(0))
    			{
    				state.doAction(24);
    			}
    			 break;
    	}
    	System.gc();
    }
    
	public final void onKeyReleased(int keyCode) 
	{
    	switch(keyCode)
    	{
    		 // Releasing either horizontal key clears dirX, even if the other horizontal key set
    		 // the current direction.
    		 case Canvas.LEFT: dirX = 0;
    		 break;
    		 case Canvas.UP: dirY = 0;
    		 break;
    		 case Canvas.RIGHT: dirX = 0;
    		 break;
    		 case Canvas.DOWN: dirY = 0;
    		 break;
    	}
    	System.gc();
    }
	
	public final void tick()
	{
		super.tick();
		moveHero();
	}
}
