/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit;

public class WorldCreator
{
	private final String name;

	public WorldCreator(String name)
	{
		this.name = name;
	}

	public String name()
	{
		return name;
	}

	public WorldCreator environment(World.Environment env)
	{
		return this;
	}

	public World createWorld()
	{
		return Bukkit.getServer().createWorld(this);
	}
}
