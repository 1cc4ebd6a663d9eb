/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

public class Bukkit
{
	private static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static void setServer(Server s)
	{
		server = s;
	}
}
