// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Puts each stack in the first empty slot; the stacks that find none are given back by index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = 0;
			while (slot < items.length && items[slot] != null) slot++;
			if (slot < items.length) items[slot] = stacks[i];
			else left.put(i, stacks[i]);
		}
		return left;
	}

	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	/** The online players who have this inventory open. */
	public List<HumanEntity> getViewers() {
		List<HumanEntity> viewers = new ArrayList<HumanEntity>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getOpenInventory() == this) viewers.add(p);
		}
		return viewers;
	}
}
