// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {
	private final int rawSlot;
	private final int slot;

	public HumanEntity getWhoClicked() {
		return getPlayer();
	}

	public int getSlot() {
		return slot;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/**
	 * rawSlot counts through the view: the open inventory's slots, then the player's 27 storage
	 * slots, then the 9 of the hotbar. slot is the index within the inventory clicked.
	 */
	public InventoryClickEvent(HumanEntity who, Inventory inventory, int rawSlot) {
		super(who, inventory);
		this.rawSlot = rawSlot;
		int own = rawSlot - inventory.getSize();
		this.slot = own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
	}
}
