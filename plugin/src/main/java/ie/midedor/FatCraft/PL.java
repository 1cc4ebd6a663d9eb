/*
 * Player listener that runs the session lifecycle and access control. Login screens the name,
 * refuses a name already in FC.players and checks whitelist status; join loads the dbPlayer into
 * FC.players and marks the player online; quit and kick push the record, drop it from the cache
 * and mark the player offline. Between join and leave, chat, commands and movement are held back
 * until the cached player is logged in, with /register allowed for players who must register.
 * Commands are checked against the rank's command list and narrowed further in worlds named in
 * FC.smp.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbChunk;
import ie.midedor.DB.dbFactory;
import ie.midedor.DB.dbPlayer;
import ie.midedor.Tools.GeoLocation;
import ie.midedor.Tools.LogIpLocation;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PL implements Listener
{
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event)
	{
		if (!event.isCancelled())
		{
			long now = System.currentTimeMillis();
			
			dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
			
			// Messages less than 750 ms apart kick the sender: last at 1000, now 1600 gives 600, a
			// kick. lastMessage moves forward only when a message passes.
			if ((now - ply.lastMessage) < 750) { // anti spam
				event.getPlayer().kickPlayer("o.O....kthxbai");
				event.setCancelled(true);
				return;
			} else ply.lastMessage = now;
			
			Iterator<Player> i = event.getRecipients().iterator();
			// Recipients listed in the sender's muteList entry are removed before the login check,
			// so this happens even for messages that are then cancelled.
			if (FC.muteList.containsKey(event.getPlayer()))
				while (i.hasNext())
					if (FC.muteList.get(event.getPlayer()).contains(i.next()))
						i.remove();
			
			if (!ply.isLoggedIn())
			{
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can chat!");
			}
			else
				event.setFormat("[" + ply.getRank().toString() + ply.getRank().getRankName() + ChatColor.WHITE + "] <" + event.getPlayer().getDisplayName() + ">: " + event.getMessage().replace("%", ""));
		}
	}
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event)
	{
		if (event.isCancelled()) return;
		
		dbPlayer ply = FC.players.get(event.getPlayer().getDisplayName());
		
		if (ply == null) { event.setCancelled(true); return; }
		
		// Before login, only messages starting with /login pass, plus /register for a player with
		// mustReg set.
		if (!ply.isLoggedIn() && !event.getMessage().startsWith("/login")
				&& !(ply.isMustReg() && event.getMessage().startsWith("/register")))
		{
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can use commands!");
		}
		else
		{
			// /register from a player with mustReg set skips the rank check, logging and world
			// limits.
			if (event.getMessage().startsWith("/register") && ply.isMustReg())
            {
                event.setCancelled(false);
                return;
            }
			
			String com;		
			// com is the first word including the slash, so "/home set" gives "/home".
			if (event.getMessage().contains(" ")) com = event.getMessage().split(" ")[0]; else com = event.getMessage();
			
			// Every command from ranks 0 to 2 is logged, before and regardless of the permission
			// check.
			if (ply.getRank().getRank() <= 2) dbFactory.comLog(event.getPlayer(), event.getMessage());
			
			// The rank list check is case-sensitive; ops bypass it. In FC.smp worlds, non-ops are
			// further limited to /m, /world, /login and /register, compared ignoring case.
			if (ply.getRank().commands.contains(com) || event.getPlayer().isOp())
			{
				if (FC.smp.contains(event.getPlayer().getWorld().getName()))
				{
					if (!event.getPlayer().isOp())
						if (!com.equalsIgnoreCase("/m") && 
								!com.equalsIgnoreCase("/world") && !com.equalsIgnoreCase("/login") &&
								!com.equalsIgnoreCase("/register"))
						{
							event.setCancelled(true);
							event.getPlayer().sendMessage(ChatColor.DARK_RED + "You cannot use that command in this world!");
						}
				}
			}
			else
			{
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "You cannot use that command!");
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		if (event.isCancelled()) return;
		Player player = event.getPlayer();
		dbPlayer ply = FC.players.get(player.getDisplayName());
		
		// Cancels when the aimed block's chunk is refused, except for ranks 0 and 1; the chunk
		// info below is still shown after a cancel.
		if (!Func.canWorkHere(event.getPlayer()) && ply.getRank().getRank() > 1)
		{
			event.setCancelled(true);
			player.sendMessage(ChatColor.DARK_RED + "This chunk is owned!");
		}
		
		// clicks into the air have no clicked block
		dbChunk c = event.getClickedBlock() == null ? null : FC.chunks.get(Func.chunkString(event.getClickedBlock().getChunk()));
		
		if (c != null)
		{
			// Right-clicking a block in a cached chunk with an empty hand shows the chunk key and
			// owner list.
			if (player.getItemInHand().getType() == Material.AIR && event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			{
				player.sendMessage(ChatColor.BLUE + "Pos: " + ChatColor.WHITE + c.getPos());
				player.sendMessage(ChatColor.BLUE + "Owners: " + ChatColor.WHITE + c.getOwners().toString());
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		// The name-only constructor caches the player in FC.players through pull.
		new dbPlayer(event.getPlayer().getDisplayName());
		
		// substring(1) drops the leading slash InetAddress.toString gives when no host name is
		// known.
		GeoLocation loc = new GeoLocation(event.getPlayer().getAddress().getAddress().toString().substring(1));
		// The custom join message and the country log are used only when the looked-up address
		// text is longer than 3 characters.
		if (loc.getAddress().length() > 3)
		{
			event.setJoinMessage(ChatColor.YELLOW + event.getPlayer().getDisplayName()+ " joined from " + loc.getAddress());
			LogIpLocation.logLocation(loc.getCountry());
		}
		
		dbFactory.updateOnline(event.getPlayer().getDisplayName(), true);
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event)
	{
		if (!event.isCancelled())
		{
			if (FC.players.containsKey(event.getPlayer().getDisplayName()))
			{
				FC.players.get(event.getPlayer().getDisplayName()).push();
				FC.players.remove(event.getPlayer().getDisplayName());
			}
			
			dbFactory.updateOnline(event.getPlayer().getDisplayName(), false);
		}
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event)
	{
		Pattern pat = Pattern.compile("[_a-zA-Z0-9]{3,15}");
        Matcher m = pat.matcher(event.getPlayer().getDisplayName());
        // matches() needs the whole name to fit 3 to 15 letters, digits or underscores. A name
        // already cached is refused too, and online ops are told of the attempt; the second
        // disallow replaces the first message.
        if (!m.matches() || FC.players.containsKey(event.getPlayer().getDisplayName()))
        {
            event.setResult(PlayerLoginEvent.Result.KICK_FULL);
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "Just dont even..");
            
            if (FC.players.containsKey(event.getPlayer().getDisplayName()))
            {
            	final String name = event.getPlayer().getDisplayName();
                
            	for (Player p : FC.server.getOnlinePlayers()) if (p.isOp())
            		p.sendMessage(ChatColor.BLUE + "[HAX]" + ChatColor.WHITE + "Someone tried to login as " + name);
            	
                event.setResult(PlayerLoginEvent.Result.KICK_FULL);
                event.disallow(PlayerLoginEvent.Result.KICK_FULL, "That player is already logged in!");
            }
            
            return;
        }
        
        // Each of -2, -1 and 0 refuses login with its own message; any other value lets the login
        // proceed.
        final int r = dbFactory.isWhitelisted(event.getPlayer().getDisplayName());
        if (r == -2)
        {
            event.setResult(PlayerLoginEvent.Result.KICK_FULL);
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "Apply for whitelist @ server.example/whitelist");
        } else
        if (r == -1)
        {
            event.setResult(PlayerLoginEvent.Result.KICK_FULL);
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "You have been denied whitelisting");
        } else
        if  (r == 0)
        {
        	event.setResult(PlayerLoginEvent.Result.KICK_FULL);
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "Your whitelisting application is under review");
        }
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event)
	{
		if (event.isCancelled()) return;
		
		// Moves by players with no cached entry are cancelled.
		if (!FC.players.containsKey(event.getPlayer().getDisplayName()) || event.getPlayer() == null) {
			event.setCancelled(true);
			return;
		}
		
		if (FC.players.get(event.getPlayer().getDisplayName()) == null) {
			new dbPlayer(event.getPlayer().getDisplayName());
			event.setCancelled(true);
			return;
		}

		// Not logged in, or required to register, means the move is cancelled and the player is
		// put back at the origin; a player with mustReg set is held even when logged in.
		if (!FC.players.get(event.getPlayer().getDisplayName()).isLoggedIn() && !FC.players.get(event.getPlayer().getDisplayName()).isMustReg())
		{
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must log in before you can move!");
			event.getPlayer().teleport(event.getFrom());
		}
		else
			if (FC.players.get(event.getPlayer().getDisplayName()).isMustReg())
			{
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "You must register using /register!");
				event.getPlayer().teleport(event.getFrom());
			}
		
		// lastMove is updated on every move that gets this far, including ones cancelled above.
		FC.players.get(event.getPlayer().getDisplayName()).lastMove = System.currentTimeMillis();
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		if (FC.players.containsKey(event.getPlayer().getDisplayName()))
		{
			// push runs before the entry is removed; updateOnline runs even when no entry was
			// cached.
			if (FC.players.containsKey(event.getPlayer().getDisplayName()))
				FC.players.get(event.getPlayer().getDisplayName()).push();
			
			FC.players.remove(event.getPlayer().getDisplayName());
		}
		
		dbFactory.updateOnline(event.getPlayer().getDisplayName(), false);
	}
}
