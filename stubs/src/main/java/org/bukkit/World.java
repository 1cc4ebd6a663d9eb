/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** A flat world of height 128 kept in memory: only the blocks set differ from the default terrain. */
public class World
{
	/**
	 * Only NORMAL exists in this stub; Bukkit also has other environments, such as the nether.
	 */
	public enum Environment
	{
		NORMAL
	}

	private final String name;
	private final HashMap<String, int[]> blocks = new HashMap<String, int[]>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private Location spawn;
	private boolean storm, thundering, pvp;
	private long time;

	public World(String name)
	{
		this.name = name;
		this.spawn = new Location(this, 0, 64, 0);
	}

	public String getName()
	{
		return name;
	}

	/** bedrock at 0, stone, dirt, grass at 63, air above */
	private static int defaultId(int y)
	{
		return y == 0 ? 7 : y < 60 ? 1 : y < 63 ? 3 : y == 63 ? 2 : 0;
	}

	/** type id and data of a block */
	public synchronized int[] getState(int x, int y, int z)
	{
		int[] s = blocks.get(x + "," + y + "," + z);
		return s != null ? s : new int[] { defaultId(y), 0 };
	}

	public synchronized void setState(int x, int y, int z, int id, int data)
	{
		blocks.put(x + "," + y + "," + z, new int[] { id, data });
	}

	public Block getBlockAt(int x, int y, int z)
	{
		return new Block(this, x, y, z);
	}

	public Chunk getChunkAt(Location l)
	{
		return new Chunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4);
	}

	/** the first air above the highest block */
	public int getHighestBlockYAt(int x, int z)
	{
		for (int y = 127; y >= 0; y--)
			if (getState(x, y, z)[0] != 0)
				return y + 1;
		return 0;
	}

	public int getHighestBlockYAt(Location l)
	{
		return getHighestBlockYAt(l.getBlockX(), l.getBlockZ());
	}

	public Block getHighestBlockAt(Location l)
	{
		return getBlockAt(l.getBlockX(), getHighestBlockYAt(l), l.getBlockZ());
	}

	public synchronized boolean regenerateChunk(int x, int z)
	{
		blocks.keySet().removeIf(k -> {
			String[] p = k.split(",");
			return Integer.parseInt(p[0]) >> 4 == x && Integer.parseInt(p[2]) >> 4 == z;
		});
		return true;
	}

	public Location getSpawnLocation()
	{
		return spawn.clone();
	}

	public boolean setSpawnLocation(int x, int y, int z)
	{
		spawn = new Location(this, x, y, z);
		return true;
	}

	public boolean hasStorm()
	{
		return storm;
	}

	public void setStorm(boolean storm)
	{
		this.storm = storm;
	}

	public boolean isThundering()
	{
		return thundering;
	}

	public void setThundering(boolean thundering)
	{
		this.thundering = thundering;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public boolean getPVP()
	{
		return pvp;
	}

	public void setPVP(boolean pvp)
	{
		this.pvp = pvp;
	}

	/**
	 * This stub only prints a line and returns nothing; Bukkit spawns a lightning strike and
	 * returns it.
	 */
	public void strikeLightning(Location l)
	{
		Bukkit.getServer().print("Lightning struck " + l);
	}

	/**
	 * This stub only prints the power and location: no block changes, setFire is ignored, and it
	 * always returns true, unlike Bukkit's explosion.
	 */
	public boolean createExplosion(Location l, float power, boolean setFire)
	{
		Bukkit.getServer().print("Explosion of power " + power + " at " + l);
		return true;
	}

	public synchronized List<Entity> getEntities()
	{
		return new ArrayList<Entity>(entities);
	}

	public synchronized void addEntity(Entity e)
	{
		entities.add(e);
	}

	public synchronized void removeEntity(Entity e)
	{
		entities.remove(e);
	}
}
