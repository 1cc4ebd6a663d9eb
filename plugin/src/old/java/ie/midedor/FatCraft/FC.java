/*
 * Bukkit plugin entry point that wires listeners, database-backed player and chunk state and a
 * large set of chat commands together. onEnable connects the database first, stores the server
 * handle in a static field, registers the three listener objects for player, entity and block
 * events, loads any world folders left on disk and finally loads settings from the database.
 * onCommand is one case-insensitive if/else chain on the command name that works on the sender's
 * dbPlayer, fetched by display name from the static players map. The static maps and the server
 * field are shared with other classes, so they must be filled before commands or listeners read
 * them.
 */
package ie.midedor.FatCraft;

import com.avaje.ebean.EbeanServer;

import ie.midedor.DB.dbChunk;
import ie.midedor.DB.dbFactory;
import ie.midedor.DB.dbPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds its state mostly in public static fields, so other classes reach it through FC.players,
 * FC.chunks and FC.server rather than through an instance.
 */
public class FC extends JavaPlugin {
	public static boolean DEBUG = true;
	/**
	 * Keyed by display name, so every lookup in this class uses getDisplayName() rather than the
	 * login name.
	 */
	public static HashMap<String, dbPlayer> players = new HashMap<String, dbPlayer>();
	/**
	 * Keyed by the string Func.chunkString builds from a chunk; commands that edit ownership fetch
	 * the entry for the chunk the sender stands in.
	 */
	public static HashMap<String, dbChunk> chunks = new HashMap<String,dbChunk>();
	/**
	 * The key is the player being muted and the value lists the players who muted them, as the
	 * mute command stores it.
	 */
	public static HashMap<Player, ArrayList<Player>> muteList = new HashMap<Player, ArrayList<Player>>();
	public static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * The key is the player who was asked and the value lists requesters in arrival order; accept
	 * and deny both take index 0, so the oldest request is handled first.
	 */
	public static HashMap<Player, ArrayList<Player>> tpaRequests = new HashMap<Player, ArrayList<Player>>();
	/**
	 * Null until onEnable runs; broadcastMessage and every command that looks up players or worlds
	 * go through it.
	 */
	public static Server server;
	/**
	 * These listener instances are made once with the plugin and handed to the plugin manager in
	 * onEnable.
	 */
	private final PL pl = new PL();
	private final EL el = new EL();
	private final BL bl = new BL();
	
	public void onDisable() {
		
	}
	
