/*
 * Shows a help image centred on a black screen with an orange Back label in the bottom-right
 * corner; key code -7 or the 1 key returns through the midlet's setMain_help.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpCanvas extends Canvas
{
	GameMIDlet midlet;
	Image helpImage;
	Font font;
	
	HelpCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		font = Font.getDefaultFont();
		
		try { helpImage = Image.createImage("/helpstr"); } catch (Exception e) {  }
		setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		
		g.setColor(255,162,1);
		// Centring subtracts half the image size from half the screen size, so a 100 px wide image
		// on a 240 px screen starts at x = 70.
		g.drawImage(helpImage, getWidth()/2 - helpImage.getWidth()/2, getHeight()/2 - helpImage.getHeight()/2, 0);
		g.drawString("Back", getWidth()-font.stringWidth("Back"), getHeight() - font.getHeight(), 0);
	}
	
	protected final void keyPressed(int keyCode)
	{	
		getKeyName(keyCode);
		if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) midlet.setMain_help();
	}

}
