import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
	private final Sprite engine;
	    
	GameTickTask(Sprite engine)
	{ this.engine = engine; }

	public final void run()
	{
		// flip the walking direction on every tick
		if (engine.getState() == 1)
		{
			engine.setState(2, false, -1);
			engine.setVelocity(1, 0);
		}
		else
		{
			// Any state other than 1, including 2, goes to 0 moving left.
			engine.setState(0, false, -1);
			engine.setVelocity(-1, 0);
		}
	}
}
