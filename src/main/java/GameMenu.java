/*
 * Drives the whole game through numeric action codes: doAction switches screens, sets up a new
 * table for each game mode, opens text screens, and evaluates every finished shot. Screens are
 * created when first needed, then reused, and reset each time show makes one current. A shot runs
 * as follows: action 20 records the number of balls on the table and shows the table screen. When
 * the balls stop, action 21 picks the rule evaluator for gameMode. The evaluator either ends the
 * game through announceResult or calls endTurn, which updates the turn flags in the shared
 * GameContext and queues the next screen through showIntro.
 */
import java.io.IOException;

public final class GameMenu extends GameCanvas {

    /**
     * Screen objects created on demand and reused; each stays null until its first action.
     */
    private SplashScreen splash = null;
 
    private SplashCanvas loadingScreen = null;
    private MenuScreen menu = null;
    /**
     * Set by action 2; until then action 3 does nothing, so the back key has no effect during the
     * splash and loading screens.
     */
    private boolean started = false;

    private RulesScreen textScreen = null;
    private GameScreen ballSelectScreen = null;
    private TableScreen tableScreen = null;
    private AiPlayer computerPlayer = null;
    private IntroScreen introScreen = null;
    private HeroScreen ballInHandScreen = null;

    // Initialization of the Splash Screen
    // ----------------------------------------------------------------
    public final void init() {
        // Registers this object in the shared context; init runs from start before the repaint
        // thread begins.
        super.game.gameMenu = this;
        this.splash = new SplashScreen();
        super.screen = splash;
    }

    
    // Called when the user presses the back-key
    // ----------------------------------------------------------------
    public final void back() {
        // The back key shows the main menu once the game has started, and otherwise does nothing.
        doAction(3);
    }

    // Resets a screen and makes it the current screen
    // ----------------------------------------------------------------
    private void show(ScreenMode next) {
        // The screen is reset before it becomes current, so the repaint thread never paints it
        // with state left from its last use.
        next.reset();
        super.screen = next;
    }

    // Sets the local menu object to its initial state
    // ----------------------------------------------------------------
    private void prepareMenu() {
        if (this.menu == null) {
            this.menu = new MenuScreen();
        }
        // The single menu object is reused, so its old items are cleared and the selection goes
        // back to the top before callers add new items.
        this.menu.clear();
        this.menu.selected = 0;
    }

    
    // ----------------------------------------------------------------
    // ##### BEGIN GAME RULES ###########################################
    // ----------------------------------------------------------------

    // Game ends - announce the result. The argument tells whether
    // the player whose turn it is has won
    // ----------------------------------------------------------------
    private void announceResult(boolean playerWon) {
        boolean humanWon = playerWon;
        // The argument is about the player whose turn it is, so it is flipped on the computer's
        // turn. For example, computer shooting with playerWon true gives humanWon false.
        if (super.game.humanTurn == false) { humanWon = !humanWon; }
        // The result is recorded before the announcement; 98 is the action code that shows the
        // rating text.
        super.game.rating.recordResult(humanWon);
        super.game.showIntro((humanWon ? "Bizlar yutdik!" : "Bizlar yutqazdik!"), 2000, 98);
    }

