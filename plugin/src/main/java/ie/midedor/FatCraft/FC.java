/*
 * Bukkit plugin entry point. onEnable connects to the database, attaches LogListener to the
 * "Minecraft" logger, clears the stored online flags, registers the three listeners, builds a
 * dbPlayer for everyone already online, starts TOS, loads world folders found in the working
 * directory, and loads settings. onCommand handles player commands through one long chain of name
 * comparisons. Each branch works on the sender's cached dbPlayer and on the static maps here
 * (players, chunks, muteList, tpaRequests), which the listeners share. The static server field is
 * set during enable, and the commands rely on it being set by then.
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class FC extends JavaPlugin

{
	// Core Functions
	public static final Logger log = Logger.getLogger("Minecraft");

	public static boolean DEBUG = false;
	/**
	 * The three listener instances are registered with the plugin manager in onEnable.
	 */
	private final PL pl = new PL();
	private final EL el = new EL();
	private final BL bl = new BL();

	/**
	 * Names of world folders that contain an smp.setting file, filled during enable without
	 * duplicates.
	 */
	public static ArrayList<String> smp = new ArrayList<String>();

	/**
	 * Cached players keyed by display name. The constructor is called without keeping the result,
	 * so it must register the new dbPlayer in this map itself.
	 */
	public static HashMap<String, dbPlayer> players = new HashMap<String, dbPlayer>();
	/**
	 * Cached chunks keyed by Func.chunkString, filled by dbChunk.pull.
	 */
	public static HashMap<String, dbChunk> chunks = new HashMap<String, dbChunk>();

	/**
	 * Maps a player to the players who have muted them, as /mute fills it.
	 */
	public static HashMap<Player, ArrayList<Player>> muteList = new HashMap<Player, ArrayList<Player>>();

	public void onDisable()
	{

	}

	/**
	 * Maps a target player to the players asking to teleport to them, in the order asked; /accept
	 * and /deny always take index 0, the oldest.
	 */
	public static HashMap<Player, ArrayList<Player>> tpaRequests = new HashMap<Player, ArrayList<Player>>();

	/**
	 * Commands
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args)
	{
		// Other senders, such as the console, fall through to JavaPlugin.onCommand at the end.
		if (sender instanceof Player)
		{
			String cmd = command.getName();
			Player player = (Player) sender;
			dbPlayer ply = FC.players.get(player.getDisplayName());
			// With no cached entry, one is built and false is returned, so Bukkit shows the usage
			// text and the player has to run the command again.
			if (ply == null)
			{
				new dbPlayer(player.getDisplayName());
				return false;
			}
			if (cmd.equalsIgnoreCase("login"))
			{
				if (ply.isLoggedIn())
				{
					red(player, "You are already logged in!");
					return true;
				}
				if (args.length > 0)
				{
					// On success only the in-memory logged-in flag changes; both outcomes are
					// written to key_log.
					if (dbFactory.doLogin(ply.getId(), args[0]))
					{
						ply.setLoggedIn(true);
						dbFactory.insertKey(player, "LOGIN",
								"Player logged in");
						green(player, "You are logged in!");
					} else
					{
						red(player, "Login failed!");
						dbFactory.insertKey(player, "LOGINFAIL",
								"Failed to login");
					}
				}

				// Returns true even with no password given, so no usage text appears.
				return true;
			} else if (cmd.equalsIgnoreCase("god"))
			{
				ply.setGod(!ply.isGod());
				green(player, "God is now " + (ply.isGod() ? "on" : "off"));
				return true;
			} else if (cmd.equalsIgnoreCase("home"))
			{
				// With no home, only "/home set" gets through; "/home set" also works when a home
				// already exists and overwrites it.
				if (ply.getHomePos() == null && args.length == 0)
				{
					red(player, "You do not have a home :( use /home set to set it");
				} else
				{
					if (!(args.length > 0))
					{

						if (Func.canTeleport(player))
						{
							player.teleport(ply.getHomePos());
							green(player, "Home sweet home!");
						} else
							red(player, "You cant teleport from this location!");
					} else
						if (args[0].equalsIgnoreCase("set"))
						{
							ply.setHomePos(player.getLocation());
							green(player, "Home position set!");
						}
				}

				return true;
			} else if (cmd.equalsIgnoreCase("builder"))
			{
				ply.setBuilder(!ply.isBuilder());
				green(player,
						"Builder is now " + (ply.isBuilder() ? "on" : "off"));
				return true;
			} else if (cmd.equalsIgnoreCase("own"))
			{
				// Every form needs canWorkHere at the player's feet. No args adds the sender,
				// exactly one arg adds that name, and two or more add every online match.
				if (Func.canWorkHere(player.getLocation(), player.getDisplayName()))
				{
					if (args.length == 0)
					{
						// addOwner returns false for an existing owner, so nothing is said in that
						// case.
						if (chunks.get(Func
								.chunkString(player.getLocation().getBlock()
										.getChunk())).addOwner(player
								.getDisplayName()))
							green(player, "You were added as an owner of this chunk!");
					} else if (args.length != 1)
					{
						// This local list shadows the static players map within this branch.
						ArrayList<String> players = new ArrayList<String>();
						for (String s : args)
						{
							// Names with no online player are reported and skipped; the others are
							// stored by display name.
							if (server.getPlayer(s) != null)
								players.add(server.getPlayer(s).getDisplayName());
							else
								red(player, "Could not find the player: " + s);
						}
						if (players.size() > 0)
						{
							chunks.get(
									Func.chunkString(player.getLocation()
											.getBlock().getChunk()))
									.addOwners(players);
							green(player, "Added " + players.size()
									+ " players to this chunk");
						}

					} else
					{
						// An online player is stored by display name and told about it; otherwise
						// args[0] is stored as typed.
						Player pl = server.getPlayer(args[0]);
						if (pl != null)
						{
							if (chunks.get(
									Func.chunkString(player.getLocation()
											.getBlock().getChunk())).addOwner(
									pl.getDisplayName()))
							{
								green(player, "You added " + pl.getDisplayName()
										+ " as an owner of this chunk");
								pl.sendMessage(ChatColor.DARK_GREEN
										+ player.getDisplayName()
										+ " added you as an owner to one of his chunk!");
							}
						} else
						{
							if (chunks.get(
									Func.chunkString(player.getLocation()
											.getBlock().getChunk())).addOwner(
									args[0]))
							{
								green(player, "You added " + args[0]
										+ " as an owner of this chunk");
							}
						}
					}
				} else
					red(player, "You do not own this chunk!");

				return true;

			} else if (cmd.equalsIgnoreCase("superman"))
			{
				ply.setSuperman(!ply.isSuperman());
				green(player,
						"Superman is now " + (ply.isSuperman() ? "on" : "off"));
				return true;
			} else if (cmd.equalsIgnoreCase("register"))
			{
				// Allowed when logged in, or before the first registration while mustReg is set.
				if (!ply.isLoggedIn() && !ply.isMustReg())
				{
					red(player, "You are not logged in!");
					return true;
				}
				if (args.length > 0)
				{
					// At most 24 characters; for example, a 25-character password is refused.
					if (args[0].length() < 25)
					{
						dbFactory.updatePasswd(ply.getId(), args[0]);
						dbFactory.insertKey(player, "PASSWD",
								"Player changed password");
						green(player, "Your password has been set!");
						// Only the cached flag is cleared here; the database reflects it through
						// the stored password.
						if (ply.isMustReg())
							ply.setMustReg(false);
					} else
						red(player, "Your password must be less than 25 chars!");
				}

				return true;
			} else if (cmd.equalsIgnoreCase("setrank"))
			{
				// Needs a target and a rank; the target must be online and cached, otherwise
				// nothing happens and true is returned.
				if (args.length > 1)
				{
					Player target = server.getPlayer(args[0]);
					dbPlayer pl = target != null ? FC.players
							.get(target.getDisplayName()) : null;

					if (pl != null)
					{
						try
						{
							// A rank outside 0 to 6 is ignored silently. A non-number throws, and
							// the catch returns false so the usage text shows.
							int rank = Integer.parseInt(args[1]);
							if (rank >= 0 && rank <= 6)
							{
								pl.setRank(rank);
								server.getPlayer(args[0]).sendMessage(
										ChatColor.DARK_GREEN
												+ "You were set to "
												+ new Rank(rank).getRankName());
								green(player,
										"You set "
												+ server.getPlayer(args[0])
														.getDisplayName()
												+ " to "
												+ new Rank(rank).getRankName());
								dbFactory
										.insertKey(
												player,
												"RANKSET",
												"Set "
														+ server.getPlayer(
																args[0])
																.getDisplayName()
														+ " to rank "
														+ (new Rank(rank))
																.getRankName());
							}
						} catch (Exception e)
						{
							return false;
						}

					}
				} else
					return false;
				return true;
			} else if (cmd.equalsIgnoreCase("clearinv"))
			{
				player.getInventory().clear();
				green(player, "Your inventory has been cleared");
				return true;
			} else if (cmd.equalsIgnoreCase("clearinv"))
			{
				World w = player.getWorld();
				if (args[0].equalsIgnoreCase("clear"))
				{
					w.setStorm(false);
					w.setThundering(false);
					server.broadcastMessage(
							ChatColor.DARK_RED + player.getDisplayName()
									+ " set the skies clear in "
									+ player.getWorld().getName());
				} else
				{
					if (args[0].equalsIgnoreCase("storm"))
					{
						w.setStorm(true);
						w.setThundering(true);
						server.broadcastMessage(
								ChatColor.DARK_RED + player.getDisplayName()
										+ " made a storm in "
										+ player.getWorld().getName());

					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("m"))
			{
				if (args.length < 1)
				{
					red(player, "You must enter the players name");
				} else
				{
					if (args.length < 2)
					{
						red(player, "You must enter a message");
					} else
					{

						if (server.getPlayer(args[0]) != null)
						{
							String message = "";
							for (int i = 1; i < args.length; i++)
							{
								message += args[i] + " ";
							}
							server.getPlayer(args[0]).sendMessage(
									ChatColor.LIGHT_PURPLE
											+ player.getDisplayName() + ">: "
											+ message);
							player.sendMessage(ChatColor.LIGHT_PURPLE + ">"
									+ server.getPlayer(args[0])
											.getDisplayName() + ": " + message);
							// Only success returns here; the error paths reach the shared return
							// at the end of the chain.
							return true;
						} else
							red(player, "Player not found");

					}
				}
			} else if (cmd.equalsIgnoreCase("goto"))
			{
				if (args.equals(null) || args.length < 1)
				{
					return false;
				}
				// Operators skip the canTeleport check on their own location.
				if (!player.isOp() && !Func.canTeleport(player))
				{
					red(player, "You cannot teleport from this location");
					return true;
				}
				if (server.getPlayer(args[0]) != null)
				{
					player.teleport(server.getPlayer(args[0]).getLocation());
					player.sendMessage(ChatColor.GREEN + "WEEEEEE!!!");
					// Goes to the "Minecraft" logger, which LogListener was attached to during
					// enable.
					FC.log.info(player.getDisplayName()
							+ " used hax to get to "
							+ server.getPlayer(args[0]).getDisplayName());
					return true;
				} else
					red(player, "Player was not found!!!");
			} else if (cmd.equalsIgnoreCase("level"))
			{
				// Uses the one-argument canWorkHere(Player) form, not the player's feet.
				if (!Func.canWorkHere(player))
				{
					red(player, "You cannot work here!");
					return true;
				}
				// maxY is the row at the player's feet; t is one block lower and gives the fill
				// material.
				int maxY = player.getLocation().getBlockY();
				Location t = player.getLocation();
				t.setY(t.getY() - 1);
				Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
				// Works on all 16 × 16 columns of the chunk the player stands in.
				for (int x = 0; x < 16; x++)
				{
					for (int z = 0; z < 16; z++)
					{
						int y = 0;
						int max = Func.getChunkHighestAt(player.getWorld(),
								chunk, x, z);
						// Clears each column upward from the feet row to just below
						// Func.getChunkHighestAt. For example, maxY 64 with a highest value of 70
						// sets rows 64 to 69, six blocks, to air.
						while (maxY + y < max)
						{
							chunk.getBlock(x, maxY + y, z).setTypeId(Material.AIR.getId());
							y++;
						}
						y = 1;
						// Then, from one row below the feet downward, replaces blocks whose id is
						// in Settings.levelIgnoreList with the block type under the player,
						// stopping at the first id not in the list.
						while (Settings.levelIgnoreList.contains(chunk.getBlock(
								x, maxY - y, z).getTypeId()))
						{
							chunk.getBlock(x, maxY - y, z).setType(
									t.getBlock().getType());
							y++;
						}
					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("bring"))
			{
				if (args.equals(null) || args.length < 1)
				{
					return false;
				}

				if (server.getPlayer(args[0]) != null)
				{
					Player p = server.getPlayer(args[0]);
					// Here the check is on the target's location; operators skip it.
					if (!Func.canTeleport(p) && !player.isOp())
					{
						red(player, "You cant move this person");
						return true;
					}
					p.teleport(player.getLocation());
					player.sendMessage(ChatColor.GREEN + "WEEEEEE!!!");
					FC.log.info(player.getDisplayName()
							+ " used hax to bring " + p.getDisplayName());
					return true;
				} else
					red(player, "Player was not found!!!");
			} else if (cmd.equalsIgnoreCase("whois"))
			{
				if (args.length < 1)
				{
					red(player, "You must enter a players name!");
					return true;
				}
				Player pl = server.getPlayer(args[0]);
				if (pl != null)
				{
					// Sends the target's IP address from its socket address.
					player.sendMessage("IP: " + pl.getAddress().getAddress());

				} else
					red(player, "Player not found!");
			} else if (cmd.equalsIgnoreCase("rank"))
			{
				player.sendMessage(ChatColor.GREEN + "You can use: "
						+ ChatColor.WHITE + ply.getRank().commands.toString());
				return true;
			} else if (cmd.equalsIgnoreCase("cover"))
			{
				for (int x = 0; x < 16; x++)
				{
					for (int z = 0; z < 16; z++)
					{
						// Reads the block under the player again on each pass; it is the same
						// block every time.
						Block b = player.getWorld().getBlockAt(
								player.getLocation().getBlockX(),
								player.getLocation().getBlockY() - 1,
								player.getLocation().getBlockZ());
						// Copies both its type and its data value onto the row below the feet in
						// every column of the player's chunk, laying a one-block layer across the
						// chunk.
						player.getWorld()
								.getChunkAt(player.getLocation())
								.getBlock(x,
										player.getLocation().getBlockY() - 1, z)
								.setType(b.getType());
						player.getWorld()
								.getChunkAt(player.getLocation())
								.getBlock(x,
										player.getLocation().getBlockY() - 1, z)
								.setData(b.getData());
					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("spawn"))
			{
				if (Func.canTeleport(player))
					player.teleport(player.getWorld().getSpawnLocation());
				else
					red(player, "You cant teleport from this location!");
				return true;
			} else if (cmd.equalsIgnoreCase("setspawn"))
			{
				// The spawn is set to the block coordinates the player stands on.
				player.getWorld().setSpawnLocation(
						player.getLocation().getBlockX(),
						player.getLocation().getBlockY(),
						player.getLocation().getBlockZ());
				green(player, "You set the new spawn location!");
				return true;
			} else if (cmd.equalsIgnoreCase("fixlag"))
			{
				// No return here, so this branch ends at the shared return true.
				Func.removeLag();
			} else if (cmd.equalsIgnoreCase("tos"))
			{
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p == null)
					{
						red(player, "Player not found!");
						return true;
					}
					dbPlayer pl = FC.players.get(p.getDisplayName());
					// Integer division by 60; tosTick adds one per minute, so 150 gives "2hrs".
					green(player, p.getDisplayName() + " has "
							+ (pl.getTos() / 60) + "hrs game time.");

				} else
					red(player, "Enter players name!");
			} else if (cmd.equalsIgnoreCase("top"))
			{
				top(player);

			} else if (cmd.equalsIgnoreCase("kick"))
			{
				if (args.length > 1)
				{
					Player target = server.getPlayer(args[0]);
					// The reason is the sender's name followed by every argument after the target;
					// "/kick Bob stop that" gives the sender's name plus " stop that".
					String msg = player.getDisplayName();
					for (String s : args)
					{
						if (args[0] != s)
						{
							msg += " " + s;
						}
					}
					if (target != null)
					{
						target.kickPlayer(msg);
						return true;
					}
					red(player, "Player not found!");
				} else
					red(player,
							"Please enter a players name, and a message!");
			} else if (cmd.equalsIgnoreCase("jump"))
			{
				if (Func.canTeleport(player))
				{

					// Looks up to 200 blocks along the line of sight and teleports to the highest
					// block at that x and z. The message shows 200 minus the distance, so a spot
					// 50 away shows 150.0.
					Block b = Func.getAimBlock(player, 200);
					if (b != null)
					{

						Location top = player.getWorld()
								.getHighestBlockAt(b.getLocation())
								.getLocation();
						green(player, "TELEPORTER DISCHARGE: %"
								+ (200 - top.distance(player.getLocation())));
						player.teleport(top);
					} else
					{
						red(player, "WOAH!!! ...thats so far away..");
					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("list"))
			{
				// The count comes from the server, while the names come from the FC.players cache,
				// each printed as its Rank's string form directly followed by the name.
				green(player, "Online (" + server.getOnlinePlayers().length
						+ "):");
				String res = "";
				for (dbPlayer p : FC.players.values())
				{
					if (p != null)
						res += p.getRank() + p.getName() + ",";
					else
						FC.players.remove(p);
				}
				grey(player, res);
				return true;
			} else if (cmd.equalsIgnoreCase("zeus"))
			{
				Location strike;

				// A named player is struck where they stand; otherwise the aimed block up to 300
				// away is struck.
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p == null)
					{
						red(player, "Player not found!");
						return false;
					}
					strike = p.getLocation();
					p.sendMessage(ChatColor.GRAY + "Zeus has struck you!");
				} else
				{
					Block aim = Func.getAimBlock(player, 300);
					if (aim == null)
					{
						red(player, "WOAH!!! ...thats so far away..");
						return true;
					}
					strike = aim.getLocation();
				}
				player.getWorld().strikeLightning(strike);

				return true;
			} else if (cmd.equalsIgnoreCase("delwarp"))
			{
				if (args.length > 0)
				{
					// delWarp does not report whether a row existed, so the warp is looked up
					// first.
					if (dbFactory.getWarp(args[0]) != null)
					{
						dbFactory.delWarp(args[0]);
						green(player, "You deleted the warp " + args[0]);
					} else
					{
						red(player, "No warp found!");
					}
				} else
				{
					red(player, "Please enter a warp name to delete!");
				}
				return true;
			} else if (cmd.equalsIgnoreCase("boom"))
			{
				// Explosion power defaults to 10; the third createExplosion argument also sets
				// fire. The chunk is written to key_log.
				float amount = 10;
				if (args.length > 0)
				{
					try
					{
						amount = Float.parseFloat(args[0]);
					} catch (Exception ex)
					{
						red(player, "Please enter a numberical value!");
						return true;
					}
				}
				Block aim = Func.getAimBlock(player, 300);
				if (aim == null)
				{
					red(player, "WOAH!!! ...thats so far away..");
					return true;
				}
				player.getWorld().createExplosion(
						aim.getLocation(), amount,
						true);
				dbFactory.insertKey(
						player,
						"BOOM",
						"Player used boom at: "
								+ Func.chunkString(aim.getLocation()
										.getChunk()));
				green(player, "Fire in the hole!!!");
				return true;
			} else if (cmd.equalsIgnoreCase("setting"))
			{
				if (args.length > 1)
				{
					String res = "";
					// With exactly three args the value is args[2]. Otherwise every arg after the
					// name and operator is joined with trailing spaces; "/setting motd set hello
					// world" stores "hello world ".
					if (args.length != 3)
					{
						for (String s : args)
						{
							if (s != args[1] && s != args[0])
							{
								res += s + " ";
							}
						}
					} else
					{
						res = args[2];
					}
					// Writes go to the database only; Settings.settings keeps the values
					// loadSettings read during enable.
					if (args[1].equalsIgnoreCase("set"))
					{
						dbFactory.updateSetting(args[0], res);
						green(player, "You set " + args[0] + " to " + res);
					} else
					{
						if (args[1].equalsIgnoreCase("add"))
						{
							// "add 1,2" calls addSetting once per item, so each is appended
							// separately.
							if (res.contains(","))
							{
								for (String s : res.split(","))
								{
									dbFactory.addSetting(args[0], s);
								}
							} else
							{
								dbFactory.addSetting(args[0], res);
							}

							green(player, "You added " + res + " to " + args[0]);
						} else
						{
							if (args[1].equalsIgnoreCase("remove"))
							{
								if (res.contains(","))
								{
									for (String s : res.split(","))
									{
										dbFactory.removeSetting(args[0], s);
									}
								} else
								{
									dbFactory.removeSetting(args[0], res);
								}

								green(player, "You removed " + res + " from "
										+ args[0]);
							} else
								red(player,
										"You must use set or add!");
						}
					}
				} else
				{
					// One arg shows that setting's value; no args lists all setting names.
					if (args.length == 1)
					{
						grey(player, "Value: " + ChatColor.WHITE
								+ dbFactory.getSetting(args[0]));
					} else
					{

						grey(player, "Settings: " + ChatColor.WHITE
								+ dbFactory.getSettings().toString());
					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("i"))
			{
				// Accepts "/i id" or "/i id qty"; qty stays 0 when only the id is given, and more
				// than two args is refused.
				int qty = 0;
				if (args.length != 1)
				{
					if (args.length == 2)
						try
						{
							qty = Integer.parseInt(args[1]);
						} catch (Exception ex)
						{
							red(player, "Please enter a numerical value!");
							return true;
						}
					else
					{
						red(player, "Please enter an item id!");
						return true;
					}
				}
				int id = 0;
				short meta = 0;
				try
				{
					// An "id:meta" form sets the data value; for example "35:14" gives id 35, meta
					// 14.
					if (args[0].contains(":"))
					{
						id = Integer.parseInt(args[0].split(":")[0]);
						meta = Short.parseShort(args[0].split(":")[1]);
					} else
					{
						id = Integer.parseInt(args[0]);
					}
				} catch (Exception ex)
				{
					red(player, "Please use item id's!");
					return true;
				}
				// TNT is refused for every display name but one fixed name.
				if (id == Material.TNT.getId() && !player.getDisplayName().equals("ServerAdmin"))
				{
					red(player, "You cant spawn tnt");
					return true;
				}
				Func.giveItem(player, id, qty, meta);

				return true;
			} else if (cmd.equalsIgnoreCase("newmap"))
			{
				if (args.length > 0)
				{
					// Creates or loads a NORMAL-environment world with that name, then logs and
					// broadcasts it.
					WorldCreator w = new WorldCreator(args[0]);
					w.environment(org.bukkit.World.Environment.NORMAL);
					w.createWorld();
					green(player, "You made a new map called " + args[0]);
					dbFactory.insertKey(player, "NEWMAP", "Made a new map: "
							+ args[0]);
					broadcastMessage(ChatColor.LIGHT_PURPLE + "A new map called "
							+ args[0] + " has been made!");
				} else
					red(player, "You need to enter a map name!");

				return true;
			} else if (cmd.equalsIgnoreCase("world"))
			{

				// With a name, teleports to that world's spawn; otherwise lists all loaded worlds,
				// each followed by ", ".
				if (args.length > 0)
				{
					World w = server.getWorld(args[0]);
					if (w != null)
					{
						player.teleport(w.getSpawnLocation());
						green(player,
								"You teleported to: " + w.getName());
					} else
						red(player, "Cant find that world!");
					return true;

				}
				String ws = "";
				for (World w : server.getWorlds())
				{
					ws += w.getName() + ", ";
				}
				grey(player, "Worlds: " + ws);
				return true;
			} else if (cmd.equalsIgnoreCase("mute"))
			{
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p != null)
					{
						// Toggles the sender in the target's entry; the messages below read the
						// list after the toggle, so they show the new state.
						if (muteList.containsKey(p))
						{
							if (muteList.get(p).contains(player))
								muteList.get(p).remove(player);
							else
								muteList.get(p).add(player);

						} else
							muteList.put(p,
									new ArrayList<Player>(Arrays.asList(player)));
						green(player,
								"You "
										+ (muteList.get(p).contains(player) ? "mute "
												: "un-mute ")
										+ p.getDisplayName());
						grey(p,
								player.getDisplayName()
										+ (muteList.get(p).contains(player) ? " mute "
												: " un-mute ") + "you!");

					} else
						red(player, "Player not found!");
				} else
					red(player, "Invalid arguments!");
				return true;
			} else if (cmd.equalsIgnoreCase("modify"))
			{
				if (args.length > 2)
				{
					// Needs a target, "rank" or "color", and a value; a colour must name a
					// ChatColor constant before anything is saved.
					if (!(args[1].equalsIgnoreCase("rank") || args[1]
							.equalsIgnoreCase("color")))
					{
						red(player,
								"You can only use rank / color as the second argument!");
					} else
					{
						Player p = server.getPlayer(args[0]);
						if (p != null)
						{
							if (args[1].equalsIgnoreCase("color"))
							{
								ChatColor color;
								try
								{
									color = ChatColor.valueOf(args[2]);
								} catch (Exception ex)
								{
									red(player, "Invalid color!");
									return true;
								}
								// Writes to custom_colors, inserting a row with "" for the other
								// field if none exists, then updates the cached Rank so the change
								// shows without reconnecting.
								if (dbFactory.ccExists(p.getDisplayName()))
									dbFactory
											.updateColor(p.getDisplayName(),
													args[2]);
								else
									dbFactory.insertCC(p.getDisplayName(),
											args[2], "");
								green(player, "You set "
										+ p.getDisplayName()
										+ "'s color to " + args[2]);
								FC.players
										.get(p.getDisplayName())
										.getRank()
										.setColor(color.getChar());
							} else if (args[1].equalsIgnoreCase("rank"))
							{
								// Any text is accepted as a rank name and stored the same way as a
								// colour.
								if (dbFactory.ccExists(p.getDisplayName()))
									dbFactory.updateRankName(
											p.getDisplayName(), args[2]);
								else
									dbFactory.insertCC(p.getDisplayName(), "",
											args[2]);
								green(player, "You set "
										+ p.getDisplayName()
										+ "'s rank name to " + args[2]);
								FC.players.get(p.getDisplayName()).getRank()
										.setRankName(args[2]);
							}
						} else
							red(player, "Player not found!");
					}
				} else
				{
					red(player, "Invalid arguments!");
					return false;
				}
				return true;
			} else if (cmd.equalsIgnoreCase("jail"))
			{
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p != null)
					{
						// Needs a warp named "Prison"; without it the command does nothing and
						// says nothing.
						Location l = dbFactory.getWarp("Prison");
						if (l != null)
						{
							green(player, "You sent " + ChatColor.WHITE
									+ p.getDisplayName() + ChatColor.DARK_GREEN
									+ " to jail!");
							grey(p, player.getDisplayName()
									+ "sent you to jail!");
							p.teleport(l);
						}
					} else
						red(player, "Player not found!");
				} else
					red(player, "Invalid arguments!");
				return true;
			} else if (cmd.equalsIgnoreCase("warp"))
			{
				if (args.length > 0)
				{
					Location l = dbFactory.getWarp(args[0]);
					if (l != null)
					{
						player.teleport(l);
						green(player, "WEEEEEE LOL!!!!");
					} else
						red(player, "Warp not found!");
				} else
					grey(player, "Warps: " + dbFactory.getWarps());

				return true;
			} else if (cmd.equalsIgnoreCase("setwarp"))
			{
				// Needs exactly one argument; insertWarp replaces a warp of the same name.
				if (args.length > 0 && args.length < 2)
				{
					dbFactory.insertWarp(args[0], player.getLocation());
					dbFactory.insertKey(player, "NEWWARP", "Made a new warp: "
							+ args[0]);
					green(player, "NEW WARP MADE: " + args[0]);
				} else
					red(player, "Error in your arguments!");
				return true;
			} else if (cmd.equalsIgnoreCase("c"))
			{
				if (args.length > 1)
				{
					Player p = server.getPlayer(args[0]);
					if (p != null)
					{
						String message = "";
						for (int i = 1; i < args.length; i++)
							message += args[i] + " ";
						// The target sends the joined text as if they had typed it, including the
						// trailing space.
						p.chat(message);
					} else
						red(player, "Cant find that player!");
				} else
					red(player, "Invalid arguments! /c <player> <message>");
				return true;
			} else if (cmd.equalsIgnoreCase("slay"))
			{
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p != null)
					{
						// Health 0 kills the target at once.
						p.setHealth(0);
						red(p, "YOU DIED :O");
						green(player, "Lol you killed " + p.getDisplayName());
					} else
						red(player, "Cant find your target sir!");
				} else
					red(player, "Enter a targets name!");
				return true;
			} else if (cmd.equalsIgnoreCase("fire"))
			{
				Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
				// Scans heights 0 to 126 of every column in the chunk and turns fire, lava and
				// stationary lava into air.
				for (int x = 0; x < 16; x++)
					for (int z = 0; z < 16; z++)
						for (int y = 0; y < 127; y++)
							if (chunk.getBlock(x, y, z).getType() == Material.FIRE
									|| chunk.getBlock(x, y, z).getTypeId() == Material.LAVA.getId()
									|| chunk.getBlock(x, y, z).getTypeId() == Material.STATIONARY_LAVA.getId())
								chunk.getBlock(x, y, z).setType(Material.AIR);
				return true;
			} else if (cmd.equalsIgnoreCase("accept"))
			{
				if (tpaRequests.containsKey(player))
				{
					if (tpaRequests.get(player).size() > 0)
					{
						// Takes the oldest requester off the list and moves them to the sender's
						// current location.
						tpaRequests.get(player).remove(0)
								.teleport(player.getLocation());
					} else
					{
						red(player, "You have no tpa reqests!");
					}
				} else
				{
					red(player, "You have no tpa reqests!");

				}
				return true;
			} else if (cmd.equalsIgnoreCase("deny"))
			{
				if (tpaRequests.containsKey(player))
				{
					if (tpaRequests.get(player).size() > 0)
					{
						Player p = tpaRequests.get(player).remove(0);

						green(player,
								"You denied a tpa reqest from "
										+ p.getDisplayName());
					} else
					{
						red(player, "You have no tpa reqests!");
					}
				} else
				{
					red(player, "You have no tpa reqests!");

				}
				return true;
			} else if (cmd.equalsIgnoreCase("tpa"))
			{
				if (args.length > 0)
				{
					Player p = server.getPlayer(args[0]);
					if (p != null)
					{
						// canTeleport is checked on the requester when the request is sent, not
						// again at /accept.
						if (Func.canTeleport(player))
						{
							if (tpaRequests.containsKey(p))
							{
								tpaRequests.get(p).add(player);
							} else
								tpaRequests.put(p,
										new ArrayList<Player>(Arrays
												.asList(player)));
							green(player, "You sent a tpa request to "
									+ p.getDisplayName());
							grey(p, player.getDisplayName()
									+ " sent you a tpa request!");

						} else
							red(player, "You cant tp from this location!");
					} else
						red(player, "Player was not found!");
				} else
					red(player, "You must specify a players name!");
				return true;
			} else if (cmd.equalsIgnoreCase("setown"))
			{
				if (args.length > 0)
				{
					if (Func.canWorkHere(player))
					{
						// setOwner clears the list first, and the clear also deletes the stored
						// owners, leaving args[0] as the only owner.
						dbChunk c = FC.chunks.get(Func
								.chunkString(player.getLocation().getBlock()
										.getChunk()));
						c.setOwner(args[0]);
						green(player, "You set " + args[0]
								+ " as the owner of this chunk!");

					} else
						red(player, "You cant set the owner of this chunk!");

				} else
					red(player, "You need to specify a players name");
				return true;
			} else if (cmd.equalsIgnoreCase("no-own"))
			{
				if (Func.canWorkHere(player))
				{
					dbChunk c = FC.chunks.get(Func.chunkString(player
							.getLocation().getBlock().getChunk()));
					// Clearing this list also deletes the chunk's stored owners through dbChunk's
					// override of clear.
					c.getOwners().clear();
					green(player, "You set removed all owners from this chunk!");
				} else
					red(player, "You cant modify the owner of this chunk!");

				return true;
			} else if (cmd.equalsIgnoreCase("auto-own"))
			{
				// The flag is read by BL on block placement to add the placer as an owner.
				ply.setAutoOwn(!ply.isAutoOwn());
				green(player, "You turned auto-own "
						+ (ply.isAutoOwn() ? "on" : "off"));

				return true;
			} else if (cmd.equalsIgnoreCase("fix"))
			{
				// Unloads the chunk with saving, regenerates it from the world generator, reloads
				// it, then calls top so the player is not left inside the new terrain.
				player.getLocation().getChunk().unload(true);
				player.getLocation()
						.getBlock()
						.getWorld()
						.regenerateChunk(
								player.getLocation().getBlock().getChunk()
										.getX(),
								player.getLocation().getBlock().getChunk()
										.getZ());
				player.getLocation().getChunk().load(true);
				top(player);

				return true;
			} else if (cmd.equalsIgnoreCase("modrank"))
			{
				if (args.length < 1)
				{
					red(player, "You must enter the rank you want to modify!");
				} else
				{
					if (args.length < 2)
					{
						// Lists the rank's commands, each followed by a comma.
						String coms = "";
						for (String s : dbFactory.getCommands(args[0]))
							coms += s + ",";
						player.sendMessage(ChatColor.WHITE + coms);
						red(player, "Use add/remove to modify this list!");
						return true;
					} else
					{
						if (!(args[1].equalsIgnoreCase("add") || args[1]
								.equalsIgnoreCase("remove")))
						{
							red(player, "Add / Remove are the only valid operators!");
						} else if (args.length < 3)
						{
							red(player, "You must enter the command to add or remove!");
						} else
						{
							if (args[1].equalsIgnoreCase("add"))
							{
								// Both false results print the same error, whether it is a
								// duplicate, a missing row or a database failure.
								if (dbFactory.addRankCommand(args[0], args[2]))
									green(player, "You added " + args[2]
											+ " to the rank " + args[0]);
								else
									red(player, "An unknown error occured!");
							} else
							{
								if (args[1].equalsIgnoreCase("remove"))
								{
									if (dbFactory.removeRankCommand(args[0],
											args[2]))
										green(player, "You removed " + args[2]
												+ " from the rank " + args[0]);
									else
										red(player, "An unknown error occured!");
								}

							}
						}
					}
				}
				return true;
			} else if (cmd.equalsIgnoreCase("unown"))
			{
				if (args.length > 0)
				{
					if (Func.canWorkHere(player))
					{
						dbChunk c = FC.chunks.get(Func.chunkString(player
								.getLocation().getBlock().getChunk()));
						if (!c.getOwners().contains(args[0]))
						{
							red(player, "That player does not own this chunk!");
							// Returns false, so the usage text follows the message.
							return false;
						}
						c.removeOwner(args[0]);
						green(player, "The player " + args[0]
								+ " has been removed.");
					} else
						red(player, "You cannot modify the owners of this chunk!");
				} else
				{
					red(player, "You need to enter a players name!");
					return false;
				}
				return true;
			} else if (cmd.equalsIgnoreCase("weather"))
			{
				if (args.length < 1)
				{
					red(player, "You need to enter what weather you want to set it to");
					return true;
				} else
				{
					World w = player.getWorld();
					// Only "clear" and "storm" do anything; any other value falls through to the
					// shared return.
					if (args[0].equalsIgnoreCase("clear"))
					{
						w.setStorm(false);
						w.setThundering(false);
						broadcastMessage(
								ChatColor.DARK_RED + player.getDisplayName()
										+ " set the skies clear in "
										+ player.getWorld().getName());
					} else
					{
						if (args[0].equalsIgnoreCase("storm"))
						{
							w.setStorm(true);
							w.setThundering(true);
							broadcastMessage(
									ChatColor.DARK_RED + player.getDisplayName()
											+ " made a storm in "
											+ player.getWorld().getName());

						}
					}
				}
			} else if (cmd.equalsIgnoreCase("time"))
			{
				if (args.length > 0)
				{

					if (args[0].equalsIgnoreCase("day"))
					{
						// Sets a fixed time of day in the sender's world only and announces it to
						// the whole server.
						player.getWorld().setTime(23718);
						server.broadcastMessage(
								ChatColor.DARK_RED + player.getDisplayName()
										+ " set it to day time in "
										+ player.getWorld().getName());
						return true;
					} else
					{
						if (args[0].equalsIgnoreCase("night"))
						{
							player.getWorld().setTime(13779);
							server.broadcastMessage(
									ChatColor.DARK_RED + player.getDisplayName()
											+ " set it to night time in "
											+ player.getWorld().getName());
						}
					}
				}
				return true;
			} else
				return false;
			// Branches that do not return themselves end here, reporting the command as handled.
			return true;

		}
		return super.onCommand(sender, command, label, args);
	}

	/**
	 * Null until onEnable runs; the command branches and static helpers use it.
	 */
	public static Server server;

	public void onEnable()
	{
		// The database has to be connected before resetPlayerCount and the dbPlayer construction
		// below.
		dbFactory.Connect();
		log.addHandler(new LogListener());
		dbFactory.resetPlayerCount();
		// Must be set before the online-player loop, which reads server.
		FC.server = getServer();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(bl, this);
		pm.registerEvents(pl, this);
		pm.registerEvents(el, this);
		// Players already online when the plugin enables get their cached entry here, not through
		// a join.
		for (Player p : server.getOnlinePlayers())
			new dbPlayer(p.getDisplayName());
		new TOS(this);
		File dir = new File("./");
		// Any entry in the working directory that contains uid.dat is treated as a world folder
		// and loaded if not yet loaded. A pvp.setting file turns PVP on, and an smp.setting file
		// adds the name to smp.
		for (String f : dir.list())
		{
			File uid = new File(f + "/" + "uid.dat");
			if (uid.exists())
			{
				// Check if world is loaded
				if (FC.server.getWorld(f) == null)
				{
					WorldCreator h = new WorldCreator(f);
					FC.server.createWorld(h);
				}
				// Check for PVP setting, and load it!
				File pvp = new File(f + "/" + "pvp.setting");
				if (pvp.exists())
				{
					FC.server.getWorld(f).setPVP(true);
					FC.server.broadcastMessage("Word: " + f
							+ " has PVP enabled!");
				}
				// Check smp
				File smpMode = new File(f + "/" + "smp.setting");
				if (smpMode.exists())
				{
					if (!smp.contains(f))
						smp.add(f);
					FC.server.broadcastMessage("Word: " + f
							+ " has SMP enabled!");
				}
			}
		}
		// Runs last, once the database and server are ready.
		loadSettings();
	}

	public void loadSettings()
	{
		for (String s : dbFactory.getSettings())
		{
			// Each setting's stored value is split on commas into a list; for example "1,2,3"
			// becomes three entries.
			Settings.settings.put(s,
					new ArrayList<String>(Arrays.asList(dbFactory.getSetting(s)
							.split(","))));
		}

		// helpTickMod is fixed at 5 here rather than read from a setting.
		Settings.helpTickMod = 5;
		Settings.helpMessages = Settings.settings.get(Settings.helpText);

		// Each blacklist entry is parsed as an integer block id, so every entry must be numeric
		// text.
		for (String s : Settings.settings.get(Settings.guestBlackList))
		{
			Settings.guestList.add(Integer.parseInt(s));
		}
		for (String s : Settings.settings.get(Settings.regularBlackList))
		{
			Settings.regularList.add(Integer.parseInt(s));
		}
		for (String s : Settings.settings.get(Settings.builderBlackList))
		{
			Settings.builderList.add(Integer.parseInt(s));
		}
		for (String s : Settings.settings.get(Settings.globalBlackList))
		{
			Settings.globalList.add(Integer.parseInt(s));
		}
		FC.log.info("[Minesrc] - Settings loaded!");

	}

	public static void broadcastMessage(String string)
	{
		server.broadcastMessage(string);
	}

	static void red(Player p, String txt)
	{
		p.sendMessage(ChatColor.DARK_RED + txt);
	}

	public static void top(CommandSender sender)
	{

		// The sender is cast to Player, so callers pass a player. Only Y changes, to the highest
		// block at the same x and z; yaw and pitch are kept.
		Player player = (Player) sender;
		Location topBlock = player.getLocation();
		topBlock.setY(player.getWorld().getHighestBlockYAt(
				player.getLocation()));
		player.teleport(topBlock);
	}

	static void green(Player p, String txt)
	{
		p.sendMessage(ChatColor.DARK_GREEN + txt);
	}

	static void grey(Player p, String txt)
	{
		p.sendMessage(ChatColor.GRAY + txt);
	}

	@Override
	public EbeanServer getDatabase()
	{
		return super.getDatabase();
	}
}
