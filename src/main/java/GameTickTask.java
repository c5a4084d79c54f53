import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
	private final Sprite engine;
	    
	GameTickTask(Sprite engine)
	{ this.engine = engine; }

	public final void run()
	{
		// flip the walking direction on every tick: walking left (0) or stunned from it (1) turns right
		if (engine.getState() == 0 || engine.getState() == 1)
		{
			engine.setState(2, false, -1);
			engine.setVelocity(1, 0);
		}
		else
		{
			// Any other state, including 2, goes to 0 moving left.
			engine.setState(0, false, -1);
			engine.setVelocity(-1, 0);
		}
	}
}