	/**
	 * Returning false makes Bukkit print the command's usage text, while true means the command
	 * was handled even if it only sent an error; senders that are not players are passed to the
	 * superclass.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player){
			String cmd = command.getName();
			Player player = (Player)sender;
			// Every branch below that uses ply expects an entry to exist for this display name.
			dbPlayer ply = players.get(player.getDisplayName());
			if(cmd.equalsIgnoreCase("login")){
				if(ply.isLoggedIn()){
					red(player, "You are already logged in!");
				} else {
					// With no password argument the command does nothing and still reports
					// success.
					if(args.length > 0){
						if(dbFactory.doLogin(ply.getId(),args[0])){
							ply.setLoggedIn(true);
							green(player, "You are logged in!");
						} else {
							red(player, "Login failed!");
						}
					}
				}
				return true;
			} else if(cmd.equalsIgnoreCase("god")){
				ply.setGod(!ply.isGod());
				green(player, "God is now " + (ply.isGod() ? "on" : "off"));
				return true;
			} else if(cmd.equalsIgnoreCase("home")){
				// With no arguments the stored home is used; "set" saves the current location, and
				// any other argument is ignored without a message.
				if(ply.getHomePos() == null && args.length == 0){
					red(player, "You do not have a home :( use /home set to set it");
				} else {
					if(args.length > 0){
						if(args[0].equalsIgnoreCase("set")){
							ply.setHomePos(player.getLocation());
							green(player, "Home position set!");
						}
					} else {
						player.teleport(ply.getHomePos());
						green(player, "Home sweet home!");
					}
				}
				return true;
			} else if(cmd.equalsIgnoreCase("builder")){
				ply.setBuilder(!ply.isBuilder());
				green(player, "Builder is now " + (ply.isBuilder() ? "on" : "off"));
				return true;
			} else if(cmd.equalsIgnoreCase("own")){
				// Ownership can only be changed where Func.canWorkHere allows this player to work.
				if(Func.canWorkHere(player.getLocation(), player.getDisplayName())){
					if(args.length == 0){
						// addOwner reports success as a boolean; when it returns false no message
						// is sent.
						if(chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk())).addOwner(player.getDisplayName())){
							green(player, "You were added as an owner of this chunk!");
						}
					} else if(args.length == 1) {
						Player pl = server.getPlayer(args[0]);
						if(pl != null){
							if(chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk())).addOwner(pl.getDisplayName())){
								green(player, "You added " + pl.getDisplayName() + " as an owner of this chunk");
								pl.sendMessage(ChatColor.DARK_GREEN + player.getDisplayName() + " added you as an owner to one of his chunk!");
							}
						} else {
							// A name that matches no online player is stored exactly as typed, so
							// offline players can be added.
							if(chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk())).addOwner(args[0])){
								green(player, "You added " + args[0] + " as an owner of this chunk");
							}
						}
					} else {
						// This local list shadows the static players map for the rest of the
						// block; only names of online players are collected, and each missing one
						// is reported separately.
						ArrayList<String> players = new ArrayList<String>();
						for(String name : args){
							if(server.getPlayer(name) != null){
								players.add(server.getPlayer(name).getDisplayName());
							} else {
								red(player, "Could not find the player: " + name);
							}
						}
						if(players.size() > 0){
							chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk())).addOwners(players);
							green(player, "Added " + players.size() + " players to this chunk");
						}
						return true;
					}
				} else {
					red(player, "You do not own this chunk!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("superman")){
				ply.setSuperman(!ply.isSuperman());
				green(player, "Superman is now " + (ply.isSuperman() ? "on" : "off"));
				return true;
			} else if(cmd.equalsIgnoreCase("register")){
				// Setting a password needs either an active login or the mustReg flag, which is
				// cleared after the first successful set.
				if(ply.isLoggedIn() || ply.isMustReg()){
					if(args.length > 0){
						// A 24-character password is accepted and a 25-character one is refused.
						if(args[0].length() < 25){
							dbFactory.updatePasswd(ply.getId(), args[0]);
							green(player, "Your password has been set!");
							if(ply.isMustReg()){
								ply.setMustReg(false);
							}
						} else {
							red(player, "Your password must be less than 25 chars!");
						}
					}
				} else {
					red(player, "You are not logged in!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("setrank")){
				if(args.length > 1){
					Player target = server.getPlayer(args[0]);
					// The target must be online and have a dbPlayer entry; otherwise the command
					// ends silently with true.
					dbPlayer pl = target != null ? FC.players.get(target.getDisplayName()) : null;
					if(pl != null){
						try{
							int rank = Integer.parseInt(args[1]);
							// Ranks 0 to 6 inclusive are accepted; any other number is ignored
							// without a message.
							if(rank >= 0 && rank <= 6){
								pl.setRank(rank);
								server.getPlayer(args[0]).sendMessage(ChatColor.DARK_GREEN + "You were set to " + (new Rank(rank)).getRankName());
								green(player, "You set " + server.getPlayer(args[0]).getDisplayName() + " to " + (new Rank(rank)).getRankName());
							}
						} catch(Exception e){
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			} else if(cmd.equalsIgnoreCase("clearinv")) { 
			    player.getInventory().clear();
				green(player, "Your inventory has been cleared");
			    return true;
			} else if(cmd.equalsIgnoreCase("clearinv")) { 
				World w = player.getWorld();
				
				if(args[0].equalsIgnoreCase("clear")) {
					w.setStorm(false);
					w.setThundering(false);
					server.broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " set the skies clear in " + player.getWorld().getName());
				} else if(args[0].equalsIgnoreCase("storm")) {
					w.setStorm(true);
					w.setThundering(true);
					server.broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " made a storm in " + player.getWorld().getName());
				}
				return true;
			} else if(cmd.equalsIgnoreCase("m")) {
				if(args.length < 1) {
					red(player, "You must enter the players name");
				} else if(args.length < 2) {
					red(player, "You must enter a message");
				} else {
					if(server.getPlayer(args[0]) != null) {
						String message = "";
						
						// Each word is followed by a space, so "/m bob hi there" gives the text
						// "hi there " with a trailing space.
						for(int i = 1; i < args.length; i++) {
							message += args[i] + " ";
						}
						
						
						server.getPlayer(args[0]).sendMessage(ChatColor.LIGHT_PURPLE + player.getDisplayName() + ">: " + message);
						player.sendMessage(ChatColor.LIGHT_PURPLE + ">" + server.getPlayer(args[0]).getDisplayName() + ": " + message);
						return true;
					} else {
						red(player, "Player not found");
						
					}
					
				}
			} else if(cmd.equalsIgnoreCase("goto")) {
				if(args.equals(null)) {
					return false;
				}
				if(args.length < 1) {
					return false;
				}
				// Operators skip the Func.canTeleport check that applies to the sender's current
				// position.
				if(!player.isOp() && !Func.canTeleport(player)) {
					red(player, "You cannot teleport from this location");
					return true;
				}
				
				if(server.getPlayer(args[0]) != null) {
					player.teleport(server.getPlayer(args[0]).getLocation());
					player.sendMessage(ChatColor.GREEN + "WEEEEEE!!!");
					log.info(player.getDisplayName() + " used hax to get to " + server.getPlayer(args[0]).getDisplayName());
					return true;
				} else {
					red(player, "Player was not found!!!");
				}
			} else if(cmd.equalsIgnoreCase("level")) {
				// Flattens the sender's chunk at the sender's height: above it blocks become air,
				// below it blocks in the ignore list are filled.
				if(!Func.canWorkHere(player)) {
					red(player, "You cannot work here!");
					return true;
				}
				
				// maxY is the block layer the player stands in; t points one block lower, and its
				// block type is used as the fill material.
				int maxY = player.getLocation().getBlockY();
				Location t = player.getLocation();
				t.setY(t.getY() - 1);
				
				Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
				// x and z are chunk-relative, 0 to 15, so every column of the 16 by 16 chunk is
				// visited.
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						int y = 0;
						
						int max = Func.getChunkHighestAt(player.getWorld(), chunk, x, z);
						
						
						// Clears from maxY up to just below the height Func.getChunkHighestAt
						// gives; with maxY 64 and a height of 70, layers 64 to 69 become air.
						while(y + maxY < max) {
							chunk.getBlock(x, y + maxY, z).setTypeId(Material.AIR.getId());
							y++;
						}
						
						y = 1;
						// Walks down from maxY - 1 and replaces each block whose type id is in
						// Settings.levelIgnoreList, stopping at the first block not in the list.
						while(Settings.levelIgnoreList.contains(chunk.getBlock(x, maxY - y, z).getTypeId())) {
							chunk.getBlock(x, maxY - y, z).setTypeId(t.getBlock().getTypeId());
							y++;
						}
						
					}
				}
				return true;	
			} else if(cmd.equalsIgnoreCase("bring")) {
				if(args.equals(null)) {
					return false;
				}
				if(args.length < 1) {
					return false;
				}
				
				if(server.getPlayer(args[0]) != null) {
					Player p = server.getPlayer(args[0]);
					
					// Here the check is on the target's location, and operators bypass it.
					if(!Func.canTeleport(p) && !player.isOp()) {
						red(player, "You cant move this person");
						return true;
					}
					
					p.teleport(player.getLocation());
					player.sendMessage(ChatColor.GREEN + "WEEEEEE!!!");
					log.info(player.getDisplayName() + " used hax to bring " + p.getDisplayName());
					return true;
				} else {
					red(player, "Player was not found!!!");
				}
			} else if(cmd.equalsIgnoreCase("whois")) {
				if(args.length < 1) {
					red(player, "You must enter a players name!");
					return true;
				}
				
				Player pl = server.getPlayer(args[0]);
				
				if(pl != null) {
					// Sends the target's network address to the sender.
					player.sendMessage("IP: " + pl.getAddress().getAddress());
				} else {
					red(player, "Player not found!");
				}
			} else if(cmd.equalsIgnoreCase("rank")) {
				// Prints the command list held by the sender's rank object.
				player.sendMessage(ChatColor.GREEN + "You can use: " + ChatColor.WHITE + ply.getRank().commands.toString());
			} else if(cmd.equalsIgnoreCase("cover")) {
				// Copies the block directly under the player, type and data, across the whole
				// layer below the feet in the player's chunk.
				for(int x = 0; x < 16; x++) {
					for(int z = 0; z < 16; z++) {
						Block b = player.getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY()-1, player.getLocation().getBlockZ());
						player.getWorld().getChunkAt(player.getLocation()).getBlock(x,player.getLocation().getBlockY()-1,z).setType(b.getType());
						player.getWorld().getChunkAt(player.getLocation()).getBlock(x,player.getLocation().getBlockY()-1,z).setData(b.getData());
					}
				}
			} else if(cmd.equalsIgnoreCase("spawn")){
				player.teleport(player.getWorld().getSpawnLocation());
				return true;
			} else if(cmd.equalsIgnoreCase("setspawn")){
				// Spawn is stored at the integer block coordinates, so the fractional part of the
				// position is dropped.
				player.getWorld().setSpawnLocation(player.getLocation().getBlockX(),	player.getLocation().getBlockY(),player.getLocation().getBlockZ());
				green(player, "You set the new spawn location!");
				return true;
			} else if(cmd.equalsIgnoreCase("fixlag")) {
				Func.removeLag();
			} else if(cmd.equalsIgnoreCase("top")){
				top(player);
			} else if(cmd.equalsIgnoreCase("i")){
				// Takes one or two arguments; without a quantity, qty stays 0 and Func.giveItem
				// receives that value.
				int qty = 0;
				if(args.length == 1 || args.length == 2){
					if(args.length == 2){
						try {
							qty = Integer.parseInt(args[1]);
						} catch ( Exception ex){
							red(player, "Please enter a numerical value!");
							return true;
						}
					}
				} else {
					red(player, "Please enter an item id!");
					return true;
				}
				int id = 0;
				try {
					id = Integer.parseInt(args[0]);
				} catch(Exception ex){
					red(player, "Please use item id's!");
					return true;
				}
				Func.giveItem(player, id, qty);
				return true;
			} else if(cmd.equalsIgnoreCase("newmap")){
				if(args.length > 0){
					// Uses the normal environment; the map name is also the world folder name.
					WorldCreator w = new WorldCreator(args[0]);
					w.environment(World.Environment.NORMAL);
					w.createWorld();
					green(player, "You made a new map called " + args[0]);
					broadcastMessage(ChatColor.LIGHT_PURPLE + "A new map called " + args[0] + " has been made!");
				} else {
					red(player, "You need to enter a map name!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("world")){
				if(args.length > 0){
					World w = server.getWorld(args[0]);
					if(w != null){
						player.teleport(w.getSpawnLocation());
						green(player, "You teleported to: " + w.getName());
					} else {
						red(player, "Cant find that world!");
					}
				} else {
					// Each world name is followed by ", ", so the list ends with a trailing
					// separator.
					String ws = "";
					for(World w : server.getWorlds()){
						ws += w.getName() + ", ";
					}
					grey(player, "Worlds: " + ws);
				}
				return true;
			} else if(cmd.equalsIgnoreCase("mute")) {
				if(args.length > 0) {
					Player p;
					if((p = server.getPlayer(args[0])) != null){
						// A repeat of the same mute command from the same sender toggles it off
						// again.
						if(FC.muteList.containsKey(p)){
							if(FC.muteList.get(p).contains(player)) 
								FC.muteList.get(p).remove(player);
							else
								FC.muteList.get(p).add(player);
						} else {
							FC.muteList.put(p,new ArrayList<Player>(Arrays.asList(player)));
						}
						// Membership is read after the toggle, so both messages show the new
						// state.
						green(player, "You " + (FC.muteList.get(p).contains(player) ? "mute ": "un-mute ") + p.getDisplayName());
						grey(p, player.getDisplayName() + (FC.muteList.get(p).contains(player) ? " mute ": " un-mute ") + "you!");
					} else {
						red(player, "Player not found!");
					}
				} else {
					red(player, "Invalid arguments!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("modify")) {
				// Needs three arguments: the player, "rank" or "color", and the value.
				if(args.length > 2){
					if(args[1].equalsIgnoreCase("rank") || args[1].equalsIgnoreCase("color")){
						Player p;
						if((p = server.getPlayer(args[0])) != null){
							if(args[1].equalsIgnoreCase("color")){
								ChatColor color;
								try {
									// valueOf throws for any text that is not an exact constant
									// name, which is caught and reported.
									color = ChatColor.valueOf(args[2]);
								} catch(Exception ex){
									red(player, "Invalid color!");
									return true;
								}
								// The database row is updated when it exists; otherwise it is
								// inserted with the other field left as an empty string.
								if(dbFactory.ccExists(p.getDisplayName())){
									dbFactory.updateColor(p.getDisplayName(), args[2]);
								} else
									dbFactory.insertCC(p.getDisplayName(), args[2], "");
								green(player, "You set " + p.getDisplayName() + "'s color to " + args[2]);
								// args[2] must be a ChatColor constant name such as DARK_RED; valueOf is
								// case-sensitive, and any other text was refused above.
								FC.players.get(p.getDisplayName()).getRank().setColor(color.getCode());
							} else if(args[1].equalsIgnoreCase("rank")){
								if(dbFactory.ccExists(p.getDisplayName())){
									dbFactory.updateRankName(p.getDisplayName(), args[2]);
								} else
									dbFactory.insertCC(p.getDisplayName(), "", args[2]);
								green(player, "You set " + p.getDisplayName() + "'s rank name to " + args[2]);
								FC.players.get(p.getDisplayName()).getRank().setRankName(args[2]);
							}
						} else {
							red(player, "Player not found!");
						}
					} else {
						red(player, "You can only use rank / color as the second argument!");
					}
					return true;
				} else {
					red(player, "Invalid arguments!");
				}
				// Reached only after "Invalid arguments!", so the usage text is shown as well.
				return false;
			} else if(cmd.equalsIgnoreCase("jail")) {
				if(args.length > 0) {
					Player p;
					if((p = server.getPlayer(args[0])) != null){
						// Moves the target to the warp named "Prison" when the database has it;
						// neither player gets a message either way.
						Location l = dbFactory.getWarp("Prison");
						if(l != null)
							p.teleport(l);
					} else {
						red(player, "Player not found!");
					}
				} else {
					red(player, "Invalid arguments!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("warp")){
				if(args.length > 0){
					Location l = dbFactory.getWarp(args[0]);
					if(l != null){
						player.teleport(l);
						green(player, "WEEEEEE LOL!!!!");
					} else {
						red(player, "Warp not found!");
					}
				} else {
					grey(player, "Warps: " + dbFactory.getWarps());
				}
				return true;
			} else if(cmd.equalsIgnoreCase("setwarp")){
				// Exactly one argument is accepted, which becomes the warp name at the sender's
				// current location.
				if(args.length > 0 && args.length < 2){
					dbFactory.insertWarp(args[0], player.getLocation());
					green(player, "NEW WARP MADE: " + args[0]);
				} else {
					red(player, "Error in your arguments!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("c")){
				if(args.length > 1){
					Player p;
					if((p = server.getPlayer(args[0])) != null){
						String message = "";
						for(int i = 1; i < args.length; i++){
							message += args[i] + " ";
						}
						p.chat(message);
					} else {
						red(player, "Cant find that player!");
					}
				} else {
					red(player, "Invalid arguments! /c <player> <message>");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("slay")){
				if(args.length > 0){
					Player p;
					if((p = server.getPlayer(args[0])) != null){
						// Health 0 kills the target.
						p.setHealth(0);
						red(p, "YOU DIED :O");
						green(player, "Lol you killed " + p.getDisplayName());
					} else {
						red(player, "Cant find your target sir!");
					}
				} else {
					red(player, "Enter a targets name!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("fire")){
				//Removes all fire and lava in the current chunk
				Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
				// The y loop covers layers 0 to 126.
				for(int x = 0; x < 16; x++){
					for(int z = 0; z < 16; z++){
						for(int y = 0; y < 127; y++){
							if(chunk.getBlock(x, y, z).getType() == Material.FIRE 
									|| chunk.getBlock(x, y, z).getTypeId() == Material.LAVA.getId() 
									|| chunk.getBlock(x, y, z).getTypeId() == Material.STATIONARY_LAVA.getId()){
								chunk.getBlock(x, y, z).setType(Material.AIR);
							}
						}
					}
				}
				return true;
			} else if(cmd.equalsIgnoreCase("accept")){
				// The oldest requester is removed and moved to the accepting player; the emptied
				// list stays in the map.
				if(tpaRequests.containsKey(player)){
					if(tpaRequests.get(player).size() > 0){
						tpaRequests.get(player).remove(0).teleport(player.getLocation());
					} else {
						red(player, "You have no tpa reqests!");
					}
				} else {
					red(player, "You have no tpa reqests!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("deny")) {
				// Drops the oldest request without any teleport, and tells only the player who
				// denied it.
				if(tpaRequests.containsKey(player)){
					if(tpaRequests.get(player).size() > 0){
						Player p = tpaRequests.get(player).remove(0);
						green(player, "You denied a tpa reqest from " + p.getDisplayName());
					} else {
						red(player, "You have no tpa reqests!");
					}
				} else {
					red(player, "You have no tpa reqests!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("tpa")) {
				if(args.length > 0){
					Player p;
					if((p = server.getPlayer(args[0])) != null) {
						// Requests are appended without a duplicate check, so the same requester
						// can be queued more than once.
						if(tpaRequests.containsKey(p)){
							tpaRequests.get(p).add(player);
						} else {
							tpaRequests.put(p,new ArrayList<Player>(Arrays.asList(player)));
						}
						green(player, "You sent a tpa request to " + p.getDisplayName());
						grey(p, player.getDisplayName() + " sent you a tpa request!");
					} else {
						red(player, "Player was not found!");
					}
				} else {
					red(player, "You must specify a players name!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("setown")){
				// Replaces the owner through setOwner, gated by the same canWorkHere check as
				// /own.
				if(args.length > 0){
					if(Func.canWorkHere(player)){
						dbChunk c = chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk()));
						c.setOwner(args[0]);
						green(player, "You set " + args[0] + " as the owner of this chunk!");
					} else {
						red(player, "You cant set the owner of this chunk!");
					}
				} else {
					red(player, "You need to specify a players name");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("no-own")){
				if(Func.canWorkHere(player)){
					dbChunk c = chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk()));
					// Clears the list returned by getOwners for the chunk the sender stands in.
					c.getOwners().clear();
					green(player, "You set removed all owners from this chunk!");
				} else {
					red(player, "You cant modify the owner of this chunk!");
				}
				return true;
			} else if(cmd.equalsIgnoreCase("auto-own")){
				ply.setAutoOwn(!ply.isAutoOwn());
				green(player, "You turned auto-own " + (ply.isAutoOwn() ? "on" : "off"));
				return true;
			} else if(cmd.equalsIgnoreCase("fix")){
				// Regenerates the chunk at the player's chunk coordinates, then top() lifts the
				// player above whatever terrain was rebuilt.
				player.getLocation().getBlock().getWorld().regenerateChunk(player.getLocation().getBlock().getChunk().getX(), player.getLocation().getBlock().getChunk().getZ());
				top(player);
			} else if(cmd.equalsIgnoreCase("modrank")){
				if(args.length < 1){
					red(player, "You must enter the rank you want to modify!");
				} else if(args.length < 2){
					// With only a rank name, its commands are listed, each followed by a comma.
					String coms = "";
					for(String s : dbFactory.getCommands(args[0])){
						coms += s + ",";
					}
					player.sendMessage(ChatColor.WHITE + coms);
					red(player, "Use add/remove to modify this list!");
					return true;
				} else {
					// Only add and remove are accepted as the second argument, in any letter case.
					if(!args[1].equalsIgnoreCase("add") && !args[1].equalsIgnoreCase("remove")) {
						red(player, "Add / Remove are the only valid operators!");
					} else if(args.length < 3){
						red(player, "You must enter the command to add or remove!");
					} else {
						if(args[1].equalsIgnoreCase("add")){
							if(dbFactory.addRankCommand(args[0], args[2])){
								green(player, "You added " + args[2] + " to the rank " + args[0]);
							} else {
								red(player, "An unknown error occured!");
							}
						} else if(args[1].equalsIgnoreCase("remove")){
							if(dbFactory.removeRankCommand(args[0], args[2])){
								green(player, "You removed " + args[2] + " from the rank " + args[0]);
							} else {
								red(player, "An unknown error occured!");
							}
						}
					}
				}
				return true;
			} else if(cmd.equalsIgnoreCase("unown")){
				if(args.length > 0){
					if(Func.canWorkHere(player)){
						dbChunk c = chunks.get(Func.chunkString(player.getLocation().getBlock().getChunk()));
						// Removing a name that is not an owner sends an error and also returns
						// false, which shows the usage text.
						if(c.getOwners().contains(args[0])){
							c.removeOwner(args[0]);
							green(player, "The player " + args[0] + " has been removed.");
						} else {
							red(player, "That player does not own this chunk!");
							return false;
						}
					} else {
						red(player, "You cannot modify the owners of this chunk!");
					}
					return true;
				}  else {
					red(player, "You need to enter a players name!");
					return false;
				}
			}else if(cmd.equalsIgnoreCase("weather")) {
				// Only "clear" and "storm" change anything; any other word ends the branch with no
				// effect.
				if(args.length < 1) {
					red(player, "You need to enter what weather you want to set it to");
					return true;
				}
				
				World w = player.getWorld();
				
				if(args[0].equalsIgnoreCase("clear")) {
					w.setStorm(false);
					w.setThundering(false);
					broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " set the skies clear in " + player.getWorld().getName());
				} else if(args[0].equalsIgnoreCase("storm")) {
					w.setStorm(true);
					w.setThundering(true);
					broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " made a storm in " + player.getWorld().getName());
				}
			} else if(cmd.equalsIgnoreCase("time")) {
				if(args.length > 0) {
					if(args[0].equalsIgnoreCase("day")) {
						// Fixed world tick values are used for "day" and "night"; any other
						// argument is ignored.
						player.getWorld().setTime(23718L);
						server.broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " set it to day time in " + player.getWorld().getName());
						
					} else if(args[0].equalsIgnoreCase("night")) {
						player.getWorld().setTime(13779L);
						server.broadcastMessage(ChatColor.DARK_RED + player.getDisplayName() + " set it to night time in " + player.getWorld().getName());
					}
				}

			} else {
				// Command names not matched above return false.
				return false;
			}
		} else {
			return super.onCommand(sender, command, label, args);
		}
		// Branches that did not return fall through to here and count as handled.
		return true;
	}
	
	/**
	 * Reads every setting name from the database, splits its value on commas and stores the list
	 * under that name, then turns the four blacklist settings into integer id lists.
	 */
	public void loadSettings(){
		for(String s : dbFactory.getSettings()){
			Settings.settings.put(s, new ArrayList<String>(Arrays.asList(dbFactory.getSetting(s).split(","))));
		}
		Settings.helpTickMod = 5;
		Settings.helpMessages = Settings.settings.get(Settings.helpText);
		
		// Each entry goes through Integer.parseInt, so a non-numeric entry in any of these
		// settings throws a NumberFormatException.
		for(String s : Settings.settings.get(Settings.guestBlackList)){
			Settings.guestList.add(Integer.parseInt(s));
		}
		
		for(String s : Settings.settings.get(Settings.regularBlackList)){
			Settings.regularList.add(Integer.parseInt(s));
		}
		
		for(String s : Settings.settings.get(Settings.builderBlackList)){
			Settings.builderList.add(Integer.parseInt(s));
		}
		
		for(String s : Settings.settings.get(Settings.globalBlackList)){
			Settings.globalList.add(Integer.parseInt(s));
		}
		log.info("[FatCraft] - Settings loaded!");
	}
	
