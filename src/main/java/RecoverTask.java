/*
 * Timer task that ends a stun: a sprite in state 1 moves to state 2 heading right, and any other
 * state moves to 0 heading left.
 */
import java.util.TimerTask;

final class RecoverTask extends TimerTask
{
	private final Sprite sprite;
	
	RecoverTask(Sprite sprite)
	{
		this.sprite = sprite;
	}
      
    public final void run()
       {
  		if(this.sprite.getState() == 1)
        {
			this.sprite.setState(2,false, -1);
			this.sprite.setVelocity(1,0);
        }
        else
        {
			this.sprite.setState(0,false, -1);
			this.sprite.setVelocity(-1,0);

        }
       }
   }
