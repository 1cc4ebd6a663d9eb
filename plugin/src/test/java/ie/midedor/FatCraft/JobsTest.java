/*
 * Exercises the plugin end to end through Host. Each test drives the console with act lines such
 * as "join", "move", "click" or "name: /command", then checks the printed text, the database
 * through query, or live state in FC and Settings. Every test shares one console, one database and
 * the static maps in FC. For that reason each test uses player names no other test uses, and it
 * reads counters relative to their earlier value where another test could change them. Host.player
 * gives each player its own chunk, so ownership checks in different tests do not collide.
 */
package ie.midedor.FatCraft;

import static ie.midedor.FatCraft.Host.act;
import static ie.midedor.FatCraft.Host.player;
import static ie.midedor.FatCraft.Host.query;
import static ie.midedor.FatCraft.Host.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

/**
 * One short test for each job the plugin offers, through the stand-in server.
 */
class JobsTest
{
	/**
	 * Shorthand for the console server's world lookup, used by the assertions on PVP, spawn, time
	 * and blocks.
	 */
	static World world(String name)
	{
		return Host.console.server.getWorld(name);
	}

	@Test
	void enable() throws Exception
	{
		// Host inserted 'ghost' with online 1, and it reads 0 here, so enabling the plugin clears
		// the online flag of players left marked online.
		assertEquals("0", query("SELECT online FROM players WHERE name = 'ghost'"));
		// Host created pvpworld/pvp.setting and smpworld/smp.setting; a world with the pvp file
		// gets PVP on, the default world without one keeps it off.
		assertTrue(world("pvpworld").getPVP());
		assertFalse(world("world").getPVP());
		assertTrue(FC.smp.contains("smpworld"));
		// TOS schedules one repeating task per construction, so a count of exactly 1 shows it was
		// built once; timeOnServer relies on this task being first in the list.
		assertEquals(1, Host.console.server.getScheduler().tasks.size());
		// Ids come from the blacklists loaded at start: guestList is checked for rank 5 in
		// Func.giveItem, while globalList refuses everyone.
		assertTrue(Settings.guestList.contains(46));
		assertTrue(Settings.globalList.contains(7));
		assertEquals(5, Settings.helpMessages.size());
	}

	@Test
	void loginGate() throws Exception
	{
		// A dashed name and a name missing from the whitelist are refused with different messages.
		assertTrue(act("join no-dash").contains("no-dash refused: Just dont even.."));
		assertTrue(act("join Nobody").contains("Nobody refused: Apply for whitelist"));
		sql("INSERT INTO whitelist VALUES ('Somebody', 1)");
		assertTrue(act("join Somebody").contains("Somebody joined"));
		// The first Somebody is still in FC.players, so PL.onPlayerLogin refuses the second
		// connection.
		assertTrue(act("join Somebody").contains("Somebody refused: That player is already logged in!"));
		// Somebody has no stored password, so any /login fails.
		assertTrue(act("Somebody: /login x").contains("Login failed!"));
	}

