/*
 * Static helpers shared by the listeners, covering chunk ownership checks, warp string conversion,
 * rank-limited item giving and removal of dropped items. Chunk keys have the form
 * chunkX,chunkZ,worldName and are looked up in FC.chunks. When a key is missing, a dbChunk is
 * constructed for it and the thread sleeps 50 ms before the map is read. A chunk with an empty
 * owner list is open to everyone.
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

public class Func {
	
	/**
	 * Air, water and stationary water are treated as see-through, so the trace stops at the first
	 * solid block within dist. The ids are narrowed to byte to fit getTargetBlock's set type.
	 */
	public static Block getAimBlock(Player player, int dist){
		HashSet<Byte> transparent = new HashSet<Byte>();
		transparent.add((byte)Material.AIR.getId());
		transparent.add((byte)Material.WATER.getId());
		transparent.add((byte)Material.STATIONARY_WATER.getId());
		return player.getTargetBlock(transparent, dist);
	}
	
	/**
	 * Uses block coordinates, for example 10,64,-3,world. getWarpLocation reads this format back
	 * and returns null unless the string splits into exactly four comma-separated parts.
	 */
	public static String getWarpString(Location location){
		return "" + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ() + "," + location.getWorld().getName();
	}
	
	public static Location getWarpLocation(String loc){
		if(loc.contains(",") && loc.split(",").length == 4){
			String parts[] = loc.split(",");
			
			return new Location(FC.server.getWorld(parts[3]), Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		}
		return null;
	}
	
	/**
	 * Checks the block aimed at within 6 blocks, not the player's own position. Ops always pass.
	 * Anyone else passes only if the chunk has no owners or lists their display name.
	 */
	public static boolean canWorkHere(Player p){
		Block bl = getAimBlock(p, 6);
		String pos = chunkString(bl.getChunk());
		if(!FC.chunks.containsKey(pos)){
			new dbChunk(pos);
			try {
				Thread.sleep(50);
			} catch(Exception e){}
		}
		if(p.isOp()){
			return true; // Ops can work anywhere.
		}else{
			dbChunk c = FC.chunks.get(pos);
			if(c.getOwners().size() == 0 ) return true;
			if(c.getOwners().contains(p.getDisplayName())) return true;
		}
		return false;
	}
	
	public static void giveItem(Player p, int id, int amount){
		if(!Settings.globalList.contains(id)){
			Material m = Material.getMaterial(id);
			if(m == null){
				FC.red(p, "Invalid item id: " + id);
				return;
			}
			// Rank 3 is refused builderList ids, rank 4 regularList and rank 5 guestList. Ranks 0
			// to 2, 6 and any other value face only the global list checked above.
			switch(FC.players.get(p.getDisplayName()).getRank().getRank()){
			case 3:
				if(Settings.builderList.contains(id)){
					FC.red(p, "You cannot give yourself " + m.name());
					return;
				}
				break;
			case 4:
				if(Settings.regularList.contains(id)){
					FC.red(p, "You cannot give yourself " + m.name());
					return;
				}
				break;
			case 5:
				if(Settings.guestList.contains(id)){
					FC.red(p, "You cannot give yourself " + m.name() );
					return;
				}
				break;
			default:
				break;
			}
			// Amounts above 1000 are replaced by 64 after the warning, and 0 also becomes 64. For
			// example, 1500 gives 64 and 200 gives 200.
			if(amount > 1000){
				FC.red(p,"1000 is the max amount!");
				amount = 64;
			}else if(amount == 0){
				amount = 64;
			}
			ItemStack item = new ItemStack(m);
			item.setAmount(amount);
			p.getInventory().addItem(item);
			FC.green(p, "YOU CAN HAZ!");
		}else FC.red(p, "You cant spawn a globally blocked item!");
	}
	
	public static boolean canWorkHere(Location location, String name){
		Block bl = location.getBlock();
		
		// Builds the same key format as chunkString, inline.
		String pos = "" + bl.getChunk().getX() + "," + bl.getChunk().getZ() + "," + bl.getWorld().getName();
		if(!FC.chunks.containsKey(pos)){
			new dbChunk(pos);
			try {
				Thread.sleep(50);
			} catch(Exception e){}
		}
		dbChunk c = FC.chunks.get(pos);
		
		if(c.getOwners().size() == 0 ) return true;
		if(c.getOwners().contains(name)) return true;
		
		return false;
	}
	
	public static void removeDroppedItems(World w){
		for(Entity e : w.getEntities()){
			if(e instanceof Item) e.remove();
		}
	}
	
	public static String chunkString(Chunk c){
		return "" + c.getX() + "," + c.getZ() + "," + c.getWorld().getName();
	}

	public static boolean canTeleport(Player player) {
		// A chunk with no entry is loaded first, as in canWorkHere.
		String pos = chunkString(player.getLocation().getBlock().getChunk());
		if(!FC.chunks.containsKey(pos)){
			new dbChunk(pos);
			try {
				Thread.sleep(50);
			} catch(Exception e){}
		}
		dbChunk c = FC.chunks.get(pos);
		// A chunk whose owner list contains the name Prison forbids teleporting, and so does a key
		// that is still missing after the load attempt.
		if(c == null || c.getOwners().contains("Prison")){
			return false;
		}
		return true;
	}
	
	public static int getChunkHighestAt(World world, Chunk chunk, int x, int z){
		// x and z are offsets inside the chunk. For example, chunk x 2 with offset 5 gives world x
		// 2*16+5 = 37.
		return world.getHighestBlockYAt(chunk.getX()*16+x, chunk.getZ()*16+z);
	}
	
	public static void removeLag(){
		// Removes item entities in the same way as removeDroppedItems, but across every world, and
		// counts them for the broadcast.
		int c = 0;
		for(World w : FC.server.getWorlds()){
			for(Entity e : w.getEntities()){
				if(e instanceof Item){
					e.remove();
					c++;
				}
			}
		}
		FC.broadcastMessage(ChatColor.DARK_RED + "Removed " + ChatColor.GREEN + c + ChatColor.DARK_RED + " dropped items!");
	}
}
