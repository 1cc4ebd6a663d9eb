/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

import org.bukkit.block.Block;

public class Location
{
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z)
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

	public double getY()
	{
		return y;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public int getBlockX()
	{
		return (int) Math.floor(x);
	}

	public int getBlockY()
	{
		return (int) Math.floor(y);
	}

	public int getBlockZ()
	{
		return (int) Math.floor(z);
	}

	public Block getBlock()
	{
		return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	public Chunk getChunk()
	{
		return world.getChunkAt(this);
	}

	/**
	 * Worlds are ignored here; Bukkit throws for locations in different worlds.
	 */
	public double distance(Location o)
	{
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	public Location clone()
	{
		return new Location(world, x, y, z);
	}

	/**
	 * Bukkit prints Location{world=...,x=...} instead.
	 */
	public String toString()
	{
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
