/**
 * The page loader's shared state: what ImageLoader loads, how, and that it is done.
 */
public final class Controller
{
	public static int pageType;
	public static int connectionMode;
	public static int reloadCount;
	public static boolean forceReload;
	public static boolean pageCached;
	public static boolean appendResults;
	public static boolean loadCurrentPage;
	public static boolean requestDone;
	public static NetworkManager network = new NetworkManager();
	public static String listPath;
	public static String imagePath;
	public static String clientName;
	public static String clientId;
	public static String screenWidth;
	public static String screenHeight;
	static int state;

	/**
	 * The base followed by the name/value pairs as a query string, values URL-encoded. Every
	 * caller passes false for the last argument.
	 */
	public static String buildUrl(String base, String[] pairs, boolean flag)
	{
		StringBuffer url = new StringBuffer(base);
		for (int i = 0; i < pairs.length; i += 2)
		{
			url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=');
			byte[] bytes;
			try { bytes = pairs[i + 1].getBytes("UTF-8"); }
			catch (java.io.UnsupportedEncodingException e) { bytes = pairs[i + 1].getBytes(); }
			for (int k = 0; k < bytes.length; k++)
			{
				int c = bytes[k] & 0xff;
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '*')
					url.append((char)c);
				else
					url.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return url.toString();
	}

	/**
	 * Repaints the screen shown.
	 */
	public static void refresh()
	{
		new RepaintTask().run();
	}

	public static void changeState(int newState)
	{
		state = newState;
	}
}
