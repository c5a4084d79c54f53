/*
 * Opens the main menu, presses UP then SELECT, and checks that the game MIDlet ends and that the
 * menu goes inactive.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest
{
	@Test
	public void bottomRowQuitsTheGame() throws Exception
	{
		Emulator.toMenu();
		// Captured before the key presses so the final assertion still reaches this same menu
		// object.
		MainMenuCanvas menu = (MainMenuCanvas)Emulator.current();
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		assertFalse(menu.active);
	}
}
