/*
 * Runs ImageLoader against a local ListServer that answers from files in a temporary folder, and
 * checks what NetworkManager keeps: the raw list texts in responses, each entry's image bytes in
 * lists, and the current page's thumbnails. Every test first resets Controller's statics so that
 * one load's flags and counts do not carry into the next. A load runs on its own thread, so load
 * waits for requestDone, loading cleared and no ImageLoader frame on any stack before results are
 * read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PageLoaderTest
{
	private static File folder;
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		Emulator.launch();
		folder = Files.createTempDirectory("pages").toFile();
		server = ListServer.start(0, folder, "/list", "/image");
		// Each image file holds "img" followed by its id, so stored bytes can be checked as text;
		// id 22 has no file.
		for (String id : new String[] { "10", "11", "12", "13", "14", "15", "16", "20", "21" })
			write("image_" + id, "img" + id);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	private static void write(String name, String text) throws Exception
	{
		Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
	}

	@Before
	public void resetTheController()
	{
		// A new NetworkManager drops the slots, thumbnails and lists that the previous test
		// filled.
		Controller.network = new NetworkManager();
		Controller.pageType = 1;
		Controller.connectionMode = 1;
		Controller.reloadCount = 2;
		Controller.forceReload = false;
		Controller.pageCached = false;
		Controller.appendResults = false;
		Controller.loadCurrentPage = false;
		Controller.requestDone = false;
		Controller.state = 0;
		Controller.listPath = "/list";
		Controller.imagePath = "/image";
		Controller.clientName = "demo client";
		Controller.clientId = "c1";
		Controller.screenWidth = "240";
		Controller.screenHeight = "320";
		NetworkManager.primaryBaseUrl = NetworkManager.secondaryBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		NetworkManager.selection[0] = "5";
		NetworkManager.sessionIds[0] = "s1";
	}

	private static void load() throws Exception
	{
		NetworkManager.reloadPage();
		Emulator.waitFor("the load to end", () -> Controller.requestDone && !NetworkManager.loading && !loaderRunning());
		// Every load, failed ones included, is expected to end by setting state 1.
		assertEquals(1, Controller.state);
	}

	private static boolean loaderRunning()
	{
		// The loader thread can still be unwinding after the flags change, so the stack of every
		// live thread is searched for an ImageLoader frame.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals("ImageLoader"))
					return true;
		return false;
	}

	/**
	 * Each entry's images in a list, as text, e.g. "img10 img11|img12".
	 */
	private static String images(int list)
	{
		StringBuffer text = new StringBuffer();
		Vector entries = Controller.network.lists[list];
		for (int i = 0; i < entries.size(); i++)
		{
			Vector images = (Vector)entries.elementAt(i);
			for (int k = 0; k < images.size(); k++)
				text.append(k == 0 ? (i == 0 ? "" : "|") : " ").append(new String((byte[])images.elementAt(k)));
		}
		return text.toString();
	}

	@Test
	public void anUncachedPageLoadsBothListsWithTheirImagesAndReloadsTwice() throws Exception
	{
		// Two list files are served for selection value 5, one keyed -1 and one keyed 0; the
		// kind-1 entries and Cat are expected in list 2 and Dan in list 1, while Cid, whose first
		// image id is -1, adds nothing.
		write("list_5_-1.txt", "list|5\n1|Ann|10|11\n1|Bob|12|-1\n1|Cid|-1|11\n2|Cat|13|-1\n");
		write("list_5_0.txt", "list|5\n2|Dan|14|15\n");
		Controller.reloadCount = 0;
		Controller.connectionMode = 2;
		load();
		// Starting from 0, an uncached load is expected to leave reloadCount at 2.
		assertEquals(2, Controller.reloadCount);
		assertEquals("list|5\n1|Ann|10|11\n1|Bob|12|-1\n1|Cid|-1|11\n2|Cat|13|-1\n", Controller.network.responses[8]);
		assertEquals("img10 img11|img12|img13", images(2));
		assertEquals("img14 img15", images(1));
	}

	@Test
	public void theCurrentPageLoadsItsThumbnailsThenTheListsForItsCa() throws Exception
	{
		// The header's ids 20, 21 and 22 select the thumbnails, and its "ca" value 7 selects the
		// list files that follow.
		write("list_0_0.txt", "list|7|20,21,22\n0|Home|-1|-1\n");
		write("list_7_-1.txt", "list|7\n2|Eve|16|-1\n");
		write("list_7_0.txt", "list|7\n");
		Controller.pageCached = true;
		Controller.loadCurrentPage = true;
		load();
		assertEquals("list|7|20,21,22\n0|Home|-1|-1\n", Controller.network.responses[6]);
		assertArrayEquals(new String[] { "20", "21", "22" }, ImageLoader.itemIds);
		assertEquals("img20", new String((byte[])Controller.network.thumbnails.elementAt(0)));
		assertEquals("img21", new String((byte[])Controller.network.thumbnails.elementAt(1)));
		// image_22 does not exist, so its slot holds null and the indexes stay aligned with
		// itemIds.
		assertNull(Controller.network.thumbnails.elementAt(2));
		assertEquals("img16", images(2));
		assertEquals("list|7\n", Controller.network.responses[7]);
	}

	@Test
	public void aCachedPageAppendsOrReplacesItsListsByAppendResults() throws Exception
	{
		write("list_5_-1.txt", "list|5\n2|Cat|13|-1\n");
		write("list_5_0.txt", "list|5\n2|Dan|14|-1\n");
		Controller.pageCached = true;
		load();
		load();
		// Without appendResults, two loads leave one copy of each list.
		assertEquals("list|5\n2|Cat|13|-1\n", Controller.network.responses[8]);
		assertEquals("img14", images(1));

		Controller.appendResults = true;
		load();
		// Appending adds a newline before the new text, and the stored text already ends with one,
		// so a blank line separates the copies.
		assertEquals("list|5\n2|Dan|14|-1\n\nlist|5\n2|Dan|14|-1\n", Controller.network.responses[7]);
		// List 2 holds Cat twice because the third load added to what the second load had left.
		assertEquals("img13|img13", images(2));
	}

	@Test
	public void theSelectionListAsksForBothValues() throws Exception
	{
		// buildUrl sends the space in the second value as %20.
		write("list_5_a b.txt", "list|5\n2|Fay|13|14\n");
		Controller.pageType = 3;
		NetworkManager.selection[1] = "a b";
		load();
		assertEquals("list|5\n2|Fay|13|14\n", Controller.network.responses[9]);
		assertEquals("img13 img14", images(3));
	}

	@Test
	public void aServerDownOrAnAnswerThatIsNoListStoresEmptySlotsAndStillEnds() throws Exception
	{
		// The HTML body fails the "list" header check and Dan's five fields fail the four-field
		// check, so both slots are stored as empty strings.
		write("list_5_-1.txt", "<html>not a list</html>");
		write("list_5_0.txt", "list|5\n2|Dan|x|-1|extra\n");
		load();
		assertEquals("", Controller.network.responses[8]);
		assertEquals("", Controller.network.responses[7]);
		assertEquals(0, images(1).length() + images(2).length());

		// Nothing is expected to answer on port 1, so every download fails and the page ends up
		// with no ids or thumbnails.
		NetworkManager.primaryBaseUrl = "http://127.0.0.1:1";
		Controller.requestDone = false;
		Controller.loadCurrentPage = true;
		Controller.pageCached = true;
		load();
		assertEquals("", Controller.network.responses[6]);
		assertEquals(0, ImageLoader.itemIds.length);
		assertTrue(Controller.network.thumbnails.isEmpty());
		assertFalse(NetworkManager.loading);
	}

	@Test
	public void aListNeedsItsHeaderAndFourFieldsAnEntry()
	{
		NetworkManager network = new NetworkManager();
		assertTrue(network.isValidResponse("list|5\n1|Ann|10|-1", false, true));
		assertFalse(network.isValidResponse("list|5\n1|Ann|10|-1", true, true));
		// Splitting "list|5|" gives three header fields, the last one empty, which is enough for
		// withIds.
		assertTrue(network.isValidResponse("list|5|\n", true, true));
		assertFalse(network.isValidResponse("list|5\n1|Ann|10", false, true));
		assertFalse(network.isValidResponse("list|5\none|Ann|10|-1", false, true));
		// An empty text gives the one-field header [""], which is not "list".
		assertFalse(network.isValidResponse("", false, true));
	}
}
