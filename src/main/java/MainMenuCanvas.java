/*
 * Runs the main menu: paint draws a background, a selection arrow and an actor sprite, and
 * keyPressed moves the selection and acts on it. The selection is stored as the arrow's y
 * coordinate, one of five rows from 110 to 238. Choosing 238 quits, and any other row is mapped to
 * a name passed to the midlet's next. Clearing active stops all further drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainMenuCanvas extends Canvas
{
	Image mainImage;
	Image arrowImage;
	AnimatorThread animator;
	
	private int state = 0;
	private int counter = 0;
	
	boolean active = true;
	Image[] actorFrames;
	Image[] actorFramesAlt;
	
	int actorX, frameSet, frameIndex;
	private int arrowX, selectedY;
	GameMIDlet midlet;
	
	public MainMenuCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		arrowX = selectedY = 0;
	    try
	    {
			arrowImage = Image.createImage("/arrow.gif"); 
 			mainImage = Image.createImage("/main"); 
 			actorFrames = FrameSequence.splitImage(Image.createImage("/actors"), 0, 20, 3, 1, 26, 27);
 			actorFramesAlt = FrameSequence.splitImage(Image.createImage("/actors"), 78, 20, 3, 1, 26, 27);
			actorX = 0;
			frameSet = 1;
			frameIndex = 0;
		}
		catch (Exception e) { midlet.ErrorQuit("Error3903:"+e); }
 	
 		arrowX = 48;
	 	selectedY = 110;

		setFullScreenMode(true);	
	
		animator = new AnimatorThread(this);
	}
	
	public final void paint(Graphics g)
	{
		if (active) // nothing is drawn once the menu has been left
		{
			g.setColor(255,255,255);
			g.fillRect(0,0,getWidth(),getHeight());
			
			g.drawImage(mainImage, 0,0, 0);
			g.drawImage(arrowImage, arrowX - 10, selectedY + 14, 0);
			
			// frameSet picks the frame array: 1 the alternate set, 0 the first, and any other
			// value draws no actor.
			if (frameSet == 1) g.drawImage(actorFramesAlt[frameIndex], actorX, 259, 0);
			else if (frameSet == 0) g.drawImage(actorFrames[frameIndex], actorX, 259, 0);
		}
	}
	
	protected final void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		getKeyName(keyCode);
		
		// Rows are 32 px apart, and UP from 110 wraps to 238 while DOWN from 238 wraps to 110, so
		// 142 goes up to 110 and 174 goes down to 206.
		if (action == Canvas.UP) selectedY = (selectedY == 110)?238:selectedY-32;
		else if (action == Canvas.DOWN) selectedY = (selectedY == 238)?110:selectedY+32;
		else if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -5) || (keyCode == -6) || (keyCode == -10))
		{
			active = false;
			
			if (selectedY == 238) GameMIDlet.quitApp();
			else midlet.next(
								(selectedY == 110)?"start":
								((selectedY == 142)?"options":
								((selectedY == 174)?"help":
								((selectedY == 206)?"about":
								((selectedY == 238)?"quit":""))))
							);
		}
		else if (keyCode == -7) 
		{
			active = false;
			GameMIDlet.quitApp();
		}
		
		this.repaint();
	}
}
