/*
 * Entity listener that blocks creeper and enderman spawns, stops creepers from targeting, cancels
 * damage to players with god set, and clears dropped items from a world once it holds more than
 * 600.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbPlayer;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ItemSpawnEvent;

public class EL implements Listener
{
	@EventHandler
	public void onCreatureSpawn(CreatureSpawnEvent event)
	{
		if (!event.isCancelled())
		{
			if (event.getEntity() instanceof Creeper || event.getEntity() instanceof Enderman)
				event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEntityTarget(EntityTargetEvent event)
	{
		if (!event.isCancelled())
			if (event.getEntity() instanceof Creeper) event.setCancelled(true);
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event)
	{
		if (event.isCancelled()) return;
		if (event.getEntity() instanceof Player)
		{
			Player p = (Player)event.getEntity();
			
			dbPlayer ply = FC.players.get(p.getDisplayName());
			
			// A damaged player with no cached entry is loaded through the name-only dbPlayer
			// constructor, and that hit is cancelled.
			if (ply == null) {
				new dbPlayer(p.getDisplayName());
				event.setCancelled(true);
				return;
			}
			
			if (ply.isGod()) event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onItemSpawn(ItemSpawnEvent event)
	{
		// Counts item entities across the whole world on every item spawn; at 601 or more, every
		// dropped item in that world is removed.
		int c = 0;
		for (Entity e : event.getLocation().getWorld().getEntities())
		{
			if (e instanceof Item) c++;
		}
		if (c > 600) Func.removeDroppedItems(event.getLocation().getWorld());
	}
}
