/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityTargetEvent extends EntityEvent
{
	public EntityTargetEvent(Entity entity)
	{
		super(entity);
	}
}