    // Evaluates a finished shot in game mode 1 (solid and striped balls)
    // ----------------------------------------------------------------
    private void evaluateColoredTurn() {
        boolean changeTurn = false;
        boolean foul = false;
        
        // First touched and first pocketed balls are sorted as solid for 1 to 7, striped for above
        // 8, and neither for 8, 0 or a negative value. For example, firstTouched 11 gives stripeI
        // 1 and solidI 0.
        int solidI = ((super.game.firstTouched < 8 && super.game.firstTouched > 0) ? 1 : 0);
        int stripeI = ((super.game.firstTouched > 8) ? 1 : 0);
        int solidJ = ((super.game.firstPocketed < 8 && super.game.firstPocketed > 0) ? 1 : 0);
        int stripeJ = ((super.game.firstPocketed > 8) ? 1 : 0);
        boolean striped = super.game.humanStriped;
        // humanStriped is from the human's side, so it is flipped on the computer's turn; striped
        // then means the shooter's group.
        if (super.game.humanTurn == false) { striped = !striped; }
        int ownFirst = (striped ? stripeI :  solidI);
        boolean ownInPocket = (striped ? super.game.stripedPocketed : super.game.solidPocketed);
        String colorName = (striped ? "striped" : "solid");
        boolean ownCleared = (striped ? super.game.stripedCleared : super.game.solidCleared);
        // The black ball may be touched first only once groups are assigned and the shooter's own
        // group is cleared.
        boolean blackAllowed = (super.game.groupsAssigned && ownCleared);
        
        // ballCount compared with the count recorded in action 20; equal means nothing was
        // pocketed.
        if (super.game.table.ballCount == super.game.ballsBeforeShot) {
            // - Not a single ball went into the pocket
            // RULE: When no ball goes into the pocket, the turn changes
            GameContext.log("CHANGE: no balls in pocket.");
            changeTurn = true;
            // Missing your own group counts as a foul only after groups are assigned and while
            // that group still has balls.
            if (super.game.groupsAssigned && ownCleared == false && ownFirst == 0) {
                GameContext.log("FOUL: " + colorName + " ball was not touched first.");
                foul = true;
            }
        } else {
            // - At least 1 ball went into the pocket
            if (super.game.groupsAssigned) {
                if (ownCleared) {
                    // No eight on the table means the black went down. The shooter wins if the cue
                    // ball is still on the table and loses otherwise. The early return skips the
                    // foul checks and endTurn.
                    if (super.game.table.hasEight() == false) {
                        // if white is in pocket then opponent won and foul is ignored
                        if (super.game.table.hasZero()) { announceResult(true); } else { announceResult(false); }
                        return;
                    }
                    // With its group cleared, the shooter must touch black first; pocketing
                    // anything else without the black still passes the turn.
                    if (super.game.firstTouched != 8) { // not black ball
                        GameContext.log("FOUL: black ball was not touched first.");
                        foul = true;
                    }
                    GameContext.log("CHANGE: black ball was not in pocket.");
                    changeTurn = true;
                } else {
                    // Black pocketed before the shooter's group was cleared: the shooter loses.
                    if (super.game.table.hasEight() == false) {
                        announceResult(false); // foul is ignored
                        return;
                    }
                    if (ownFirst == 0) {
                        GameContext.log("FOUL: " + colorName + " ball was not touched first.");
                        foul = true;
                    }
                    // Pocketing only the opponent's balls passes the turn without a foul.
                    if (ownInPocket == false) {
                        GameContext.log("CHANGE: no " + colorName + " balls in pocket.");
                        changeTurn = true;
                    }
                }
            }
            // Groups are assigned on the first shot after the break that pockets a ball, from the
            // first ball pocketed. For example, the computer pocketing ball 3 first sets
            // humanStriped to true. The checks above have already run with groups unassigned.
            if (super.game.groupsAssigned == false && super.game.breakShot == false) {
                if (stripeJ != 0) {
                    super.game.groupsAssigned = true;
                    super.game.humanStriped = super.game.humanTurn;
                }
                if (solidJ != 0) {
                    super.game.groupsAssigned = true;
                    super.game.humanStriped = (super.game.humanTurn == false);
                }
                if (super.game.groupsAssigned) {
                    if (super.game.humanStriped) {
                        GameContext.log("COLOR ASSIGNED: HUMAN IS STRIPED");
                    } else {
                        GameContext.log("COLOR ASSIGNED: HUMAN IS SOLID");
                    }
                }
            }
        }
        if (super.game.breakShot == false) {
            // Touch fouls are skipped on the break; a negative firstTouched means no ball was hit.
            if (super.game.firstTouched < 0) {
                GameContext.log("FOUL: no ball was touched.");
                foul = true;
            }
            if (super.game.firstTouched == 8 && blackAllowed == false) {
                GameContext.log("FOUL: black ball was touched first.");
                foul = true;
            }
        }
        // Losing the cue ball is a foul even on the break.
        if (super.game.table.hasZero() == false) {
            GameContext.log("FOUL: white ball in the pocket.");
            foul = true;
        }
        if (foul) {
            // After any foul the cue ball goes back on the table and the turn always passes.
            super.game.table.addZero();
            changeTurn = true;
        }
        endTurn(changeTurn, foul);
    }

