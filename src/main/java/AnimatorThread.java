/**
 * Background worker thread that animates and moves the menu graphic back and forth
 */
final class AnimatorThread implements Runnable {

    private MainMenuCanvas view;    
    Thread thread;
    private int frameCounter;
    private int frameDelay;
    
    private boolean movingRight;
    
    
    /**
     * Constructs the animator thread, links it to its parent view and starts the core loop
     * 
     * @param c the MainMenuCanvas that contains the animated graphic 
     */
    AnimatorThread(MainMenuCanvas c) {
        view = c;
        frameDelay=25;
        frameCounter=0;
        movingRight=true;
		// The thread starts at once, so the view's mainImage must already be set, because the
		// first pass reads it.
		thread = new Thread(this);
		thread.start();
    }
    
    /**
     * Main animation thread
     */
    public final void run() {
        
        //loop while the running flag in the view is true
        while (view.active)  {
            
            //record system time
            long time = System.currentTimeMillis();
            
            //advance the animation frame once every sixth pass through the loop
			if (frameCounter == 5 ) {
			    frameCounter=0;
                // Frames cycle 0, 1, 2, so at 25 ms per pass each frame lasts about 150 ms.
                if (view.frameIndex == 2) {
                    view.frameIndex=0;
                } else {
                    ++view.frameIndex;        
                }
			} else {
                frameCounter++;
            }


            //calculate movement
            if ((movingRight) && 
                (view.actorX < view.mainImage.getWidth() - 20)) {            
                view.actorX++;
                view.frameSet=1;
            } else {            
                movingRight=false;
                view.actorX--;
                view.frameSet=0;
                if (view.actorX < 0) {
                    movingRight=true;
                }
            }
            
            //repaint the display to reflect the movement and animation
            view.repaint();            
             
            //record system time
            long timeTaken = System.currentTimeMillis() - time;
            long waitFor;

            //compute delay until the next refresh
            waitFor = frameDelay - timeTaken;
        	// Subtracting the work time keeps passes about 25 ms apart. Example: 10 ms of work
        	// gives a 15 ms sleep.
        	if (waitFor <= 0) {
					// always pause at least briefly
					waitFor = 5;
				}
						
            //pause for a brief period before the next pass
            try {                
                Thread.sleep(waitFor);
            } catch (Exception e) {
                System.out.println("thread sleep error");
            }            
        }        
    }
}
