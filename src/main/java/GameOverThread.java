/**
 * Runs end-of-game cleanup on its own maximum-priority thread, started by the constructor. It
 * stops the canvas loop, releases `GameMain` images, collects garbage and calls
 * `AdHelper.gameOver(0, 2000, 1)`. A nonzero result calls `quitMyApp`, after which
 * `setMain_canvas` still runs; any exception goes to `ErrorQuit`.
 */
final class GameOverThread implements Runnable
{
  private Thread thread;
  private GameMIDlet midlet;
  private GameCanvas playCanvas;
  private GameMain gameWorld;

  GameOverThread(GameMIDlet midlet, GameCanvas playCanvas, GameMain gameWorld)
  {
    this.gameWorld = gameWorld;
    this.playCanvas = playCanvas;
    this.midlet = midlet;
    this.thread = new Thread(this);
    this.thread.setPriority(Thread.MAX_PRIORITY);
    this.thread.start();
  }

  public final void run()
  {
    try
        {
      this.playCanvas.running = false;
      GameMain.releaseImages();
      Runtime.getRuntime().gc();

      System.out.println("IASDK.gameOver------------>");
      byte retVal = AdHelper.gameOver(0, 2000, 1);
      System.out.println("retVal="+retVal);
      if (retVal != 0) {
	this.midlet.quitMyApp();
      }
      if (this.midlet != null){
        this.midlet.setMain_canvas();
      }
    } catch (Exception e) {
      this.midlet.ErrorQuit("Error:389km" + e);
    }
  }
}
