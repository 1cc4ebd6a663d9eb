/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity
{
	public Item(Location location)
	{
		super(location);
	}
}
