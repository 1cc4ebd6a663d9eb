/*
 * Runs all of the plugin's SQL through static methods that share one JDBC connection, so Connect
 * has to run before any other call here. Most public methods are one statement passed to one of
 * three private helpers. update returns the number of rows changed, list collects the first column
 * of each row, and value takes the first entry from list. Each helper logs an SQLException as a
 * warning and turns it into 0, an empty list or null, so a failure looks like "nothing found" to
 * the caller. insertLog is the only method that lets the exception through.
 */
package ie.midedor.DB;

import ie.midedor.FatCraft.FC;
import ie.midedor.FatCraft.Func;
import ie.midedor.FatCraft.Rank;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Every database call of the plugin, over the one connection that Connect() opens. The settings
 * fatcraft.db.url, fatcraft.db.user and fatcraft.db.password (system properties) say where.
 */
public class dbFactory
{
	/**
	 * Null until Connect succeeds; prepare uses it directly for every statement.
	 */
	private static Connection con;

	/**
	 * Missing system properties fall back to the defaults given here. A failed connection is
	 * logged as severe and not rethrown, so plugin start-up continues.
	 */
	public static void Connect()
	{
		try
		{
			con = DriverManager.getConnection(
					System.getProperty("fatcraft.db.url", "jdbc:mariadb://localhost:3306/fatcraft"),
					System.getProperty("fatcraft.db.user", "root"),
					System.getProperty("fatcraft.db.password", ""));
		} catch (SQLException e)
		{
			FC.log.severe("[FatCraft] - Could not connect to the database: " + e.getMessage());
		}
	}

	/**
	 * Binds args in order to the 1-based placeholders through setObject, so the number of args
	 * must match the number of "?" in sql. The caller owns the returned statement and closes it,
	 * as each helper does with try-with-resources.
	 */
	private static PreparedStatement prepare(String sql, Object... args) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	/**
	 * Rows changed, 0 when it failed.
	 */
	private static int update(String sql, Object... args)
	{
		// try-with-resources closes the statement on success and on failure alike.
		try (PreparedStatement ps = prepare(sql, args))
		{
			return ps.executeUpdate();
		} catch (SQLException e)
		{
			FC.log.warning("[FatCraft] - Database error: " + e.getMessage());
			// Returning 0 on error is what makes addRankCommand and removeRankCommand report
			// false.
			return 0;
		}
	}

