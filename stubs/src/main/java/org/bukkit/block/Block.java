/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A view of one block of a world: its type and data live in the world. */
public class Block
{
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld()
	{
		return world;
	}

	public Location getLocation()
	{
		return new Location(world, x, y, z);
	}

	public Chunk getChunk()
	{
		return world.getChunkAt(getLocation());
	}

	public int getTypeId()
	{
		return world.getState(x, y, z)[0];
	}

	public Material getType()
	{
		return Material.getMaterial(getTypeId());
	}

	public byte getData()
	{
		return (byte) world.getState(x, y, z)[1];
	}

	public boolean setTypeId(int id)
	{
		world.setState(x, y, z, id, 0);
		return true;
	}

	public void setType(Material m)
	{
		setTypeId(m.getId());
	}

	public void setData(byte data)
	{
		world.setState(x, y, z, getTypeId(), data);
	}
}