	@Test
	void join() throws Exception
	{
		sql("INSERT INTO whitelist VALUES ('newcomer', 1), ('second', 1), ('kiwi', 1), ('local', 1), ('lost', 1)");
		// The address after the name becomes the player's IP. PL.onPlayerJoin replaces the join
		// message only when the lookup returns more than 3 characters.
		assertTrue(act("join newcomer 192.0.2.10").contains("newcomer joined from Corkhaven,Munster,Ireland"));
		// The count is read before the second join from the same country, so the plus-one check
		// holds whatever other tests logged earlier.
		String count = query("SELECT joins FROM country_log WHERE country = 'Ireland'");
		act("join second 192.0.2.99");
		assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(query("SELECT joins FROM country_log WHERE country = 'Ireland'")));
		assertTrue(act("join kiwi 203.0.113.5").contains("kiwi joined from New Zealand"));
		// This address gives no usable place, so the server's default join message stays.
		assertTrue(act("join local 10.9.8.7").contains("local joined the game."));
		assertEquals("1", query("SELECT online FROM players WHERE name = 'newcomer'"));
		// newcomer had no players row with a password, so the plugin marks it as having to
		// register.
		assertTrue(FC.players.get("newcomer").isMustReg());
		String geo = System.getProperty("fatcraft.geo.url");
		// Pointing the lookup URL at a path that finds nothing checks that a failed lookup still
		// lets the join finish and mark the player online. The URL is restored straight after, so
		// later joins resolve again.
		System.setProperty("fatcraft.geo.url", geo.replace("ip-city", "none"));
		act("join lost 192.0.2.11");
		System.setProperty("fatcraft.geo.url", geo);
		assertEquals("1", query("SELECT online FROM players WHERE name = 'lost'"));
	}

	@Test
	void quit() throws Exception
	{
		player("leaver", 5);
		act("quit leaver");
		assertFalse(FC.players.containsKey("leaver"));
		// Host.player logged in once, so logins is 1. PL.onPlayerQuit pushed that state before
		// removing the entry, and the online flag was cleared.
		assertEquals("1", query("SELECT logins FROM players WHERE name = 'leaver'"));
		assertEquals("0", query("SELECT online FROM players WHERE name = 'leaver'"));
	}

	@Test
	void chat() throws Exception
	{
		player("talker", 5);
		player("hearer", 5);
		// The output prefixes each line with its recipient in brackets, so "[hearer]" proves
		// hearer got talker's message in the rank format.
		String out = act("wait 0.8", "talker: hello all");
		assertTrue(out.contains("[hearer] [Guest] <talker>: hello all"), out);
		// A second message sent straight after gets talker kicked, which is why the first message
		// is sent only after the wait.
		assertTrue(act("talker: again").contains("talker was kicked: o.O....kthxbai"));
	}

	@Test
	void commandGate() throws Exception
	{
		player("gated", 5);
		// /god is not in the Guest command list, so PL.onPlayerCommandPreprocess cancels it; once
		// talker is op, the list is skipped.
		assertTrue(act("gated: /god").contains("[gated] You cannot use that command!"));
		assertTrue(act("op gated", "gated: /god").contains("God is now on"));
	}

	@Test
	void moveGate() throws Exception
	{
		sql("INSERT INTO whitelist VALUES ('mover', 1)");
		act("join mover");
		// mover joined without ever registering, so every move is undone with the register
		// message.
		assertTrue(act("move mover 5 64 5").contains("You must register using /register!"));
		act("mover: /register pw", "quit mover", "join mover");
		String out = act("move mover 5 64 5");
		assertTrue(out.contains("You must log in before you can move!"));
		// After registering, a rejoin without /login blocks moves and teleports the player back to
		// where the move started.
		assertTrue(out.contains("mover is at world 0.0 64.0 0.0"), out);
	}

	@Test
	void interact() throws Exception
	{
		int x = player("owner8", 5);
		player("other8", 5);
		act("owner8: /own");
		// other8 clicks in owner8's chunk. Guest is rank 5, above 1, so the interaction is
		// cancelled, yet the chunk info still prints because the empty-hand right-click branch
		// runs afterwards.
		String out = act("click other8 " + x + " 63 8");
		assertTrue(out.contains("This chunk is owned!"));
		// Pos is chunk X, chunk Z and world. z 8 lies in chunk 0 and x >> 4 is the chunk X, so x
		// 40 gives "2,0,world".
		assertTrue(out.contains("Pos: " + (x >> 4) + ",0,world"));
		assertTrue(out.contains("Owners: [owner8]"));
	}

	@Test
	void breakBlock() throws Exception
	{
		int x = player("breaker", 5);
		act("breaker: /own");
		assertTrue(act("break breaker " + x + " 63 9").contains("breaker broke the block"));
		// block prints id and data, so 0:0 after the break shows the block was removed.
		assertEquals("block 0:0\n", act("block " + x + " 63 9"));
		assertEquals("breaker", query("SELECT player FROM chunk_log WHERE player = 'breaker'"));
		player("intruder", 5);
		// intruder works in breaker's owned chunk, so the break fails there.
		assertTrue(act("break intruder " + x + " 62 9").contains("could not break"));
	}

	@Test
	void damage() throws Exception
	{
		int x = player("digger", 5);
		// Without superman a break is not instant; an op with /superman breaks blocks at once.
		assertFalse(act("break digger " + x + " 63 9").contains("instantly"));
		act("op digger", "digger: /superman");
		assertTrue(act("break digger " + x + " 62 9").contains("broke the block instantly"));
	}

	@Test
	void place() throws Exception
	{
		int x = player("placer", 5);
		act("op placer", "placer: /builder");
		act("place placer " + x + " 64 9 4");
		assertTrue(act("look placer").contains("hand COBBLESTONE x 5"));
		String out = act("place placer " + x + " 64 10 46");
		// Placing id 46 kicks the player, and the spot is left empty.
		assertTrue(out.contains("placer was kicked: Tnt is banned!!"));
		assertEquals("block 0:0\n", act("block " + x + " 64 10"));
		// the place event alone, as a server may send it, in a chunk owned by another
		int y = player("owner11", 5);
		act("owner11: /own");
		player("trespasser", 5);
		Player p = Host.console.server.getPlayer("trespasser");
		Block b = world("world").getBlockAt(y, 64, 9);
		// Func.canWorkHere picks the chunk from the aimed block, not from the player's position.
		// Aiming at owner11's block makes the check fall on that chunk rather than trespasser's
		// own.
		p.setTargetBlock(b);
		assertTrue(Host.console.server.getPluginManager().callEvent(new BlockPlaceEvent(b, p)).isCancelled());
	}

	@Test
	void fireAndLeaves()
	{
		// Burning, ignition and leaf decay at this unowned spot are all cancelled.
		assertTrue(act("burn 0 64 0").contains("burn cancelled"));
		assertTrue(act("ignite 0 64 0").contains("ignite cancelled"));
		assertTrue(act("decay 0 64 0").contains("decay cancelled"));
	}

	@Test
	void mobs() throws Exception
	{
		player("prey", 5);
		// Creepers and endermen are kept from spawning, and a mob does not choose a player as its
		// target.
		assertTrue(act("spawn creeper 1 64 1").contains("creeper did not spawn"));
		assertTrue(act("spawn enderman 1 64 1").contains("enderman did not spawn"));
		assertTrue(act("target 1 64 1 prey").contains("does not target prey"));
	}

	@Test
	void godAndDamage() throws Exception
	{
		player("mortal", 5);
		assertTrue(act("hurt mortal").contains("mortal was hurt"));
		FC.players.get("mortal").setGod(true);
		assertTrue(act("hurt mortal").contains("mortal took no damage"));
		// With the entry removed from FC.players, hurting mortal still does no damage, and the
		// damage handling puts the entry back.
		FC.players.remove("mortal");
		assertTrue(act("hurt mortal").contains("mortal took no damage"));
		assertTrue(FC.players.containsKey("mortal"));
	}

	@Test
	void droppedItems()
	{
		Host.console.server.createWorld(new org.bukkit.WorldCreator("litter"));
		for (int i = 0; i < 601; i++)
			act("spawn item 1 64 1 litter");
		// After 601 spawns the world holds all of them. The next spawn leaves only itself, so once
		// the count passes a limit, spawning sweeps the old items.
		assertTrue(act("world litter").contains("items 601"));
		act("spawn item 1 64 1 litter");
		assertTrue(act("world litter").contains("items 1"));
	}

	@Test
	void timeOnServer() throws Exception
	{
		player("ticker", 5);
		int tos = FC.players.get("ticker").getTos();
		// Running the TOS task by hand five times in a row makes at least one run land on a
		// multiple of helpTickMod and broadcast a help message, given helpTickMod is 5 or less.
		Runnable task = Host.console.server.getScheduler().tasks.get(0);
		String out = "";
		for (int i = 0; i < 5; i++)
		{
			task.run();
			out += Host.console.server.take();
		}
		assertTrue(out.contains("[broadcast] [blockserver.example] - "), out);
		// Time on server grew by at least one per run, both in memory and in the players table.
		assertTrue(FC.players.get("ticker").getTos() >= tos + 5);
		assertTrue(Integer.parseInt(query("SELECT tos FROM players WHERE name = 'ticker'")) >= 5);
	}

	@Test
	void login() throws Exception
	{
		sql("INSERT INTO whitelist VALUES ('returner', 1)");
		sql("INSERT INTO players (name, password) VALUES ('returner', SHA2('right', 256))");
		act("join returner");
		assertTrue(act("returner: /login wrong").contains("Login failed!"));
		assertTrue(act("returner: /login right").contains("You are logged in!"));
		assertTrue(act("returner: /login right").contains("You are already logged in!"));
		// The earliest key_log row for returner is the failed attempt, logged as LOGINFAIL.
		assertEquals("LOGINFAIL", query("SELECT key_name FROM key_log WHERE player = 'returner' ORDER BY id LIMIT 1"));
	}

	@Test
	void register() throws Exception
	{
		sql("INSERT INTO whitelist VALUES ('fresh', 1)");
		act("join fresh");
		assertTrue(act("fresh: /register secret").contains("Your password has been set!"));
		act("quit fresh", "join fresh");
		// The password set by /register survives a quit and rejoin.
		assertTrue(act("fresh: /login secret").contains("You are logged in!"));
	}

	@Test
	void god() throws Exception
	{
		player("zeal", 2);
		assertTrue(act("zeal: /god").contains("God is now on"));
		act("quit zeal", "join zeal");
		// god survives a quit and rejoin, so it is stored with the player, not only in memory.
		assertTrue(FC.players.get("zeal").isGod());
	}

	@Test
	void builder() throws Exception
	{
		player("mason", 3);
		assertTrue(act("mason: /builder").contains("Builder is now on"));
		// Turning builder mode on is written to the players table at once.
		assertEquals("1", query("SELECT builder FROM players WHERE name = 'mason'"));
	}

	@Test
	void superman() throws Exception
	{
		player("clark", 2);
		assertTrue(act("clark: /superman").contains("Superman is now on"));
		assertEquals("1", query("SELECT superman FROM players WHERE name = 'clark'"));
	}

	@Test
	void autoOwn() throws Exception
	{
		int x = player("claimer", 3);
		assertTrue(act("claimer: /auto-own").contains("You turned auto-own on"));
		// With auto-own on, placing a block in an unowned chunk claims it; the click then lists
		// the placer as owner.
		act("place claimer " + x + " 64 9 4");
		assertTrue(act("click claimer " + x + " 63 8").contains("Owners: [claimer]"));
	}

	@Test
	void home() throws Exception
	{
		int x = player("homer", 5);
		assertTrue(act("homer: /home").contains("You do not have a home"));
		assertTrue(act("homer: /home set").contains("Home position set!"));
		// After rejoining and moving away, /home returns to the saved spot, so the home outlives
		// the session.
		act("quit homer", "join homer", "homer: /login pw", "move homer 3 64 3");
		assertTrue(act("homer: /home").contains("Home sweet home!"));
		assertTrue(act("look homer").contains("in world " + x + ".0 64.0 8.0"));
	}

	@Test
	void own() throws Exception
	{
		int x = player("own24", 5);
		player("pal24", 5);
		assertTrue(act("own24: /own").contains("You were added as an owner of this chunk!"));
		assertTrue(act("own24: /own pal24").contains("You added pal24 as an owner"));
		// offline24 is not online, so the command refuses it by name.
		assertTrue(act("own24: /own offline24 pal24").contains("Could not find the player: offline24"));
		assertTrue(act("click own24 " + x + " 63 8").contains("Owners: [own24, pal24]"));
		// chunk_owners rows use the same chunk string as Pos, so the two owners give a count of 2.
		assertEquals("2", query("SELECT COUNT(*) FROM chunk_owners WHERE pos = ?", (x >> 4) + ",0,world"));
	}

	@Test
	void setown() throws Exception
	{
		int x = player("seller", 3);
		act("seller: /own");
		assertTrue(act("seller: /setown buyer").contains("You set buyer as the owner of this chunk!"));
		assertTrue(act("click seller " + x + " 63 8").contains("Owners: [buyer]"));
		// setown replaced the owners with buyer, so seller no longer owns the chunk and /own is
		// refused.
		assertTrue(act("seller: /own").contains("You do not own this chunk!"));
	}

	@Test
	void unown() throws Exception
	{
		int x = player("unowner", 5);
		act("unowner: /own", "unowner: /own friend26");
		assertTrue(act("unowner: /unown friend26").contains("The player friend26 has been removed."));
		assertTrue(act("click unowner " + x + " 63 8").contains("Owners: [unowner]"));
		assertEquals("0", query("SELECT COUNT(*) FROM chunk_owners WHERE owner = 'friend26'"));
	}

	@Test
	void noOwn() throws Exception
	{
		int x = player("freer", 3);
		act("freer: /own");
		assertTrue(act("freer: /no-own").contains("removed all owners"));
		// An empty owner list, which Func.canWorkHere treats as open to everyone.
		assertTrue(act("click freer " + x + " 63 8").contains("Owners: []"));
		assertEquals("0", query("SELECT COUNT(*) FROM chunk_owners WHERE owner = 'freer'"));
	}

	@Test
	void setrank() throws Exception
	{
		player("boss28", 0);
		player("worker28", 5);
		String out = act("boss28: /setrank worker28 3");
		assertTrue(out.contains("You set worker28 to Builder"));
		// The target is told too, and the new rank reaches the database; a rank that is not a
		// number gives the usage line.
		assertTrue(out.contains("[worker28] You were set to Builder"));
		assertEquals("3", query("SELECT player_rank FROM players WHERE name = 'worker28'"));
		assertTrue(act("boss28: /setrank worker28 x").contains("/setrank <player> <0-6>"));
	}

	@Test
	void modify() throws Exception
	{
		player("boss29", 0);
		player("hero29", 5);
		act("boss29: /modify hero29 color GOLD", "boss29: /modify hero29 rank Hero");
		act("quit hero29", "join hero29", "hero29: /login pw", "wait 0.8");
		String out = act("hero29: hi");
		// Either form passes, with or without colour codes, as long as the custom rank name Hero
		// shows in the chat prefix.
		assertTrue(out.contains("[\u00a76Hero\u00a7f] <hero29>: hi") || out.contains("[Hero] <hero29>: hi"), out);
		assertEquals('6', FC.players.get("hero29").getRank().getColor());
	}

	@Test
	void modrank() throws Exception
	{
		player("boss30", 0);
		// Without further arguments the rank's commands print comma-separated. add and remove edit
		// the list, and removing a command that is not there fails.
		assertTrue(act("boss30: /modrank Noob").contains("/login,/m,/rank,/register,"));
		assertTrue(act("boss30: /modrank Noob add /spawn").contains("You added /spawn to the rank Noob"));
		assertTrue(act("boss30: /modrank Noob remove /spawn").contains("You removed /spawn from the rank Noob"));
		assertTrue(act("boss30: /modrank Noob remove /spawn").contains("An unknown error occured!"));
	}

	@Test
	void rank() throws Exception
	{
		player("ranked", 6);
		assertTrue(act("ranked: /rank").contains("You can use: [/login, /m, /rank, /register]"));
	}

	@Test
	void clearinv() throws Exception
	{
		player("hoarder", 1);
		// Items are given first, so the clear has something to remove.
		act("hoarder: /i 1 3");
		assertTrue(act("hoarder: /clearinv").contains("Your inventory has been cleared"));
		assertTrue(act("look hoarder").contains("inventory []"));
	}

	@Test
	void message() throws Exception
	{
		player("writer", 5);
		player("reader", 5);
		String out = act("writer: /m reader hello there");
		// Both sides see the message, with the arrow on opposite sides of the other's name.
		assertTrue(out.contains("[reader] writer>: hello there"));
		assertTrue(out.contains("[writer] >reader: hello there"));
		assertTrue(act("writer: /m nobody33 hi").contains("Player not found"));
	}

	@Test
	void chatAs() throws Exception
	{
		player("puppeteer", 0);
		player("puppet", 5);
		// /c makes puppet speak the rest of the line as its own chat.
		assertTrue(act("wait 0.8", "puppeteer: /c puppet says hello").contains("<puppet>: says hello"));
	}

	@Test
	void mute() throws Exception
	{
		player("quiet", 5);
		player("loud", 5);
		// PL.onPlayerChat drops recipients found in the speaker's mute list. So for quiet to miss
		// loud's message, /mute loud must put quiet into loud's list.
		assertTrue(act("quiet: /mute loud").contains("You mute loud"));
		String out = act("wait 0.8", "loud: noise");
		assertTrue(out.contains("[loud] [Guest] <loud>: noise"));
		assertFalse(out.contains("[quiet] [Guest] <loud>"));
	}

	@Test
	void gotoPlayer() throws Exception
	{
		int x = player("target36", 5);
		player("seeker36", 2);
		assertTrue(act("seeker36: /goto target36").contains("WEEEEEE!!!"));
		assertTrue(act("look seeker36").contains("in world " + x + ".0 64.0 8.0"));
	}

	@Test
	void bring() throws Exception
	{
		int x = player("caller37", 1);
		player("called37", 5);
		act("caller37: /bring called37");
		// The caller pulls the target to its own spot.
		assertTrue(act("look called37").contains("in world " + x + ".0 64.0 8.0"));
	}

	@Test
	void tpa() throws Exception
	{
		int x = player("host38", 5);
		player("guest38", 5);
		assertTrue(act("guest38: /tpa host38").contains("You sent a tpa request to host38"));
		act("host38: /accept");
		assertTrue(act("look guest38").contains("in world " + x + ".0 64.0 8.0"));
		act("guest38: /tpa host38");
		assertTrue(act("host38: /deny").contains("You denied a tpa reqest from guest38"));
		// After a /deny nothing is pending, so /accept finds no request.
		assertTrue(act("host38: /accept").contains("You have no tpa reqests!"));
	}

	@Test
	void spawn() throws Exception
	{
		player("spawner", 5);
		act("spawner: /spawn");
		assertTrue(act("look spawner").contains("in " + world("world").getSpawnLocation()));
	}

	@Test
	void setspawn() throws Exception
	{
		player("founder", 0);
		act("move founder 5 64 7 pvpworld");
		// The spawn is set in the world the player stands in, here pvpworld, at its block
		// coordinates.
		assertTrue(act("founder: /setspawn").contains("You set the new spawn location!"));
		assertEquals("pvpworld 5.0 64.0 7.0", world("pvpworld").getSpawnLocation().toString());
	}

	@Test
	void top() throws Exception
	{
		int x = player("climber", 2);
		// From y 20, /top lifts the player to 64, the height Host placed it at.
		act("move climber " + x + " 20 8", "climber: /top");
		assertTrue(act("look climber").contains("in world " + x + ".0 64.0 8.0"));
	}

	@Test
	void jump() throws Exception
	{
		int x = player("jumper", 2);
		// aim sets the target block; /jump lands one above it, so 63 becomes 64.
		act("aim jumper " + (x + 5) + " 63 3");
		assertTrue(act("jumper: /jump").contains("TELEPORTER DISCHARGE"));
		assertTrue(act("look jumper").contains("in world " + (x + 5) + ".0 64.0 3.0"));
	}

	@Test
	void world() throws Exception
	{
		player("traveller", 5);
		// (?s) lets .* span the line breaks in the printed world list.
		assertTrue(act("traveller: /world").matches("(?s).*Worlds: world, .*pvpworld.*"));
		assertTrue(act("traveller: /world pvpworld").contains("You teleported to: pvpworld"));
		assertTrue(act("traveller: /world nowhere").contains("Cant find that world!"));
	}

	@Test
	void jail() throws Exception
	{
		player("warden", 0);
		// /jail sends players to the warp named Prison, so it is set first where warden stands.
		act("move warden 500 64 500", "warden: /setwarp Prison");
		player("convict", 5);
		assertTrue(act("warden: /jail convict").contains("[convict] wardensent you to jail!"));
		assertTrue(act("look convict").contains("in world 500.0 64.0 500.0"));
	}

	@Test
	void warp() throws Exception
	{
		player("pilot", 1);
		act("move pilot 300 64 300", "pilot: /setwarp landing", "move pilot 3 64 3");
		assertTrue(act("pilot: /warp landing").contains("WEEEEEE LOL!!!!"));
		assertTrue(act("look pilot").contains("in world 300.0 64.0 300.0"));
		assertTrue(act("pilot: /warp").contains("landing"));
		assertTrue(act("pilot: /warp nowhere45").contains("Warp not found!"));
	}

	@Test
	void setwarp() throws Exception
	{
		int x = player("mapper", 1);
		assertTrue(act("mapper: /setwarp camp46").contains("NEW WARP MADE: camp46"));
		// Warps are stored in getWarpString form, x,y,z,world; x 40 gives "40,64,8,world".
		assertEquals(x + ",64,8,world", query("SELECT location FROM warps WHERE name = 'camp46'"));
	}

	@Test
	void delwarp() throws Exception
	{
		player("eraser", 1);
		act("eraser: /setwarp gone47");
		assertTrue(act("eraser: /delwarp gone47").contains("You deleted the warp gone47"));
		assertTrue(act("eraser: /delwarp gone47").contains("No warp found!"));
	}

	@Test
	void level() throws Exception
	{
		int x = player("leveller", 1);
		// A block is placed above ground and another is broken near the aimed spot; /level then
		// clears the first and fills the second.
		act("place leveller " + (x + 1) + " 66 9 1", "break leveller " + (x + 2) + " 63 9", "aim leveller " + x + " 63 8");
		act("leveller: /level");
		assertEquals("block 0:0\n", act("block " + (x + 1) + " 66 9"));
		assertEquals("block 2:0\n", act("block " + (x + 2) + " 63 9"));
	}

	@Test
	void cover() throws Exception
	{
		int x = player("coverer", 1);
		act("place coverer " + x + " 63 8 1", "coverer: /cover");
		// x is 8 past a multiple of 16, so x - 8 is the chunk's first column and z 15 its last
		// row. /cover reached that corner, so it spans the whole chunk, not just the aimed block.
		assertEquals("block 1:0\n", act("block " + (x - 8) + " 63 15"));
	}

	@Test
	void fire() throws Exception
	{
		int x = player("fireman", 1);
		act("place fireman " + (x + 1) + " 64 9 10", "place fireman " + (x + 2) + " 64 9 51");
		act("fireman: /fire");
		// /fire removed both placed blocks, ids 10 and 51.
		assertEquals("block 0:0\n", act("block " + (x + 1) + " 64 9"));
		assertEquals("block 0:0\n", act("block " + (x + 2) + " 64 9"));
	}

	@Test
	void fix() throws Exception
	{
		int x = player("fixer", 1);
		// After breaking a block and rising to 80, /fix refills the hole and puts the player back
		// at 64.
		act("break fixer " + (x + 1) + " 63 9", "move fixer " + x + " 80 8", "fixer: /fix");
		assertEquals("block 2:0\n", act("block " + (x + 1) + " 63 9"));
		assertTrue(act("look fixer").contains("in world " + x + ".0 64.0 8.0"));
	}

	@Test
	void weather() throws Exception
	{
		player("rainman", 1);
		act("move rainman 1 64 1 pvpworld");
		assertTrue(act("rainman: /weather storm").contains("made a storm in pvpworld"));
		assertTrue(act("world pvpworld").contains("storm true, thunder true"));
		act("rainman: /weather clear");
		assertTrue(act("world pvpworld").contains("storm false, thunder false"));
	}

	@Test
	void time() throws Exception
	{
		player("clock", 1);
		act("clock: /time night");
		// /time night and /time day set these exact world tick values.
		assertEquals(13779, world("world").getTime());
		assertTrue(act("clock: /time day").contains("set it to day time in world"));
		assertEquals(23718, world("world").getTime());
	}

	@Test
	void newmap() throws Exception
	{
		player("creator", 0);
		assertTrue(act("creator: /newmap fresh54").contains("A new map called fresh54 has been made!"));
		assertTrue(act("creator: /world fresh54").contains("You teleported to: fresh54"));
	}

	@Test
	void kick() throws Exception
	{
		player("kicker", 1);
		player("kicked", 5);
		assertTrue(act("kicker: /kick kicked bye").contains("kicked was kicked: kicker bye"));
		// The kick goes through PL.onPlayerKick, which pushes state, giving logins 1, and removes
		// the entry.
		assertFalse(FC.players.containsKey("kicked"));
		assertEquals("1", query("SELECT logins FROM players WHERE name = 'kicked'"));
	}

	@Test
	void slay() throws Exception
	{
		player("slayer", 0);
		player("victim", 5);
		assertTrue(act("slayer: /slay victim").contains("[victim] YOU DIED :O"));
		assertTrue(act("look victim").contains("health 0"));
	}

	@Test
	void zeus() throws Exception
	{
		player("thunderer", 0);
		int x = player("struck", 5);
		String out = act("thunderer: /zeus struck");
		assertTrue(out.contains("Zeus has struck you!"));
		assertTrue(out.contains("Lightning struck world " + x + ".0 64.0 8.0"));
	}

	@Test
	void boom() throws Exception
	{
		int x = player("bomber", 0);
		String out = act("bomber: /boom 4");
		// The explosion is centred at 63, one below the player's feet, and each boom is written to
		// key_log.
		assertTrue(out.contains("Explosion of power 4.0 at world " + x + ".0 63.0 8.0"));
		assertEquals("1", query("SELECT COUNT(*) FROM key_log WHERE player = 'bomber' AND key_name = 'BOOM'"));
	}

	@Test
	void whois() throws Exception
	{
		player("asker", 1);
		sql("INSERT INTO whitelist VALUES ('asked', 1)");
		act("join asked 198.51.100.7");
		// The IP prints with the leading slash that InetAddress.toString gives.
		assertTrue(act("asker: /whois asked").contains("IP: /198.51.100.7"));
	}

	@Test
	void tos() throws Exception
	{
		player("timer", 2);
		sql("UPDATE players SET tos = 125 WHERE name = 'timer'");
		act("quit timer", "join timer", "timer: /login pw");
		// The stored 125 is read back on rejoin and shown as 2 hours, so minutes are divided by 60
		// and the remainder dropped.
		assertTrue(act("timer: /tos timer").contains("timer has 2hrs game time."));
	}

	@Test
	void list() throws Exception
	{
		player("lister", 5);
		String out = act("lister: /list");
		// The count in the header is checked against the server's own online list.
		assertTrue(out.contains("Online (" + Host.console.server.getOnlinePlayers().length + "):"));
		assertTrue(out.contains("lister,"));
	}

	@Test
	void fixlag() throws Exception
	{
		player("sweeper", 1);
		act("spawn item 2 64 2 smpworld", "spawn item 2 64 3 smpworld");
		// Func.removeLag removes dropped items from all worlds and broadcasts how many went.
		assertTrue(act("sweeper: /fixlag").contains("dropped items!"));
		assertTrue(act("world smpworld").contains("items 0"));
	}

	@Test
	void setting() throws Exception
	{
		player("admin63", 0);
		assertTrue(act("admin63: /setting").contains("helpMessages"));
		// set replaces the value with a,b; add appends c; remove drops a, leaving b,c.
		act("admin63: /setting list63 set a,b", "admin63: /setting list63 add c", "admin63: /setting list63 remove a");
		assertTrue(act("admin63: /setting list63").contains("Value: b,c"));
	}

	@Test
	void item() throws Exception
	{
		player("crafter", 5);
		// Id 4 with amount 10 is not blocked for Guest and is under 1000, so Func.giveItem gives
		// exactly 10.
		assertTrue(act("crafter: /i 4 10").contains("YOU CAN HAZ!"));
		assertTrue(act("look crafter").contains("inventory [COBBLESTONE x 10]"));
	}
}
