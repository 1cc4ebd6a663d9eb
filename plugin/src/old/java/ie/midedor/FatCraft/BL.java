/*
 * Guards block breaking, damaging and placing using the player's login state and chunk ownership,
 * and cancels every block burn. Each handler fetches the player's record from FC.players by
 * display name and cancels the event outright when that player is not logged in. Otherwise it asks
 * Func.canWorkHere about the chunk, and refuses only when that check fails and the rank number is
 * above 1, so ranks 0 and 1 pass anywhere. Placing can also add the player as an owner of the
 * placed block's chunk when auto-own is on.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbPlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BL extends BlockListener{
	public void onBlockBreak(BlockBreakEvent event){
		if(event.isCancelled()) return;
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		if(ply.isLoggedIn()){
			if(!Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName()) && ply.getRank().getRank() > 1){
				event.setCancelled(true);
				player.sendMessage(ChatColor.DARK_RED + "You cannot break blocks here!");
			}
		}else event.setCancelled(true);
	}
	
	public void onBlockBurn(BlockBurnEvent event){
		event.setCancelled(true);
	}
	
	public void onBlockDamage(BlockDamageEvent event){
		if(event.isCancelled()) return;
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		if(ply.isLoggedIn()){
			// Insta-break is granted only when the block is not refused, so a superman player
			// still cannot instantly break in a chunk they are locked out of.
			if(!Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName()) && ply.getRank().getRank() > 1){
				event.setCancelled(true);
				player.sendMessage(ChatColor.DARK_RED + "You cannot break blocks here!");
			}else if(ply.isSuperman()){
				event.setInstaBreak(true);
			}
		}else event.setCancelled(true);
	}
	
	public void onBlockPlace(BlockPlaceEvent event){
		if(event.isCancelled()) return;
		dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
		if(ply.isLoggedIn()){
			
			// The ownership check uses the block aimed at within 6 blocks, not the placed block, and
			// refuses the placement as onBlockBreak does. Builders then have the held stack set to 5.
			if(!Func.canWorkHere(event.getPlayer()) && ply.getRank().getRank() > 1){
				event.setCancelled(true);
			}else if(ply.isBuilder()){
				event.getPlayer().getItemInHand().setAmount(5);
			}
			
			// This runs whether or not the placement was cancelled above, and it checks the placed
			// block's chunk rather than the aimed one. A chunk with no owners passes the check, so
			// auto-own claims it.
			if(ply.isAutoOwn()){
				if(Func.canWorkHere(event.getBlock().getLocation(), event.getPlayer().getDisplayName())){
					FC.chunks.get(Func.chunkString(event.getBlock().getChunk())).addOwner(event.getPlayer().getDisplayName());
				}
			}
		}else{
			event.setCancelled(true);
		}
	}

}
