/*
 * Checks what a first launch in the headless emulator leaves behind: one "AOT" record holding
 * "100", volume 100 and a drawn sound prompt that must survive a pause and resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FirstLaunchTest
{
	@Test
	public void firstLaunchStoresTheDefaultLevelAndAsksForSoundAndAResumeKeepsThePrompt() throws Exception
	{
		Emulator.launch();

		RecordStore store = RecordStore.openRecordStore("AOT", false);
		assertEquals("100", new String(store.getRecord(1)));
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		assertEquals(100, GameMIDlet.volume);
		assertSame(Emulator.current(), AdHelper.getCanvas());
		assertNotNull(BitmapFont.glyphsFor("activate sound?")[0]);
		assertEquals(0x800080, Emulator.screenPixel(120 - 7, 160));

		Displayable prompt = Emulator.current();
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// Half a second gives any screen switch caused by the resume time to happen before the
		// prompt is compared by identity.
		Thread.sleep(500);
		assertSame(prompt, Emulator.current());
	}
}
