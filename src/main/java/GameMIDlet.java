/*
 * Runs the application's screen flow and its shutdown. The constructor reads two app properties
 * and prepares `appThread`. `startApp` runs its body once: it asks `AdHelper.checkStatus` whether
 * to quit, loads or seeds the saved volume in record store "AOT", and shows `SoundPromptCanvas`.
 * `Go` then leads to the main menu, and `next` swaps the menu for the chosen screen. Each
 * `setMain_*` method releases its screen's references and builds a fresh `MainMenuCanvas`. Screens
 * are held in fields, mostly static, and each is set to null once released.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements Runnable {
    private static GameMIDlet instance;
    private Display display;
    private static GameCanvas playCanvas;
    private SoundPromptCanvas soundPrompt;
    private OptionsCanvas optionsMenu;
    private static MainMenuCanvas mainMenu;
    private static AboutCanvas aboutScreen;
    private static HelpCanvas helpScreen;
    private boolean ready;
    private static Thread appThread;
    /**
     * Starts at 100, is replaced in `startApp` by the saved value and is set to 0 by `Go` when
     * sound is off; it is package-visible and static, so it is read without the instance.
     */
    static int volume;
    private RecordStore recordStore;

    private String contentName;
    private String loadImageStr;

    public GameMIDlet() {
        volume = 100;
        instance = this;
                // The thread is created here but only started by `quitApp`; a Java `Thread` can be
                // started once, so a second `quitApp` call throws `IllegalThreadStateException`.
                appThread = new Thread(this);
                this.contentName = getAppProperty("IA-X-contentName");
                System.out.println("contentName = " + this.contentName);
                this.loadImageStr = getAppProperty("loadImageStr");
                System.out.println("contentName = " + this.contentName+" loadImageStr = " + this.loadImageStr);
        this.ready = false;
        this.display = Display.getDisplay(instance);
    }

    public void startApp() {
        // A resume after pauseApp keeps the screen shown; only the first start asks for sound.
        if (this.ready) {
            return;
        }
        this.ready = true;
        try {
        // A result of 1 ends the app at once, before the record store is touched or any screen is
        // shown.
        byte retVal = AdHelper.checkStatus(this);
            System.out.println("retVal = " + retVal);
        if (retVal == 1) {
          destroyApp(true);
          notifyDestroyed();
                  return;
        }
        try {
            // The volume is kept as decimal text in record 1, and that record must fit these 100
            // bytes.
            byte[] savedData = new byte[100];
            recordStore = RecordStore.openRecordStore("AOT", true);
            // `getRecord` returns the number of bytes copied, and only that many are parsed; for
            // example a stored "75" gives length 2 and volume 75, while text that is not a number
            // throws and lands in the catch below.
            int length = recordStore.getRecord(1, savedData, 0);
            volume = Integer.parseInt(new String(savedData, 0, length));

            recordStore.closeRecordStore();
        } catch (Exception e) {
            // No saved record yet: close the store opened above, then store the current volume
            recordStore.closeRecordStore();
             // For example volume 100 is stored as the bytes of "100"; in a store with no records,
             // RMS gives the first added record ID 1, the ID the read above asks for.
             byte[] dataBuffer = new Integer(volume).toString().getBytes();
            RecordStore rs = RecordStore.openRecordStore("AOT", true);
            rs.addRecord(dataBuffer, 0, dataBuffer.length);
            rs.closeRecordStore();
        }
                new BitmapFont();
                this.soundPrompt = new SoundPromptCanvas(GameMIDlet.instance);
                this.display.setCurrent(this.soundPrompt);
        } catch (Throwable e) {
            System.out.println("Exception startapp of midlet:ads" + e);
        }
    }
        /**
         * Returns at once; the shutdown in `run` happens on `appThread`.
         */
        public static void quitApp() {

                appThread.start();
        }
        /**
         * Ends the app like `run` does but without calling `AdHelper.shutdown`, and swallows any
         * exception.
         */
        public void quitMyApp() {
                try {
                        instance.destroyApp(true);
                        instance.notifyDestroyed();
                } catch (Exception e) {
                }
        }
        /**
         * `notifyDestroyed` comes last, after `destroyApp` and `AdHelper.shutdown` have run.
         */
        public void run() {
                try {
                          instance.destroyApp(true);
                          AdHelper.shutdown();
                          instance.notifyDestroyed();
                }catch (Exception e) {
                        e.printStackTrace();
                }
        }
    /**
     * With sound off the volume is 0; otherwise the value read in startApp is kept.
     */
    public void Go(boolean soundOn) {
        try {
            // Dropping the prompt's references before `gc` lets its logo image be reclaimed before
            // the menu is built.
            this.soundPrompt.companyLogo = null;
            this.soundPrompt.midlet = null;
            this.soundPrompt = null;
            Runtime.getRuntime().gc();
            if (!soundOn) {
                volume = 0;
            }
            setMain();
        } catch (Exception e) {
            System.out.println("Error:93jc8"+e);
        }
    }
    /**
     * Tears down the current menu first, ignoring failures such as an already null `mainMenu`,
     * then builds the screen for `option`. An option other than "start", "about", "help" or
     * "options" leaves `mainMenu` null and the display unchanged.
     */
    public void next(String option) {
        try {
            mainMenu.animator.thread = null;
            mainMenu.mainImage = null;
            mainMenu.arrowImage = null;
            mainMenu.midlet = null;
            mainMenu.actorFrames = null;
            mainMenu.actorFramesAlt = null;
            mainMenu = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
        try {
            if (option.equals("start")) {
                try{
                playCanvas = new GameCanvas(instance, false);
                this.display.setCurrent(playCanvas);
                } catch (Exception e) {
                    System.out.println("Error:895095kf"+e);
                }
            } else if (option.equals("about")) {
                aboutScreen = new AboutCanvas(instance);
                this.display.setCurrent(aboutScreen);
            } else if (option.equals("help")) {
                helpScreen = new HelpCanvas(instance);
                this.display.setCurrent(helpScreen);
            }else if (option.equals("options")) {
                optionsMenu = new OptionsCanvas(instance);
                this.display.setCurrent(optionsMenu);

            }
        } catch (Exception e) {
        }
    }
    /**
     * Each return to the menu builds a new `MainMenuCanvas`, because `next` discarded the previous
     * one.
     */
    public void setMain_about() {
        try {
            aboutScreen.midlet = null;
            aboutScreen.font = null;
            aboutScreen.aboutImage = null;
            aboutScreen = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }
    public void setMain_help() {
        try {
            helpScreen.midlet = null;
            helpScreen.font = null;
            helpScreen.helpImage = null;
            helpScreen = null;
                        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }
    /**
     * Clears `GameMain.player` and the static `GameCanvas` buffer, image and world, so a later
     * `GameCanvas` begins without them; `GameOverThread` calls this after a game ends.
     */
    public void setMain_canvas() {
        try {
            GameMain.player = null;
            playCanvas.midlet = null;
            playCanvas.rightLabel = null;
            GameCanvas.bufferGraphics = null;
            GameCanvas.world = null;
            GameCanvas.bufferImage = null;
            playCanvas.message = null;
            playCanvas.gameThread = null;
            playCanvas.labelFont = null;
            playCanvas = null ;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }
    public void setMain() {
        try {
            mainMenu = new MainMenuCanvas(instance);

            this.display.setCurrent(mainMenu);
        } catch (Exception e) {
        }
    }
    /**
     * Empty, so nothing is released when the platform pauses the app.
     */
    public void pauseApp() {

    }
    /**
     * Empty, so every `destroyApp` call in this class does no cleanup of its own; releasing
     * resources is left to the callers' other steps.
     */
    public void destroyApp(boolean unconditional) {

    }

    /**
     * Expects `playCanvas` to be set; it clears the canvas's `running` flag before the app shuts
     * down.
     */
    public void ErrorQuit(String p) {
              AlertType.ERROR.playSound(display);
                System.out.println("ErrorQuit:" + p);
                playCanvas.running = false;
                try {
                        // Keeps the app open for 4 seconds after the error sound before quitting.
                        Thread.sleep(4000);
                } catch (Exception e) {
                }
                destroyApp(true);
                // A failure in `shutdown` is ignored so that `notifyDestroyed` still runs.
                try{
                AdHelper.shutdown();
                }catch (Exception e) {
                }
                notifyDestroyed();
    }
}
