import java.util.TimerTask;

/**
 * Turns an actor around: states 0 and 1 go to state 2 moving right, and any other state goes to 0
 * moving left.
 */
final class ActorTask extends TimerTask {
       private final Sprite actor;

       ActorTask(Sprite actor) {
           this.actor = actor;
       }


        public final void run() {
            if (actor.getState() == 0 || actor.getState() == 1) {
                actor.setState(2, false, -1);
                actor.setVelocity(1, 0);
            } else {
                actor.setState(0, false, -1);
                actor.setVelocity(-1, 0);
            }
        }
        
       
    }
