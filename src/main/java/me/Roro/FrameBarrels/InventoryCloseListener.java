/*
 * Clears a player's entry in the shared FrameBarrels.inBarrelOptions map whenever they close any
 * inventory.
 */
package me.Roro.FrameBarrels;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {
	
	public InventoryCloseListener(FrameBarrels frameBarrels) {
		// Constructing the listener registers it, so no separate registration call is needed.
		Bukkit.getServer().getPluginManager().registerEvents(this, frameBarrels);
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		Player p = (Player) e.getPlayer();
		if(FrameBarrels.inBarrelOptions.containsKey(p)) FrameBarrels.inBarrelOptions.remove(p);
	}

}
