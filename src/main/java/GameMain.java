/*
 * GameMain keeps the whole game's state in static fields, which its instance methods and static
 * input and update handlers all share. initLevel must run first: it stores the Graphics target and
 * creates the Level whose width and height startGame then uses. startGame resets counters and
 * flags, builds the player animation, and loads the background, the tile map, the map count, the
 * first map and the music. loadSprites fills the tile and actor image arrays that drawFrame and
 * the tile map read, and releaseImages nulls them again. onInput turns key events into player
 * states, movement and scrolling, updateActors picks a respawn point and clears some sprite kinds,
 * and run sends progress and game-over figures to AdHelper.
 */
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that run, which makes the AdHelper reporting calls, can run on its own
 * thread.
 */
final class GameMain implements Runnable
{
    /**
     * Used only by run, which calls quitMyApp on it when AdHelper returns a quit code. It is null
     * when the no-argument constructor is used.
     */
    GameMIDlet midlet;
    private Graphics graphics;
    /**
     * Starts at 1 in startGame and is the numerator of both progress percentages in run.
     */
    static int levelIndex;
    static int maxLevel;
    static int bonus;
    /**
     * Starts at 2, and drawFrame shows lives + 1, so the HUD begins at 3.
     */
    static int lives;
    static int score;
    static int phase;
    /**
     * Horizontal offset of the background image in pixels. onInput raises it by half of each map
     * scroll step, and drawFrame wraps it back to 0 once it reaches the image width.
     */
    static int scrollX;
    /**
     * Distance in pixels the player moves or the map scrolls on each onInput call while a
     * direction is held.
     */
    static int moveSpeed;
    /**
     * Set to (50, 0) by startGame; updateActors later overwrites x and sets y to -100.
     */
    static Point spawnPoint;
    static Image background;
    static TileMap tileMap;
    static Sprite player;
    static Level level;
    /**
     * Cleared by the matching release event in onInput. While set, every onInput call, whatever
     * its event string, moves the player.
     */
    static boolean leftHeld;
    static boolean rightHeld;
    /**
     * Gates state changes in onInput: a jump needs it and clears it, and while it is false, held
     * or released keys leave the player's state alone.
     */
    static boolean canAct;
    static boolean running;
    static boolean paused;
    static boolean gameOver;
    static boolean knockedBack;
    static boolean lost;
    static int maxFallSpeed;
    static boolean gravityEnabled;
    /**
     * Divisor for both percentages in run; startGame reads it from map.dat.
     */
    static int mapCount;
    Thread thread;
    
    GameMain(final GameMIDlet midLet) {
        midlet = midLet;
    }
    
    GameMain() {
    }
    
