/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: worlds and players in memory, what they do told on standard output. */
public class Server
{
	private final LinkedHashMap<String, World> worlds = new LinkedHashMap<String, World>();
	private final List<Player> online = new CopyOnWriteArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final StringBuilder told = new StringBuilder();
	/** the plugin and its commands (name to usage), as plugin.yml gives them */
	public JavaPlugin plugin;
	public final HashMap<String, String> commands = new HashMap<String, String>();

	public Server()
	{
		createWorld(new WorldCreator("world"));
	}

	/** Prints a line without its colour codes and keeps it for take(). */
	public synchronized void print(String line)
	{
		line = ChatColor.stripColor(line);
		System.out.println(line);
		told.append(line).append('\n');
	}

	/** what was printed since the last call */
	public synchronized String take()
	{
		String s = told.toString();
		told.setLength(0);
		return s;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public synchronized World createWorld(WorldCreator creator)
	{
		return worlds.computeIfAbsent(creator.name(), World::new);
	}

	public synchronized World getWorld(String name)
	{
		return worlds.get(name);
	}

	public synchronized List<World> getWorlds()
	{
		return new ArrayList<World>(worlds.values());
	}

	public Player[] getOnlinePlayers()
	{
		return online.toArray(new Player[0]);
	}

	/** the exact name, else the online player whose name starts with it */
	public Player getPlayer(String name)
	{
		for (Player p : online)
			if (p.getName().equals(name))
				return p;
		for (Player p : online)
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()))
				return p;
		return null;
	}

	public void broadcastMessage(String message)
	{
		print("[broadcast] " + message);
		for (Player p : online)
			p.sendMessage(message);
	}

	/** A player connects: the login event, then, unless refused, the join event. */
	public Player join(String name, String ip) throws java.io.IOException
	{
		Player p = new Player(name, new InetSocketAddress(InetAddress.getByName(ip), 25565), getWorlds().get(0).getSpawnLocation());
		PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(p));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED)
		{
			print(name + " refused: " + login.getKickMessage());
			return null;
		}
		online.add(p);
		PlayerJoinEvent join = pluginManager.callEvent(new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game."));
		print(join.getJoinMessage());
		return p;
	}

	public void quit(Player p)
	{
		online.remove(p);
		pluginManager.callEvent(new PlayerQuitEvent(p));
		print(p.getName() + " left the game.");
	}

	public void kick(Player p, String reason)
	{
		if (pluginManager.callEvent(new PlayerKickEvent(p)).isCancelled())
			return;
		print(p.getName() + " was kicked: " + reason);
		quit(p);
	}

	/** What a player types: a command when it starts with '/', else chat. */
	public void chat(Player p, String text)
	{
		if (text.startsWith("/"))
		{
			dispatch(p, text);
			return;
		}
		PlayerChatEvent e = pluginManager.callEvent(new PlayerChatEvent(p, text, new HashSet<Player>(online)));
		if (!e.isCancelled())
			for (Player r : e.getRecipients())
				r.sendMessage(String.format(e.getFormat(), p.getDisplayName(), text));
	}

	private void dispatch(Player p, String line)
	{
		if (pluginManager.callEvent(new PlayerCommandPreprocessEvent(p, line)).isCancelled())
			return;
		String[] words = line.substring(1).trim().split(" +");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name))
		{
			p.sendMessage("Unknown command");
			return;
		}
		String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
		try
		{
			if (!plugin.onCommand(p, new Command(name), words[0], args))
				p.sendMessage(commands.get(name).replace("<command>", words[0]));
		} catch (RuntimeException e)
		{
			p.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}
}
