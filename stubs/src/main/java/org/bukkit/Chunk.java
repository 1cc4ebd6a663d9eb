/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

import org.bukkit.block.Block;

/** A 16x16 column of a world; x and z are block coordinates >> 4. */
public class Chunk
{
	private final World world;
	private final int x, z;

	public Chunk(World world, int x, int z)
	{
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public int getX()
	{
		return x;
	}

	public int getZ()
	{
		return z;
	}

	public World getWorld()
	{
		return world;
	}

	/** x and z are offsets 0-15 within the chunk */
	public Block getBlock(int x, int y, int z)
	{
		return world.getBlockAt((this.x << 4) + x, y, (this.z << 4) + z);
	}

	public boolean load(boolean generate)
	{
		return true;
	}

	public boolean unload(boolean save)
	{
		return true;
	}
}
