// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's 36 slots; the held one is slot 0. */
public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(36, "Inventory");
	}

	public int getHeldItemSlot() {
		return 0;
	}

	/** An empty hand holds AIR. */
	public ItemStack getItemInHand() {
		ItemStack held = getItem(getHeldItemSlot());
		return held == null ? new ItemStack(Material.AIR, 0) : held;
	}

	public void setItemInHand(ItemStack item) {
		setItem(getHeldItemSlot(), item);
	}
}