    // Evaluates a finished shot in game mode 2 (the ball in the
    // active slot has to be touched first)
    // ----------------------------------------------------------------
    private void evaluateOpenTurn() {
        boolean changeTurn = false;
        boolean foul = false;
        
        if (super.game.table.ballCount == super.game.ballsBeforeShot) {
            // - Not a single ball went into the pocket
            // RULE: When no ball goes into the pocket, the turn changes
            changeTurn = true;
            GameContext.log("CHANGE: No ball in the pocket.");
        }
        // The ball in lowestBall must be hit first; a shot that touches nothing also fails this
        // check.
        if (super.game.firstTouched != super.game.lowestBall) {
            // Other ball was touched first than the assigned
            GameContext.log("FOUL: Wrong first touched ball.");
            foul = true;
        }
        if (super.game.table.hasZero() == false) {
            // White ball dropped into the pocket
            GameContext.log("FOUL: white ball in the pocket.");
            foul = true;
        }
        // Nine pocketed: a clean shot wins for the shooter, while a fouled shot returns the nine
        // to the table and play goes on.
        if (super.game.table.hasNine() == false) {
            if (foul == false) {
                announceResult(true);
                return;
            } else {
                super.game.table.addNine();
            }
        }
        if (foul) {
            super.game.table.addZero();
            changeTurn = true;
        }
        endTurn(changeTurn, foul);
    }

    // Evaluates a finished shot in game mode 3 (points are counted;
    // more than 7 points ends the game)
    // ----------------------------------------------------------------
    private void evaluateLastTurn() {
        boolean changeTurn = false;
        int diff;
        
        // - Turn changes when nothing was pocketed
        diff = super.game.ballsBeforeShot - super.game.table.ballCount;
        if (diff == 0) { changeTurn = true; }
        
        // - No ball touched at all
        if (super.game.firstTouched < 0) {
            changeTurn = true;
            if (diff != 0) {
                // - Penalize: return a ball and remove one point
                IntList brush = (super.game.humanTurn ? super.game.humanBalls : super.game.computerBalls);
                if (brush.count > 0) {
                    super.game.table.addRandomBall();
                    brush.count--;
                }
                changeTurn = true;
            }
        }
        // endTurn has not run yet, so humanTurn still names the shooter; once either count passes
        // 7, announceResult(true) credits the shooter.
        if (super.game.humanBalls.count <= 7 && super.game.computerBalls.count <= 7) {
            endTurn(changeTurn, false);
        } else {
            announceResult(true);
        }
    }

    // Evaluates a finished shot on the exotic layouts (game mode 4)
    // ----------------------------------------------------------------
    private void evaluateEightBallTurn() {
        // Traced through announceResult, the first branch always gives humanWon true whoever is
        // shooting, and the second always gives false. For example, on the computer's turn the
        // second branch passes true, which is flipped to false.
        if (super.game.table.containsValue(4) == false) {
            // - Decided by ball 4: the human wins
            announceResult(super.game.humanTurn);
        } else
        if (super.game.table.containsValue(3) == false) {
            // - Decided by ball 3: the human loses
            announceResult(super.game.humanTurn == false);
        } else {
 
            boolean changeTurn = false;
            boolean foul = false;
            
            // - Not a single ball went into the pocket
            // RULE: When no ball goes into the pocket, the turn changes
            if (super.game.table.ballCount == super.game.ballsBeforeShot) {
                GameContext.log("CHANGE: No ball in the pocket.");
                changeTurn = true;
            }

            // - White ball dropped into the pocket
            if (super.game.table.hasZero() == false) {
                GameContext.log("FOUL: white ball in the pocket.");
                super.game.table.addZero(); // white returns to the board (introduce foul)
                foul = true;
                changeTurn = true;
            }
            endTurn(changeTurn, foul);
        }
    }

    
    // ----------------------------------------------------------------
    // ##### END GAME RULES #############################################
    // ----------------------------------------------------------------

    
    
