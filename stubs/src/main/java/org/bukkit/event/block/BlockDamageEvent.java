/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockDamageEvent extends BlockEvent
{
	private final Player player;
	private boolean instaBreak;

	public BlockDamageEvent(Player player, Block block)
	{
		super(block);
		this.player = player;
	}

	public Player getPlayer()
	{
		return player;
	}

	public boolean getInstaBreak()
	{
		return instaBreak;
	}

	public void setInstaBreak(boolean instaBreak)
	{
		this.instaBreak = instaBreak;
	}
}
