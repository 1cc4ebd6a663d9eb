/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.player;

import org.bukkit.event.Event;
import org.bukkit.entity.Player;

public abstract class PlayerEvent extends Event
{
	private final Player subject;

	public PlayerEvent(Player subject)
	{
		this.subject = subject;
	}

	public Player getPlayer()
	{
		return subject;
	}
}
