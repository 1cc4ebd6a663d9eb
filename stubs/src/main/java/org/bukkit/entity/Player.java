/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender
{
	private final String name;
	private final InetSocketAddress address;
	private final PlayerInventory inventory = new PlayerInventory();
	private ItemStack hand = new ItemStack(Material.AIR);
	private boolean op;
	private int health = 20;
	private Block aim;

	public Player(String name, InetSocketAddress address, Location location)
	{
		super(location);
		this.name = name;
		this.address = address;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return name;
	}

	public InetSocketAddress getAddress()
	{
		return address;
	}

	public boolean isOp()
	{
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	public int getHealth()
	{
		return health;
	}

	public void setHealth(int health)
	{
		this.health = health;
	}

	public PlayerInventory getInventory()
	{
		return inventory;
	}

	public ItemStack getItemInHand()
	{
		return hand;
	}

	public void setItemInHand(ItemStack hand)
	{
		this.hand = hand;
	}

	/** the block last aimed at, else the block under the player's feet */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance)
	{
		Location l = getLocation();
		// The transparent and maxDistance arguments are ignored here, whereas Bukkit traces the
		// player's line of sight up to that distance.
		return aim != null ? aim : getWorld().getBlockAt(l.getBlockX(), l.getBlockY() - 1, l.getBlockZ());
	}

	public void setTargetBlock(Block aim)
	{
		this.aim = aim;
	}

	public void sendMessage(String message)
	{
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public void kickPlayer(String reason)
	{
		Bukkit.getServer().kick(this, reason);
	}

	public void chat(String text)
	{
		Bukkit.getServer().chat(this, text);
	}
}
