/*
 * Drives the main menu, the options, help and about screens with key presses, and checks them by
 * pixel colour, by the class of the screen shown and by the volume record in the "AOT" store. Each
 * test enters through Emulator.toMenu, which relaunches the MIDlet and accepts the sound prompt,
 * so the record written in one launch is what the next launch reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest
{
	/**
	 * Colours read from the screen: the menu background, the selection arrow, and the help and
	 * about backgrounds.
	 */
	private static final int MENU = 0x87CEEB, ARROW = 0xFFD700, HELP = 0xFF69B4, ABOUT = 0x008080;

	private static String record() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("AOT", false);
		// Record 1 holds the volume as decimal text.
		String level = new String(store.getRecord(1));
		store.closeRecordStore();
		return level;
	}

	@Test
	public void soundPromptSelectKeepsTheLevelAndNoSetsItToZero() throws Exception
	{
		Emulator.toMenu();
		// Accepting the prompt takes the stored level unchanged as the volume.
		assertEquals(Integer.parseInt(record()), GameMIDlet.volume);

		Emulator.launch();
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
		assertEquals(0, GameMIDlet.volume);
	}

	@Test
	public void menuActorWalksArrowWrapsAndSelectOpensEachScreen() throws Exception
	{
		Emulator.toMenu();
		MainMenuCanvas menu = (MainMenuCanvas)Emulator.current();
		// The actor walks to within 20 pixels of the right edge and must then come back with frame
		// set 0.
		Emulator.waitFor("the actor at the right edge", () -> menu.actorX >= 240 - 20);
		Emulator.waitFor("the actor walking back", () -> menu.actorX < 240 - 30 && menu.frameSet == 0);

		// The arrow starts on the top row at y 110; UP wraps it to the bottom row at 238 and DOWN
		// wraps it back.
		assertEquals(ARROW, Emulator.screenPixel(40, 110 + 16));
		Emulator.press(Emulator.UP);
		Emulator.waitFor("the arrow on the bottom row", () -> Emulator.screenPixel(40, 238 + 16) == ARROW);
		assertEquals(MENU, Emulator.screenPixel(40, 110 + 16));
		Emulator.press(Emulator.DOWN);
		Emulator.waitFor("the arrow back on the top row", () -> Emulator.screenPixel(40, 110 + 16) == ARROW);

		Class[] screens = { GameCanvas.class, OptionsCanvas.class, HelpCanvas.class, AboutCanvas.class };
		// Rows go from 3 down to 0 with a relaunch each time, so row r takes r DOWN presses.
		for (int row = 3; row >= 0; row--)
		{
			Emulator.toMenu();
			for (int i = 0; i < row; i++)
				Emulator.press(Emulator.DOWN);
			Emulator.press(Emulator.SELECT);
			Class screen = screens[row];
			Emulator.waitFor(screen.getName(), () -> screen.isInstance(Emulator.current()));
		}
	}

	@Test
	public void optionsStepTheVolumeWithinBoundsAndOkStoresIt() throws Exception
	{
		Emulator.toMenu();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the options", () -> Emulator.current() instanceof OptionsCanvas);

		while (GameMIDlet.volume < 100)
		{
			int volume = GameMIDlet.volume;
			Emulator.press(Emulator.RIGHT);
			Emulator.waitFor("a step up", () -> GameMIDlet.volume == volume + 10);
		}
		// The volume steps by 10 and stays within 0 to 100: RIGHT at 100 changes nothing, so one
		// LEFT gives 90.
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("90 after the top", () -> GameMIDlet.volume == 90);
		while (GameMIDlet.volume > 0)
		{
			int volume = GameMIDlet.volume;
			Emulator.press(Emulator.LEFT);
			Emulator.waitFor("a step down", () -> GameMIDlet.volume == volume - 10);
		}
		// LEFT at 0 changes nothing, so seven RIGHT presses give 70.
		Emulator.press(Emulator.LEFT);
		for (int i = 0; i < 7; i++)
			Emulator.press(Emulator.RIGHT);
		Emulator.waitFor("70 from the bottom", () -> GameMIDlet.volume == 70);

		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
		// Leaving the options with the right soft key writes the volume to the record as "70".
		assertEquals("70", record());

		Emulator.launch();
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("sound off", () -> GameMIDlet.volume == 0);
		Emulator.launch();
		// Sound off at the prompt sets 0 for that run only, and the next launch reads 70 from the
		// record again.
		assertEquals(70, GameMIDlet.volume);
	}

	@Test
	public void helpAndAboutDrawAndGoBack() throws Exception
	{
		Emulator.toMenu();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the help", () -> Emulator.current() instanceof HelpCanvas);
		assertEquals(HELP, Emulator.screenPixel(120, 160));
		Emulator.press(Canvas.KEY_NUM1);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);

		for (int i = 0; i < 3; i++)
			Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the about", () -> Emulator.current() instanceof AboutCanvas);
		assertEquals(ABOUT, Emulator.screenPixel(120, 2));
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor("the main menu", () -> Emulator.current() instanceof MainMenuCanvas);
		// The menu must be active again after returning from the about screen.
		assertTrue(((MainMenuCanvas)Emulator.current()).active);
	}
}
