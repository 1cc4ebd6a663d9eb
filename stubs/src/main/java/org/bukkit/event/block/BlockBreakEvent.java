/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent
{
	private final Player player;

	public BlockBreakEvent(Block block, Player player)
	{
		super(block);
		this.player = player;
	}

	public Player getPlayer()
	{
		return player;
	}
}
