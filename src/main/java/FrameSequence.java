/*
 * Stores animation strips for sprites, and its static helpers build sprites, resolve contacts
 * between sprites, score pickups and move the game to the next stage. An instance is filled by
 * addFrames, one strip of images per call, and callers read strips back by strip index for counts,
 * timings and drawing. The spawn and effect helpers build sprites and hand them to GameMain.level.
 * The contact handlers read both sprites' bounds, states and frames and change states, velocities
 * and the level, while the pickup and hazard helpers change GameMain's score, bonus and lives.
 * Stun recovery is deferred to the shared static timer, so its tasks run on that timer's thread
 * rather than the caller's.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public class FrameSequence
{
   /**
    * Number of strips added so far, which is also the slot the next addFrames call fills; it
    * starts at 0 even when the arrays are presized.
    */
   int frameCount;
   /**
    * One image array per strip, kept in the order the strips were added and parallel to durations,
    * widths and heights.
    */
   Image[][] frames;
   /**
    * Total duration of each strip as passed to addFrames; getFrameDuration divides it by the strip
    * length.
    */
   int[] durations;
   /**
    * Width of each strip's first image, read when the strip is added.
    */
   int[] widths;
   /**
    * Height of each strip's first image, read when the strip is added.
    */
   int[] heights;

   /**
    * One timer thread runs every stun's recovery.
    */
   static Timer timer = new Timer();

   /**
    * Leaves every array null, so addFrames must not be called on an instance built this way,
    * because it reads frames.length.
    */
   public FrameSequence()
   {
   }

   public static void addEffect(Image image, int type, int x, int y)
   {
      Sprite effect;

      // Builds a motionless sprite at (x, y) from a single image with fixed 260 by 340 bounds and
      // passes it to the level.
      effect = new Sprite(image, new Rect(0,0,260,340), 3, type);
      effect.setPosition(x,y);
      effect.setVelocity(0,0);

      GameMain.level.addSprite(effect);
   }
   
   public static void addTimedEffect(Image image, int type, int x, int y, int duration, int speed)
   {
      Sprite effect = null;
      // Only types 118, 119 and 120 create a sprite, and any other type adds nothing; all three
      // move only vertically at speed, and 120 differs only by passing 3 instead of 4 to the
      // Sprite constructor.
      if(type == 118)
      {
	      effect = new Sprite(image, new Rect(0,0,260,340), 4, type);
	      effect.setPosition(x,y);
	      effect.setVelocity(0,speed);
	
	      GameMain.level.addSprite(effect);
      }      
      else if(type == 119)
      {
	      effect = new Sprite(image, new Rect(0,0,260,340), 4, type);
	      effect.setPosition(x,y);
	      effect.setVelocity(0,speed);
	
	      GameMain.level.addSprite(effect);
      }      
      else if(type == 120)
      {
	      effect = new Sprite(image, new Rect(0,0,260,340), 3, type);
	      effect.setPosition(x,y);
	
	      effect.setVelocity(0,speed);
	
	      GameMain.level.addSprite(effect);
      }               
	}

   public static void spawnEnemy(int id, int x, int y)
   {

       Sprite spawnedEnemy = null;
       FrameSequence sequence = null;
      // Each id builds a FrameSequence from fixed TileMap strips, places the sprite at (x, y)
      // moving left and adds it to the level; ids outside 101 to 110 spawn nothing.
      if(id == 102)
      {
	      // Three strips: indexes 0 and 1 run over 700 ms each, and index 2 has duration 0, so
	      // getFrameDuration(2) returns 0.
	      sequence = new FrameSequence(3);
	      sequence.addFrames(TileMap.playerWalkRightFrames,700);
	      sequence.addFrames(TileMap.playerWalkLeftFrames,700);
	      sequence.addFrames(TileMap.playerJumpFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 102);
	      spawnedEnemy .setPosition(x,y);

	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 20;
	      GameMain.level.addSprite(spawnedEnemy );
	  }
      else if (id == 101){

      	sequence = new FrameSequence(3);
	      sequence.addFrames(TileMap.playerWalkRightFrames,700);
	      sequence.addFrames(TileMap.playerWalkLeftFrames,700);
	      sequence.addFrames(TileMap.playerJumpFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 101);

	      spawnedEnemy .setPosition(x,y);
	      spawnedEnemy .setVelocity(-1,0);
	      // Ids 101, 108, 109 and 110 start with active false, and the other ids start with it
	      // true.
	      spawnedEnemy .active = false;
	      spawnedEnemy .cost = 20;
	      GameMain.level.addSprite(spawnedEnemy);
      }
      else if (id == 103){
      	
      	sequence = new FrameSequence(3);
	      sequence.addFrames(TileMap.playerWalkRightFrames,700);
	      sequence.addFrames(TileMap.playerWalkLeftFrames,700);
	      sequence.addFrames(TileMap.playerJumpFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 103);

	      spawnedEnemy .setPosition(x,y);
	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 10;
	      GameMain.level.addSprite(spawnedEnemy);
      }
      else if(id == 104)
      {
	      sequence = new FrameSequence(3);
	      sequence.addFrames(TileMap.playerWalkRightFrames,700);
	      sequence.addFrames(TileMap.playerWalkLeftFrames,700);
	      sequence.addFrames(TileMap.playerJumpFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 102);
	      spawnedEnemy .setPosition(x,y);

	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 30;
	      GameMain.level.addSprite(spawnedEnemy );
      }
      else if(id == 105)
      {
	      // Four strips, all with duration 0.
	      sequence = new FrameSequence(4);
	      sequence.addFrames(TileMap.goombaFrames,0);
	      sequence.addFrames(TileMap.koopaFrames,0);
	      sequence.addFrames(TileMap.goombaSquashFrames,0);
	      sequence.addFrames(TileMap.koopaShellFrames,0);

	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 105);
	      spawnedEnemy .setPosition(x,y);

	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 30;
	      GameMain.level.addSprite(spawnedEnemy );
      }
      else if(id == 106)
      {
	      sequence = new FrameSequence(4);
	      sequence.addFrames(TileMap.beetleFrames,0);
	      sequence.addFrames(TileMap.beetleShellFrames,0);
	      sequence.addFrames(TileMap.piranhaFrames,0);
	      sequence.addFrames(TileMap.piranhaShellFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 105);
	      spawnedEnemy .setPosition(x,y);
	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 30;
	      GameMain.level.addSprite(spawnedEnemy );
      }
      else if(id == 107)
      {
	      sequence = new FrameSequence(4);
	      sequence.addFrames(TileMap.bobombFrames,0);
	      sequence.addFrames(TileMap.bobombFuseFrames,0);
	      sequence.addFrames(TileMap.fishFrames,0);
	      sequence.addFrames(TileMap.fishSquashFrames,0);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 105);
	      spawnedEnemy .setPosition(x,y);
	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = true;
	      spawnedEnemy .cost = 30;
	      GameMain.level.addSprite(spawnedEnemy );
      }
      else if(id == 108)
      {
	      // Two strips of 600 ms and 900 ms; if the first held 3 images, getFrameDuration(0) would
	      // be 600 / 3 = 200 ms.
	      sequence = new FrameSequence(2);
	      sequence.addFrames(TileMap.bigPlayerWalkFrames,600);
	      sequence.addFrames(TileMap.bigPlayerRunFrames,900);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 108);
	      spawnedEnemy .setPosition(x,y);

	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = false;
	      spawnedEnemy .cost = 40;
	      GameMain.level.addSprite(spawnedEnemy );
      }
      else if(id == 109)
      {
	      sequence = new FrameSequence(2);
	      sequence.addFrames(TileMap.fireballFrames,600);
	      sequence.addFrames(TileMap.starFrames,900);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 108);
	      spawnedEnemy .setPosition(x,y);
	      spawnedEnemy .setVelocity(-1,0);
	      spawnedEnemy .active = false;

	      spawnedEnemy .cost = 40;
	      GameMain.level.addSprite(spawnedEnemy );
		}
      else if(id == 110)
      {
	      // A single 150 ms strip; this is the only id that moves at -2 and costs 50.
	      sequence = new FrameSequence(1);
	      sequence.addFrames(TileMap.powerUpFrames,150);
	      Rect bounds = new Rect(0,0,260,340);
	      spawnedEnemy  = new Sprite(sequence,0,0,bounds, 3, 110);
	      spawnedEnemy.setPosition(x,y);
	      spawnedEnemy.setVelocity(-2,0);
	      spawnedEnemy.active = false;
	      spawnedEnemy.cost = 50;
	      GameMain.level.addSprite(spawnedEnemy);
      }



	}

   /**
    * Returns true on every path. If me's top value is larger than other's, it returns at once
    * without touching the player; otherwise it turns player state 4 into 0 and 5 into 1, leaves
    * other states alone, and sets GameMain.canAct.
    */
   public static boolean checkStompHit(Sprite me, Sprite other)
   {
      if(me.getBounds().top > other.getBounds().top)
      {
      	return true;
		}
      
      int state = GameMain.player.getState();
      Sprite player = GameMain.player;

      if(state == 4)
      {
         player.setState(0,false, -1);
      }
      else if(state == 5)
      {
         player.setState(1,false,-1);
      }

      GameMain.canAct = true;

       return true;
   }

	/**
	 * Always returns false. The checks run in a fixed order: an other already in state 2 is
	 * ignored, then a contact from above wins over any attack state. Example: me.bottom 108 and
	 * other.top 100 give 108 - 8 = 100 <= 100, which counts as landing on top, but a bottom of 109
	 * does not.
	 */
	public static boolean handleSideHit(Sprite me, Sprite other)
	{
		// While the player is knocked back, contacts change nothing.
		if(GameMain.knockedBack)
		{
			return false;
		}

      int state = me.getState();
      int otherState = other.getState();
      if(otherState == 2)
      {
         return false;
      }
		if((me.getBounds().bottom  - 8) <= other.getBounds().top)
      {
			// Landing on top puts other in state 2 and drops it at 6 per step, while me bounces up
			// at -6 and keeps its horizontal speed.
			other.setState(2,false, -1);
			other.setVelocity(0,6);
			me.setVelocity(me.getVelocity().x,-6);

			return false;
      }
      else if(state == 6 || state == 8)
      {
         // Only frames after 1 of states 6 and 8 hit: state 6 hits sprites further right, state 8
         // sprites further left. A contact from the wrong side falls through to takeHit.
         if(state == 6
         	&& other.getBounds().left > me.getBounds().left
				&& me.getFrame() > 1)
         {
				other.setState(2,false, -1);
				other.setVelocity(0,6);
				return false;
         }
         else if(state == 8
         	&& other.getBounds().left < me.getBounds().left
				&& me.getFrame() > 1)
         {
				other.setState(2,false, -1);
				other.setVelocity(0,6);
				return false;
         }
         else
         {
            // Any other contact passes other to Sprite.takeHit and removes it from the level.
            Sprite.takeHit(other);
            GameMain.level.removeSprite(other);

            return false;
         }
      }
      else
		{
	      Sprite.takeHit(other);
	      GameMain.level.removeSprite(other);

	      return false;
		}		
	}

	/**
	 * Uses a 5-pixel margin instead of 8. Returns true only for a side contact, which reverses
	 * me's horizontal velocity; me in state 2, or me resting on top of other, returns false with
	 * no change.
	 */
	public static boolean handleSlide(Sprite me, Sprite other)
	{
		int state = me.getState();
		if(state == 2)
		{
			return false;
		}
		if((me.getBounds().bottom  - 5) <= other.getBounds().top)
      {
			//on top no hurt
			return false;
      }
		else
		{
            me.setVelocity(-me.getVelocity().x, me.getVelocity().y);

            // After the reversal, me takes state 0 when it is left of other and 1 otherwise; for
            // example, me.left 40 and other.left 60 give state 0.
            if(me.getBounds().left < other.getBounds().left)
            {
					me.setState(0,false, -1);
            }
            else
            {
					me.setState(1,false, -1);
            }

         	return true;	   
		}
	}

	/**
	 * Follows the same order as handleSideHit, but a contact from above destroys other and returns
	 * true. An effect of type 114 built from tileImages[27] is placed at other's corner, other is
	 * removed, and me bounces at -10.
	 */
	public static boolean handleKnockback(Sprite me, Sprite other)
	{
		
		if(GameMain.knockedBack)
		{
			return false;
		}

      int state = me.getState();
		
		if((me.getBounds().bottom  - 8)  <=  other.getBounds().top)
      {
			addEffect(GameMain.tileMap.tileImages[27], 114, other.getBounds().left, other.getBounds().top);
			
			GameMain.level.removeSprite(other);
			me.setVelocity(me.getVelocity().x,-10);

			return true;
      }
      else if(state == 6  ||    state == 8)
      {
         if(state == 6
         	&& other.getBounds().left > me.getBounds().left
				&& me.getFrame() > 1)
         {
				addEffect(GameMain.tileMap.tileImages[27], 114, other.getBounds().left, other.getBounds().top);
					
				GameMain.level.removeSprite(other);

				// After a state-6 hit me is pushed 16 pixels left; the state-8 branch below pushes
				// it 16 pixels right.
				me.setPosition(me.getBounds().left-16,me.getBounds().top);

				return false;
         }
         else if(state == 8
         	&& other.getBounds().left < me.getBounds().left
				&& me.getFrame() > 1)
         {
				addEffect(GameMain.tileMap.tileImages[27], 114, other.getBounds().left, other.getBounds().top);
				
				GameMain.level.removeSprite(other);

				me.setPosition(me.getBounds().left+16,me.getBounds().top);

				return false;
         }
         else
         {
            // A contact from the wrong side or in an early frame passes other to takeHit and
            // removes it.
            Sprite.takeHit(other);
            GameMain.level.removeSprite(other);

            return false;
         }
      }
      else
		{
	      Sprite.takeHit(other);
	      GameMain.level.removeSprite(other);

	      return false;
		}		
		
	}
	
	/**
	 * Stuns other: state 0 becomes 1 and any other state becomes 3, its speed drops to zero, and a
	 * task is queued on the shared timer. An other already in state 1 or 3 is skipped, so a
	 * running stun is not restarted.
	 */
	public static boolean handleTimedHit(Sprite me, Sprite other)
	{
		if(GameMain.knockedBack)
		{
			return false;
		}

      int state = me.getState();

		if(other.getState() == 1 ||
			other.getState() == 3)
		{			
			return false;
		}
		
		if((me.getBounds().bottom  - 8) <= other.getBounds().top)
      {
			if(other.getState() == 0)
				other.setState(1,false, -1);
			else
				other.setState(3,false, -1);

			other.setVelocity(0,0);
			// Recovery runs on the shared timer 5000 ms later.
			timer.schedule(new RecoverTask(other),5000);

			// me bounces up at -6, and this path returns false, while the two side stuns below
			// return true.
			me.setVelocity(me.getVelocity().x,-6);

			return false;
      }
      else if(state == 6  ||    state == 8)
      {
         if(state == 6
         	&& other.getBounds().left > me.getBounds().left
				&& me.getFrame() > 1)
         {
				if(other.getState() == 0)
					other.setState(1,false, -1);
				else
					other.setState(3,false, -1);

				other.setVelocity(0,0);
				// A side stun from state 6 schedules ActorTask after 3500 ms rather than
				// RecoverTask after 5000 ms, and state 8 schedules GameTickTask.
				timer.schedule(new ActorTask(other),3500);

				return true;
         }
         else if(state == 8
         	&& other.getBounds().left < me.getBounds().left
				&& me.getFrame() > 1)
         {
				if(other.getState() == 0)
					other.setState(1,false, -1);
				else
					other.setState(3,false, -1);

				other.setVelocity(0,0);
				timer.schedule(new GameTickTask(other),3500);

				return true;
         }
         else
         {
            // Unlike handleSideHit and handleKnockback, a failed contact here calls takeHit but
            // leaves other in the level.
            Sprite.takeHit(other);

            return false;
         }
      }
      else
		{
	      Sprite.takeHit(other);

	      return false;
		}		
		
	}	
	
	/**
	 * Uses the same decision order as handleTimedHit but no timer: other goes to state 1 and stays
	 * there, and a second bump returns false early.
	 */
	public static boolean handleBump(Sprite me, Sprite other)
	{
		
		if(GameMain.knockedBack)
		{
			return false;
		}

      int state = me.getState();

		//already bumped
		if(other.getState() == 1)
		{			
			return false;
		}
		
		if((me.getBounds().bottom  - 8) <= other.getBounds().top)
      {
			other.setState(1,false, 1);
			me.setVelocity(me.getVelocity().x,-6);

			return false;
      }
      else if(state == 6  ||    state == 8)
      {
         if(state == 6
         	&& other.getBounds().left > me.getBounds().left
				&& me.getFrame() > 1)
         {
				other.setState(1,false, 1);
				// Reverses and doubles other's horizontal speed and zeroes its vertical speed: x =
				// -1 becomes (-(-1)) << 1 = 2.
				other.setVelocity(-other.getVelocity().x<<1, 0);
				
				return true;
         }
         else if(state == 8
         	&& other.getBounds().left < me.getBounds().left
				&& me.getFrame() > 1)
         {
				other.setState(1,false, 1);
				other.setVelocity(-other.getVelocity().x << 1, 0);
				
	         return true;
         }
         else
         {
            Sprite.takeHit(other);

            return false;
         }
      }
      else
		{
	      Sprite.takeHit(other);

	      return false;
		}		
		
	}	
	
	/**
	 * Always returns false. From above, with a 5-pixel margin, other is pushed 20 pixels down and
	 * me bounces at -6; any other contact calls takeHit.
	 */
	public static boolean handleLanding(Sprite me, Sprite other)
	{
		if(GameMain.knockedBack)
		{
			return false;
		}
		if((me.getBounds().bottom  - 5) <= other.getBounds().top)
		{
			other.setPosition(other.getBounds().left, other.getBounds().top + 20);
			me.setVelocity(me.getVelocity().x,-6);
			
			return false;
		}
		
         Sprite.takeHit(other);
	      
         return false;  
	}
	
	/**
	 * Always returns true, and acts only when the score is positive. It subtracts 20, and a result
	 * of 0 or below is clamped to 0 and calls Sprite.onDeath; otherwise the player is launched up
	 * at -16. Example: a score of 30 becomes 10 and bounces, while 15 becomes -5, is clamped to 0
	 * and dies.
	 */
	public static boolean hitHazard()
	{
		if(GameMain.score > 0)
		{
			GameMain.score-=20;
			
			if(GameMain.score <= 0)
			{
				GameMain.score = 0;
				Sprite.onDeath();
				
				return true;
			}
			else
			{
				GameMain.player.setVelocity(0,(-16));			
			}
		}

		return true;
	}
	
	/**
	 * Each pickup helper adds to a GameMain counter, removes the collected sprite from the level
	 * and returns false.
	 */
	public static boolean collectSmallCoin(Sprite sprite)
	{
		GameMain.score+=10;
		GameMain.level.removeSprite(sprite);		

		return false;
	}
	
	public static boolean collectMediumCoin(Sprite sprite)
	{
		GameMain.score+=5;
		GameMain.level.removeSprite(sprite);		

		return false;
	}
	
	public static boolean collectBigCoin(Sprite sprite)
	{
		GameMain.score+=50;
		GameMain.level.removeSprite(sprite);		

		return false;
	}
	
	/**
	 * Every 50th bonus resets the counter and adds a life: the call that turns 49 into 50 sets it
	 * back to 0 with one more life.
	 */
	public static boolean collectBonus(Sprite sprite)
	{
		GameMain.bonus++;
		if(GameMain.bonus >= 50)
		{
			GameMain.bonus = 0;
			GameMain.lives++;
		}

		GameMain.level.removeSprite(sprite);

		return false;
	}
	
	public static boolean collectLife(Sprite sprite)
	{
		GameMain.lives++;
		
		GameMain.level.removeSprite(sprite);		

		return false;
	}
	
	/**
	 * Runs the whole stage change on the calling thread and blocks it: loading screen, ad check,
	 * image reload, a 2000 ms sleep, then the scene is cleared, the next map and background load
	 * and the music restarts. Always returns false. An exception is printed, and the steps after
	 * it inside the same try block are skipped.
	 */
	public static boolean completeStage()
	{
		final GameMain world = GameCanvas.world;
	
		try
		{
			GameMain.level.hideMessage();
	      GameMain.player.setPosition(0, 0);
	      
	      // Level indexes up to 4 pass the next index to the loading screen; later ones pass 1
	      // with the final message.
	      if(GameMain.levelIndex <= 4)
			{		
				GameMain.level.showLoadingScreen(GameMain.lives+1, GameMain.levelIndex+1, "stage complete", 2000);
			}
			else
			{
				GameMain.level.showLoadingScreen(GameMain.lives+1, 1, "final stage complete", 2000);
			}

			// Images are released before the ad call and reloaded by loadSprites after it; any
			// exception from the ad call is swallowed so the reload still runs, and a nonzero
			// result quits the app.
			GameMain.releaseImages();

            try
		    {		    	
			  	if(AdHelper.showAdAndCheckExit(0, 2000, 1) != 0 )
			  	{
			  		world.midlet.quitMyApp();
			  	}
		    }		    	
		    catch (Exception ex)
		    {
		    }
			
			GameMain.loadSprites();			
	
	      try{Thread.sleep(2000);}catch(Exception ex){}
			
         Level scene = GameMain.level;
         Sprite player = GameMain.player;

         //Clear entire scene, but leave player
         Vector sprites = scene.sprites;

         // Removing an element in place shifts later ones down, so i is stepped back to recheck
         // the new element at i; without that, two adjacent non-player sprites would leave the
         // second one behind. Every sprite whose kind equals the player's stays.
         for(int i = 0;i < sprites.size(); i++)
         {
            Sprite sprite =(Sprite) sprites.elementAt(i);

            if(sprite.kind != player.kind)
            {
               sprites.removeElementAt(i);
               i--;
            }
         }

			try
			{
				// Scroll offsets and map size are reset before the next map loads.
				GameMain.tileMap.scrollX = 0;
				GameMain.tileMap.scrollY = 0;
   			GameMain.tileMap.mapWidth = 0;
   			GameMain.tileMap.mapHeight = 0;
	
				// Wraps to 1 after maxLevel. The switch loads maps only for 1 to 9; other values
				// load nothing.
				if(GameMain.levelIndex >= GameMain.maxLevel)
						GameMain.levelIndex = 1;
				else
						GameMain.levelIndex++;
	
				switch(GameMain.levelIndex)
		        {
			        case 1:  if(GameMain.tileMap.loadMap("map01.dat") == false){GameMain.level.showMessage("Can not read map01.dat");}
			            	 break;
			        case 2:  if(GameMain.tileMap.loadMap("map02.dat") == false){GameMain.level.showMessage("Can not read map02.dat");}
		                 	 break;
			        case 3:  if(GameMain.tileMap.loadMap("map03.dat") == false){GameMain.level.showMessage("Can not read map03.dat");}
				             break;
		            case 4:  if(GameMain.tileMap.loadMap("map04.dat") == false){GameMain.level.showMessage("Can not read map04.dat");}
		        		     break;
					case 5:  if(GameMain.tileMap.loadMap("map05.dat") == false){GameMain.level.showMessage("Can not read map05.dat");}
		   			         break;
			        case 6:  if(GameMain.tileMap.loadMap("map06.dat") == false){GameMain.level.showMessage("Can not read map06.dat");}
			            	 break;
			        case 7:  if(GameMain.tileMap.loadMap("map07.dat") == false){GameMain.level.showMessage("Can not read map07.dat");}
		                 	 break;
			        case 8:  if(GameMain.tileMap.loadMap("map08.dat") == false){GameMain.level.showMessage("Can not read map08.dat");}
				             break;
			        case 9:  if(GameMain.tileMap.loadMap("map09.dat") == false){GameMain.level.showMessage("Can not read map09.dat");}
    				         break;
		        }
	
	
				// Phase advances from 1 to 5 and then wraps to 1; it picks the background image.
				if(++GameMain.phase > 5)
					GameMain.phase = 1;
						
				// The old background reference is dropped before the new one loads; a failed load
				// leaves it null, because loadImage returns null.
				GameMain.background = null;

				switch(GameMain.phase)
				{
					case 1: GameMain.background = FrameSequence.loadImage("/bg1");
					 		break;
					case 2: GameMain.background = FrameSequence.loadImage("/bg2");
					 		break;
					case 3: GameMain.background = FrameSequence.loadImage("/bg3");
					 		break;
					case 4: GameMain.background = FrameSequence.loadImage("/bg4");
					 		break;
					case 5: GameMain.background = FrameSequence.loadImage("/bg5");
					 		break;
					case 6: GameMain.background = FrameSequence.loadImage("/bg6");
	 						break;
					default: GameMain.background = FrameSequence.loadImage("/bg1");
					 		break;
				}
				
				GameMain.level.hideMessage();
				GameMain.level.playMusic("music-wav.mid", -1);

			}
			catch(Exception ex)
	        {		    	
	        	System.out.println("Error:320d98" + ex);
	        }	    	
		}
		catch(Exception ex)
        {		    	
        	System.out.println("Error:320d98" + ex);
        }	    	

		return false;
	}	
    
	public static boolean handleHeadBump(Sprite me,Sprite other)
	{

		// Lifts the player 6 pixels, then applies checkStompHit's state reset; returns false.
		GameMain.player.setPosition(GameMain.player.getBounds().left, GameMain.player.getBounds().top-6);
		checkStompHit(me,other);

		return false;
	}


	public static boolean handleTailBump(Sprite me,Sprite other)
	{

		// Same steps as handleHeadBump.
		GameMain.player.setPosition(GameMain.player.getBounds().left , GameMain.player.getBounds().top-6);
		checkStompHit(me,other);

		return false;
	}

	public static boolean handleSquish(Sprite me,Sprite other)
	{

		// Sets other falling at 2 per step before the stomp check and, unlike the two bump
		// handlers, returns true.
		other.setVelocity(0,2);
		checkStompHit(me,other);

		return true;
	}

	/**
	 * Presizes the per-strip arrays without setting frameCount, so addFrames still fills them from
	 * slot 0.
	 */
	public FrameSequence(int frameCount)
	{
		this.durations = new int[frameCount];
		this.widths    = new int[frameCount];
		this.heights   = new int[frameCount];
		this.frames    = new Image[frameCount][];
	}

	/**
	 * Appends one strip at slot frameCount. When the arrays are full, each grows by one slot (the
	 * int arrays through TileMap.growArray, frames by copying), so every strip past the presized
	 * count costs a copy. The frames array is stored itself, not copied, and must hold at least
	 * one image for the size lookup, or frames[0] throws ArrayIndexOutOfBoundsException.
	 */
	public void addFrames(Image[] frames, int duration)
	{
		int frameIndex = this.frameCount;
		this.frameCount = frameIndex + 1;

		if(frameIndex >= this.frames.length)
		{
			this.durations = TileMap.growArray(this.durations,1);
			this.widths    = TileMap.growArray(this.widths,1);
			this.heights   = TileMap.growArray(this.heights,1);
			Image[][] grown = new Image[this.frames.length + 1][];
			System.arraycopy(this.frames, 0, grown, 0, this.frames.length);
			this.frames    = grown;
		}

		this.durations[frameIndex] = duration;
		this.widths[frameIndex]    = frames[0].getWidth();
		this.heights[frameIndex]   = frames[0].getHeight();

		this.frames[frameIndex] = frames;
	}

	public int countFrames (int index )
	{
			// The index is a strip index, not an image index within a strip.
			return this.frames[index].length;
	}

	public int getDuration(int index)
   {
      return this.durations[index];
   }

	public int getFrameDuration(int index)
   {
   	// Integer division: a 700 ms strip of 3 images gives 233 ms per image.
   	return (this.durations[index] / this.frames[index].length);
   }

	public void drawFrame(Graphics g,int index, int frame,int x, int y)
   {
		// A null image in a strip is skipped instead of drawn; frame indexes within strip index.
		if(this.frames[index][frame] != null)
			g.drawImage(this.frames[index][frame], x, y, Graphics.TOP | Graphics.LEFT);
   }

	public static void drawImage(Graphics graphics, Image image, int x, int y)
   {
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Cuts a grid of tiles row by row starting at (left, top), so the tile at column i, row j goes
    * to slot j * columns + i. Example: with 4 columns, row 1, column 2 lands in slot 6 and is
    * taken from x = left + 2 * tileWidth.
    */
   public static Image[] splitImage(Image sourceImage,
   	final int left, final int top, final int columns, final int rows, int tileWidth, int tileHeight)
	{
		Image[] images = new Image[columns * rows ];

		int index = 0;

		for (int j = 0; j < rows; j++)
		{
			for (int i = 0; i < columns; i++)
			{
             final int x = left + i * tileWidth;
             final int y = top + j * tileHeight;
             
			// A new buffer per tile, since each created image is built from its own tileWidth *
			// tileHeight ARGB values read with scanlength tileWidth.
			int [] rgb = new int [tileWidth * tileHeight];
             
             sourceImage.getRGB (rgb, 0, tileWidth,
                     x, y, tileWidth,tileHeight);

            if(x + tileWidth > sourceImage.getWidth() || y + tileHeight > sourceImage.getHeight())
            {
            	System.out.println("Warning: attempting extract using (" + x + "," + y + "," + tileWidth + "," + tileHeight + ") when image is " +
            			"(" + sourceImage.getWidth() + "," + sourceImage.getHeight() + ")");
            }

            // The true flag keeps the alpha channel, so transparent source pixels stay
            // transparent.
            Image img = Image.createRGBImage(rgb, tileWidth, tileHeight, true);

            images[index++] = img;

		}
      }
 
      return images;
	}

	public static Image loadImage(String image)
	{
      // Prints the exception and returns null on any failure, such as a missing resource, so
      // callers must handle null.
      try{ return Image.createImage(image); }
      catch(Exception ex)
      { System.out.println("Error 44843:" + ex); return null; }
	}

}
