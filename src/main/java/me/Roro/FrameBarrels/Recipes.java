package me.Roro.FrameBarrels;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One shaped recipe per wood: seven logs of that wood around a chest, with an item frame below it,
 * make a log of that wood named as BlockBreakListener names the barrel item it drops.
 */
public class Recipes {
	public static void register() {
		register(Material.LOG, 0, "Oak");
		register(Material.LOG, 1, "Spruce");
		register(Material.LOG, 2, "Birch");
		register(Material.LOG, 3, "Jungle");
		register(Material.LOG_2, 0, "Acacia");
		register(Material.LOG_2, 1, "Dark Oak");
	}
	
	private static void register(Material log, int data, String wood) {
		ItemStack barrel = new ItemStack(log, 1, (short) data);
		ItemMeta im = barrel.getItemMeta();
		im.setDisplayName(ChatColor.WHITE + wood + " Frame Barrel");
		barrel.setItemMeta(im);
		ShapedRecipe recipe = new ShapedRecipe(barrel);
		recipe.shape("LLL", "LCL", "LFL");
		recipe.setIngredient('L', log, data);
		recipe.setIngredient('C', Material.CHEST);
		recipe.setIngredient('F', Material.ITEM_FRAME);
		Bukkit.addRecipe(recipe);
	}
}
