// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {
	private final int slot;

	public HumanEntity getWhoClicked() {
		return getPlayer();
	}

	public int getSlot() {
		return slot;
	}

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int slot) {
		super(who, inventory);
		this.slot = slot;
	}
}
