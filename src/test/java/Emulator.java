import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator starts it, headless and in-process, and presses keys on the
 * screen shown. A second launch in the same JVM quits the MIDlet and starts a new one, as a player
 * starts the game again; the record store stays.
 */
final class Emulator
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7;

	static void launch() throws Exception
	{
		if (current() != null)
		{
			((GameMIDlet)MIDletBridge.getCurrentMIDlet()).quitMyApp();
			((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		else
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet" });
		waitFor("the sound prompt", () -> current() instanceof SoundPromptCanvas);
	}

	static void toMenu() throws Exception
	{
		launch();
		press(SELECT);
		waitFor("the main menu", () -> current() instanceof MainMenuCanvas);
	}

	static Displayable current()
	{
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet instanceof GameMIDlet ? Display.getDisplay(midlet).getCurrent() : null;
	}

	static void press(int key)
	{
		display().keyPressed(key);
	}

	static void release(int key)
	{
		display().keyReleased(key);
	}

	private static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * The colour at x, y of the screen shown, painted as the device paints it.
	 */
	static int screenPixel(int x, int y)
	{
		Image screen = Image.createImage(240, 320);
		display().paint(screen.getGraphics());
		return pixel(screen, x, y);
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
