/*
 * Handles clicks in the barrel options menu and turns the clicked button into an action on the
 * barrel. Any inventory whose title contains "Barrel options" is treated as that menu, and each
 * click in it is cancelled so no item can move. The button is recognised by its material. Item
 * frames rotate the frame's item left or right, but only with Edit permission. A diamond
 * chestplate protects the barrel and a barrier unprotects it, and both reopen the menu. The barrel
 * is found through FrameBarrels.inBarrelOptions, keyed by the player, so that entry must exist
 * while the menu is open.
 */
package me.Roro.FrameBarrels;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {
	
	/**
	 * Registering in the constructor means creating one instance is all it takes to start
	 * receiving click events.
	 */
	public InventoryClickListener(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		String inv = e.getInventory().getTitle();
		// The click is cancelled before the slot is examined, so even clicks on empty slots or
		// non-button items cannot move anything.
		if (inv.contains("Barrel options")) {
			e.setCancelled(true);
			// Raw slots past the menu's size are the player's own inventory, which holds no buttons.
			ItemStack is = e.getRawSlot() < e.getInventory().getSize() ? e.getInventory().getItem(e.getSlot()) : null;
			if (is != null) {
				if (is.getType().equals(Material.ITEM_FRAME)) {
					// The frame stored for this player when the menu was opened gives the barrel
					// block whose Edit permission is checked.
					Block b = Frame.getBlock(FrameBarrels.inBarrelOptions.get(p));
					boolean allowed = BarrelPermissions.getAllowed(b, p, "Edit");
					if (allowed) {
						if (is.hasItemMeta()) {
							// A frame button acts only when its display name equals, ignoring
							// case, the localized rotate text with a white colour prefix; any
							// other name does nothing.
							if (is.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.WHITE + LangUtils.getMessage(Message.ROTATE_ITEM_LEFT))) {
								Frame.rotateItemLeft(p);
							} else if (is.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.WHITE + LangUtils.getMessage(Message.ROTATE_ITEM_RIGHT))) {
								Frame.rotateItemRight(p);
							}
						}
					} else {
						p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_EDIT)));
						p.closeInventory();
					}	
				} else if (is.getType().equals(Material.DIAMOND_CHESTPLATE)) {
					ItemFrame f = FrameBarrels.inBarrelOptions.get(p);
					Protection.ProtectBarrel(Frame.getBlock(f), p);
					// The menu is reopened after the change so it shows the barrel's new
					// protection state. Reopening closes the old menu, which drops the frame
					// entry, so it is put back.
					p.openInventory(Inventories.Options(Frame.getBlock(f)));
					FrameBarrels.inBarrelOptions.put(p, f);
				} else if (is.getType().equals(Material.BARRIER)) {
					ItemFrame f = FrameBarrels.inBarrelOptions.get(p);
					Protection.UnprotectBarrel(Frame.getBlock(f), p);
					p.openInventory(Inventories.Options(Frame.getBlock(f)));
					FrameBarrels.inBarrelOptions.put(p, f);
				}
			}	
		}
	}
}
