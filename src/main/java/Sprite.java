/*
 * Moves and animates one on-screen object. A sprite draws either a `FrameSequence` row chosen by
 * `state` or a single image, and keeps a bounds rect, a velocity and a limits rect. `update` first
 * advances the animation and handles the end of a limited loop according to `kind`. It then moves
 * by the velocity and applies `moveMode`: wrap on both axes, wrap vertically, bounce, report
 * leaving with 1002, or clamp and stop. The static `takeHit`, `onDeath` and `loseLife` methods
 * change `GameMain.player` and the shared `GameMain` score, lives and flags.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
  int frame;
  int state;
  FrameSequence frames;
  long lastFrameTime;
  /**
   * Counts full passes through the current state's frames since the last `setState`; `update`
   * compares it with `loopLimit`, where -1 means no limit.
   */
  int cycles;
  int loopLimit;
  /**
   * Together with `prevState`, holds what `setState` replaced, so `update` can swap back when a
   * limited loop ends.
   */
  int prevLoopLimit;
  int prevState;
  int cost;
  Rect bounds;
  /**
   * After `setPosition` or `setBounds` this is the same `Rect` object as `bounds`, so moving the
   * sprite moves the box too.
   */
  Rect collisionBox;
  Point velocity;
  Rect limits;
  int moveMode;
  int kind;
  Image image;
  boolean active;

  Sprite()
  {
  }

  /**
   * Subtracts the sprite's cost from score. While score stays positive, the player is knocked back
   * into state 10 or 11 for 10 cycles and lifted 40 pixels; update undoes the lift through the
   * knockedBack flag. Otherwise score clamps to 0 and the player dies.
   */
  public static void takeHit(Sprite sprite)
  {
    GameMain.score -= sprite.cost;
    // Example: score 3 with cost 1 becomes 2 and the player is knocked back; score 1 becomes 0 and
    // the death branch runs.
    if (GameMain.score > 0) {
      int state = GameMain.player.getState();
      if ((state == 0) || (state == 2) || (state == 4) || (state == 10))
        GameMain.player.setState(10, false, 10);
      else {
        GameMain.player.setState(11, false, 10);
      }
      GameMain.knockedBack = true;
      GameMain.player.setPosition(GameMain.player.getBounds().left, GameMain.player.getBounds().top - 40);
      return;
    }
    GameMain.score = 0;

    Sprite player = GameMain.player;
    try {
      int state = player.getState();
      // States 9 and 7 are already dying, so a repeated hit neither restarts the death music nor
      // re-pauses.
      if ((state == 9) || (state == 7))
        return;
      // The loop limit of 1 means `update` reaches `loseLife` after one pass. A state outside 0–5
      // keeps its state, but the music still stops and the game still pauses.
      if ((state == 0) || (state == 2) || (state == 4))
        player.setState(9, false, 1);
      else if ((state == 1) || (state == 3) || (state == 5)) {
        player.setState(7, false, 1);
      }
      GameMain.level.stopMusic();
      GameMain.level.playMusic("dead-wav.mid", 1);
      GameMain.paused = true;
      return;
    } catch (Exception e) {
    }
  }

  /**
   * Same steps as the death branch of `takeHit`, without touching the score.
   */
  public static void onDeath()
  {
    Sprite player = GameMain.player;
    try {
      int state = player.getState();
      if ((state == 9) || (state == 7))
        return;
      if ((state == 0) || (state == 2) || (state == 4))
        player.setState(9, false, 1);
      else if ((state == 1) || (state == 3) || (state == 5)) {
        player.setState(7, false, 1);
      }
      GameMain.level.stopMusic();
      GameMain.level.playMusic("dead-wav.mid", 1);
      GameMain.paused = true;
      return;
    } catch (Exception e) {
    }
  }

  /**
   * Runs on the thread that called `update`, and blocks it for 1.5 seconds, plus 2 more while
   * lives remain. Example: lives 0 becomes -1 and `endGame(0)` is called; lives 2 becomes 1 and
   * the loading screen receives 2.
   */
  public static void loseLife()
  {
    GameMain.player.setState(1, false, -1);
    Level level = GameMain.level;
    try {
      Thread.sleep(1500L);
    }
    catch (Exception e) {
    }
    GameMain.canAct = true;
    GameMain.lives -= 1;
    if (GameMain.lives < 0)
    {
      GameMain.gameOver = true;
      GameMain.level.game.endGame(0);
    }
    else {
      level.showLoadingScreen(GameMain.lives + 1, GameMain.levelIndex, "Life Lost", 0);

      GameMain world = GameCanvas.world;
      // A new `Thread` wraps the same world object, since a finished `Thread` cannot be started
      // again.
      world.thread = new Thread(world);
      world.thread.start();
      GameMain.updateActors();

      try
      {
        Thread.sleep(2000L);
      }
      catch (Exception e)
      {
      }
    }
    level.stopMusic();
    if (!GameMain.gameOver)
      level.playMusic("music-wav.mid", -1);
    GameMain.paused = false;
    // These resets run on every call, including after game over.
    GameMain.score = 50;
    GameMain.knockedBack = false;
    GameMain.rightHeld = false;
    GameMain.leftHeld = false;
    GameMain.lost = true;
  }

  public Sprite(FrameSequence frames, int startState, int reserved, Rect limits, int moveMode, int kind)
  {
    this.frames = frames;
    setState(startState, true, -1);
    this.frame = 0;
    this.loopLimit = -1;
    this.prevState = 0;
    this.prevLoopLimit = -1;
    this.bounds = new Rect();
    this.velocity = new Point();
    this.limits = new Rect();
    this.kind = kind;
    this.active = false;
    this.cost = 1;
    this.image = this.frames.frames[this.state][this.frame];
    // Example: a 16×24 first frame gives bounds (50,50)–(66,74), and the collision box gets the
    // same values.
    Rect.set(this.bounds, 50, 50, 50 + this.image.getWidth(), 50 + this.image.getHeight());
    setCollisionBox(50, 50, this.image);
    this.velocity.y = 0;
    this.velocity.x = 0;
    this.limits = limits;
    this.moveMode = moveMode;
  }

  /**
   * With `frames` left null, `draw` uses the single image and `update` skips animation and loop
   * handling.
   */
  public Sprite(Image image, Rect limits, int moveMode, int kind) {
    this.bounds = new Rect();
    this.velocity = new Point();
    this.kind = kind;
    this.active = false;
    this.image = image;
    this.cost = 1;

    Rect.set(this.bounds, 50, 50, 50 + this.image.getWidth(), 50 + this.image.getHeight());
    setCollisionBox(50, 50, this.image);
    this.velocity.y = 0;
    this.velocity.x = 0;
    this.limits = limits;
    this.moveMode = moveMode;
  }

  /**
   * Does nothing when the state is unchanged unless `force` is set. Otherwise it saves the old
   * state and limit, then resets frame and cycles so the new animation starts at frame 0.
   */
  public void setState(int newState, boolean force, int newLoopLimit)
  {
    if ((this.state != newState) || (force)) {
      this.prevState = this.state;
      this.state = newState;
      this.frame = 0;
      this.cycles = 0;
      this.prevLoopLimit = this.loopLimit;
      this.loopLimit = newLoopLimit;
    }
  }

  public int getState()
  {
    return this.state;
  }

  public int getFrame() {
    return this.frame;
  }

  public void draw(Graphics graphics, int x, int y) {
    if (this.frames == null)
      FrameSequence.drawImage(graphics, this.image, x, y);
    else
      this.frames.drawFrame(graphics, this.state, this.frame, x, y);
  }

  public void advanceFrame()
  {
    // Only states with more than one frame and a positive duration animate. At most one frame
    // advances per call, however long the gap.
    if ((this.frames.countFrames(this.state) > 1) && (this.frames.getDuration(this.state) > 0)) {
      long elapsed = System.currentTimeMillis() - this.lastFrameTime;
      if (elapsed > this.frames.getFrameDuration(this.state)) {
        this.frame += 1;
        this.lastFrameTime = System.currentTimeMillis();
        // Example: with 4 frames, moving past frame 3 returns to 0 and adds one cycle.
        if (this.frame >= this.frames.countFrames(this.state)) {
          this.frame = 0;
          this.cycles += 1;
        }
      }
    }
  }

  // Returns 1002 when the sprite has left its limits, else 1001
  int update() {
    if (this.frames != null) {
      advanceFrame();
      if ((this.loopLimit != -1) && (this.cycles >= this.loopLimit)) {
        if (this.kind == 99) {
          // The first loop end after a hit only undoes the 40-pixel lift; `cycles` still meets
          // `loopLimit`, so the next `update` moves state 10 or 11 to 1.
          if (GameMain.knockedBack)
          {
            GameMain.knockedBack = false;
            GameMain.player.setPosition(GameMain.player.getBounds().left, GameMain.player.getBounds().top + 40);
            GameMain.rightHeld = false;
            GameMain.leftHeld = false;
          } else if ((getState() != 9) && (getState() != 7)) {
            if ((getState() != 10) && (getState() != 11))
            {
              // After the swap `prevState` holds the finished state, and the previous loop limit
              // is restored with it.
              int previous = this.state;
              this.state = this.prevState;
              this.prevState = previous;
              this.frame = 0;
              this.cycles = 0;
              this.loopLimit = this.prevLoopLimit;
            }
            else
            {
              setState(1, false, -1);
            }
          } else
          {
            // States 9 and 7 finishing their single pass lead here, which blocks this call inside
            // `loseLife`.
            loseLife();
          }
        }
        else if (this.kind == 108)
        {
          GameMain.level.onActorEvent(this);
        }
        else
        {
          int previous = this.state;
          this.state = this.prevState;
          this.prevState = previous;
          this.frame = 0;
          this.cycles = 0;
          this.loopLimit = this.prevLoopLimit;
        }
      }

      // Refreshed after any state change, so `getWidth` and `getHeight` measure the frame now
      // shown.
      this.image = this.frames.frames[this.state][this.frame];
    }
    // Kind 100 outside mode 3 returns without moving. In mode 3 it returns 1002 as soon as its
    // current bounds lie fully outside the limits.
    if (this.kind == 100) {
      if (this.moveMode != 3)
        return 1001;
      if ((this.bounds.right < this.limits.left) || (this.bounds.left > this.limits.right) || (this.bounds.bottom < this.limits.top) || (this.bounds.top > this.limits.bottom)) {
        return 1002;
      }
    }

    Point position = new Point();
    Point size = new Point();

    position.x = (this.bounds.left + this.velocity.x);
    position.y = (this.bounds.top + this.velocity.y);

    size.x = (this.bounds.right - this.bounds.left);
    size.y = (this.bounds.bottom - this.bounds.top);
    // Example with limits left 0, right 240 and width 20: x -25 is fully off the left edge and
    // wraps to 240; x 245 wraps to -20.
    if (this.moveMode == 1) {
      if (position.x + size.x < this.limits.left)
        position.x = this.limits.right;
      else if (position.x > this.limits.right) {
        position.x = (this.limits.left - size.x);
      }

      if (position.y + size.y < this.limits.top)
        position.y = this.limits.bottom;
      else if (position.y > this.limits.bottom)
        position.y = (this.limits.top - size.y);
    }
    else if (this.moveMode == 4) {
      if (position.y + size.y < this.limits.top)
        position.y = this.limits.bottom;
      else if (position.y > this.limits.bottom)
        position.y = (this.limits.top - size.y);
    }
    else if (this.moveMode == 2) {
      boolean bounced = false;
      Point vel = this.velocity;

      // On each axis the position is clamped just inside the limits and that velocity component
      // reversed; the other component keeps its sign.
      if (position.x < this.limits.left) {
        bounced = true;
        position.x = this.limits.left;
        vel.x = (-vel.x);
      } else if (position.x + size.x > this.limits.right) {
        bounced = true;
        position.x = (this.limits.right - size.x);
        vel.x = (-vel.x);
      }

      if (position.y < this.limits.top) {
        bounced = true;
        position.y = this.limits.top;
        vel.y = (-vel.y);
      } else if (position.y + size.y > this.limits.bottom) {
        bounced = true;
        position.y = (this.limits.bottom - size.y);
        vel.y = (-vel.y);
      }

      if (bounced)
        setVelocity(vel);
    }
    else if (this.moveMode == 3) {
      // Returns 1002 before `setPosition`, so a sprite that left its limits keeps its old
      // position.
      if ((position.x + size.x < this.limits.left) || (position.x > this.limits.right) || (position.y + size.y < this.limits.top) || (position.y > this.limits.bottom)) {
        return 1002;
      }
    }
    else {
      // Example with limits 0..240 and width 20: x 230 clamps to 220. Hitting any edge zeroes both
      // velocity components.
      if ((position.x < this.limits.left) || (position.x > this.limits.right - size.x)) {
        position.x = Math.max(this.limits.left, Math.min(position.x, this.limits.right - size.x));

        setVelocity(0, 0);
      }

      if ((position.y < this.limits.top) || (position.y > this.limits.bottom - size.y)) {
        position.y = Math.max(this.limits.top, Math.min(position.y, this.limits.bottom - size.y));

        setVelocity(0, 0);
      }
    }
    setPosition(position);
    return 1001;
  }

  /**
   * The box is always placed at (50,50) with the image's size.
   */
  void setCollisionBox(int x, int y, Image image)
  {
    this.collisionBox = new Rect();

    this.collisionBox.left = 50;
    this.collisionBox.top = 50;
    this.collisionBox.right = (50 + image.getWidth());
    this.collisionBox.bottom = (50 + image.getHeight());
  }

  void syncCollisionBox() {
    // Aliases rather than copies, so the collision box follows every later change to `bounds`.
    this.collisionBox = this.bounds;
  }

  boolean collidesWith(Sprite other) {
    Rect otherBox = other.getCollisionBox();
    // Horizontal overlap needs some margin: `other.right - this.left` must be at least 4 and
    // `this.right - other.left` at least 2. Vertically, touching edges count as a hit. Example:
    // this 0..10 and other 8..30 collide, while other 9..30 does not.
    if ((this.collisionBox.left + 2 <= otherBox.right - 2) && (otherBox.left + 2 <= this.collisionBox.right) && (this.collisionBox.top <= otherBox.bottom) && (otherBox.top <= this.collisionBox.bottom))
    {
      return true;
    }
    return false;
  }

  boolean contains(int x, int y)
  {
    // Edges are inclusive, so a point on the border counts as inside.
    if ((this.bounds.left <= x) && (this.bounds.right >= x) && (this.bounds.top <= y) && (this.bounds.bottom >= y)) {
      return true;
    }
    return false;
  }

  void setPosition(int x, int y)
  {
    this.bounds.left = x;
    this.bounds.top = y;
    // Width and height come from the current image, so after a frame of another size the bounds
    // follow on the next call.
    this.bounds.right = (x + getWidth());
    this.bounds.bottom = (y + getHeight());
    syncCollisionBox();
  }

  void setPosition(Point point) {
    this.bounds.left = point.x;
    this.bounds.top = point.y;
    this.bounds.right = (point.x + getWidth());
    this.bounds.bottom = (point.y + getHeight());
    syncCollisionBox();
  }

  void setBounds(Rect rect) {
    // Keeps the caller's `Rect` object itself, so later changes to it move this sprite.
    this.bounds = rect;
    syncCollisionBox();
  }

  void setVelocity(int dx, int dy) {
    this.velocity.x = dx;
    this.velocity.y = dy;
  }

  void setVelocity(Point point) {
    this.velocity.x = point.x;
    this.velocity.y = point.y;
  }

  int getWidth() {
    return this.image.getWidth();
  }

  int getHeight() {
    return this.image.getHeight();
  }

  Rect getBounds() {
    // Returns the live `Rect`; changing it moves the sprite and its collision box.
    return this.bounds;
  }

  Rect getCollisionBox() {
    return this.collisionBox;
  }

  Point getVelocity() {
    return this.velocity;
  }
}
