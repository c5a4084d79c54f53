/*
 * Holds a 12-row, 500-column grid of tile codes read from a map resource and turns the codes
 * inside the current scroll window into calls on FrameSequence. The constructor loads the block
 * sheet and the actor sheet into image arrays. loadMap fills the grid, clears the drawn marks and
 * resets scroll and size. drawTiles then walks the visible cells on each call and, for each
 * matching cell only once per load, adds an image effect or spawns an enemy. drawnFlags is static,
 * so every TileMap shares its marks, and only loadMap clears them; a TileMap must be built with a
 * Level and loaded before drawTiles is called.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

public class TileMap
{
	Level level;

	/**
	 * Pixel offset of the window's top-left corner within the map. drawTiles divides it by 26 to
	 * find the first row or column and uses the remainder as the part of a tile scrolled off
	 * screen; loadMap resets both to 0.
	 */
	int scrollX;
	int scrollY;

	/**
	 * One flag per cell, set to true once drawTiles has handed that cell to FrameSequence. Because
	 * it is static, a second TileMap reads and resets the same marks as the first.
	 */
	static boolean[][] drawnFlags;

	/**
	 * Both stay 0 until a loadMap call gets through all its reads.
	 */
	int mapWidth;
	int mapHeight;

	/**
	 * Filled by the constructor from the block sheet and indexed from 0 to 57 by drawTiles. If
	 * that sheet fails to load, this stays null.
	 */
	Image[] tileImages;

	/**
	 * Tile codes indexed [row][column]. Cells that loadMap never writes keep the int default 0,
	 * which matches no branch in drawTiles.
	 */
	int[][] tiles;

	/**
	 * Actor frame arrays cut from the one actor sheet. They are static, so building a new TileMap
	 * replaces them for every reader.
	 */
	static Image[] playerWalkRightFrames;
    static Image[] playerWalkLeftFrames;
    static Image[] playerJumpFrames;
    static Image[] goombaFrames;
	static Image[] goombaSquashFrames;
	static Image[] koopaFrames;
	static Image[] koopaShellFrames;
	static Image[] piranhaFrames;
	static Image[] piranhaShellFrames;
	static Image[] beetleFrames;
	static Image[] beetleShellFrames;
	static Image[] fishFrames;
	static Image[] fishSquashFrames;
	static Image[] bobombFrames;
	static Image[] bobombFuseFrames;
	static Image[] bigPlayerWalkFrames;
	static Image[] bigPlayerRunFrames;
	static Image[] fireballFrames;
	static Image[] starFrames;
	static Image[] powerUpFrames;

    /**
     * Loads the tile and actor images and sizes the map arrays; loadMap fills the map later.
     */
    TileMap(Level level)
    {

		this.level = level;

        // Block tiles: images, flags indicate what tiles have been drawn
        // onscreen yet, so dont overwrite them (would lose frames of animation
        // et cetera)

        tiles = new int[17][505];
        // Larger than the 12 by 500 cells loadMap fills; the extra cells stay false.
        drawnFlags = new boolean[15][503];

		// Load all the graphics used in the game

        try
        {
            // This load has its own try, so a failure here leaves tileImages null while the actor
            // frames below still load.
            tileImages = FrameSequence.splitImage(Image.createImage("/blocks"), 0, 0, 10, 6, 26, 26);
        }

        catch (Exception e)
        {
            System.out.println("Error:38398:" + e);
        }

        // Frames for each type of Actor to be spawned in the maps

        try
        {
            // One try covers every actor array. A failure on any line leaves that array and all
            // later ones as they were, while the earlier ones keep their new frames.
            playerWalkRightFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 20 , 3, 1, 26, 27);
			playerWalkLeftFrames = FrameSequence.splitImage(Image.createImage("/actors"), 78, 20 , 3, 1, 26, 27);
			playerJumpFrames = FrameSequence.splitImage(Image.createImage("/actors"), 126, 211 , 1, 1, 26, 27);

            goombaFrames         = FrameSequence.splitImage(Image.createImage("/actors"), 0,   159, 2, 1, 26, 26);
			goombaSquashFrames   = FrameSequence.splitImage(Image.createImage("/actors"), 52,  159, 1, 1, 26, 26);

			koopaFrames          = FrameSequence.splitImage(Image.createImage("/actors"), 104, 159, 2, 1, 26, 26);
			koopaShellFrames     = FrameSequence.splitImage(Image.createImage("/actors"), 78,  159, 1, 1, 26, 26);

			piranhaFrames        = FrameSequence.splitImage(Image.createImage("/actors"), 0,   185, 2, 1, 26, 26);
			piranhaShellFrames   = FrameSequence.splitImage(Image.createImage("/actors"), 52,  185, 1, 1, 26, 26);

			beetleFrames         = FrameSequence.splitImage(Image.createImage("/actors"), 104, 185, 2, 1, 26, 26);
			beetleShellFrames    = FrameSequence.splitImage(Image.createImage("/actors"), 78,  185, 1, 1, 26, 26);

			fishFrames           = FrameSequence.splitImage(Image.createImage("/actors"), 0,   263, 2, 1, 26, 26);
			fishSquashFrames     = FrameSequence.splitImage(Image.createImage("/actors"), 52,  263, 1, 1, 26, 26);

			bobombFrames         = FrameSequence.splitImage(Image.createImage("/actors"), 104, 263, 2, 1, 26, 26);
			bobombFuseFrames     = FrameSequence.splitImage(Image.createImage("/actors"), 78,  263, 1, 1, 26, 26);

			bigPlayerWalkFrames  = FrameSequence.splitImage(Image.createImage("/actors"), 0,   211, 3, 1, 21, 26);
			bigPlayerRunFrames   = FrameSequence.splitImage(Image.createImage("/actors"), 63,  211, 3, 1, 21, 26);

			fireballFrames       = FrameSequence.splitImage(Image.createImage("/actors"), 0,   237, 3, 1, 21, 26);
			starFrames           = FrameSequence.splitImage(Image.createImage("/actors"), 63,  237, 3, 1, 21, 26);
			powerUpFrames        = FrameSequence.splitImage(Image.createImage("/actors"), 0,   289, 3, 1, 65, 16);

        }

        catch (Exception e)
        {
            System.out.println("Error:844nd:" + e);
        }

    }

	/**
	 * Returns false if the resource is missing or reading fails. Cells read before the failure
	 * stay overwritten, and scroll and map size are left unchanged.
	 */
	final boolean loadMap(String mapName)
	{
		try
		{
			// getResourceAsStream gives null for a missing resource, and the InputStreamReader
			// constructor then throws NullPointerException, which the catch turns into false.
			InputStream in = getClass().getResourceAsStream("/" + mapName);
			InputStreamReader is = new InputStreamReader(in);

			// Map file holds 12 rows of 500 tile characters each
			for(int i=0; i < 12; i++)
			{
				for (int j = 0; j < 500; j++)
				{
					// read returns one character code per call, or -1 once the stream has ended. A
					// file shorter than 6000 characters therefore still returns true, with -1 in
					// the remaining cells, and -1 matches no branch in drawTiles.
					tiles[i][j] = is.read();
					// Clearing the flag for each cell is what lets a reloaded map hand its cells
					// to FrameSequence again.
					drawnFlags[i][j] = false;
				}
			}

			// These are reset only after all 6000 cells are read, so a read that throws leaves the
			// old scroll position in place.
			scrollY = 0;
			scrollX = 0;

			// Same pixel size for every map, 500 by 12 tiles of 26; the file supplies no size.
			mapWidth = 13000;
			mapHeight = 312;

			is.close();

			return true;
		}

		catch(Exception e)
		{
			System.out.println("Exception caught in loadMap():" + e);
			return false;
		}
	}

	final void drawTiles(int width, int height)
	{
		int x,y;
		int i,j;
		int endY;
		int endX;

		// Top left corner of screen

		int tempX = -(scrollX%26);
		// The negated remainder starts the grid left of or above the screen edge, so a partly
		// scrolled tile is drawn cut off. For example, scrollX 40 gives 40 % 26 = 14, so x starts
		// at -14 and column j at 40 / 26 = 1.
		int tempY = -(scrollY%26);

		// One extra tile is added when the grid is not aligned, so the far edge stays covered.
		// With width 176 and scrollX 40, endX is -14 + 176 + 26 = 188, and x takes 8 values from
		// -14 to 168 over columns 1 to 8. With scrollX 52, tempX is 0 and endX is 176, so x runs
		// from 0 to 156 over 7 columns starting at column 2.
		endX = tempX + width + (tempX == 0 ? 0 : 26);
		// Rows follow the same rule: scrollY 30 gives tempY = -4 and a first row of 30 / 26 = 1.
		i = scrollY/26;
		endY = (tempY + height + (tempY == 0 ? 0 : 26));

		// i and j advance in step with y and x, so each screen slot maps to exactly one cell.
		// Cells past the loaded 12 by 500 hold 0 in tiles and match no branch.
		for (y = tempY; y < endY; i++, y+=26)
		{
			// The column index restarts at the window's first column for every row.
			j = scrollX/26;
			for (x = tempX; x < endX; j++, x+=26)
			{
				// Each tile not yet handled is either drawn as a block or spawns an actor

				if ((tiles[i][j] == 49) && (!TileMap.drawnFlags[i][j]))
				{
					// A cell is handed to FrameSequence only once per load, and only loadMap
					// clears its flag again. Codes with no branch here keep a false flag and are
					// tested again on every call.
					TileMap.drawnFlags[i][j] = true;
					// The cell's screen position at this scroll is passed on, not its map
					// position.
					FrameSequence.addEffect(tileImages[0], 100, x, y);
				}

				else if ((tiles[i][j] == 50) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[1], 100, x, y);
				}

				else if ((tiles[i][j] == 51) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[2], 100, x, y);
				}

				else if ((tiles[i][j] == 52) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[3], 100, x, y);
				}

				else if ((tiles[i][j] == 53) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[4], 100, x, y);
				}

				else if ((tiles[i][j] == 54) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[5], 100, x, y);
				}

				else if ((tiles[i][j] == 55) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[6], 100, x, y);
				}

				else if ((tiles[i][j] == 56) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// Three codes go to addTimedEffect instead. Each passes its own number and a
					// pair of extra values: 0 and -2 here, 0 and 2 for the next code, and 0 and 0
					// for the one after.
					FrameSequence.addTimedEffect(tileImages[7], 100 + 18, x, y, 0, -2);
				}

				else if ((tiles[i][j] == 57) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addTimedEffect(tileImages[8], 100 + 19, x, y, 0, 2);
				}

				else if ((tiles[i][j] == 97) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// The image index climbs by one per branch in source order, not by code value.
					// Codes 49 to 57 take images 0 to 8, 97 to 122 take 9 to 34, and 65 to 79 take
					// 35 to 49.
					FrameSequence.addTimedEffect(tileImages[9], 100 + 20, x, y, 0, 0);
				}

				else if ((tiles[i][j] == 98) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[10], 100, x, y);
				}

				else if ((tiles[i][j] == 99) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[11], 100, x, y);
				}

				else if ((tiles[i][j] == 100) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[12], 100, x, y);
				}

				else if ((tiles[i][j] == 101) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[13], 100, x, y);
				}

				else if ((tiles[i][j] == 102) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[14], 100, x, y);
				}

				else if ((tiles[i][j] == 103) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// A few codes pass 100 plus a small offset in place of the plain 100 used by
					// the rest. Codes that share an offset, such as this one and the next, still
					// take different images.
					FrameSequence.addEffect(tileImages[15], 100 + 11, x, y);
				}

				else if ((tiles[i][j] == 104) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[16], 100 + 11, x, y);
				}

				else if ((tiles[i][j] == 105) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[17], 100, x, y);
				}

				else if ((tiles[i][j] == 106) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[18], 100, x, y);
				}

				else if ((tiles[i][j] == 107) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[19], 100, x, y);
				}

				else if ((tiles[i][j] == 108) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[20], 100 + 12, x, y);
				}

				else if ((tiles[i][j] == 109) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[21], 100 + 12, x, y);
				}

				else if ((tiles[i][j] == 110) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[22], 100, x, y);
				}

				else if ((tiles[i][j] == 111) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[23], 100, x, y);
				}

				else if ((tiles[i][j] == 112) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[24], 100, x, y);
				}

				else if ((tiles[i][j] == 113) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[25], 100, x, y);
				}

				else if ((tiles[i][j] == 114) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[26], 100 + 13, x, y);
				}

				else if ((tiles[i][j] == 115) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[27], 100 + 14, x, y);
				}

				else if ((tiles[i][j] == 116) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[28], 100 + 15, x, y);
				}

				else if ((tiles[i][j] == 117) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[29], 100 + 15, x, y);
				}

				else if ((tiles[i][j] == 118) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[30], 100, x, y);
				}

				else if ((tiles[i][j] == 119) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[31], 100, x, y);
				}

				else if ((tiles[i][j] == 120) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[32], 100, x, y);
				}

				else if ((tiles[i][j] == 121) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[33], 100, x, y);
				}

				else if ((tiles[i][j] == 122) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[34], 100, x, y);
				}

				else if ((tiles[i][j] == 65) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[35], 100, x, y);
				}

				else if ((tiles[i][j] == 66) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[36], 100, x, y);
				}

				else if ((tiles[i][j] == 67) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[37], 100, x, y);
				}

				else if ((tiles[i][j] == 68) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[38], 100, x, y);
				}

				else if ((tiles[i][j] == 69) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[39], 100, x, y);
				}

				else if ((tiles[i][j] == 70) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[40], 100 + 16, x, y);
				}

				else if ((tiles[i][j] == 71) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[41], 100 + 17, x, y);
				}

				else if ((tiles[i][j] == 72) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[42], 100 + 17, x, y);
				}

				else if ((tiles[i][j] == 73) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[43], 100, x, y);
				}

				else if ((tiles[i][j] == 74) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[44], 100 + 17, x, y);
				}

				else if ((tiles[i][j] == 75) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[45], 100, x, y);
				}

				else if ((tiles[i][j] == 76) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[46], 100, x, y);
				}

				else if ((tiles[i][j] == 77) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[47], 100, x, y);
				}

				else if ((tiles[i][j] == 78) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[48], 100, x, y);
				}

				else if ((tiles[i][j] == 79) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[49], 100, x, y);
				}

				else if ((tiles[i][j] == 80) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// Codes 80 to 89 use no tile image. Each spawns an enemy, passing the code
					// plus 21 (101 to 110) with the cell's screen position.
					FrameSequence.spawnEnemy(101, x, y);
				}

				else if ((tiles[i][j] == 81) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(102, x, y);
				}

				else if ((tiles[i][j] == 82) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(103, x, y);
				}

				else if ((tiles[i][j] == 83) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(104, x, y);
				}

				else if ((tiles[i][j] == 84) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(105, x, y);
				}

				else if ((tiles[i][j] == 85) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(106, x, y);
				}

				else if ((tiles[i][j] == 86) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(107, x, y);
				}

				else if ((tiles[i][j] == 87) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(108, x, y);
				}

				else if ((tiles[i][j] == 88) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(109, x, y);
				}

				else if ((tiles[i][j] == 89) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.spawnEnemy(110, x, y);
				}

				else if ((tiles[i][j] == 90) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// The last eight codes are scattered values outside the ranges above and take
					// images 50 to 57 in branch order.
					FrameSequence.addEffect(tileImages[50], 100, x, y);
				}

				else if ((tiles[i][j] == 33) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[51], 100, x, y);
				}

				else if ((tiles[i][j] == 64) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[52], 100, x, y);
				}

				else if ((tiles[i][j] == 35) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[53], 100, x, y);
				}

				else if ((tiles[i][j] == 36) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[54], 100, x, y);
				}

				else if ((tiles[i][j] == 37) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[55], 100, x, y);
				}

				else if ((tiles[i][j] == 94) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					FrameSequence.addEffect(tileImages[56], 100, x, y);
				}

				else if ((tiles[i][j] == 38) && (!TileMap.drawnFlags[i][j]))
				{
					TileMap.drawnFlags[i][j] = true;
					// Because each branch tests a different code, the order of the branches does
					// not change which one runs. A cell already flagged fails every test, because
					// each test repeats the flag check.
					FrameSequence.addEffect(tileImages[57], 100, x, y);
				}
			}
		}
	}

	/**
	 * Leaves level, tiles and tileImages null, so loadMap and drawTiles need the
	 * TileMap(Level) constructor.
	 */
	public TileMap()
    {
    }

	/**
	 * Returns a new array one element longer than in, with the elements of in copied to the front
	 * and the new last slot left at 0. The array in is not changed, and a null in throws
	 * NullPointerException at in.length.
	 */
	public static int[] growArray(int[] in, int newRow)
	{
		int[] out = new int[in.length+1];
	    System.arraycopy(in, 0, out, 0, in.length);

		return out;
	}
}
