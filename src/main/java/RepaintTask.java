/*
 * Timer task that repaints the canvas returned by `AdHelper.getCanvas`, ignoring any exception.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask
{
  public final void run()
  {
    try
    {
      ((Canvas)AdHelper.getCanvas()).repaint();
    }
    catch (Exception e)
    {
    }
  }
}