    /**
     * Returns false if the Level cannot be built or rebuilt. Any exception is caught, so callers
     * only see the boolean.
     */
    final boolean initLevel(final GameCanvas levelView, final boolean b, final Graphics g) {
        try {
            // Saved before anything else so that drawFrame has a target even if Level construction
            // then fails.
            graphics = g;
            GameMain.level = new Level(levelView, b);
            if (GameMain.level == null) {
                return false;
            }
            // hudY is set before rebuild so that the rebuild can use it.
            GameMain.level.hudY = 40;
            GameMain.level.rebuild();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Must follow a successful initLevel, because the player bounds below read level.width and
     * level.height. The outer catch stops setup silently at the first uncaught failure.
     */
    final void startGame() {
        try {
            GameMain.running = true;
            GameMain.canAct = false;
            GameMain.gameOver = false;
            GameMain.paused = false;
            GameMain.knockedBack = false;
            GameMain.lost = false;
            GameMain.maxFallSpeed = 6;
            GameMain.gravityEnabled = true;
            GameMain.scrollX = 0;
            GameMain.moveSpeed = 3;
            // With maxLevel 9 and the starting lives and score set here, a new game always starts
            // from the same values.
            GameMain.levelIndex = 1;
            GameMain.maxLevel = 9;
            GameMain.lives = 2;
            GameMain.score = 50;
            GameMain.bonus = 0;
            GameMain.phase = 1;
            GameMain.spawnPoint = new Point(50, 0);
            try {
                // Twelve frame groups follow, each cut from /player. In every group whose fourth
                // splitImage argument is 1, the addFrames argument is 0, and each group with more
                // cells gets a value from 200 to 1200.
                final FrameSequence playerAnim = new FrameSequence(12);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 29, 171, 1, 1, 29, 47), 0);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 171, 1, 1, 29, 47), 0);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 0, 7, 1, 32, 47), 600);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 47, 7, 1, 32, 47), 600);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 195, 94, 1, 1, 35, 47), 0);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 160, 94, 1, 1, 35, 47), 0);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 94, 4, 1, 40, 47), 500);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 141, 5, 1, 39, 30), 1200);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 80, 171, 4, 1, 40, 47), 500);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 218, 5, 1, 39, 30), 1200);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 64, 248, 2, 1, 32, 87), 200);
                playerAnim.addFrames(FrameSequence.splitImage(Image.createImage("/player"), 0, 248, 2, 1, 32, 87), 200);
                // The rectangle's top is -200, so the player's allowed area reaches 200 pixels
                // above the level's top edge.
                final Rect currentLevelBounds = new Rect(0, -200, GameMain.level.width, GameMain.level.height + 200);
                // The final 99 is the kind value that onInput's scroll loop skips, so this sprite
                // is never shifted when the map scrolls.
                GameMain.player = new Sprite(playerAnim, 1, 0, currentLevelBounds, 0, 99);
                GameMain.player.setPosition(0, 50);
                GameMain.player.setVelocity(0, 0);
                GameMain.level.addSprite(GameMain.player);
            }
            catch (Exception e) {
                System.out.println("errror:" + e);
            }
            // The background image is loaded after the player, so a player failure does not stop
            // the background from loading.
            GameMain.background = FrameSequence.loadImage("/bg1");
            GameMain.tileMap = new TileMap(GameMain.level);
            try {
                // Only the first character is read, and subtracting 48 turns a digit such as '7'
                // into 7. mapCount is the divisor for both progress percentages in run.
                final InputStreamReader mapReader = new InputStreamReader(this.getClass().getResourceAsStream("map.dat"));
                mapCount = mapReader.read() - 48;
                mapReader.close();
            }
            catch (Exception e2) {
                // If map.dat cannot be read, mapCount keeps whatever value it already had, and the
                // message is shown in the level as well as printed.
                System.out.println("cannot read map.dat");
                GameMain.level.showMessage("can not read map.dat");
            }
            // The first map is loaded before rebuild, so the rebuilt level holds that map's
            // content before the music starts.
            GameMain.tileMap.loadMap("map01.dat");
            GameMain.level.rebuild();
            GameMain.level.playMusic("music-wav.mid", -1);
        }
        catch (Exception e3) {}
    }
    
    /**
     * Paints one frame in three layers: the scrolling background, the three HUD counters, then the
     * level on top.
     */
    final void drawFrame() {
        final int bgW = GameMain.background.getWidth();
        final int viewW = GameMain.level.width;
        // Example with a 480-pixel background and a 240-pixel view: scrollX 480 wraps to 0 and one
        // copy is drawn at 0. At scrollX 300 only 180 pixels remain, so the second branch draws
        // another copy at x 180 to fill the gap. At scrollX 100 one copy at -100 covers the whole
        // view.
        if (GameMain.scrollX >= bgW) {
            GameMain.scrollX = 0;
            FrameSequence.drawImage(graphics, GameMain.background, GameMain.scrollX, 0);
        }
        else if (bgW - GameMain.scrollX < viewW) {
            FrameSequence.drawImage(graphics, GameMain.background, -GameMain.scrollX, 0);
            FrameSequence.drawImage(graphics, GameMain.background, bgW - GameMain.scrollX, 0);
        }
        else {
            FrameSequence.drawImage(graphics, GameMain.background, -GameMain.scrollX, 0);
        }
        // Each counter is an icon from tileImages (indexes 40, 27 and 28 at x 15, 95 and 173),
        // followed by the glyphs of " *" plus the value at y 11. Glyph i sits 7 pixels further
        // right than glyph i - 1. This needs loadSprites to have filled tileImages.
        FrameSequence.drawImage(graphics, GameMain.tileMap.tileImages[40], 15, 0);
        final Image[] frames1 = BitmapFont.glyphsFor(" *" + (GameMain.lives + 1));
        for (int i = 0; i < frames1.length; ++i) {
            FrameSequence.drawImage(graphics, frames1[i], 38 + i * 7, 11);
        }
        FrameSequence.drawImage(graphics, GameMain.tileMap.tileImages[27], 95, 0);
        final Image[] frames2 = BitmapFont.glyphsFor(" *" + GameMain.score);
        for (int j = 0; j < frames2.length; ++j) {
            FrameSequence.drawImage(graphics, frames2[j], 115 + j * 7, 11);
        }
        FrameSequence.drawImage(graphics, GameMain.tileMap.tileImages[28], 173, 0);
        final Image[] frames = BitmapFont.glyphsFor(" *" + GameMain.bonus);
        for (int k = 0; k < frames.length; ++k) {
            FrameSequence.drawImage(graphics, frames[k], 195 + k * 7, 11);
        }
        // The level is drawn last, so its contents cover the background and the HUD where they
        // overlap.
        GameMain.level.render(graphics);
    }
    
    /**
     * Nulls the background and every image array that loadSprites assigns. tileMap must already
     * exist, and drawFrame cannot run again until the images are loaded again.
     */
    static void releaseImages() {
        GameMain.background = null;
        GameMain.tileMap.tileImages = null;
        TileMap.playerWalkRightFrames = null;
        TileMap.playerWalkLeftFrames = null;
        TileMap.playerJumpFrames = null;
        TileMap.goombaFrames = null;
        TileMap.goombaSquashFrames = null;
        TileMap.koopaFrames = null;
        TileMap.koopaShellFrames = null;
        TileMap.piranhaFrames = null;
        TileMap.piranhaShellFrames = null;
        TileMap.beetleFrames = null;
        TileMap.beetleShellFrames = null;
        TileMap.fishFrames = null;
        TileMap.fishSquashFrames = null;
        TileMap.bobombFrames = null;
        TileMap.bobombFuseFrames = null;
        TileMap.bigPlayerWalkFrames = null;
        TileMap.bigPlayerRunFrames = null;
        TileMap.fireballFrames = null;
        TileMap.starFrames = null;
        TileMap.powerUpFrames = null;
    }
    
    /**
     * Uses two try blocks, so a failure loading /blocks does not stop the actor frames from
     * loading. Inside the second block, the first failure leaves every later array unassigned.
     */
    static void loadSprites() {
        try {
            GameMain.tileMap.tileImages = FrameSequence.splitImage(Image.createImage("/blocks"), 0, 0, 10, 6, 26, 26);
        }
        catch (Exception e) {
            System.out.println("Error:38398:" + e);
        }
        try {
            TileMap.playerWalkRightFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 20, 3, 1, 26, 27);
            TileMap.playerWalkLeftFrames = FrameSequence.splitImage(Image.createImage("/actors"), 78, 20, 3, 1, 26, 27);
            TileMap.playerJumpFrames = FrameSequence.splitImage(Image.createImage("/actors"), 126, 211, 1, 1, 26, 27);
            TileMap.goombaFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 159, 2, 1, 26, 26);
            TileMap.goombaSquashFrames = FrameSequence.splitImage(Image.createImage("/actors"), 52, 159, 1, 1, 26, 26);
            TileMap.koopaFrames = FrameSequence.splitImage(Image.createImage("/actors"), 104, 159, 2, 1, 26, 26);
            TileMap.koopaShellFrames = FrameSequence.splitImage(Image.createImage("/actors"), 78, 159, 1, 1, 26, 26);
            TileMap.piranhaFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 185, 2, 1, 26, 26);
            TileMap.piranhaShellFrames = FrameSequence.splitImage(Image.createImage("/actors"), 52, 185, 1, 1, 26, 26);
            TileMap.beetleFrames = FrameSequence.splitImage(Image.createImage("/actors"), 104, 185, 2, 1, 26, 26);
            TileMap.beetleShellFrames = FrameSequence.splitImage(Image.createImage("/actors"), 78, 185, 1, 1, 26, 26);
            TileMap.fishFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 263, 2, 1, 26, 26);
            TileMap.fishSquashFrames = FrameSequence.splitImage(Image.createImage("/actors"), 52, 263, 1, 1, 26, 26);
            TileMap.bobombFrames = FrameSequence.splitImage(Image.createImage("/actors"), 104, 263, 2, 1, 26, 26);
            TileMap.bobombFuseFrames = FrameSequence.splitImage(Image.createImage("/actors"), 78, 263, 1, 1, 26, 26);
            TileMap.bigPlayerWalkFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 211, 3, 1, 21, 26);
            TileMap.bigPlayerRunFrames = FrameSequence.splitImage(Image.createImage("/actors"), 63, 211, 3, 1, 21, 26);
            TileMap.fireballFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 237, 3, 1, 21, 26);
            TileMap.starFrames = FrameSequence.splitImage(Image.createImage("/actors"), 63, 237, 3, 1, 21, 26);
            TileMap.powerUpFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 289, 3, 1, 65, 16);
        }
        catch (Exception e) {
            System.out.println("Error:845nd:" + e);
        }
    }
    
    /**
     * Movement for held keys runs first, on every call, and only then is the event string s
     * handled. While paused, or while the player is in state 10 or 11, the whole call is skipped.
     */
    static void onInput(final String s) {
        try {
            if (GameMain.paused) {
                return;
            }
            if (GameMain.player.getState() == 10 || GameMain.player.getState() == 11) {
                return;
            }
            if (GameMain.leftHeld && GameMain.running) {
                final int mv = GameMain.moveSpeed;
                final Sprite pCurrent = GameMain.player;
                final Level lCurrent = GameMain.level;
                // States 8 and 6 are the ones the hit event sets, and while the player is in
                // either one, held keys do not move it.
                if (pCurrent.getState() != 8 && pCurrent.getState() != 6) {
                    if (GameMain.canAct) {
                        pCurrent.setState(2, false, -1);
                    }
                    // The left edge must be above 0, and three probe points at left - moveSpeed
                    // must not be solid: the top, 3 pixels above the bottom, and half the height
                    // down. The player moves only when all of these hold. Moving left never
                    // scrolls the map.
                    if (pCurrent.getBounds().left > 0 && !lCurrent.isSolid(pCurrent.getBounds().left - mv, pCurrent.getBounds().top)) {
                        if (!lCurrent.isSolid(pCurrent.getBounds().left - mv, pCurrent.getBounds().bottom - 3)) {
                            if (!lCurrent.isSolid(pCurrent.getBounds().left - mv, pCurrent.getBounds().top + pCurrent.getHeight() / 2)) {
                                pCurrent.setPosition(pCurrent.getBounds().left - mv, pCurrent.getBounds().top);
                            }
                        }
                    }
                }
            }
            if (GameMain.rightHeld && GameMain.running) {
                final int mv = GameMain.moveSpeed;
                final Sprite pCurrent = GameMain.player;
                final Level lCurrent = GameMain.level;
                final TileMap tCurrent = GameMain.tileMap;
                if (pCurrent.getState() != 8 && pCurrent.getState() != 6) {
                    if (GameMain.canAct) {
                        pCurrent.setState(3, false, -1);
                    }
                    // Left of one third of the view width with all three right-side probes clear,
                    // the player itself moves (the else branch). Otherwise the map scrolls
                    // instead, but only if all three probes are clear. Example: with a width of
                    // 240, the player walks until its left edge reaches 80 and then stays while
                    // the world moves.
                    if (pCurrent.getBounds().left >= GameMain.level.width / 3 || lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().top) || lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().bottom - 3) || lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().top + pCurrent.getHeight() / 2)) {
                        if (!lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().top) && !lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().bottom - 3)) {
                            if (!lCurrent.isSolid(pCurrent.getBounds().right + mv, pCurrent.getBounds().top + pCurrent.getHeight() / 2)) {
                                // scroll the map, clamped to its right edge, and shift every non-player sprite back
                                // by the distance it really scrolled
                                final int viewW = lCurrent.width;
                                final int startX = tCurrent.scrollX;
                                tCurrent.scrollX += mv;
                                // Example: mapWidth 1000, viewW 240, scrollX 758 plus 3 gives 761,
                                // and 761 + 240 is at least 1000, so scrollX clamps to 760 and
                                // step is 2. At 760 a further press clamps back to 760, so step is
                                // 0 and nothing moves.
                                if (tCurrent.scrollX + viewW >= tCurrent.mapWidth) {
                                    tCurrent.scrollX = tCurrent.mapWidth - viewW;
                                }
                                final int step = tCurrent.scrollX - startX;
                                // The background scrolls at half that distance, so a step of 3
                                // becomes 1 by integer division.
                                GameMain.scrollX += step / 2;
                                final Level mapLevel = tCurrent.level;
                                // Every sprite except kind 99 is moved left by step, so they keep
                                // their places on the map while the view advances.
                                for (int k = 0; k < mapLevel.sprites.size(); ++k) {
                                    final Sprite other = (Sprite)mapLevel.sprites.elementAt(k);
                                    if (other.kind != 99) {
                                        other.setPosition(other.getBounds().left - step, other.getBounds().top);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        pCurrent.setPosition(pCurrent.getBounds().left + mv, pCurrent.getBounds().top);
                    }
                }
            }
            // Release events clear the held flag even when canAct is false. Only when canAct is
            // true does the player go to standing state 0 for left or 1 for right.
            if (s.equals("left_release")) {
                GameMain.leftHeld = false;
                if (!GameMain.canAct) {
                    return;
                }
                GameMain.player.setState(0, false, -1);
            }
            else if (s.equals("right_release")) {
                GameMain.rightHeld = false;
                if (!GameMain.canAct) {
                    return;
                }
                GameMain.player.setState(1, false, -1);
            }
            else if (s.equals("up")) {
                if (GameMain.running) {
                    if (!GameMain.canAct) {
                        return;
                    }
                    GameMain.canAct = false;
                    final Sprite pCurrent = GameMain.player;
                    if (pCurrent.getState() == 8 || pCurrent.getState() == 6) {
                        return;
                    }
                    switch (pCurrent.getState()) {
                        case 0:
                        case 2: {
                            pCurrent.setState(4, false, -1);
                            break;
                        }
                        case 1:
                        case 3: {
                            pCurrent.setState(5, false, -1);
                            break;
                        }
                    }
                    pCurrent.setVelocity(0, -16);
                }
            }
            else if (s.equals("hit")) {
                if (!GameMain.running) {
                    return;
                }
                final Sprite pCurrent = GameMain.player;
                switch (pCurrent.getState()) {
                    case 0:
                    case 2:
                    case 4: {
                        pCurrent.setState(8, false, 1);
                        break;
                    }
                    case 1:
                    case 3:
                    case 5: {
                        pCurrent.setState(6, false, 1);
                        break;
                    }
                }
            }
        }
        catch (Exception e) {}
    }
    
    /**
     * Picks the respawn point, then removes sprites of kinds 101 to 111 from the level.
     */
    public static void updateActors() {
        try {
            // The level's sprites are copied so that they can be sorted without reordering
            // level.sprites itself.
            final Vector sprites = new Vector();
            for (int i = 0; i < GameMain.level.sprites.size(); ++i) {
                sprites.insertElementAt(GameMain.level.sprites.elementAt(i), i);
            }
            // Each pair is swapped when the earlier sprite's left edge is smaller, so the copy
            // ends up sorted by left edge in descending order, with the rightmost sprite first.
            for (int i = 0; i < sprites.size() - 1; ++i) {
                for (int j = i + 1; j < sprites.size(); ++j) {
                    if (((Sprite)sprites.elementAt(i)).getBounds().left < ((Sprite)sprites.elementAt(j)).getBounds().left) {
                        final Object swap = sprites.elementAt(i);
                        sprites.setElementAt(sprites.elementAt(j), i);
                        sprites.setElementAt(swap, j);
                    }
                }
            }
            // y stays -100 because the loop below changes only x. x stays 50 if no sprite
            // qualifies.
            GameMain.spawnPoint.x = 50;
            GameMain.spawnPoint.y = -100;
            for (int i = 0; i < sprites.size(); ++i) {
                final Sprite temp = (Sprite)sprites.elementAt(i);
                // spawnPoint.x ends as the left edge of the leftmost sprite of kind 100, 118, 119
                // or 120 whose top is above 0 and whose left is at least 5. Example: matches at x
                // 80 and x 30 give 30.
                if (temp.kind == 100 || temp.kind == 118 || temp.kind == 119 || temp.kind == 120) {
                    if (temp.getBounds().top > 0) {
                        if (temp.getBounds().left >= 5) {
                            GameMain.spawnPoint.x = temp.getBounds().left;
                        }
                    }
                }
            }
            // After removeElement the following sprites shift down one place, so --i revisits the
            // same index. Without it, the sprite right after each removed one would be skipped.
            for (int i = 0; i < GameMain.level.sprites.size(); ++i) {
                final Sprite temp = (Sprite)GameMain.level.sprites.elementAt(i);
                if (temp.kind == 101 || temp.kind == 102 || temp.kind == 103 || temp.kind == 104 || temp.kind == 105 || temp.kind == 106 || temp.kind == 107 || temp.kind == 108 || temp.kind == 109 || temp.kind == 110 || temp.kind == 111) {
                    GameMain.level.sprites.removeElement(temp);
                    --i;
                }
            }
        }
        catch (Exception e) {}
    }
    /**
     * Reports progress, then reports the result if the game is over. Example: levelIndex 3 with
     * mapCount 9 reports 33 percent.
     */
    public void run() {
		try {
			  System.out.println("IASDK.updateStatus");
			  // Integer division drops the fraction, and levelIndex + 1 is passed as the third
			  // argument.
			  int percent=levelIndex*100/mapCount;
			  int rank=1000;
			  byte retVal = AdHelper.reportProgress(percent, rank, levelIndex + 1);
			  // Any nonzero return from reportProgress quits the application.
			  if(retVal !=0) {
			  	System.out.println("retVal=" + retVal);
			  	midlet.quitMyApp();
			  }
		} catch (Exception  error) {
							Runtime.getRuntime().gc();
					}
try{
		  
		  if (GameMain.gameOver){					
				System.out.println("IASDK.gameOver");
			  // The game-over report uses 2000 where the progress report uses 1000, and passes
			  // levelIndex itself rather than levelIndex + 1. Only a return value of exactly 1
			  // quits here.
			  byte retVal=AdHelper.reportGameOver(levelIndex*100/mapCount,2000,levelIndex);	
				if(retVal==1){
					midlet.quitMyApp();
					
				}
			return;	
				}
	}
			catch(Exception gameOverExcept){}	
    }
}