	/**
	 * The first column of every row, as text.
	 */
	private static ArrayList<String> list(String sql, Object... args)
	{
		ArrayList<String> res = new ArrayList<String>();
		// The ResultSet is declared after the statement, so it is closed first.
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				res.add(rs.getString(1));
		} catch (SQLException e)
		{
			// Rows read before the error stay in the returned list.
			FC.log.warning("[FatCraft] - Database error: " + e.getMessage());
		}
		return res;
	}

	/**
	 * The first column of the first row, null when there is none.
	 */
	private static String value(String sql, Object... args)
	{
		ArrayList<String> res = list(sql, args);
		// null also comes back when the first row's column is SQL NULL, because getString returns
		// null for it. getSetting therefore gives null both for a missing setting and for a NULL
		// value.
		return res.isEmpty() ? null : res.get(0);
	}

	// Players

	public static void resetPlayerCount()
	{
		// Run during enable, so no row is left marked online from before; tosTick only counts rows
		// with online = 1.
		update("UPDATE players SET online = 0");
	}

	public static void updateOnline(String name, boolean online)
	{
		update("UPDATE players SET online = ? WHERE name = ?", online, name);
	}

	public static boolean playerExists(String name)
	{
		return value("SELECT id FROM players WHERE name = ?", name) != null;
	}

	public static void insertPlayer(String name)
	{
		// INSERT IGNORE turns key conflicts into warnings. A row added between playerExists and
		// this call therefore does not log an error.
		update("INSERT IGNORE INTO players (name) VALUES (?)", name);
	}

	/**
	 * A name with no row gets one first (rank 5, no password), so the player must register.
	 */
	public static dbPlayer constructPlayer(String name)
	{
		// Creating the row first means the SELECT below finds it, so only a failed insert or query
		// yields null.
		if (!playerExists(name))
			insertPlayer(name);
		int id, logins, tos, rank;
		boolean superman, builder, god, mustReg;
		String home, color, rankName;
		// The LEFT JOIN keeps players with no custom_colors row; for them color and rank_name come
		// back null. "password IS NULL" is true until a password is set, and that value becomes
		// mustReg.
		try (PreparedStatement ps = prepare("SELECT id, logins, tos, player_rank, superman, builder, god, home, "
				+ "password IS NULL, color, rank_name FROM players LEFT JOIN custom_colors USING (name) WHERE name = ?", name);
				ResultSet rs = ps.executeQuery())
		{
			if (!rs.next())
				return null;
			id = rs.getInt(1);
			logins = rs.getInt(2);
			tos = rs.getInt(3);
			rank = rs.getInt(4);
			superman = rs.getBoolean(5);
			builder = rs.getBoolean(6);
			god = rs.getBoolean(7);
			home = rs.getString(8);
			mustReg = rs.getBoolean(9);
			color = rs.getString(10);
			rankName = rs.getString(11);
		} catch (SQLException e)
		{
			FC.log.warning("[FatCraft] - Database error: " + e.getMessage());
			return null;
		}
		// Starts from the stored rank number; the custom colour and name below override parts of
		// it.
		Rank r = new Rank(rank);
		// the custom colour and rank name that /modify saves
		if (color != null && !color.isEmpty())
			try
			{
				// ChatColor.valueOf needs the exact enum constant name, such as "RED"; "red"
				// throws IllegalArgumentException and is ignored.
				r.setColor(ChatColor.valueOf(color).getChar());
			} catch (IllegalArgumentException e)
			{
				// /modify stores the colour before it is checked; a wrong name keeps the rank's own
			}
		if (rankName != null && !rankName.isEmpty())
			r.setRankName(rankName);
		// The stored home text goes back through Func.getWarpLocation; a NULL home stays null.
		return new dbPlayer(id, name, logins, tos, r, superman, builder, god,
				home == null ? null : Func.getWarpLocation(home), false, mustReg);
	}

	public static void updateLogins(int id)
	{
		// The increment happens in SQL, so there is no read-modify-write here.
		update("UPDATE players SET logins = logins + 1 WHERE id = ?", id);
	}

	public static void updateHomePos(int id, Location home)
	{
		update("UPDATE players SET home = ? WHERE id = ?", Func.getWarpString(home), id);
	}

	public static void updateRank(int id, int rank)
	{
		update("UPDATE players SET player_rank = ? WHERE id = ?", rank, id);
	}

	public static void updateSuperman(int id, boolean superman)
	{
		update("UPDATE players SET superman = ? WHERE id = ?", superman, id);
	}

	public static void updateBuilder(int id, boolean builder)
	{
		update("UPDATE players SET builder = ? WHERE id = ?", builder, id);
	}

	public static void updateGod(int id, boolean god)
	{
		update("UPDATE players SET god = ? WHERE id = ?", god, id);
	}

	/**
	 * Adds a minute of time on server to each online player, stored and cached.
	 */
	public static void tosTick()
	{
		// The stored count comes from the online column, while the cache is only updated for
		// players found in FC.players by display name; a player missing from the map is counted in
		// the database only.
		update("UPDATE players SET tos = tos + 1 WHERE online = 1");
		for (Player p : FC.server.getOnlinePlayers())
		{
			dbPlayer ply = FC.players.get(p.getDisplayName());
			if (ply != null)
				ply.setTos(1);
		}
	}

	// Passwords are stored as their SHA-256 hash

	public static void updatePasswd(int id, String password)
	{
		// Hashing happens in the database, so the plain password is sent as a bound parameter.
		update("UPDATE players SET password = SHA2(?, 256) WHERE id = ?", password, id);
	}

	public static boolean doLogin(int id, String password)
	{
		// A player with no password never matches, because comparing NULL with the hash is not
		// true.
		return value("SELECT id FROM players WHERE id = ? AND password = SHA2(?, 256)", id, password) != null;
	}

	/**
	 * -2 no application, -1 denied, 0 under review, 1 accepted.
	 */
	public static int isWhitelisted(String name)
	{
		String status = value("SELECT status FROM whitelist WHERE name = ?", name);
		// The status column text is parsed as an int; for example "1" gives 1 (accepted).
		return status == null ? -2 : Integer.parseInt(status);
	}

	// Custom colour and rank name

	public static boolean ccExists(String name)
	{
		return value("SELECT name FROM custom_colors WHERE name = ?", name) != null;
	}

	public static void insertCC(String name, String color, String rankName)
	{
		// The field /modify is not setting is passed as "", and constructPlayer skips empty
		// values.
		update("INSERT INTO custom_colors (name, color, rank_name) VALUES (?, ?, ?)", name, color, rankName);
	}

	public static void updateColor(String name, String color)
	{
		update("UPDATE custom_colors SET color = ? WHERE name = ?", color, name);
	}

	public static void updateRankName(String name, String rankName)
	{
		update("UPDATE custom_colors SET rank_name = ? WHERE name = ?", rankName, name);
	}

	// Ranks

	public static ArrayList<String> getCommands(String rankName)
	{
		return list("SELECT command FROM rank_commands WHERE rank_name = ?", rankName);
	}

	public static boolean addRankCommand(String rankName, String command)
	{
		// A duplicate pair is ignored and changes 0 rows, so it returns false just as an error
		// would.
		return update("INSERT IGNORE INTO rank_commands (rank_name, command) VALUES (?, ?)", rankName, command) > 0;
	}

	public static boolean removeRankCommand(String rankName, String command)
	{
		// false when no row matched as well as on error.
		return update("DELETE FROM rank_commands WHERE rank_name = ? AND command = ?", rankName, command) > 0;
	}

	// Settings: comma-separated values

	public static ArrayList<String> getSettings()
	{
		// Names only; each value is read separately with getSetting.
		return list("SELECT name FROM settings");
	}

	public static String getSetting(String name)
	{
		return value("SELECT value FROM settings WHERE name = ?", name);
	}

	public static void updateSetting(String name, String value)
	{
		// Upsert: ON DUPLICATE KEY updates the value when the insert collides with an existing
		// key.
		update("INSERT INTO settings (name, value) VALUES (?, ?) ON DUPLICATE KEY UPDATE value = VALUES(value)", name, value);
	}

	public static void addSetting(String name, String item)
	{
		String value = getSetting(name);
		// Appends one item. For example, "a,b" plus "c" gives "a,b,c"; a missing or empty value
		// gives just "c".
		updateSetting(name, value == null || value.isEmpty() ? item : value + "," + item);
	}

	public static void removeSetting(String name, String item)
	{
		String value = getSetting(name);
		if (value == null)
			return;
		// ArrayList.remove drops only the first match, so removing "a" from "a,b,a" stores "b,a".
		// An absent item rewrites the value unchanged, and removing the last item stores "".
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(value.split(",")));
		items.remove(item);
		updateSetting(name, String.join(",", items));
	}

	// Warps, stored as Func.getWarpString

	public static void insertWarp(String name, Location loc)
	{
		// REPLACE writes over a row with the same key instead of failing.
		update("REPLACE INTO warps (name, location) VALUES (?, ?)", name, Func.getWarpString(loc));
	}

	public static Location getWarp(String name)
	{
		String loc = value("SELECT location FROM warps WHERE name = ?", name);
		return loc == null ? null : Func.getWarpLocation(loc);
	}

	public static ArrayList<String> getWarps()
	{
		return list("SELECT name FROM warps");
	}

	public static void delWarp(String name)
	{
		update("DELETE FROM warps WHERE name = ?", name);
	}

	// Chunk owners

	static ArrayList<String> getChunkOwners(String pos)
	{
		// These chunk-owner calls are package-private for use within ie.midedor.DB; pos is the
		// Func.chunkString key.
		return list("SELECT owner FROM chunk_owners WHERE pos = ?", pos);
	}

	static void addChunkOwner(String pos, String owner)
	{
		// A repeated owner is ignored rather than stored twice or logged as an error.
		update("INSERT IGNORE INTO chunk_owners (pos, owner) VALUES (?, ?)", pos, owner);
	}

	static void removeChunkOwner(String pos, String owner)
	{
		update("DELETE FROM chunk_owners WHERE pos = ? AND owner = ?", pos, owner);
	}

	static void clearChunkOwners(String pos)
	{
		update("DELETE FROM chunk_owners WHERE pos = ?", pos);
	}

	// Logs

	public static void insertKey(Player p, String key, String text)
	{
		update("INSERT INTO key_log (player, key_name, text) VALUES (?, ?, ?)", p.getDisplayName(), key, text);
	}

	public static void comLog(Player p, String command)
	{
		update("INSERT INTO command_log (player, command) VALUES (?, ?)", p.getDisplayName(), command);
	}

	public static void chunkLog(Player p)
	{
		// Logs the chunk the player stands in at the time of the call, not necessarily the broken
		// block's chunk.
		update("INSERT INTO chunk_log (player, chunk) VALUES (?, ?)", p.getDisplayName(),
				Func.chunkString(p.getLocation().getChunk()));
	}

	public static boolean countryExists(String country)
	{
		// Callers pair this with insertCountryLog for a new country, which starts at 1 join, or
		// updateLocationLog, which adds one.
		return value("SELECT country FROM country_log WHERE country = ?", country) != null;
	}

	public static void insertCountryLog(String country)
	{
		update("INSERT INTO country_log (country, joins) VALUES (?, 1)", country);
	}

	public static void updateLocationLog(String country)
	{
		update("UPDATE country_log SET joins = joins + 1 WHERE country = ?", country);
	}

	/**
	 * For LogListener: throws rather than logging, so a failure cannot come back to it.
	 */
	public static void insertLog(String level, String message) throws SQLException
	{
		// The SQLException reaches the caller, but try-with-resources still closes the statement.
		try (PreparedStatement ps = prepare("INSERT INTO log (level, message) VALUES (?, ?)", level, message))
		{
			ps.executeUpdate();
		}
	}
}