    // Takes care of turn changes and gives chance to the other player
    // ----------------------------------------------------------------
    private void endTurn(boolean changeTurn, boolean foul) {
        // Cleared after every evaluated shot, so the break exemptions apply only to the first
        // shot.
        super.game.breakShot = false;
        if (changeTurn) {
            // - Switch players
            super.game.humanTurn = (super.game.humanTurn == false);
        }
        // turnIcon 0 and a hidden gauge mark the human's turn; 1 and a shown gauge mark the
        // computer's.
        if (super.game.humanTurn) {
            // - It is human's turn
            super.game.turnIcon = 0;
            super.game.showGauge = false;
            // After a foul the human gets action 26 (HeroScreen) next, otherwise action 24
            // (GameScreen).
            if (foul) {
                super.game.showIntro("Jarima!", 7, 26);
            } else {
                super.game.showIntro("", 7, 24);
            }
        } else {
            // - It is computer playing
            super.game.turnIcon = 1;
            super.game.showGauge = true;
            // On a computer foul the cue ball is placed automatically instead of going through the
            // HeroScreen step; action 22 then shows AiPlayer.
            if (foul) { super.game.table.respawnCueBall(); }
            super.game.showIntro("Oylamoqta...", 7, 22);
        }
    }

    
    // Handles an action code: switches screens, starts games and
    // evaluates finished shots
    // ----------------------------------------------------------------
    public final void doAction(int key) {
        // Codes come from menu items (the second argument of addItem) and from screens through the
        // shared context.
        switch (key) {
            case 0:
                super.game.midlet.notifyDestroyed();
                break;
            case 2:
                // Components are set up once; the recursive call then builds and shows the main
                // menu.
                super.game.initComponents();
                this.started = true;
                doAction(3);
                break;
            case 3:
                if (this.started) {
                    prepareMenu();
                    this.menu.addItem("Sakkizinchi", 16);
                    this.menu.addItem("Toqqizinchi", 17);
                    this.menu.addItem("Ruscha", 18);
                    this.menu.addItem("Ekzotika", 25);
                    this.menu.addItem("Qoyidalar RU", 14);
                    // The label is rebuilt every time the menu is shown, so the rating it shows is
                    // current.
                    this.menu.addItem("Reyting (" + super.game.rating.overallRating() + ")", 98);
                    this.menu.addItem("Sayt haqida", 96);
                    this.menu.addItem("Yangisini yuklash", 95);
                    this.menu.addItem("Chiqish", 0);
                    // The star action is 911, the code that shows the system information text.
                    this.menu.starAction = 911;
                    show(this.menu);
                }
                break;
            case 21:
                // Any gameMode other than 1, 2 or 3, including the 4 set by action 50, uses
                // evaluateEightBallTurn.
                if (super.game.gameMode == 1) {
                    evaluateColoredTurn();
                } else
                if (super.game.gameMode == 2) {
                    evaluateOpenTurn();
                } else
                if (super.game.gameMode == 3) {
                    evaluateLastTurn();
                } else {
                    evaluateEightBallTurn();
                }
                break;
            case 19:
                if (introScreen == null) { introScreen = new IntroScreen(); }
                show(introScreen);
                break;
            case 20:
                // Flags are updated before ballsBeforeShot is recorded; the evaluators compare the
                // later ballCount against this value.
                super.game.table.updateFlags();
                GameContext.log("--- STRIKE ---");
                super.game.ballsBeforeShot = super.game.table.ballCount;
                if (tableScreen == null) { tableScreen = new TableScreen(); }
                show(tableScreen);
                break;
            case 16:
                // Each new game follows the same order: reset the table, set the mode, lay out the
                // balls, restart GameScreen, then show it.
                super.game.table.reset();
                super.game.gameMode = 1;
                super.game.table.setupTriangle();
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                this.ballSelectScreen.restart();
                show(this.ballSelectScreen);
                break;
            case 17:
                super.game.table.reset();
                super.game.gameMode = 2;
                super.game.table.setupSequence();
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                this.ballSelectScreen.restart();
                show(this.ballSelectScreen);
                break;
            case 18:
                super.game.table.reset();
                super.game.gameMode = 3;
                super.game.table.restart();
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                this.ballSelectScreen.restart();
                show(this.ballSelectScreen);
                break;
            case 22:
                if (computerPlayer == null) { computerPlayer = new AiPlayer(); }
                show(computerPlayer);
                break;
            case 25:
                prepareMenu();
                // All seven layout items share code 50, so action 50 reads menu.selected as the
                // layout index; the menu must still hold this list when it does.
                for(int i = 0; i < 7; i++) {
                    this.menu.addItem(LevelBuilder.levelName(i), 50);
                }
                show(this.menu);
                break;
            case 50:
                super.game.table.reset();
                super.game.gameMode = 4;
                super.game.table.arrange(this.menu.selected);
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                this.ballSelectScreen.restart();
                show(this.ballSelectScreen);
                break;
            case 23:
                // Clears and saves the counters, then shows the rating text again through the
                // shared context.
                super.game.rating.clearCounts();
                super.game.saveStats();
                super.game.doAction(98);
                break;
            case 26:
                if (this.ballInHandScreen == null) {
                    this.ballInHandScreen = new HeroScreen();
                }
                show(this.ballInHandScreen);
                break;
            case 24:
                // Shown without restart, so the game in progress continues.
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                show(this.ballSelectScreen);
                break;
            case 12:
                if (this.ballSelectScreen == null) {
                    this.ballSelectScreen = new GameScreen();
                }
                show(this.ballSelectScreen);
                break;
            case 97:
                break;
            case 98:
                // One RulesScreen serves codes 98, 96, 14 and 911, and each sets its text before
                // showing it.
                if (textScreen == null) {
                    textScreen = new RulesScreen();
                }
                textScreen.setText(super.game.rating.describe());
                show(textScreen);
                break;
            case 96:
                if (textScreen == null) {
                    textScreen = new RulesScreen();
                }
                textScreen.setText("Oyinni ishlab shiqargan:" +
                                             "#JOHN SMITH#" +
                                             "WwW.Games.Example");
                show(textScreen);
                break;
            case 1:
                // Action 1 comes from SplashScreen when its frame counter reaches 100.
                if (loadingScreen == null) {
                    loadingScreen = new SplashCanvas();
                }
                show(loadingScreen);
                break;
            case 14:
                if (textScreen == null) {
                    textScreen = new RulesScreen();
                }
                textScreen.loadRules();
                show(textScreen);
                break;
            case 911:
                {
                    if (textScreen == null) {
                        textScreen = new RulesScreen();
                    }
                    textScreen.setText(getSystemInfo());
                    show(textScreen);
                }
                break;
            case 95:
                try {
                    String homeURL = "http://www.games.example/";
                    String menuURL = super.game.midlet.getAppProperty("MenuLink");
                    if (menuURL == null) { menuURL = ""; }
                    menuURL = menuURL.trim();
                    if (menuURL.length() > 0) {
                        homeURL = menuURL;
                    } else {
                        String jarURL = super.game.midlet.getAppProperty("MIDlet-Jar-URL");
                        if (jarURL != null) {
                            if (jarURL.startsWith("http://")) {
                                jarURL = jarURL.substring(7);
                            }
                            jarURL = jarURL.replace('\\', '-');
                            jarURL = jarURL.replace('/', '-');
                            homeURL = homeURL + "-" + jarURL;
                        }
                    }
                    // Addresses with this one suffix are replaced by the plain default address.
                    if (homeURL.endsWith("portal.example/event.php?v=1")) {
                        homeURL = "http://www.games.example";
                    }
                    // A failed request is ignored; in every case the code then calls action 0,
                    // which ends the application.
                    super.game.midlet.platformRequest(homeURL);
                }
                catch (IOException io) { }
                super.game.doAction(0);
                break;
            default:
                break;
        }
    }
    
    // ----------------------------------------------------------------
    private String getSystemInfo() {
        Runtime rr = Runtime.getRuntime();
        // Runs garbage collection first, so MemFree shows the heap after collection. Each entry
        // ends with '#', and a missing property appears as null.
        rr.gc();
        String todisp = "";
        long totalmem = rr.totalMemory();
        todisp += "MemTotal: " + totalmem + "#";
        long freemem = rr.freeMemory();
        todisp += "MemFree: " + freemem + "#";
        todisp += "Screen: " + width + "x" + height + "#";
        String cfg = System.getProperty("microedition.configuration");
        todisp += "Sys.config: " + cfg + "#";
        String pfl = System.getProperty("microedition.profiles");
        todisp += "Sys.profiles: " + pfl + "#";
        String pfm = System.getProperty("microedition.platform");
        todisp += "Sys.platform: " + pfm + "#";
        String loc = System.getProperty("microedition.locale");
        todisp += "Sys.locale: " + loc + "#";
        String enc = System.getProperty("microedition.encoding");
        todisp += "Sys.encoding: " + enc + "#";
        return todisp;
    }

    

}
