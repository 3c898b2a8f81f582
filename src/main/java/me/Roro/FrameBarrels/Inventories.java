/*
 * Builds the 9-slot options menu for the barrel at a block. It first finds the barrel's row by
 * world and coordinates to get its id, its title and its protected flag, then reads the row again
 * by id for the stored item, data and amount. It places the protect or unprotect toggle in slot 2,
 * rotate-left in 3, the contents in 4 and rotate-right in 5, leaving slots 0, 1 and 6 to 8 empty.
 */
package me.Roro.FrameBarrels;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Inventories {
	public static Inventory Options(Block b){
		// The inventory is only created inside the coordinate match, so a barrel row at b is a
		// precondition.
		Inventory options = null;
		boolean ProtectedBarrel = false;
		int BarrelID = 0;
		try (ResultSet rs = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'")) {
			while(rs.next()){
				if(rs.getInt("x") == b.getLocation().getX()){
					if(rs.getInt("y") == b.getLocation().getY()){
						if(rs.getInt("z") == b.getLocation().getZ()){
							// The title comes from the barrel_options language entry, with %id
							// replaced and & colour codes translated; a template "Barrel %id" for
							// row 7 becomes "Barrel 7".
							String message = LangUtils.langConfig.getString("barrel_options");
							message = message.replace("%id", rs.getString("id"));
							message = ChatColor.translateAlternateColorCodes('&', message);
							options = Bukkit.createInventory(null, 9, ChatColor.WHITE + message);
							BarrelID = rs.getInt("id");
							// The protected column is stored as the text "true".
							if(rs.getString("protected").equals("true")){
								ProtectedBarrel = true;
							}
							break;
						}
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		// If the id query finds no row these defaults stand, and item 0 means slot 4 is left
		// empty.
		int amount = 1;
		int item = 0;
		int data = 0;
		try (ResultSet Barrel = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE id=" + BarrelID)) {
			while(Barrel.next()){
				amount = Barrel.getInt("amount");
				data = Barrel.getInt("data");
				item = Barrel.getInt("item");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ItemStack rotateLeft = new ItemStack(Material.ITEM_FRAME);
		ItemMeta rlMeta = rotateLeft.getItemMeta();
		rlMeta.setDisplayName(ChatColor.WHITE + LangUtils.getMessage(Message.ROTATE_ITEM_LEFT));
		rotateLeft.setItemMeta(rlMeta);
		if(item != 0){
			// The stack holds the stored amount, and its name repeats that amount in white.
			ItemStack itemsInBarrel = new ItemStack(item, amount, (byte) data);
			ItemMeta iibMeta = itemsInBarrel.getItemMeta();
			iibMeta.setDisplayName(ChatColor.WHITE + "" + amount);
			itemsInBarrel.setItemMeta(iibMeta);
			options.setItem(4, itemsInBarrel);
		}
		ItemStack rotateRight = new ItemStack(Material.ITEM_FRAME);
		ItemMeta rrMeta = rotateRight.getItemMeta();
		rrMeta.setDisplayName(ChatColor.WHITE + LangUtils.getMessage(Message.ROTATE_ITEM_RIGHT));
		rotateRight.setItemMeta(rrMeta);
		ItemStack protect = null;
		// An unprotected barrel shows a diamond chestplate offering protection; a protected one
		// shows a barrier offering to remove it.
		if(ProtectedBarrel == false){
			protect = new ItemStack(Material.DIAMOND_CHESTPLATE);
			ItemMeta im = protect.getItemMeta();
			im.setDisplayName(ChatColor.RESET + LangUtils.getMessage(Message.PROTECT_BARREL));
			protect.setItemMeta(im);
		}else{
			protect = new ItemStack(Material.BARRIER);
			ItemMeta im = protect.getItemMeta();
			im.setDisplayName(ChatColor.RESET + LangUtils.getMessage(Message.UNPROTECT_BARREL));
			protect.setItemMeta(im);
		}
		
		options.setItem(2, protect);
		options.setItem(3, rotateLeft);
		options.setItem(5, rotateRight);
		
		return options;
	}
}
