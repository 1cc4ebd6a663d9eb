/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent
{
	private final Location from;

	public PlayerMoveEvent(Player player, Location from)
	{
		super(player);
		this.from = from;
	}

	public Location getFrom()
	{
		return from;
	}
}
