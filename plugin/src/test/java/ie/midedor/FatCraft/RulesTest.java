/*
 * Each test creates players with a rank number through the Host helpers, drives them with scripted
 * actions and chat lines, and checks either the text printed back by act or database values read
 * with query. The tests cover the login gate, command logging and per-world limits, rank command
 * lists, chunk owners, prison chunks, item blacklists and amounts, warp strings, whitelist answers
 * and settings lists.
 */
package ie.midedor.FatCraft;

import static ie.midedor.FatCraft.Host.act;
import static ie.midedor.FatCraft.Host.player;
import static ie.midedor.FatCraft.Host.query;
import static ie.midedor.FatCraft.Host.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on, through the stand-in server.
 */
class RulesTest
{
	@Test
	void loginGate() throws Exception
	{
		player("sleeper", 5);
		// Rejoining leaves sleeper logged out, so every command, chat line, break and place below
		// is expected to be refused.
		act("quit sleeper", "join sleeper", "click sleeper 1 63 1", "wait 0.8");
		assertTrue(act("sleeper: /god").contains("You must log in before you can use commands!"));
		assertTrue(act("sleeper: /register other").contains("You must log in before you can use commands!"));
		assertTrue(act("sleeper: hello").contains("You must log in before you can chat!"));
		assertTrue(act("break sleeper 1 63 1").contains("could not break"));
		assertTrue(act("place sleeper 1 64 1 4").contains("could not place"));
		// A 64-character password is still stored after the refused /register.
		assertEquals(64, query("SELECT password FROM players WHERE name = 'sleeper'").length());
	}

	@Test
	void commandGate() throws Exception
	{
		player("vip", 2);
		player("regular", 4);
		act("vip: /rank", "regular: /rank");
		// A rank 2 command is written to command_log, while rank 4 commands leave no row.
		assertEquals("/rank", query("SELECT command FROM command_log WHERE player = 'vip' AND command = '/rank'"));
		assertNull(query("SELECT command FROM command_log WHERE player = 'regular'"));
		player("smpguest", 5);
		act("smpguest: /world smpworld");
		// In smpworld, rank 5 is refused /home for the world but can use /m, which fails only on
		// the missing target; after op, /home gets as far as the home lookup.
		assertTrue(act("smpguest: /home").contains("You cannot use that command in this world!"));
		assertTrue(act("smpguest: /m nobody hi").contains("Player not found"));
		assertTrue(act("op smpguest", "smpguest: /home").contains("You do not have a home"));
	}

	@Test
	void rankCommandLists() throws Exception
	{
		player("chief", 0);
		// The output of /rank for rank 0 is a comma-separated list with 50 entries.
		assertEquals(50, act("chief: /rank").split(",").length);
		player("demoted", 5);
		act("chief: /setrank demoted 6");
		// Rank 6 gets the general refusal, not the per-world message.
		assertTrue(act("demoted: /home").contains("You cannot use that command!"));
	}

	@Test
	void chunkOwnership() throws Exception
	{
		int x = player("landlord", 5);
		// landlord owns the chunk at x and adds tenant as a co-owner; the z values 10 to 12 all
		// fall in chunk z 0, since 12 >> 4 = 0.
		act("landlord: /own", "landlord: /own tenant");
		player("tenant", 5);
		player("stranger", 4);
		player("moderator", 1);
		assertTrue(act("break tenant " + x + " 63 10").contains("tenant broke"));
		assertTrue(act("break stranger " + x + " 63 11").contains("could not break"));
		// Rank 1 may break blocks in a chunk it does not own; rank 4 may not.
		assertTrue(act("break moderator " + x + " 63 12").contains("moderator broke"));
		assertTrue(act("stranger: /unown landlord").contains("You cannot modify the owners of this chunk!"));
	}

