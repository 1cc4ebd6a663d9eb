/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityTargetEvent extends EntityEvent
{
	private final Entity target;

	public EntityTargetEvent(Entity entity, Entity target)
	{
		super(entity);
		this.target = target;
	}

	public Entity getTarget()
	{
		return target;
	}
}
