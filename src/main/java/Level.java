import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The level: the sprites on the map, their contacts, the music and the view's sizes. The map is
 * drawn below a HUD band of hudY pixels.
 */
final class Level
{
	GameCanvas game;
	Vector sprites;
	int width;
	int height;
	int frameRate;
	int hudY;
	int mapWidth;
	int mapHeight;
	Player music;

	Level(GameCanvas game, boolean resume)
	{
		this.game = game;
		this.sprites = new Vector();
		this.width = GameCanvas.bufferImage.getWidth();
		this.height = GameCanvas.bufferImage.getHeight();
		this.frameRate = 25;
	}

	/**
	 * The map shows below the HUD band, across the whole width.
	 */
	void rebuild()
	{
		mapWidth = width;
		mapHeight = height - hudY;
	}

	void addSprite(Sprite sprite)
	{
		sprites.addElement(sprite);
	}

	void removeSprite(Sprite sprite)
	{
		sprites.removeElement(sprite);
	}

	/**
	 * A key handled on the event thread can switch a sprite's state while its frame still counts
	 * the old one; such a sprite is skipped for this frame rather than stopping the game loop.
	 */
	void render(Graphics g)
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite sprite = (Sprite)sprites.elementAt(i);
			try
			{
				sprite.draw(g, sprite.getBounds().left, sprite.getBounds().top + hudY);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * True when a block or a platform (kinds 100, 118, 119, 120) holds the point.
	 */
	boolean isSolid(int x, int y)
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite sprite = (Sprite)sprites.elementAt(i);
			if ((sprite.kind == 100 || sprite.kind == 118 || sprite.kind == 119 || sprite.kind == 120) && sprite.contains(x, y))
				return true;
		}
		return false;
	}

	/**
	 * Moves every sprite, then hands each contact to its handler. Handlers remove sprites and a
	 * completed stage empties the list, so both passes walk a copy and skip what has left the list.
	 * A sprite caught mid state switch (see render) stays where it is for this frame.
	 */
	void update()
	{
		Sprite[] all = new Sprite[sprites.size()];
		sprites.copyInto(all);
		for (int i = 0; i < all.length; i++)
		{
			try
			{
				if (sprites.contains(all[i]) && all[i].update() == 1002)
					removeSprite(all[i]);
			}
			catch (Exception e)
			{
			}
		}

		all = new Sprite[sprites.size()];
		sprites.copyInto(all);
		Sprite player = GameMain.player;
		for (int i = 0; i < all.length; i++)
		{
			Sprite other = all[i];
			if (!sprites.contains(other))
				continue;
			if (other.kind > 100 && other.kind <= 110)
			{
				for (int j = 0; j < all.length; j++)
				{
					if (all[j].kind == 100 && other.collidesWith(all[j]))
						FrameSequence.handleSlide(other, all[j]);
				}
			}
			if (other != player && player.collidesWith(other))
				touch(player, other);
		}
	}

	private static void touch(Sprite player, Sprite other)
	{
		switch (other.kind)
		{
			case 100: FrameSequence.handleHeadBump(player, other); break;
			case 101:
			case 103: FrameSequence.handleSideHit(player, other); break;
			case 102: FrameSequence.handleKnockback(player, other); break;
			case 105: FrameSequence.handleTimedHit(player, other); break;
			case 108: FrameSequence.handleBump(player, other); break;
			case 110: FrameSequence.handleLanding(player, other); break;
			case 111: FrameSequence.hitHazard(); break;
			case 112: FrameSequence.collectMediumCoin(other); break;
			case 113: FrameSequence.collectBigCoin(other); break;
			case 114: FrameSequence.collectSmallCoin(other); break;
			case 115: FrameSequence.collectBonus(other); break;
			case 116: FrameSequence.collectLife(other); break;
			case 117: FrameSequence.completeStage(); break;
			case 118:
			case 119: FrameSequence.handleTailBump(player, other); break;
			case 120: FrameSequence.handleSquish(player, other); break;
		}
	}

	/**
	 * A bumped enemy (kind 108) has finished its loop: it is done.
	 */
	void onActorEvent(Sprite sprite)
	{
		removeSprite(sprite);
	}

	/**
	 * Plays a MIDI resource at the options volume; loops -1 repeats it for ever. Volume 0 plays
	 * nothing, and a failure leaves the game silent.
	 */
	void playMusic(String name, int loops)
	{
		if (GameMIDlet.volume == 0)
			return;
		try
		{
			music = Manager.createPlayer(getClass().getResourceAsStream("/" + name), "audio/midi");
			music.realize();
			music.setLoopCount(loops);
			((VolumeControl)music.getControl("VolumeControl")).setLevel(GameMIDlet.volume);
			music.start();
		}
		catch (Exception e)
		{
			System.out.println("music:" + e);
		}
	}

	void stopMusic()
	{
		try
		{
			music.close();
		}
		catch (Exception e)
		{
		}
		music = null;
	}

	void showMessage(String text)
	{
		game.message = text;
	}

	void hideMessage()
	{
		game.message = "";
	}

	void showLoadingScreen(int level, int life, String message, int time)
	{
		game.showLoadingScreen(level, life, message, time);
	}
}
