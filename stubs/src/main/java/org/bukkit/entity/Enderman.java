/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Enderman extends Entity
{
	public Enderman(Location location)
	{
		super(location);
	}
}
