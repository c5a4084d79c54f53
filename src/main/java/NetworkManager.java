import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the page loader's lists and images over HTTP and keeps what they bring. A list is text,
 * one line a row, fields split by '|': a header "list|ca value|item id,item id,..." (the ids only
 * on the current page), then one line an entry "kind|name|image id|second image id", "-1" for no
 * image.
 */
public final class NetworkManager
{
	public static String primaryBaseUrl;
	public static String secondaryBaseUrl;
	public static String[] selection = new String[2];
	public static String[] sessionIds = new String[1];
	public static boolean loading;

	/**
	 * List texts by slot: 6 the current page, 7 and 8 the two lists, 9 the selection list.
	 */
	String[] responses = new String[10];
	Vector thumbnails = new Vector();
	Vector[] lists = { new Vector(), new Vector(), new Vector(), new Vector() };

	/**
	 * Starts a load on its own thread.
	 */
	public static void reloadPage()
	{
		loading = true;
		new Thread(new ImageLoader()).start();
	}

	public byte[] request(String url, String data)
	{
		return download(url, data);
	}

	/**
	 * An HTTP GET; the body, or null when it fails or the answer is not 200. Every caller passes an
	 * empty data string.
	 */
	public static byte[] download(String url, String data)
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection)Connector.open(url);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				return null;
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer))
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try { connection.close(); } catch (Exception e) { }
		}
	}

	/**
	 * True when the text is a list whose entries parse; withIds also asks for the header's item
	 * ids.
	 */
	public boolean isValidResponse(String text, boolean withIds, boolean flag)
	{
		String[] lines = split(text.trim(), '\n');
		String[] head = split(lines[0], '|');
		if (!head[0].equals("list") || head.length < (withIds ? 3 : 2))
			return false;
		try
		{
			for (int i = 1; i < lines.length; i++)
			{
				String[] fields = split(lines[i], '|');
				Integer.parseInt(fields[0]);
				if (fields.length != 4)
					return false;
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Keeps the text in its slot and parses it for ImageLoader: requestParams[0] the "ca" value,
	 * requestParams[6] the entry count, pageEntries one Vector an entry whose element 0 is the
	 * entry's fields, and for the current page (slot 6) itemIds.
	 */
	public void storeResponse(boolean replace, String text, int slot)
	{
		responses[slot] = (replace || responses[slot] == null) ? text : responses[slot] + "\n" + text;
		String[] lines = split(text.trim(), '\n');
		String[] head = split(lines[0], '|');
		if (head.length > 1)
			ImageLoader.requestParams[0] = head[1];
		if (slot == 6)
			ImageLoader.itemIds = (head.length > 2 && head[2].length() > 0) ? split(head[2], ',') : new String[0];
		ImageLoader.pageEntries = new Vector[lines.length - 1];
		for (int i = 1; i < lines.length; i++)
		{
			String[] fields = split(lines[i], '|');
			Vector entry = new Vector();
			for (int k = 0; k < fields.length; k++)
				entry.addElement(fields[k]);
			ImageLoader.pageEntries[i - 1] = new Vector();
			ImageLoader.pageEntries[i - 1].addElement(entry);
		}
		ImageLoader.requestParams[6] = String.valueOf(lines.length - 1);
	}

	/**
	 * Keeps the current page's images, index k for itemIds[k], null where one failed.
	 */
	public void storeThumbnails(Vector images, boolean replace)
	{
		if (replace)
			thumbnails = new Vector();
		for (int i = 0; i < images.size(); i++)
			thumbnails.addElement(images.elementAt(i));
	}

	/**
	 * Keeps one entry's images, primary first, in list 0 to 3; a page's first entry clears the
	 * list first when replacing.
	 */
	public void addfriend(boolean replace, int list, boolean first, Vector images)
	{
		if (replace && first)
			lists[list] = new Vector();
		lists[list].addElement(images);
	}

	private static String[] split(String text, char separator)
	{
		Vector parts = new Vector();
		int start = 0;
		for (int end = text.indexOf(separator); end != -1; end = text.indexOf(separator, start))
		{
			parts.addElement(text.substring(start, end).trim());
			start = end + 1;
		}
		parts.addElement(text.substring(start).trim());
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}
}
