/* Stand-in for the outside IP-location web service, not the real one: answers from geo.csv beside it. */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * GET /v3/ip-city/?key=..&ip=.. answers "OK;;ip;code;country;region;city", "-" for what is not known.
 */
public class GeoService
{
	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
		System.out.println("IP-location stand-in on port " + args[0]);
	}

	/** port 0 takes a free one */
	public static HttpServer start(int port) throws IOException
	{
		List<String[]> ranges = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GeoService.class.getClassLoader().getResourceAsStream("geo.csv"), StandardCharsets.UTF_8)))
		{
			in.readLine();
			for (String line; (line = in.readLine()) != null;)
				ranges.add(line.split(",", -1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v3/ip-city/", ex -> {
			String ip = "";
			// Only the ip parameter is read and the key is ignored, so any key or none gets an
			// answer, unlike the real service, which checks its key.
			for (String p : ex.getRequestURI().getQuery().split("&"))
				if (p.startsWith("ip="))
					ip = p.substring(3);
			String[] row = { "", "-", "-", "-", "-" };
			for (String[] r : ranges)
				if (contains(r[0], ip))
					row = r;
			StringBuilder answer = new StringBuilder("OK;;" + ip);
			for (int i = 1; i < 5; i++)
				answer.append(';').append(row[i].isEmpty() ? "-" : row[i]);
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** whether an IPv4 address lies in a range "a.b.c.d/bits" */
	static boolean contains(String range, String ip)
	{
		String[] r = range.split("/");
		long bits = Long.parseLong(r[1]), a = toLong(r[0]), b = toLong(ip);
		return b >= 0 && (a >> (32 - bits)) == (b >> (32 - bits));
	}

	private static long toLong(String ip)
	{
		String[] p = ip.split("\\.");
		if (p.length != 4)
			return -1;
		long v = 0;
		try
		{
			for (String s : p)
				v = v * 256 + Integer.parseInt(s);
		} catch (NumberFormatException e)
		{
			return -1;
		}
		return v;
	}
}
