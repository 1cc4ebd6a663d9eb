/* Stand-in for the game server's host program, not the real one: loads the plugin and acts out console lines. */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Does what a server does with a plugin: reads plugin.yml from the classpath, creates its main
 * class and enables it; then each console line is acted out and answered.
 */
public class Console
{
	public final Server server = new Server();

	public Console() throws Exception
	{
		Bukkit.setServer(server);
		String main = null, command = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Console.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)))
		{
			// the plain form of plugin.yml: "main: class", and "  name:" then "    usage: text" under commands
			for (String line; (line = in.readLine()) != null;)
			{
				String t = line.trim();
				if (line.startsWith("main:"))
					main = t.substring(5).trim();
				else if (line.startsWith("  ") && !line.startsWith("    ") && t.endsWith(":"))
					server.commands.put(command = t.substring(0, t.length() - 1).replace("'", "").toLowerCase(), "/" + command);
				else if (command != null && t.startsWith("usage:"))
					server.commands.put(command, t.substring(6).trim());
			}
		}
		// Of plugin.yml only main and the commands' names and usages are read; other keys have no
		// effect here, unlike on a real server.
		server.plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		server.plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		Console console = new Console();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			if (!line.isBlank())
				console.act(line);
		// as a server does when it stops: players leave, then the plugin is disabled
		for (Player p : console.server.getOnlinePlayers())
			console.server.quit(p);
		console.server.plugin.onDisable();
		System.exit(0);
	}

	/** Acts out one console line, holding the server's lock as the main thread; returns all that was printed meanwhile. */
	public String act(String line)
	{
		synchronized (server)
		{
			try
			{
				run(line.trim().split(" +"), line.trim());
			} catch (Exception e)
			{
				server.print("error: " + e);
			}
			return server.take();
		}
	}

	private Player player(String name)
	{
		Player p = server.getPlayer(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name);
		return p;
	}

	/** the world named by the word at i, when there is one, else def */
	private World world(String[] w, int i, World def)
	{
		return w.length > i ? server.getWorld(w[i]) : def;
	}

	private Block block(World world, String[] w, int i)
	{
		return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
	}

	private boolean cancelled(Event e)
	{
		return server.getPluginManager().callEvent(e).isCancelled();
	}

	private void run(String[] w, String line) throws Exception
	{
		World main = server.getWorlds().get(0);
		switch (w[0])
		{
		case "join" -> server.join(w[1], w.length > 2 ? w[2] : "127.0.0.1");
		case "quit" -> server.quit(player(w[1]));
		case "op" -> {
			player(w[1]).setOp(true);
			server.print(w[1] + " is now an op");
		}
		case "move" -> {
			Player p = player(w[1]);
			Location to = block(world(w, 5, p.getWorld()), w, 2).getLocation();
			if (!cancelled(new PlayerMoveEvent(p, p.getLocation())))
				p.teleport(to);
			server.print(w[1] + " is at " + p.getLocation());
		}
		case "aim" -> {
			Player p = player(w[1]);
			p.setTargetBlock(block(world(w, 5, p.getWorld()), w, 2));
			server.print(w[1] + " aims at " + line.substring(line.indexOf(w[2])));
		}
		case "break" -> {
			Player p = player(w[1]);
			Block b = block(world(w, 5, p.getWorld()), w, 2);
			p.setTargetBlock(b);
			BlockDamageEvent damage = new BlockDamageEvent(p, b);
			if (cancelled(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, b)) || cancelled(damage)
					|| cancelled(new BlockBreakEvent(b, p)))
				server.print(w[1] + " could not break the block");
			else
			{
				// Unlike a real server, the block is removed at once whether or not a handler set
				// instaBreak; the flag only changes the printed text.
				b.setTypeId(0);
				server.print(w[1] + " broke the block" + (damage.getInstaBreak() ? " instantly" : ""));
			}
		}
		case "place" -> {
			Player p = player(w[1]);
			Block b = block(world(w, 6, p.getWorld()), w, 2);
			int id = Integer.parseInt(w[5]);
			if (p.getItemInHand().getType() != Material.getMaterial(id))
				p.setItemInHand(new ItemStack(Material.getMaterial(id)));
			p.setTargetBlock(b);
			int[] was = b.getWorld().getState(b.getLocation().getBlockX(), b.getLocation().getBlockY(), b.getLocation().getBlockZ());
			boolean refused = cancelled(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b));
			if (!refused)
			{
				b.setTypeId(id);
				refused = cancelled(new BlockPlaceEvent(b, p));
				if (refused)
					b.getWorld().setState(b.getLocation().getBlockX(), b.getLocation().getBlockY(), b.getLocation().getBlockZ(), was[0], was[1]);
			}
			server.print(w[1] + (refused ? " could not place the block" : " placed the block"));
		}
		case "click" -> {
			Player p = player(w[1]);
			Block b = block(world(w, 5, p.getWorld()), w, 2);
			p.setItemInHand(new ItemStack(Material.AIR));
			p.setTargetBlock(b);
			server.print(w[1] + " clicked the block" + (cancelled(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b)) ? " (cancelled)" : ""));
		}
		case "hurt" -> {
			Player p = player(w[1]);
			boolean saved = cancelled(new EntityDamageEvent(p));
			if (!saved)
				p.setHealth(p.getHealth() - 1);
			server.print(w[1] + (saved ? " took no damage" : " was hurt"));
		}
		case "spawn" -> {
			Location l = block(world(w, 5, main), w, 2).getLocation();
			Entity e = switch (w[1])
			{
			case "creeper" -> new Creeper(l);
			case "enderman" -> new Enderman(l);
			default -> new Item(l);
			};
			boolean refused = cancelled(e instanceof Item ? new ItemSpawnEvent((Item) e) : new CreatureSpawnEvent(e));
			if (!refused)
				l.getWorld().addEntity(e);
			server.print(w[1] + (refused ? " did not spawn" : " spawned"));
		}
		case "target" -> server.print("the creeper " + (cancelled(new EntityTargetEvent(
				new Creeper(block(world(w, 5, main), w, 1).getLocation()))) ? "does not target " : "targets ") + w[4]);
		case "burn", "ignite", "decay" -> {
			Block b = block(world(w, 4, main), w, 1);
			Event e = w[0].equals("burn") ? new BlockBurnEvent(b) : w[0].equals("ignite") ? new BlockIgniteEvent(b) : new LeavesDecayEvent(b);
			boolean refused = cancelled(e);
			if (!refused)
				b.setType(w[0].equals("ignite") ? Material.FIRE : Material.AIR);
			server.print(w[0] + (refused ? " cancelled" : " done"));
		}
		case "block" -> {
			Block b = block(world(w, 4, main), w, 1);
			server.print("block " + b.getTypeId() + ":" + b.getData());
		}
		case "look" -> {
			Player p = player(w[1]);
			server.print(w[1] + " in " + p.getLocation() + ", health " + p.getHealth() + (p.isOp() ? ", op" : "")
					+ ", hand " + p.getItemInHand() + ", inventory " + p.getInventory());
		}
		case "world" -> {
			World x = server.getWorld(w[1]);
			server.print(w[1] + ": spawn " + x.getSpawnLocation() + ", storm " + x.hasStorm() + ", thunder " + x.isThundering()
					+ ", time " + x.getTime() + ", pvp " + x.getPVP() + ", items "
					+ x.getEntities().stream().filter(e -> e instanceof Item).count());
		}
		case "wait" -> {
			// lets go of the server's lock meanwhile, so that scheduled tasks can run
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
			for (long left; (left = end - System.currentTimeMillis()) > 0;)
				server.wait(left);
		}
		default -> {
			if (!w[0].endsWith(":"))
				throw new IllegalArgumentException("unknown line: " + line);
			player(w[0].substring(0, w[0].length() - 1)).chat(line.substring(line.indexOf(':') + 1).trim());
		}
		}
	}
}
