/*
 * Block listener that gates breaking, damaging and placing on the player's login state and chunk
 * ownership, and cancels all block burning, ignition and leaf decay. Each gated handler looks up
 * the cached dbPlayer in FC.players by display name, so a player must be loaded on join before
 * block events reach these handlers. Ownership checks go through Func.canWorkHere, and ranks 0 and
 * 1 are exempt from them. Breaks also record the chunk's last player.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbChunk;
import ie.midedor.DB.dbFactory;
import ie.midedor.DB.dbPlayer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.LeavesDecayEvent;

public class BL implements Listener
{	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event)
	{
		if(event.isCancelled()) return;
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		
		if (ply.isLoggedIn())
		{
			// Denies only when the chunk test fails and the rank number is above 1. canWorkHere
			// returns false for a chunk not yet in FC.chunks, so a first break in such a chunk is
			// refused for ranks above 1.
			if (!Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName()) && ply.getRank().getRank() > 1)
			{
				event.setCancelled(true);
				player.sendMessage(ChatColor.DARK_RED + "You cannot break blocks here!");
			}
			else
			{
				dbChunk chunk = FC.chunks.get(Func.chunkString(event.getBlock().getChunk()));
				// chunkLog is called only when the breaker differs from the chunk's recorded last
				// player, so a run of breaks by one player logs once.
				if (!chunk.getLastPlayer().equals(event.getPlayer().getDisplayName()))
				{
					chunk.setLastPlayer(event.getPlayer().getDisplayName());
					dbFactory.chunkLog(event.getPlayer());
				}
			}
		}
		else
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockBurn(BlockBurnEvent event)
	{
		event.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent event)
	{
		event.setCancelled(true);
	}
	
	@EventHandler
	public void onLeavesDecay(LeavesDecayEvent event)
	{
		event.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockDamage(BlockDamageEvent event)
	{
		if(event.isCancelled()) return;
		
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		
		if (ply.isLoggedIn())
		{
			if (!Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName()) && ply.getRank().getRank() > 1)
			{
				event.setCancelled(true);
				player.sendMessage(ChatColor.DARK_RED + "You cannot break blocks here!");
			}
			else
				if (ply.isSuperman()) event.setInstaBreak(true);
		}
		else
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event)
	{
		if(event.isCancelled()) return;
		
		dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
		
		if (ply.isLoggedIn())
		{
			// This overload checks the chunk of the block the player aims at (up to 6 blocks
			// away), not the placed block's location.
			if (Func.canWorkHere(event.getPlayer()))
			{
				// Builders have the held stack reset to 5 on every placement, so it keeps
				// refilling.
				if (ply.isBuilder()) event.getPlayer().getItemInHand().setAmount(5);
				if (event.getBlockPlaced().getType() == Material.TNT)
				{
					event.setCancelled(true);
					event.getPlayer().kickPlayer("Tnt is banned!!");
				}
			}
			else
				event.setCancelled(true);
			
			// Auto-own runs even when the placement was cancelled above; it adds the placer as an
			// owner of the placed block's chunk whenever the check passes, which includes chunks
			// with no owners.
			if (ply.isAutoOwn())
			{
				if (Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName()))
				{
					FC.chunks.get(Func.chunkString(event.getBlock().getChunk())).addOwner(event.getPlayer().getDisplayName());
				}
			}
		}
		else
			event.setCancelled(true);
	}
}
