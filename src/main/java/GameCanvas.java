/*
 * Runs a full-screen game on a 240x320 off-screen buffer, with the frame loop on its own worker
 * thread. The constructor creates the shared world and buffer and then starts the thread. run()
 * shows a loading screen and initialises the level, then loops: it applies gravity, updates the
 * level, handles respawn and death, waits while paused and requests a repaint. paint() copies the
 * buffer to the screen and overlays the two labels, adding the bitmap message while the world is
 * not running. The key handlers switch between pause, quit-confirm and game-over through
 * confirmMode, showingMenu and world.running, and pass movement to the world through onInput and
 * the held flags.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas implements Runnable 
{
    /**
     * True while the labels ask a yes/no question; keyPressed reads it to decide whether key -5,
     * -6 or -10 answers the question or toggles pause.
     */
    private boolean confirmMode;
    /**
     * Set only by endGame; together with confirmMode it makes the next -5, -6 or -10 press start a
     * GameOverThread.
     */
    private boolean showingMenu;
    Thread gameThread;
    private boolean resumeGame;
    /**
     * Once true, key -7 no longer opens or closes the quit prompt.
     */
    private boolean gameEnded;
    Font labelFont;
    /**
     * Drawn by paint as centred bitmap glyphs at y=30, but only while world.running is false.
     */
    String message;
    /**
     * The world draws into this buffer (its Graphics goes to initLevel) and paint copies it to the
     * screen; being static, each new canvas replaces it.
     */
    public static Image bufferImage;
    static Graphics bufferGraphics;
    static GameMIDlet midlet;
    String leftLabel;
    String rightLabel;
    /**
     * Keeps the frame loop in run() going; endGame clears it, so the loop exits after the frame in
     * progress.
     */
    boolean running;
    static GameMain world;
   

    /**
     * Every field that run() uses is set before the thread starts. Any exception is swallowed, so
     * a failure leaves the canvas with no game thread.
     */
    GameCanvas(GameMIDlet midlet, boolean resumeGame)
    {
        try
        {
        	this.message = "";
            this.showingMenu = false;
            this.gameEnded = false;
            this.confirmMode = false;
            this.leftLabel = "Pause";
            this.rightLabel = "Quit";
            this.resumeGame = resumeGame;
            this.labelFont = Font.getDefaultFont();


            this.bufferImage = Image.createImage(240, 320);
            this.bufferGraphics = bufferImage.getGraphics();
            this.world = new GameMain(midlet);
            this.running = true;
            // Kept static so that keyPressed can hand it to GameOverThread and endGame can return
            // it.
            GameCanvas.midlet = midlet;
            this.setFullScreenMode(true);
            this.gameThread = new Thread(this);
            gameThread.start();
        }
        catch (Exception ee)
        {
        }

    }

    /**
     * Both branches draw the buffer and the labels; only the branch for a stopped world adds the
     * message.
     */
    public void paint(Graphics g)
    {
        try {
            if (!world.running) {
            	g.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                // The right label is right-aligned: x is the canvas width minus the label's width,
                // and y puts the text one font height above the bottom edge.
                g.drawString(this.rightLabel, this.getWidth() - labelFont.stringWidth(rightLabel), this.getHeight() - this.labelFont.getHeight(), 0);
                g.drawString(this.leftLabel, 0, this.getHeight() - this.labelFont.getHeight(), 0);
                Image[] glyphs = BitmapFont.glyphsFor(this.message);
                // Width is estimated at 6 px per character, while glyphs are spaced 7 px apart.
                // For "Game Paused" (11 chars), mesLen is 66, so the first glyph starts at
                // 120-33=87 on the 240-wide buffer.
                int mesLen = this.message.length() * 6;

                for (int i = 0; i < glyphs.length; i++) {
                    g.drawImage(glyphs[i], (this.bufferImage.getWidth() / 2) - (mesLen / 2) + (i * 7), 30, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(this.rightLabel, this.getWidth() - labelFont.stringWidth(rightLabel), this.getHeight() - this.labelFont.getHeight(), 0);
                g.drawString(this.leftLabel, 0, this.getHeight() - this.labelFont.getHeight(), 0);
            }
        } catch (Exception ee) {
            System.out.println("---");
        }
    }

    /**
     * Setup failures are caught and printed (or ignored), and the loop still starts afterwards.
     */
    public void run()
    {
        try
        {
            try
            {
                // The loading screen blocks for 500 ms, and the sleep after it adds another second
                // before the level is built.
                this.showLoadingScreen(3, 1, "Loading...", 500);
                try {
                    Thread.sleep(1000);
                } catch (Exception ee) {
                }
                this.world.initLevel(this, resumeGame, this.bufferGraphics);
                System.out.println("GameInitialize successfully");
                this.world.startGame();
                System.out.println("game started-------->");
            }
            catch (Exception ee)
            {
             
            }
        }
        catch (Exception ee)
        {
            System.out.println("MyCanvas: Error 22309:" + ee);
            
        }
        Level level = world.level;

        // Milliseconds per frame, by integer division: 20 fps gives 50 ms. frameRate must be
        // non-zero, because this division sits outside any try.
        int frameBudget = 1000 / level.frameRate;

        while (running) {
            long startTime = System.currentTimeMillis();
            this.setFullScreenMode(true);

            // accelerate the fall up to the maximum speed
            if (world.player.getVelocity().y < world.maxFallSpeed) {
                world.player.velocity.y = world.player.velocity.y + 1;
            }
            // at full speed, drop one pixel while nothing solid is below either edge
            if (world.gravityEnabled && world.player.getVelocity().y >= world.maxFallSpeed
                    && !world.level.isSolid(world.player.getBounds().left + 2, world.player.getBounds().bottom + 1)
                    && !world.level.isSolid(world.player.getBounds().right - 2, world.player.getBounds().bottom + 1)) {
                world.player.setPosition(world.player.getBounds().left, world.player.getBounds().top + 1);
            }
            // The level updates before a lost life's respawn, and each respawn is consumed once.
            world.level.update();
            if (world.lost) {
                world.player.setPosition(world.spawnPoint);
                world.lost = false;
            }
            // Columns coming into view spawn after all movement, so the drawn frame shows this
            // frame's positions.
            world.tileMap.drawTiles(world.level.mapWidth, world.level.mapHeight);
           
                world.drawFrame();
                

                 {
                     // A player whose top edge is 50 px or more below the map's height counts as
                     // fallen off. Music switches to the death tune, the world is paused and a
                     // life is taken.
                     if (world.player.getBounds().top >= world.level.mapHeight + 50)
                     {
                         world.level.stopMusic();
                         world.level.playMusic("dead-wav.mid", 1);

                         world.paused = true;
                         Sprite.loseLife();
                     }
                	
                // Sprite.onDeath is called on every frame in which the score is zero or below.
                if (world.score <= 0) {
                    Sprite.onDeath();
                }

                try {
                    // While paused, the loop spins here in 1 ms naps, freezing physics until a key
                    // resumes it; an ended game leaves it at once.
                    while (!world.running && running) {
                        Thread.sleep(1);
                    }
                } catch (Exception ee) {
                }


                this.repaint();

                // Each frame ends by passing "undefined" to onInput; the key handlers on the UI
                // thread make their own onInput calls.
                world.onInput("undefined");

            }

            long sleepTime;
            // Sleeps for whatever is left of the budget. With a 50 ms budget, 12 ms of work sleeps
            // 38 ms; 60 ms of work gives a negative result, so 5 ms is used instead.
            sleepTime = frameBudget - (System.currentTimeMillis() - startTime);
            if (sleepTime <= 0)
            {
                sleepTime = 5;
            }
            try
            {
                Thread.sleep(sleepTime);
            }
            catch (Exception ee)
            {
                System.out.println("thread sleep error");
            }
        }
    }

   
    /**
     * The checks run in order: -5, -6 or -10 handles the confirm, game-over and pause states; -7
     * toggles the quit prompt unless the game has ended; then come jump, diagonal jump and hit.
     * Any other key is passed to keyRepeated.
     */
    protected void keyPressed(int keyCode)
    {
        try {
            final int k = getGameAction(keyCode);
            getKeyName(keyCode);
            if (keyCode == -5 || keyCode == -6 || keyCode == -10) {
                // Both flags are set only after endGame. The first press starts a GameOverThread
                // and clears showingMenu, so a second press falls through to the confirmMode
                // branch.
                if (confirmMode && showingMenu) {
                    new GameOverThread(midlet, this, world);
                    showingMenu = false;
                } else if (confirmMode) {
                    
                    // In confirm mode this key means "Yes": gameOver is set and endGame(0) stops
                    // the loop with no delay.
                    world.gameOver = true;
                    this.endGame(0);
                } else if (world.running) {
                    // Pausing stops world.running; showMessage also clears it and sets the text
                    // that paint shows.
                    world.running = false;
                    leftLabel = "Resume";
                    showMessage("Game Paused");
                    this.repaint();
                } else {
                    world.running = true;
                    leftLabel = "Pause";
                    this.repaint();
                    
                }
            } else if ((!gameEnded) && ((keyCode == -7))) {
                // In confirm mode -7 is "No": the labels are restored and the world resumes.
                // Otherwise the prompt opens and the world stops.
                if (confirmMode) {
                    leftLabel = "Pause";
                    rightLabel = "Quit";
                    confirmMode = false;
                    world.running = true;
                } else if (!confirmMode) {
                    world.running = false;
                    leftLabel = "Yes";
                    rightLabel = "No";
                    confirmMode = true;
                    showMessage("sure to quit? ");
                }
                this.repaint();
            }  else if (k == Canvas.UP || (keyCode == Canvas.KEY_NUM9) || (keyCode == Canvas.KEY_NUM7) || keyCode == Canvas.KEY_NUM2) {
            	// 2, 7, 9 and UP jump straight up.
            	world.onInput("up");
            } else if (keyCode == Canvas.KEY_NUM3) {
            	// 3 jumps while holding right, and 1 mirrors it to the left; the held flag stays
            	// set until keyReleased sends the matching release.
            	world.onInput("up");
            	world.rightHeld = true;
            	world.leftHeld = false;
            } else if (keyCode == Canvas.KEY_NUM1) {
            	world.onInput("up");
            	world.leftHeld = true;
            	world.rightHeld = false;
            }else if (keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM8 || k == Canvas.DOWN) 
            {
            	world.onInput("hit");
            } else {
                // Sending unmatched keys here lets a first press of left, right, 4 or 6 set the
                // held flags just as auto-repeat does.
                keyRepeated(keyCode);
            }

        } catch (Exception ee) {
        }
    }

    protected void keyRepeated(int keyCode)
    {
        try {
            final int k = getGameAction(keyCode);
            if (k == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            	world.rightHeld = true;
            	world.leftHeld = false;
            } else if (k == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            	world.leftHeld = true;
            	world.rightHeld = false;
            }
        } catch (Exception ee) {
        }
    }

    /**
     * 1 and 3 are included because keyPressed sets the held flags for them as well.
     */
    protected void keyReleased(int keyCode) {
        try {
            final int k = getGameAction(keyCode);
            if (k == Canvas.RIGHT || keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM6) {
            	world.onInput("right_release");
            } else if (k == Canvas.LEFT || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM4) {
            	world.onInput("left_release");
            }
        } catch (Exception ee) {
        }

    }

/**
 * The level and life numbers are drawn as glyphs at fixed spots, x=160 with y=148 and y=79. The
 * calling thread then blocks for time ms. Any exception, such as a missing "/splash" resource, is
 * printed and skips the rest of the drawing.
 */
public void showLoadingScreen(int level, int life, String message, int time)
    {
        try
        {
            bufferGraphics.setColor(255, 255, 255);
            // The fill uses the canvas size, not the buffer's 240x320.
            bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());

            String leveltext = new Integer(level).toString();
            String lifetext = new Integer(life).toString();
           
            Image textImage = Image.createImage("/splash");
            bufferGraphics.drawImage(textImage, bufferImage.getWidth() / 2 - textImage.getWidth() / 2, bufferImage.getHeight() / 2 - textImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            bufferGraphics.setColor(255, 255, 255);
            Image[] glyphs = BitmapFont.glyphsFor(message);
            int mesLen = message.length() * 6;
            for (int i = 0; i < glyphs.length; i++) {
                bufferGraphics.drawImage(glyphs[i], (bufferImage.getWidth() / 2) - (mesLen / 2) + (i * 7), 5, Graphics.TOP | Graphics.LEFT);
            }
            
            Image[] glyphs2 = BitmapFont.glyphsFor(leveltext);
            for (int i = 0; i < glyphs2.length; i++) {
                bufferGraphics.drawImage(glyphs2[i], 160 + (i * 7), 148, Graphics.TOP | Graphics.LEFT);
            }
            
            Image[] glyphs3 = BitmapFont.glyphsFor(lifetext);
            for (int i = 0; i < glyphs3.length; i++) {
                bufferGraphics.drawImage(glyphs3[i], 160 + (i * 7), 79, Graphics.TOP | Graphics.LEFT);
            }


            this.repaint();
            Thread.sleep(time);
        }
        catch (Exception ee)
        {
            System.out.println("here" + ee);
        }
    }

    /**
     * Sets the state that keyPressed uses for the game-over path: showingMenu and confirmMode
     * route the next -5, -6 or -10 press to GameOverThread, and gameEnded disables -7. It returns
     * the static midlet.
     */
    public GameMIDlet endGame(int time)
    {
        try
        {
            world.running = false;

            this.message = "game over";
            world.level.stopMusic();
            
            this.leftLabel = "Continue";
            this.rightLabel = "";
            this.showingMenu = true;
            this.confirmMode = true;
            this.gameEnded = true;

            this.repaint();

            Thread.sleep(time);
        } catch (Exception ee)
        {
            System.out.println("here" + ee);
        }
        // This sits outside the try, so the loop stops even if stopMusic or the sleep throws.
        running = false;

        return midlet;

    }

    /**
     * Stopping the world is what makes paint take the branch that draws the message.
     */
    private void showMessage(String text)
    {
    	world.running = false;
        this.message = text;
    }
}
