import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's facade. It shows no ad and every call answers 0 (carry on); it only
 * keeps the MIDlet so that getCanvas returns the screen now shown.
 */
public final class AdHelper
{
	private static MIDlet midlet;

	public static byte checkStatus(MIDlet app)
	{
		midlet = app;
		return 0;
	}

	public static void shutdown()
	{
	}

	public static Object getCanvas()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	public static byte gameOver(int a, int b, int c)
	{
		return 0;
	}

	public static byte reportProgress(int percent, int rank, int level)
	{
		return 0;
	}

	public static byte reportGameOver(int percent, int rank, int level)
	{
		return 0;
	}

	public static byte showAdAndCheckExit(int a, int b, int c)
	{
		return 0;
	}
}
