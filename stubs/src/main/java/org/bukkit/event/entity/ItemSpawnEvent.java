/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;

public class ItemSpawnEvent extends EntityEvent
{
	public ItemSpawnEvent(Item item)
	{
		super(item);
	}

	public Location getLocation()
	{
		return getEntity().getLocation();
	}
}
