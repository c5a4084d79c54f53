import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas
{
	private GameMIDlet midlet;
	private Image background;
	private Font font;

	OptionsCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		font = Font.getDefaultFont();
		try { 
			background = Image.createImage("/options.gif"); 
		} catch (Exception e) { }
		
		setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		
		// The background image is drawn centred on the screen.
		g.drawImage(background, getWidth()/2-background.getWidth()/2, getHeight()/2-background.getHeight()/2, 0);
		
		String str = "volume";
		Image[] glyphs = BitmapFont.glyphsFor(str);
		// Centring assumes 6 px per glyph while glyphs are placed 7 px apart; "volume" gives 36,
		// so drawing starts 18 px left of centre.
		int txtWeight = str.length()*6;
 		for (int i = 0; i < glyphs.length; i++)
			g.drawImage(glyphs[i], getWidth()/2-txtWeight/2+i*7, getHeight()/2-25, Graphics.TOP|Graphics.LEFT);
			
		str = new Integer(GameMIDlet.volume).toString();
		glyphs = BitmapFont.glyphsFor(str);
		txtWeight = str.length()*6;
 		for (int i = 0; i < glyphs.length; i++)
			g.drawImage(glyphs[i], getWidth()/2-txtWeight/2+i*7, getHeight()/2-5, Graphics.TOP|Graphics.LEFT);
		
		g.setColor(255,162,1);
		g.drawString("Ok", getWidth()-font.stringWidth("Ok"), getHeight() - font.getHeight(), 0);
	}
	
	protected final void keyPressed(int keyCode)
	{	
		getKeyName(keyCode);
		// right soft key or '1' stores the value and leaves the screen
		if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) 
		{
			try
			{			
				// The volume is stored as decimal text, so 70 is saved as the two bytes of "70".
				byte[] b = new Integer(GameMIDlet.volume).toString().getBytes();
				RecordStore database = RecordStore.openRecordStore("AOT", true);
				// This overwrites record 1, so that record must already exist; any failure is only
				// printed, and the screen is still left.
				database.setRecord(1, b, 0, b.length);
				database.closeRecordStore();
	  		}
	  		catch(Exception rmsExcep) { System.out.println("rmsExcep:"+rmsExcep); }
			midlet.setMain_help();
		}
		
		int action = getGameAction(keyCode);
		
		if (action == Canvas.RIGHT)
		{
			// The volume moves in steps of 10 and stops at 100 or 0. This holds only while it
			// starts on a multiple of 10 in that range.
			if (GameMIDlet.volume != 100) GameMIDlet.volume += 10;
			this.repaint();
		}
		else if (action == Canvas.LEFT)
		{
			if (GameMIDlet.volume != 0) GameMIDlet.volume -= 10;	
			this.repaint();
		}
	}
}
