/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class LeavesDecayEvent extends BlockEvent
{
	public LeavesDecayEvent(Block subject)
	{
		super(subject);
	}
}