	@Test
	void prisonChunk() throws Exception
	{
		int x = player("inmate", 3);
		// Marking the home chunk as Prison blocks /home and /tpa, but an op can still leave with
		// /spawn.
		act("inmate: /home set", "inmate: /setown Prison");
		assertTrue(act("inmate: /home").contains("You cant teleport from this location!"));
		assertTrue(act("inmate: /tpa inmate").contains("You cant tp from this location!"));
		act("op inmate", "inmate: /spawn");
		// The look output gives the location as world name then coordinates, so "in world " + x
		// would match only if inmate were still at that x in world.
		assertFalse(act("look inmate").contains("in world " + x));
	}

	@Test
	void itemBlacklists() throws Exception
	{
		player("guest", 5);
		player("regular2", 4);
		player("builder", 3);
		// Ids follow Material: 8 WATER, 10 LAVA, 7 BEDROCK, 46 TNT, 51 FIRE; each rank has its own
		// blacklist, and op gets past the global one.
		assertTrue(act("guest: /i 8").contains("You cannot give yourself WATER"));
		assertTrue(act("regular2: /i 10").contains("You cannot give yourself LAVA"));
		assertTrue(act("regular2: /i 8").contains("YOU CAN HAZ!"));
		assertTrue(act("builder: /i 51").contains("YOU CAN HAZ!"));
		assertTrue(act("builder: /i 7").contains("You cant spawn globally blacklisted items!"));
		assertTrue(act("builder: /i 46").contains("You cant spawn tnt"));
		assertTrue(act("op guest", "guest: /i 7").contains("YOU CAN HAZ!"));
	}

	@Test
	void itemAmounts() throws Exception
	{
		player("miner", 4);
		act("miner: /i 1");
		assertTrue(act("miner: /i 3 5000").contains("1000 is the max amount!"));
		act("miner: /i 35:14 2");
		// The 64 stone come from /i 1; dirt shows 64 even though the 5000 request printed the
		// max-amount message; id:data gives WOOL:14 x 2.
		assertTrue(act("look miner").contains("[STONE x 64, DIRT x 64, WOOL:14 x 2]"));
		assertTrue(act("miner: /i 1 x").contains("Please enter a numerical value!"));
		assertTrue(act("miner: /i 999").contains("Invalid item id: 999"));
		assertTrue(act("miner: /i abc").contains("Please use item id's!"));
	}

	@Test
	void warpStrings() throws Exception
	{
		player("navigator", 1);
		act("move navigator 7 70 9 pvpworld", "navigator: /setwarp far");
		// Warps are stored as "x,y,z,world" with whole-number coordinates.
		assertEquals("7,70,9,pvpworld", query("SELECT location FROM warps WHERE name = 'far'"));
		act("move navigator 1 64 1", "navigator: /warp far");
		assertTrue(act("look navigator").contains("in pvpworld 7.0 70.0 9.0"));
		sql("INSERT INTO warps VALUES ('broken', '1,2,world')");
		// A location with only three comma parts is reported as a missing warp.
		assertTrue(act("navigator: /warp broken").contains("Warp not found!"));
	}

	@Test
	void whitelistAnswers() throws Exception
	{
		// A whitelist status of -1 means denied and 0 means pending.
		sql("INSERT INTO whitelist VALUES ('denied', -1), ('pending', 0)");
		assertTrue(act("join denied").contains("denied refused: You have been denied whitelisting"));
		assertTrue(act("join pending").contains("pending refused: Your whitelisting application is under review"));
	}

	@Test
	void settingsLists() throws Exception
	{
		player("keeper", 0);
		assertTrue(Settings.helpMessages.contains("Use /rank to see the commands you can use"));
		act("keeper: /setting colours set red", "keeper: /setting colours add green,blue");
		assertEquals("red,green,blue", query("SELECT value FROM settings WHERE name = 'colours'"));
		act("keeper: /setting colours remove red,blue");
		// set replaces the list, add appends comma-separated entries and remove drops each listed
		// entry.
		assertEquals("green", query("SELECT value FROM settings WHERE name = 'colours'"));
		act("keeper: /setting motd set Build with care");
		// A value of several words is stored with each word followed by a space.
		assertEquals("Build with care ", query("SELECT value FROM settings WHERE name = 'motd'"));
	}
}
