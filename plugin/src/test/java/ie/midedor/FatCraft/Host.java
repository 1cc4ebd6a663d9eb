package ie.midedor.FatCraft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import standin.Console;
import standin.GeoService;

/**
 * The plugin as the stand-in server runs it, once for all tests: a fresh database fatcraft_test
 * loaded from schema.sql, the IP-location stand-in on a free port, and two world folders.
 */
final class Host
{
	static final String DB = "jdbc:mariadb://localhost:3306/fatcraft_test";
	static final Console console;
	private static int next = 1;

	static
	{
		try
		{
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", ""))
			{
				c.createStatement().execute("DROP DATABASE IF EXISTS fatcraft_test");
				c.createStatement().execute("CREATE DATABASE fatcraft_test");
				c.setCatalog("fatcraft_test");
				String schema = new String(Host.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
				for (String statement : schema.split(";\n"))
					if (!statement.isBlank())
						c.createStatement().execute(statement);
			}
			System.setProperty("fatcraft.db.url", DB);
			System.setProperty("fatcraft.geo.url", "http://127.0.0.1:" + GeoService.start(0).getAddress().getPort() + "/v3/ip-city/");
			sql("INSERT INTO players (name, online) VALUES ('ghost', 1)");
			for (String f : new String[] { "pvpworld/uid.dat", "pvpworld/pvp.setting", "smpworld/uid.dat", "smpworld/smp.setting" })
			{
				new File(f).getParentFile().mkdirs();
				new File(f).createNewFile();
			}
			console = new Console();
		} catch (Exception e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/** acts out the lines; all that was printed */
	static String act(String... lines)
	{
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(console.act(line));
		return out.toString();
	}

	static void sql(String sql, Object... args) throws SQLException
	{
		try (Connection c = DriverManager.getConnection(DB, "root", ""); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.execute();
		}
	}

	/** the first value of the first row, null if none */
	static String query(String sql, Object... args) throws SQLException
	{
		try (Connection c = DriverManager.getConnection(DB, "root", ""); PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * A whitelisted player of that rank with the password "pw", joined and logged in, standing at
	 * (x, 64, 8) in a chunk of its own that the plugin has loaded; returns x.
	 */
	static int player(String name, int rank) throws SQLException
	{
		int x = 32 * next++ + 8;
		sql("INSERT INTO whitelist VALUES (?, 1)", name);
		sql("INSERT INTO players (name, password, player_rank) VALUES (?, SHA2('pw', 256), ?)", name, rank);
		act("join " + name, name + ": /login pw", "move " + name + " " + x + " 64 8", "click " + name + " " + x + " 63 8");
		return x;
	}
}
