/**
 * An object that holds a reference to the {@link GameContext} instance.
 */
public class GameHolder
{
    public GameHolder()
    {
        this.game = GameContext.getInstance();
    }
    
    public GameContext game;
}
