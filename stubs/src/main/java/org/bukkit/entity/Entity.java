/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity
{
	private Location location;

	public Entity(Location location)
	{
		this.location = location.clone();
	}

	/** a copy: changing it does not move the entity */
	public Location getLocation()
	{
		return location.clone();
	}

	public World getWorld()
	{
		return location.getWorld();
	}

	public boolean teleport(Location to)
	{
		location = to.clone();
		return true;
	}

	public void remove()
	{
		location.getWorld().removeEntity(this);
	}
}
