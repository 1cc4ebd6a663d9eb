/*
 * Player listener that enforces login and registration, per-rank command permissions, chat muting
 * and formatting, and chunk ownership on interaction. Player records live in FC.players keyed by
 * display name. onPlayerJoin constructs a dbPlayer, while quit and kick push the record and remove
 * its key. onPlayerLogin refuses a name still present in the map. The other handlers fetch the
 * record without a null check, so they expect it to be there. Join, quit and kick also report
 * online state through dbFactory.updateOnline.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbChunk;
import ie.midedor.DB.dbFactory;
import ie.midedor.DB.dbPlayer;
import ie.midedor.Tools.GeoLocation;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PL extends PlayerListener{
	
	public void onPlayerChat(PlayerChatEvent event){
		if(event.isCancelled()) return;
		// Recipients listed in the sender's mute entry are dropped from the recipient set, so they
		// never see the message. This happens before the login check.
		Iterator<Player> i = event.getRecipients().iterator();
		if(FC.muteList.containsKey(event.getPlayer())){
			while(i.hasNext()){
				if(FC.muteList.get(event.getPlayer()).contains(i.next())){
					i.remove();
				}
			}
		}
		
		dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
		if(!ply.isLoggedIn()){
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can chat!");
			return;
		}else{
			// The message becomes part of a format string, so '%' must be escaped
			event.setFormat("[" + ply.getRank() + ply.getRank().getRankName() + ChatColor.WHITE + "] <" + event.getPlayer().getDisplayName() + ">: " + event.getMessage().replace("%", "%%"));
		}
	}
	
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event){
		if(event.isCancelled()) return;
		dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
		// Players who are not logged in may only send commands starting with /login. Players who
		// must register skip this refusal and reach the /register check below.
		if(!ply.isLoggedIn() && !event.getMessage().startsWith("/login") && !ply.isMustReg()){
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can use commands!" );
			return;
		}else{
			if(event.getMessage().startsWith("/register") && ply.isMustReg()){
				event.setCancelled(false);
			}else{
			
			
				// The command is the first space-separated word, so "/give 1 64" is checked as
				// "/give". Ops bypass the rank's command list.
				String com =( event.getMessage().contains(" ") ) ? event.getMessage().split(" ")[0] : event.getMessage(); 
				if(!ply.getRank().commands.contains(com) && !event.getPlayer().isOp()){
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.DARK_RED + "You cannot use that command!");
				}
			}
		}
	}
	
	public void onPlayerInteract(PlayerInteractEvent event){
		if(event.isCancelled()) return;
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		
		// Ownership is judged by the aimed block within 6 blocks, while the info shown below comes
		// from the clicked block's chunk.
		if(!Func.canWorkHere(event.getPlayer()) && ply.getRank().getRank() > 1){
			event.setCancelled(true);
			player.sendMessage(ChatColor.DARK_RED + "This chunk is owned!");
		}
		
		dbChunk c = FC.chunks.get(Func.chunkString(event.getClickedBlock().getChunk()));
		
		// Right-clicking a block with an empty hand shows that chunk's key and its owner list.
		if(player.getItemInHand().getType() == Material.AIR && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
			player.sendMessage(ChatColor.BLUE + "Pos: "  + ChatColor.WHITE + c.getPos());
			player.sendMessage(ChatColor.BLUE + "Owners: " + ChatColor.WHITE + c.getOwners().toString());
		}
		
	}
	
	public void onPlayerJoin(PlayerJoinEvent event){
		new dbPlayer(event.getPlayer().getDisplayName());	
		// The address text, minus its first character, is passed to GeoLocation. The custom join
		// message is used only when the result is longer than three characters.
		GeoLocation loc = new GeoLocation(event.getPlayer().getAddress().getAddress().toString().substring(1));
		
		if(loc.getAddress().length() > 3) event.setJoinMessage(ChatColor.YELLOW + event.getPlayer().getDisplayName() + " joined from " + loc.getAddress());
		dbFactory.updateOnline(event.getPlayer().getDisplayName(), true);
	}
	
	public void onPlayerKick(PlayerKickEvent event){
		if(event.isCancelled()) return;
		if(FC.players.containsKey(event.getPlayer().getDisplayName())){
			// Kick and quit share this cleanup. The record is pushed before its key is removed,
			// which frees the name for onPlayerLogin.
			FC.players.get(event.getPlayer().getDisplayName()).push();
			FC.players.remove(event.getPlayer().getDisplayName());
		}
		dbFactory.updateOnline(event.getPlayer().getDisplayName(), false);
	}
	
	public void onPlayerLogin(PlayerLoginEvent event){
		// A name still in FC.players counts as logged in, so the new connection is refused.
		if(FC.players.containsKey(event.getPlayer().getDisplayName())){
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "That player is already logged in!");
		}
	}
	
	public void onPlayerMove(PlayerMoveEvent event){
		if(event.isCancelled()) return;
		// A player who is neither logged in nor required to register is frozen by cancelling the
		// move and teleporting them back to the from location. A player who must register is held
		// the same way with a /register prompt, even if logged in.
		if(!FC.players.get(event.getPlayer().getDisplayName()).isLoggedIn() && !FC.players.get(event.getPlayer().getDisplayName()).isMustReg()){
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can move!");
			event.getPlayer().teleport(event.getFrom());
			return;
		}else{
			if(FC.players.get(event.getPlayer().getDisplayName()).isMustReg()){
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must register using /register!");
				event.getPlayer().teleport(event.getFrom());
				return;
			}
		}
	}
	
	public void onPlayerQuit(PlayerQuitEvent event){
		if(FC.players.containsKey(event.getPlayer().getDisplayName())){
			FC.players.get(event.getPlayer().getDisplayName()).push();
			FC.players.remove(event.getPlayer().getDisplayName());
		}
		dbFactory.updateOnline(event.getPlayer().getDisplayName(), false);
	}

}
