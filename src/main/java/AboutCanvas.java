/*
 * Shows a static about screen: orange credit text on white, an optional image drawn from the
 * top-left corner over it, and a Back label in the bottom-right corner. Key code -7 or the 1 key
 * returns through the midlet's setMain_about.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas
{
	GameMIDlet midlet;
	Font font;
	Image aboutImage;
	
	AboutCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		// If loading fails the image stays null, and paint then skips it.
		try { aboutImage = Image.createImage("/aboutstr"); } catch (Exception e) {  }
		font = Font.getDefaultFont();
		setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());

		g.setColor(255,162,1);
		g.drawString("Developed by", 5, 5, 0);
		g.drawString("Jamie Example", 5, font.getHeight()+7, 0);
		
		if (aboutImage != null)
		g.drawImage(aboutImage, 0, 0, 0);

		g.drawString("Back", getWidth()-font.stringWidth("Back"), getHeight() - font.getHeight(), 0);
	}
	
	protected final void keyPressed(int keyCode)
	{
		getKeyName(keyCode);	
		if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) midlet.setMain_about();
	}

}