	/**
	 * Depends on the static server field, so it only works after onEnable has run.
	 */
	public static void broadcastMessage(String string) {
		server.broadcastMessage(string);
	}
	
	/**
	 * These helpers prefix the text with a fixed chat color: dark red for errors, dark green for
	 * success and gray for information.
	 */
	static void red(Player p, String txt) {
		p.sendMessage(ChatColor.DARK_RED + txt);
	}
	
	static void green(Player p, String txt) {
		p.sendMessage(ChatColor.DARK_GREEN + txt);
	}
	
	static void grey(Player p, String txt) {
		p.sendMessage(ChatColor.GRAY + txt);
	}
	
	/**
	 * The cast means a non-player sender throws ClassCastException; x, z and facing are kept while
	 * Y is set to the world's highest block at that column.
	 */
	public static void top(CommandSender sender){
		Player player = (Player)sender;
		Location topBlock = player.getLocation();
		topBlock.setY(player.getWorld().getHighestBlockYAt(player.getLocation()));
		player.teleport(topBlock);
	}
	
	@Override
	public EbeanServer getDatabase() {
		return super.getDatabase();
	}
	
	/**
	 * The database is connected first because dbPlayer creation and loadSettings below both read
	 * from it.
	 */
	public void onEnable() {
		dbFactory.Connect();

		// Set before any listener is registered so event handlers can use FC.server.
		server = getServer();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_CHAT, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_KICK, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_LOGIN, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_MOVE, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_QUIT, pl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_INTERACT, pl, Event.Priority.Normal, this);
		
		pm.registerEvent(Event.Type.ENTITY_DAMAGE, el, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.ENTITY_DEATH, el, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.ITEM_SPAWN, el, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.CREATURE_SPAWN, el, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.ENDERMAN_PICKUP, el, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.ENTITY_EXPLODE, el, Event.Priority.Normal, this);
		
		pm.registerEvent(Event.Type.BLOCK_BREAK, bl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BURN, bl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_DAMAGE, bl, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_PLACE, bl, Event.Priority.Normal, this);

		// Builds a dbPlayer for each player already online when the plugin enables; the instance
		// is not kept here.
		for(Player p : server.getOnlinePlayers()){
			new dbPlayer(p.getDisplayName());
		}
		
		new TOS(this);
		
		// Each name in the working directory whose folder contains uid.dat and that is not already
		// loaded is loaded as a world.
		File dir = new File("./");
		for(String name : dir.list()){
			if(new File(name+"/"+"uid.dat").exists() && server.getWorld(name) == null){
				server.createWorld(new WorldCreator(name));
			}
		}
		// Runs last, after the database connection and world loading.
		loadSettings();
	}
}
