/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.entity;

import org.bukkit.event.Event;
import org.bukkit.entity.Entity;

public abstract class EntityEvent extends Event
{
	private final Entity subject;

	public EntityEvent(Entity subject)
	{
		this.subject = subject;
	}

	public Entity getEntity()
	{
		return subject;
	}
}
