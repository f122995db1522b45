/*
 * Registers image names and resource paths in parallel vectors. Ball images, s images and the sh
 * image come from a folder chosen by screen size; all other names use the name itself as the path.
 * loadImage appends to a third vector that findImage reads by the same index, so images must be
 * loaded index by index in order.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCatalog
{
	private Vector nameList = new Vector();
	private Vector pathList = new Vector();
	private Vector imageList = new Vector();
	public GameContext core;
	
	public final void buildResourceList()
	{
		String scaleDir = "bs";
		// The checks run in order, so a screen of 240x240 or larger ends on bb, and 200x220 gives
		// bm.
		if(core.screenWidth >= 176 && core.screenHeight >= 176)
		{
			scaleDir = "bm";
		}
		if(core.screenWidth >= 240 && core.screenHeight >= 240)
		{
			scaleDir = "bb";
		}
		for(int i =0;i< 10 ; i++)
		{
			addEntry("b"+i,scaleDir+"/"+i);
		}
		for(int i =0;i< 4 ; i++)
		{
			addEntry("s"+i,scaleDir+"/s"+i);
			addName("t"+i);
		}
		
		addEntry("bsh",scaleDir+"/sh");

		addName("lr");
		addName("lh");
		addName("lv");
		
		for(int i =0;i< 6 ; i++)
		{
			addName("l"+i);
		}
		
		addName("cl");
		addName("prk");
		addName("prks");
		addName("brh");
		addName("gl");
		for(int i =0;i< 2 ; i++)
		{
			addName("gl"+i);
		}
		
		addName("mnh");
		addName("mnv");
		addName("mnl");
		addName("mnt");
		addName("mnsl");
		addName("mnsr");
		addName("mn");
	}
	
	public final int getCount()
	{
		return nameList.size();
	}
	
	private void addName(String name)
	{
		nameList.addElement(name);
		pathList.addElement(name);
	}
	
	private void addEntry(String name,String path)
	{
		nameList.addElement(name);
		pathList.addElement(path);
	}
	public final void loadImage(int index)
	{
		String path = (String) pathList.elementAt (index);
		Image img = null;
		try
		{
			 img = Image.createImage( "/"+path+".png" );
		}	
		catch ( IOException ioe )	{
		}
		// A missing file still appends null, which keeps image indices aligned with names.
		imageList.addElement(img);
	}
	
	public final Image findImage(String key )
	{
		// Linear search that returns the first matching name's image, or null when the key is
		// absent or its load failed.
		for(int i = 0;i<getCount();i++)
		{
			if(key.equals(nameList.elementAt(i)))
			{
				return (Image) imageList.elementAt(i);
			}
		}
		return null;
	}
}
