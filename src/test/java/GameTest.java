/*
 * Plays the game through emulator key presses and checks its rules by reading the static state in
 * GameMain, GameCanvas and Level. Every test starts with play, which ends any game an earlier test
 * left running, relaunches and waits until the player stands on solid ground. The helpers add
 * enemies or effect sprites next to the player and take the newest sprite from the end of the
 * level's list. Pixel checks read GameCanvas.bufferImage against the colour constants, and all
 * timing goes through polling with Emulator.waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest
{
	/**
	 * Colours the frames are expected to show: the first and second map backgrounds, the blocks,
	 * the HUD font and the player.
	 */
	private static final int BG1 = 0x6495ED, BG2 = 0x9ACD32, BLOCKS = 0x8B4513, FONT = 0x1030A0, PLAYER = 0xD02020;

	/**
	 * Ends a game left by an earlier test the way a player does, then starts a new one from the
	 * sound prompt and waits for the player to stand on the ground.
	 */
	private static GameCanvas play(boolean sound) throws Exception
	{
		if (Emulator.current() instanceof GameCanvas)
		{
			GameCanvas old = (GameCanvas)Emulator.current();
			// The left label tells where the old game stands: "Continue" is already game over and
			// "Yes" is already the quit question; otherwise the right soft key asks to quit, and
			// SELECT answers yes.
			if (!"Continue".equals(old.leftLabel))
			{
				if (!"Yes".equals(old.leftLabel))
					Emulator.press(Emulator.SOFT_RIGHT);
				Emulator.press(Emulator.SELECT);
			}
			Emulator.waitFor("game over", () -> "Continue".equals(old.leftLabel));
			Emulator.press(Emulator.SELECT);
			Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
		}
		Emulator.launch();
		// SELECT at the sound prompt keeps the stored volume, while the right soft key sets it to
		// 0, as MenuTest checks.
		Emulator.press(sound ? Emulator.SELECT : Emulator.SOFT_RIGHT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the game", () -> Emulator.current() instanceof GameCanvas);
		// The player and tile map can still be null just after the canvas shows, so both are
		// checked before onGround reads them.
		Emulator.waitFor("the player on the ground", () -> GameMain.player != null && GameMain.tileMap != null && onGround());
		return (GameCanvas)Emulator.current();
	}

	private static boolean onGround()
	{
		// Probes one pixel below the feet, two pixels in from the left edge, with Level.isSolid,
		// which counts only blocks and platforms; feet with left 26 and bottom 233 probe the point
		// 28, 234.
		Rect feet = GameMain.player.getBounds();
		return GameMain.level.isSolid(feet.left + 2, feet.bottom + 1);
	}

	private static Sprite spawnEnemy(int id, int x, int y)
	{
		// Relies on the new enemy being the last element of the level's list right after this
		// call.
		FrameSequence.spawnEnemy(id, x, y);
		return (Sprite)GameMain.level.sprites.lastElement();
	}

	private static Sprite addAtPlayer(int tile, int kind)
	{
		// The effect is drawn with the given tile image at the player's top-left, so the next
		// contact pass of Level.update passes it to the handler for its kind.
		FrameSequence.addEffect(GameMain.tileMap.tileImages[tile], kind, GameMain.player.getBounds().left, GameMain.player.getBounds().top);
		return (Sprite)GameMain.level.sprites.lastElement();
	}

	/**
	 * Jumps and waits for the top of the jump, where a sprite can be put below the player.
	 */
	private static void jumpToThePeak() throws Exception
	{
		Emulator.press(Canvas.KEY_NUM2);
		// A y velocity of zero or more means the upward part of the jump is over, and requiring a
		// top above 150 keeps a player who has not yet left the ground from matching.
		Emulator.waitFor("the jump's peak", () -> GameMain.player.getVelocity().y >= 0 && GameMain.player.getBounds().top < 150);
	}

	@Test
	public void startDrawsTheLevelAndThePlayerFallsOntoTheGround() throws Exception
	{
		play(true);
		// The world must hold the MIDlet that the emulator is running now, not one from an earlier
		// launch.
		assertSame(MIDletBridge.getCurrentMIDlet(), GameCanvas.world.midlet);
		assertTrue(GameMain.player.getBounds().top > 50);
		// Polls until a single frame has every colour: the background mid-screen, blocks and font
		// in the HUD band, and then blocks and the player 40 lower, the offset that Level.render
		// adds to each sprite's top.
		Emulator.waitFor("the frame drawn", () -> Emulator.pixel(GameCanvas.bufferImage, 120, 100) == BG1
				&& Emulator.pixel(GameCanvas.bufferImage, 20, 5) == BLOCKS
				&& Emulator.pixel(GameCanvas.bufferImage, 39, 12) == FONT
				&& Emulator.pixel(GameCanvas.bufferImage, 5, 234 + 40 + 5) == BLOCKS
				&& Emulator.pixel(GameCanvas.bufferImage, 10, GameMain.player.getBounds().top + 40 + 10) == PLAYER);
		assertEquals(Player.STARTED, GameMain.level.music.getState());
	}

	@Test
	public void soundOffPlaysNoMusic() throws Exception
	{
		play(false);
		// At volume 0, Level.playMusic returns before it creates a player, so music stays null.
		assertNull(GameMain.level.music);
	}

	@Test
	public void walkingScrollsPastAThirdAndAWallStopsIt() throws Exception
	{
		play(true);
		Emulator.press(Canvas.KEY_NUM6);
		Emulator.waitFor("the map scrolling", () -> GameMain.tileMap.scrollX > 60);
		int left = GameMain.player.getBounds().left;
		// Once scrolling has started, the player is held at a third of the 240-pixel width, 80,
		// within one step of moveSpeed.
		assertTrue(left >= 240 / 3 && left < 240 / 3 + GameMain.moveSpeed);
		int scroll;
		// Repeats until scrollX stays the same across 300 ms, which means a wall has stopped the
		// walk.
		do
		{
			scroll = GameMain.tileMap.scrollX;
			Thread.sleep(300);
		}
		while (scroll != GameMain.tileMap.scrollX);
		assertTrue(TileMap.drawnFlags[9][12]);
		for (int i = 0; i < GameMain.level.sprites.size(); i++)
		{
			Sprite sprite = (Sprite)GameMain.level.sprites.elementAt(i);
			// Every sprite still in the list must have its right edge at x 0 or beyond.
			assertTrue(sprite.getBounds().right >= 0);
			// The wall is a block of kind 100 on tile row 7 of 26 pixels, so its top is 182, and
			// the player must stop within two steps of it.
			if (sprite.kind == 100 && sprite.getBounds().top == 7 * 26)
				assertTrue(sprite.getBounds().left - GameMain.player.getBounds().right <= 2 * GameMain.moveSpeed);
		}
		Emulator.release(Canvas.KEY_NUM6);

		Emulator.press(Canvas.KEY_NUM4);
		// A left edge 20 below the third shows that the player is no longer held at the scroll
		// point.
		Emulator.waitFor("the player walking left", () -> GameMain.player.getBounds().left < 240 / 3 - 20);
		Emulator.release(Canvas.KEY_NUM4);
	}

	@Test
	public void atTheMapsRightEdgeNothingScrollsAnyMore() throws Exception
	{
		play(true);
		// mapWidth minus 240 is the largest scrollX, so starting one short lets a single step
		// reach it.
		int edge = GameMain.tileMap.mapWidth - 240;
		GameMain.tileMap.scrollX = edge - 1;
		Emulator.press(Canvas.KEY_NUM6);
		Emulator.waitFor("the map at its right edge", () -> GameMain.tileMap.scrollX == edge);
		Sprite block = (Sprite)GameMain.level.sprites.lastElement();
		// The last sprite's left and the background scroll must both stay the same for 300 ms once
		// the edge is reached.
		int left = block.getBounds().left, background = GameMain.scrollX;
		Thread.sleep(300);
		assertEquals(left, block.getBounds().left);
		assertEquals(background, GameMain.scrollX);
		Emulator.release(Canvas.KEY_NUM6);
	}

	@Test
	public void jumpLandsAgainSinksAFallingPlatformAndHitAttacks() throws Exception
	{
		play(true);
		jumpToThePeak();
		int feet = GameMain.player.getBounds().bottom;
		// Kind 120 is a platform that Level.touch sends to handleSquish; it is placed 20 below the
		// feet so the falling player lands on it.
		FrameSequence.addTimedEffect(GameMain.tileMap.tileImages[9], 120, GameMain.player.getBounds().left, feet + 20, 0, 0);
		Sprite platform = (Sprite)GameMain.level.sprites.lastElement();
		// The platform counts as sinking when its downward speed is 2 and its top is more than 40
		// below the old feet.
		Emulator.waitFor("the platform sinking", () -> platform.getVelocity().y == 2 && platform.getBounds().top > feet + 40);
		Emulator.waitFor("the player back on the ground", () -> onGround() && GameMain.canAct);

		Emulator.press(Canvas.KEY_NUM5);
		// The attack key is expected to put the player in state 6.
		Emulator.waitFor("the attack", () -> GameMain.player.getState() == 6);
	}

	@Test
	public void enemiesTurnAtBlocksAreStompedAndCostTheirPriceToTouch() throws Exception
	{
		play(true);
		// A block at x 150 on row 8 (208), with a walker spawned to its right at 180; Level.update
		// passes kinds 101 to 110 that touch a block to handleSlide, which should turn the walker
		// to move right.
		FrameSequence.addEffect(GameMain.tileMap.tileImages[0], 100, 150, 8 * 26);
		Sprite walker = spawnEnemy(101, 180, 8 * 26);
		Emulator.waitFor("the enemy turning at the block", () -> walker.getVelocity().x == 1);

		jumpToThePeak();
		Rect feet = GameMain.player.getBounds();
		// Put 3 pixels below the feet at the peak so the player lands on it; the stomp should
		// remove it and score 50.
		Sprite stomped = spawnEnemy(103, feet.left, feet.bottom + 3);
		Emulator.waitFor("the stomped enemy to fall away", () -> !GameMain.level.sprites.contains(stomped));
		assertEquals(50, GameMain.score);
		Emulator.waitFor("the player back on the ground", () -> onGround());

		// Spawned inside the player's box, 10 right and 20 down, so the touch costs the enemy's
		// cost rather than counting as a stomp.
		Sprite toucher = spawnEnemy(103, GameMain.player.getBounds().left + 10, GameMain.player.getBounds().top + 20);
		Emulator.waitFor("the touch to cost", () -> GameMain.score == 50 - toucher.cost);
		assertFalse(GameMain.level.sprites.contains(toucher));

		Emulator.waitFor("the knock back over", () -> !GameMain.knockedBack && GameMain.player.getState() == 1);
		// With the score at 20, the next touch is expected to kill, and the lost life should leave
		// 1 life and a score of 50.
		GameMain.score = 20;
		spawnEnemy(101, GameMain.player.getBounds().left + 10, GameMain.player.getBounds().top + 20);
		Emulator.waitFor("the death", () -> GameMain.player.getState() == 7 || GameMain.player.getState() == 9);
		Emulator.waitFor("a life lost", () -> GameMain.lives == 1 && GameMain.score == 50);
	}

	@Test
	public void eachEnemyKindGetsItsOwnHandler() throws Exception
	{
		play(true);
		// In Level.touch, kinds 102, 105, 108 and 110 go to handleKnockback, handleTimedHit,
		// handleBump and handleLanding.
		int[][] cases = { { 102, 0 }, { 105, 1 }, { 108, 1 }, { 110, 0 } };
		for (int i = 0; i < cases.length; i++)
		{
			jumpToThePeak();
			Rect feet = GameMain.player.getBounds();
			Sprite enemy = spawnEnemy(cases[i][0], feet.left, feet.bottom + 3);
			int top = enemy.getBounds().top;
			switch (cases[i][0])
			{
				// Either a score of 60 or a kind-114 coin, taken by collectSmallCoin, left as the
				// last sprite counts as the stomp's reward.
				case 102: Emulator.waitFor("a coin for the stomp", () -> !GameMain.level.sprites.contains(enemy) && (GameMain.score == 60 || ((Sprite)GameMain.level.sprites.lastElement()).kind == 114)); break;
				case 105: Emulator.waitFor("the stun", () -> enemy.getState() == 1 && enemy.getVelocity().x == 0); break;
				// A bumped 108 leaves the list through Level.onActorEvent when its loop ends.
				case 108: Emulator.waitFor("the bumped enemy done", () -> !GameMain.level.sprites.contains(enemy)); break;
				case 110: Emulator.waitFor("the push down", () -> enemy.getBounds().top >= top + 20); break;
			}
			// Removed in every case, so each pass starts without the previous enemy.
			GameMain.level.removeSprite(enemy);
			Emulator.waitFor("the player back on the ground", () -> onGround() && GameMain.canAct && !GameMain.knockedBack);
		}

		Sprite walker = spawnEnemy(105, 200, 8 * 26);
		GameMain.level.removeSprite(walker);
		// The tasks are run by hand on a sprite that is no longer in the level, and both should
		// leave a kind-105 walker moving right at 1.
		new GameTickTask(walker).run();
		assertEquals(1, walker.getVelocity().x);
		walker.setState(0, false, -1);
		new ActorTask(walker).run();
		assertEquals(1, walker.getVelocity().x);
	}

	@Test
	public void pickupsAddScoreBonusAndLivesAndTheHazardThrowsUp() throws Exception
	{
		play(true);
		// One short of the bonus limit, so the next bonus pickup should wrap it to 0 and add a
		// life, making 3.
		GameMain.bonus = 49;
		Emulator.press(Canvas.KEY_NUM6);
		// The four pickups before the wall sum to 115, the base for the hazard check below.
		Emulator.waitFor("the four pickups before the wall", () -> GameMain.score == 50 + 10 + 5 + 50 && GameMain.bonus == 0 && GameMain.lives == 3);
		Emulator.release(Canvas.KEY_NUM6);

		// Kind 116 goes to collectLife.
		addAtPlayer(40, 116);
		Emulator.waitFor("the 1-up", () -> GameMain.lives == 4);

		int top = GameMain.player.getBounds().top;
		// Kind 111 calls hitHazard, which should take 20 and throw the player more than 40 up; the
		// hazard is removed first so it cannot hit again.
		Sprite hazard = addAtPlayer(15, 111);
		Emulator.waitFor("the hazard", () -> GameMain.score == 115 - 20);
		GameMain.level.removeSprite(hazard);
		Emulator.waitFor("the throw", () -> GameMain.player.getBounds().top < top - 40);
	}

	@Test
	public void fallingInThePitCostsALifeAndTheLastOneEndsTheGame() throws Exception
	{
		GameCanvas game = play(true);
		Sprite enemy = spawnEnemy(101, 200, 8 * 26);
		// 50 below the map's height puts the player in the pit.
		GameMain.player.setPosition(100, GameMain.level.mapHeight + 50);
		Emulator.waitFor("a life lost", () -> GameMain.lives == 1);
		Emulator.waitFor("the respawn", () -> GameMain.player.getBounds().left == 26 && onGround());
		// An enemy spawned before the fall must be gone after the respawn at x 26.
		assertFalse(GameMain.level.sprites.contains(enemy));
		assertFalse(GameMain.paused);

		GameMain.lives = 0;
		GameMain.player.setPosition(100, GameMain.level.mapHeight + 50);
		Emulator.waitFor("game over", () -> "game over".equals(game.message) && "Continue".equals(game.leftLabel));
		Thread loop = game.gameThread;
		// Game over must also end the game thread before SELECT returns to the menu.
		Emulator.waitFor("the game loop to end", () -> !loop.isAlive());
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
	}

	@Test
	public void theGoalLoadsTheNextMapAndTheLastWrapsToTheFirst() throws Exception
	{
		play(true);
		// Kind 117 calls completeStage, which empties the sprite list; map 2 is 13000 pixels wide.
		addAtPlayer(41, 117);
		Emulator.waitFor("stage 2", () -> GameMain.levelIndex == 2 && GameMain.phase == 2 && GameMain.tileMap.mapWidth == 13000);
		Emulator.waitFor("the second background", () -> Emulator.pixel(GameCanvas.bufferImage, 120, 100) == BG2);
		Emulator.waitFor("the player on the new map", () -> onGround());

		// From index 9, the next goal is expected to wrap to stage 1 while phase goes on to 3.
		GameMain.levelIndex = 9;
		addAtPlayer(41, 117);
		Emulator.waitFor("stage 1 again", () -> GameMain.levelIndex == 1 && GameMain.phase == 3);
	}

	@Test
	public void aStateSwitchedMidFrameDoesNotStopTheLoop() throws Exception
	{
		play(true);
		Sprite player = GameMain.player;
		// Frame 3 together with state 4 is the mismatch that Level.render and Level.update catch,
		// and 200 ms lets several frames meet it before walking shows the loop still runs.
		player.frame = 3;
		player.state = 4;
		Thread.sleep(200);
		player.frame = 0;
		Emulator.press(Canvas.KEY_NUM6);
		Emulator.waitFor("the player walking", () -> player.getBounds().left > 30);
		Emulator.release(Canvas.KEY_NUM6);
	}

	@Test
	public void selectPausesAndQuitAsksFirst() throws Exception
	{
		GameCanvas game = play(true);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the pause", () -> !GameMain.running && "Game Paused".equals(game.message) && "Resume".equals(game.leftLabel));
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("play again", () -> GameMain.running && "Pause".equals(game.leftLabel));

		// The right soft key asks the quit question, and a second right key declines it, so play
		// goes on.
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("the quit question", () -> !GameMain.running && "sure to quit? ".equals(game.message) && "No".equals(game.rightLabel));
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("play again", () -> GameMain.running && "Quit".equals(game.rightLabel));

		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("game over", () -> "game over".equals(game.message) && "Continue".equals(game.leftLabel));
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
	}
}
