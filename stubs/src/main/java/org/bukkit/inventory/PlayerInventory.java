/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerInventory
{
	private final ArrayList<ItemStack> items = new ArrayList<ItemStack>();

	public void addItem(ItemStack... stacks)
	{
		items.addAll(Arrays.asList(stacks));
	}

	public void clear()
	{
		items.clear();
	}

	public String toString()
	{
		return items.toString();
	}
}
