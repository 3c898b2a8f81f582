/*
 * Cancels any entity's change to a block that BarrelUtils.test accepts; the constructor registers
 * the listener, so creating it is enough.
 */
package me.Roro.FrameBarrels;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class EntityChangeBlockListner implements Listener {
	
	public EntityChangeBlockListner(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onEntityChangeBlock(EntityChangeBlockEvent e) {
		Block b = e.getBlock();
		if (BarrelUtils.test(b)) {
			e.setCancelled(true);
		}
	}
}
