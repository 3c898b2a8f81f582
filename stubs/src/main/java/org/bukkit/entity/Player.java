// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/** An online player. Without a permissions plug-in, ops have every permission and others none. */
public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final UUID uuid;
	private boolean sneaking;

	public Player(String name, UUID uuid, Location location) {
		super(location);
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean hasPermission(String permission) {
		return Bukkit.getServer().isOp(name);
	}

	public ItemStack getItemInHand() {
		return getInventory().getItemInHand();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
	}
}
