// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;

	public HumanEntity(Location location) {
		super(location);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The inventory this one has open, or null. */
	public Inventory getOpenInventory() {
		return open;
	}

	/** An inventory already open is closed first, firing its InventoryCloseEvent. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
	}

	/** Fires InventoryCloseEvent for the open inventory, then closes it. */
	public void closeInventory() {
		if (open == null) return;
		Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		open = null;
	}
}
