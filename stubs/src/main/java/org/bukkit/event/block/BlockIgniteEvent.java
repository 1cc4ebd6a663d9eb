/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockIgniteEvent extends BlockEvent
{
	public BlockIgniteEvent(Block subject)
	{
		super(subject);
	}
}
