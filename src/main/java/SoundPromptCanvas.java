/*
 * Asks whether to turn sound on: a centred logo, a bitmap-font question near the bottom, and yes
 * and no labels in the bottom-left and bottom-right corners. The 5 key or key code -5, -6 or -10
 * calls the midlet's Go with true, while -7 or the 1 key calls it with false.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SoundPromptCanvas extends Canvas
{
	GameMIDlet midlet;
	Image companyLogo;
	
	SoundPromptCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		try { 
			companyLogo = Image.createImage("/company"); 
		} catch (Exception e) { }
		setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(companyLogo, getWidth()/2 - companyLogo.getWidth()/2 - 7, getHeight()/2 - companyLogo.getHeight()/2, 0);
		
		String str = "activate sound?";
		Image[] glyphs = BitmapFont.glyphsFor(str);
		// Width is estimated at 6 px per character while glyphs advance 7 px, so "activate sound?"
		// (15 characters, 90 px) starts 50 px left of centre.
		int txtWeight = str.length()*6;
 		for (int i = 0; i < glyphs.length; i++) 
			g.drawImage(glyphs[i], getWidth()/2-txtWeight/2 - 5 + i*7, getHeight() - 30, Graphics.TOP|Graphics.LEFT);
		
		str = "yes";
		glyphs = BitmapFont.glyphsFor(str);
		txtWeight = str.length()*6;
 		for (int i = 0; i < glyphs.length; i++)
			g.drawImage(glyphs[i], 2+i*7, getHeight()-12, Graphics.TOP|Graphics.LEFT);
		
		str = "no";
		glyphs = BitmapFont.glyphsFor(str);
		// With txtWeight 12, "no" starts 14 px from the right edge and its second glyph sits 7 px
		// from it.
		txtWeight = str.length()*6;
 		for (int i = 0; i < glyphs.length; i++)
			g.drawImage(glyphs[i], getWidth()-txtWeight-2+i*7, getHeight()-12, Graphics.TOP|Graphics.LEFT);
	}
	
	protected final void keyPressed(int keyCode)
	{	
		getKeyName(keyCode);

		if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -5) || (keyCode == -6) || (keyCode == -10))
		{
			midlet.Go(true);
			System.out.println("sound enabled");
		}
		else if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1))
		{
			midlet.Go(false);
			System.out.println("sound disabled");
		}
	}

}
