/**
 * Holds one moving body: fixed-point position, speed and acceleration, plus a palette index.
 * setColorIndex derives the RGB color and bright flag from that index. setPosition places the body
 * at rest, and copyFrom clones the motion state and recolors the copy from the source's index.
 */
public final class Actor {
	//position values are meant between constants of the gameContext
	public long posX;
	public long posY;
	public long speedX;
	public long speedY;
	public long accelX;
	public long accelY;
	
	public int colorIndex;
	public int color;
	
	public boolean bright = false;
	
	
	public final void setPosition(long posX,long posY)
	{
		this.posX = posX;
		this.posY = posY;
		// Placing a body also stops it, because speed and acceleration are cleared.
		speedX = speedY = 0;
		accelX = accelY = 0;
	}
	
	public final void copyFrom(Actor other)
	{
		posX = other.posX;
		posY = other.posY;
		speedX = other.speedX;
		speedY = other.speedY;
		accelY = other.accelY;
		accelX = other.accelX;
		// Going through setColorIndex, rather than copying color and bright, rebuilds both from
		// the index.
		setColorIndex(other.colorIndex);
	}
	
	public final void setColorIndex(int index)
	{
		colorIndex = index;
		int type = index;
		// Indices 9 to 16 map onto 1 to 8. For example, 11 becomes 3 (red) with bright set. Any
		// other value outside 0..8 matches no case and stays white.
		if(index > 8)
		{
			type -= 8;		//indices above 8 are bright variants of 1..8
		}
		color = 0xFFFFFF;//WHITE
		switch(type)
		{
		case 0:
			color =  0xFFFFFF;//WHITE
		break;
		case 1:
			color =  0xFFFF00;//YELLOW
		break;
		case 2:
			color =  0x00FFFF;//CYAN
		break;
		case 3:
			color =  0xFF0000;//RED
		break;
		case 4:
			color =  0x0000FF;//BLUE
		break;
		case 5:
			color =  0xFF8000;//ORANGE
		break;
		case 6:
			color =  0x00FF00;//GREEN
		break;
		case 7:
			color =  0xFF00FF;//MAGENTA
		break;
		case 8:
			color =  0x000000;//BLACK
		break;
		}
		bright = index > 8;
	}
	
	public final boolean isBasicColor()
	{
		// Excludes 0 (white), 8 (black) and all bright indices.
		return colorIndex >0 && colorIndex < 8 ;
	}
	
	public final boolean isBright()
	{
		return colorIndex > 8;
	}
	
	
}
