/*
 * Static helpers for positions, item giving and chunk ownership. Chunks are keyed by "x,z,world"
 * strings, the key format of FC.chunks, and warps by "x,y,z,world" block coordinates. Both
 * canWorkHere overloads share one pattern: a chunk missing from FC.chunks gets new dbChunk(pos), a
 * 100 ms sleep on the calling thread, and a refusal, so callers get false until the chunk is
 * cached. giveItem filters item ids by op status and per-rank lists before adding a stack.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbChunk;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Func
{
	public static Block getAimBlock(Player player, int dist)
	{
		// Air, water and still water count as see-through, so the result is the first other block
		// within dist.
		HashSet<Byte> transparent = new HashSet<Byte>();
		transparent.add((byte)Material.AIR.getId());
		transparent.add((byte)Material.WATER.getId());
		transparent.add((byte)Material.STATIONARY_WATER.getId());
		return player.getTargetBlock(transparent, dist);
	}
	
	public static String getWarpString(Location loc)
	{
		return loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "," + loc.getWorld().getName();
	}
	
	public static Location getWarpLocation(String loc)
	{
		// Needs exactly four comma-separated parts, as getWarpString writes them; "10,64,-5,world"
		// gives a Location at 10.0, 64.0, -5.0 in the world named "world". A non-numeric
		// coordinate throws NumberFormatException.
		if (loc.contains(",") && loc.split(",").length == 4)
		{
			String[] l = loc.split(",");
			return new Location(FC.server.getWorld(l[3]), Double.parseDouble(l[0]), Double.parseDouble(l[1]), Double.parseDouble(l[2]));
		}
		else
			return null;
	}
	
	public static boolean canWorkHere(Player p)
	{
		Block bl = getAimBlock(p, 6);
		String pos = chunkString(bl.getChunk());
		
		if (!FC.chunks.containsKey(pos))
		{
			new dbChunk(pos);
			try{Thread.sleep(100L);}catch(Exception e){}
			
			return false;
		}
		
		// Ranks 0 and 1 pass here, but only once the chunk is cached.
		if (FC.players.get(p.getDisplayName()).getRank().getRank() < 2) return true;
		
		dbChunk c = FC.chunks.get(pos);
		if (c == null) return false;
		// A chunk with no owners is open to everyone; otherwise the player must be listed as an
		// owner.
		if (c.getOwners().size() == 0) return true;
		if (c.getOwners().contains(p.getDisplayName())) return true;
		
		return false;
	}
	
	public static void giveItem(Player p, int id, int amount, short meta)
	{
		Material m = Material.getMaterial(id);
		if (m == null)
		{
			FC.red(p, "Invalid item id: " + id);
			return;
		}
		else
		{
			// Only ops skip the global list; the per-rank lists below apply to ranks 3, 4 and 5
			// whether op or not, and other ranks have no rank list.
			if (!p.isOp())
				if (Settings.globalList.contains(id))
				{ FC.red(p, "You cant spawn globally blacklisted items!"); return; }
			
			switch (FC.players.get(p.getDisplayName()).getRank().getRank())
			{
				case 3:
					if (Settings.builderList.contains(id))
					{ FC.red(p, "You cannot give yourself " + m.name()); return; }
					break;
				case 4:
					if (Settings.regularList.contains(id))
					{ FC.red(p, "You cannot give yourself " + m.name()); return; }
					break;
				case 5:
					if (Settings.guestList.contains(id))
					{ FC.red(p, "You cannot give yourself " + m.name()); return; }
					break;
			}
			
			// Amounts over 1000 become 64 with a warning, and 0 also becomes 64; 1500 gives 64,
			// 200 gives 200.
			if (amount > 1000) { FC.red(p, "1000 is the max amount!"); amount = 64; } else
			if (amount == 0) amount = 64;
			
			ItemStack item = new ItemStack(m);
			item.setAmount(amount);
			// A meta of 0 leaves the stack's default durability.
			if (meta != 0)
				item.setDurability(meta);
			p.getInventory().addItem(item);
			FC.green(p, "YOU CAN HAZ!");
		}
	}
	
	public static boolean canWorkHere(Location p, String name)
	{
		Block bl = p.getBlock();
		// Builds the same key as chunkString.
		String pos = bl.getChunk().getX() + "," + bl.getChunk().getZ() + "," + bl.getWorld().getName();
		
		if (!FC.chunks.containsKey(pos))
		{
			new dbChunk(pos);
			try{Thread.sleep(100L);}catch(Exception e){}
			
			return false;
		}
		
		dbChunk c = FC.chunks.get(pos);
		if (c == null) return false;
		
		// Ranks 0 and 1 pass once the chunk is cached.
		if (FC.players.get(name).getRank().getRank() < 2) return true;
		if (c.getOwners().size() == 0) return true;
		if (c.getOwners().contains(name)) return true;
		
		return false;
	}
	
	public static void removeDroppedItems(World w)
	{
		for (Entity e : w.getEntities())
			if (e instanceof Item) e.remove();
	}
	
	public static String chunkString(Chunk c)
	{
		return c.getX() + "," + c.getZ() + "," + c.getWorld().getName();
	}
	
	public static boolean canTeleport(Player player)
	{
		if (player.isOp()) return true;
		
		// Unlike canWorkHere, an uncached chunk is requested and then looked up again after the
		// sleep, so false comes only if it is still absent.
		if (!FC.chunks.containsKey(chunkString(player.getLocation().getBlock().getChunk())))
		{
			new dbChunk(chunkString(player.getLocation().getBlock().getChunk()));
			try{Thread.sleep(100L);}catch(Exception e){}
		}
		
		dbChunk c = FC.chunks.get(chunkString(player.getLocation().getBlock().getChunk()));
		if (c == null) return false;
		// For non-ops, a chunk with "Prison" among its owners blocks teleporting.
		if (c.getOwners().contains("Prison")) return false;
		
		return true;
	}
	
	public static int getChunkHighestAt(World world, Chunk chunk, int x, int z)
	{
		// Turns chunk-relative x and z (0 to 15) into world coordinates as chunk * 16 + offset;
		// chunk x 2 with offset 5 gives 37.
		return(world.getHighestBlockYAt((chunk.getX() * 16) + x, (chunk.getZ() * 16) + z));
	}
	
	public static void removeLag()
	{
		int c = 0;
		// Unlike removeDroppedItems, this sweeps every world and counts what it removes for the
		// broadcast.
		for (World w : FC.server.getWorlds())
		for (Entity e : w.getEntities())
			if (e instanceof Item)
			{ e.remove(); c++; }
		
		FC.broadcastMessage(ChatColor.DARK_RED + "Removed " + ChatColor.GREEN + c + ChatColor.DARK_RED + " dropped items!");
	}
}
