/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.block;

import org.bukkit.event.Event;
import org.bukkit.block.Block;

public abstract class BlockEvent extends Event
{
	private final Block subject;

	public BlockEvent(Block subject)
	{
		this.subject = subject;
	}

	public Block getBlock()
	{
		return subject;
	}
}
