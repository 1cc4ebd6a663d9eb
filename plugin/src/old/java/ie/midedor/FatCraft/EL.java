/*
 * Cancels enderman pickups and entity explosions, and cancels damage to players whose record is
 * flagged as god. On each item spawn it counts the item entities in that world and clears them all
 * once there are more than 600.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbPlayer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EndermanPickupEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.ItemSpawnEvent;

public class EL extends EntityListener{
	
	public void onEndermanPickup(EndermanPickupEvent event){
		if(!event.isCancelled()){
			event.setCancelled(true);
		}
	}
	
	public void onCreatureSpawn(CreatureSpawnEvent event){
		if(event.isCancelled()) return;
		
	}
	
	public void onEntityExplode(EntityExplodeEvent event){
		if(!event.isCancelled()){
			event.setCancelled(true);
		}
	}
	
	public void onEntityDamage(EntityDamageEvent event){
		if(event.isCancelled()) return;
		if(event.getEntity() instanceof Player){
			Player p = (Player)event.getEntity();
			// The record is looked up by display name with no null check, so every damaged player
			// is expected to have an entry in FC.players.
			dbPlayer ply = FC.players.get(p.getDisplayName());
			if(ply.isGod()) event.setCancelled(true);
		}
	}
	
	public void onEntityDeath(EntityDeathEvent event){
		
	}
	
	public void onItemSpawn(ItemSpawnEvent event){
		// The whole world's entity list is scanned on each item spawn. With 601 or more items,
		// every dropped item in that world is removed at once.
		int c = 0;
		for(Entity e : event.getLocation().getWorld().getEntities()){
			if(e instanceof Item) c++;
		}
		if(c > 600) Func.removeDroppedItems(event.getLocation().getWorld());
	}
	
}
