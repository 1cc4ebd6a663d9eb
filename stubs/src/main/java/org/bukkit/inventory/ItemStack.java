/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack
{
	private final Material type;
	private int amount = 1;
	private short durability;

	public ItemStack(Material type)
	{
		this.type = type;
	}

	public Material getType()
	{
		return type;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setDurability(short durability)
	{
		this.durability = durability;
	}

	public String toString()
	{
		return type + (durability != 0 ? ":" + durability : "") + " x " + amount;
	}
}
