import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
	private final Sprite actor;
	    
	GameTickTask(Sprite actor)
	{ this.actor = actor; }

	public final void run()
	{
		// flip the walking direction when the stun ends: walking left (0) or stunned from it (1) turns right
		if (actor.getState() == 0 || actor.getState() == 1)
		{
			actor.setState(2, false, -1);
			actor.setVelocity(1, 0);
		}
		else
		{
			// Any other state, including 2, goes to 0 moving left.
			actor.setState(0, false, -1);
			actor.setVelocity(-1, 0);
		}
	}
}
