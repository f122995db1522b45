/*
 * Holds one shared instance, created when the class loads, which carries the display, the menu,
 * the subsystems and all mutable match state; every other class reads and writes it through public
 * fields. initComponents builds the subsystems and the back buffer and loads saved progress. It
 * must therefore run after the screen size is set and before GameScreen paints, since painting
 * reads backBuffer, renderer and pathfinder. showIntro and doAction forward events to gameMenu,
 * which has to be assigned first. Static helpers supply wall-clock time and integer sine and
 * cosine from a lookup table.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Global resources, services and game state accessed by all other classes.
 */
public final class GameContext
{
    private GameContext() {}
    
    public static GameContext getInstance()
    {
        return instance;
    }
    
    public final void vibrate()
    {
        display.vibrate( 200 );
    }
    
    public static long now()
    {
        return System.currentTimeMillis();        
    }
    
    /**
     * Returns the absolute gap, so a `since` later than now still gives a positive value: now 1000
     * and since 1500 give 500.
     */
    public final long elapsedSince( long since )
    {
        long delta = now() - since;
        if( delta < 0 ) { delta = -delta; }
        return delta;
    }
        
    /**
     * The three fields are stored before event 19 is dispatched, so they are already set when the
     * menu handles that event.
     */
    public final void showIntro( String title, int introFrames, int nextAction )
    {
        this.title = title;
        this.introFrames = introFrames;
        this.nextAction = nextAction;
        doAction( 19 );
    }
    
    /**
     * backBuffer is sized from the current screenWidth and screenHeight, so those must hold their
     * final values before this call. loadStats depends on storage, which is created first.
     */
    public final void initComponents()
    {
        storage = new StatsSerializer();
        fpsCounter = new FpsCounter();
        rating = new RatingStats();
        humanBalls =  new IntList();
        computerBalls = new IntList();
        layout = new LevelBuilder();
        table = new Billiards();
        renderer = new BoardRenderer();
        pathfinder = new Pathfinder();
        backBuffer = Image.createImage( screenWidth, screenHeight );
        loadStats();
        logoImage = resources.findImage( "mn" );
    }
    
    /**
     * With a TOP|LEFT anchor, subtracting the image size puts the logo flush in the bottom-right
     * corner. If the logo was not found, nothing is drawn.
     */
    public final void drawOverlay( Graphics g )
    {
        if( logoImage != null ) 
            g.drawImage( logoImage, screenWidth - logoImage.getWidth(), 
                                         screenHeight - logoImage.getHeight(),
                                         Graphics.TOP | Graphics.LEFT );        
    }
    
    private void loadStats()
    {
        storage.loadProgress();        
    }
    
    public final void saveStats() 
    { 
        storage.saveProgress(); 
    }
    
    public static void log(String str) { System.out.println(str); }
    
    public final void doAction(int eventCode) 
                        { gameMenu.doAction(eventCode); }
    
    public final void tileImage( Graphics g, Image image )
    {
        int w = image.getWidth();
        int h = image.getHeight();
        
        // Tiles start at the origin and repeat until the screen is covered; tiles past the right
        // or bottom edge are clipped by the display.
        for( int i = 0; i < screenWidth; i += w )
        {
            for( int j = 0; j < screenHeight; j += h )
            {
                g.drawImage( image, i, j, Graphics.TOP | Graphics.LEFT );
            }
        }
    }
    
    /**
     * Takes whole degrees from 0 to 360 and folds each quadrant onto the first one in the table,
     * so the results run from -1000 to 1000. For example, sin(150) reads sinTable[30] = 500 and
     * sin(200) gives -sinTable[20]. Any angle outside 0..360 returns 0.
     */
    public static int sin(int angle)
    {
        if(angle >= 0 && angle <= 90) {return sinTable[angle];}
        else if(angle > 90 && angle <= 180) {return sinTable[180 - angle];}
        else if(angle > 180 && angle <= 270) {return -sinTable[angle - 180];}
        else if(angle > 270 && angle <= 360) {return -sinTable[360 - angle];}
        else return 0;
    }
    
    /**
     * Uses the same quadrant folding as sin with a phase shift. cos(0) reads sinTable[90] = 1000
     * and cos(120) gives -sinTable[30] = -500. Out-of-range angles return 0.
     */
    public static int cos(int angle)
    {
        if(angle >= 0 && angle <= 90) {return sinTable[90 - angle];}
        else if(angle > 90 && angle <= 180) {return -sinTable[angle - 90];}
        else if(angle > 180 && angle <= 270) {return -sinTable[270 - angle];}
        else if(angle > 270 && angle <= 360) {return sinTable[angle - 270];}
        else return 0;
    }
    
    public static int abs(int i)
    {
        return i >= 0 ? i : -i;
    }    
    
    /**
     * The constructor does nothing, so the field initializers below run when this instance is
     * created during class loading.
     */
    private static GameContext instance = new GameContext();
    
    public MIDlet midlet;
    public Display display;
    public GameMenu gameMenu;
    /**
     * Defaults to 128 until set; ScreenMode copies these values in its constructor.
     */
    public int screenWidth = 128, screenHeight = 128;
    public RandomGen random = new RandomGen(); 
    public ImageCatalog resources = new ImageCatalog();
    public StatsSerializer storage = null;
    public Image splashImage = null;    
    public Image bufferImage = null;    
    public Image backBuffer = null;
    public boolean useImages = true;
    public Billiards table = null;
    public BoardRenderer renderer = null;
    public RatingStats rating = null;
    public LevelBuilder layout = null;
    public Pathfinder pathfinder = null;    
    public String title;
    public int introFrames;
    public int nextAction;
    public int cueSlot = 0;
    public int aimAngle = 0;
    public long shotPower = 0;
    public boolean humanTurn = true;
    public int ballsBeforeShot = 0;
    public int gameMode = 0;
    public boolean humanStriped = false;
    public boolean groupsAssigned = false;
    public boolean breakShot = false;
    public boolean solidPocketed = false;
    public boolean stripedPocketed = false;
    public int firstTouched = -1, firstPocketed = -1;
    public boolean stripedCleared = false;
    public boolean solidCleared = false;
    public int lowestBall = -1;    
    public IntList humanBalls = null;
    public IntList computerBalls = null;
    public FpsCounter fpsCounter = null;
    public boolean showFps = false;
    public boolean showGauge = false;
    public int offsetX = 0;
    public int turnIcon = 0;
    private Image logoImage = null;
    
    /**
     * Has one entry per degree from 0 to 90, plus a trailing entry. Its largest value, 1000,
     * bounds every result of sin and cos.
     */
    private static final int[] sinTable = {
    0,17,35,52,70,87,105,122,139,156,174,191,208,225,242,259,276,292,309,326,342,
    358,375,391,407,423,438,454,469,485,500,515,530,545,559,574,588,602,616,629,
    643,656,669,682,695,707,719,731,743,755,766,777,788,799,809,819,829,839,848,857,
    866,875,883,891,899,906,914,921,927,934,940,946,951,956,961,966,970,974,978,
    982,985,988,990,993,995,996,998,999,999,1000,
    1000};
}
