/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Creeper extends Entity
{
	public Creeper(Location location)
	{
		super(location);
	}
}
