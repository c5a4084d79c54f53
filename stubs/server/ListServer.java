/*
 * Stand-in for the list and image server that the page loader (ImageLoader) talks to, which can't
 * be had. It answers on loopback from a folder of files: a list request (on the list path, with
 * "ca" and "oi") gets the file list_<ca>_<oi>.txt, an image request (on the image path, with the
 * id in "ii", "ai" or "in") gets the file image_<id>; 404 where there is none.
 *
 * Start: java stubs/server/ListServer.java PORT FOLDER LIST_PATH IMAGE_PATH
 */
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ListServer
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, final File folder, String listPath, String imagePath) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(listPath, exchange ->
			answer(exchange, new File(folder, "list_" + param(exchange, "ca") + "_" + param(exchange, "oi") + ".txt")));
		server.createContext(imagePath, exchange -> {
			String id = param(exchange, "ii");
			if (id == null)
				id = param(exchange, "ai");
			if (id == null)
				id = param(exchange, "in");
			answer(exchange, new File(folder, "image_" + id));
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File file) throws IOException
	{
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		System.out.println(exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String param(HttpExchange exchange, String name) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0 && pair.substring(0, equals).equals(name))
					return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
			}
		}
		return null;
	}
}
