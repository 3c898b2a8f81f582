// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** A 3x3 crafting shape: each character of the rows stands for an ingredient, a space for an empty cell. */
public class ShapedRecipe {
	private final ItemStack result;
	private String[] rows;
	private final Map<Character, ItemStack> ingredients = new HashMap<Character, ItemStack>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... rows) {
		this.rows = rows;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		return setIngredient(key, ingredient, 0);
	}

	public ShapedRecipe setIngredient(char key, Material ingredient, int data) {
		ingredients.put(key, new ItemStack(ingredient, 1, (short) data));
		return this;
	}

	public ItemStack getResult() {
		return result.clone();
	}

	/** Whether the nine cells of a crafting grid, row by row (null for empty), hold this shape. */
	public boolean matches(ItemStack[] grid) {
		for (int cell = 0; cell < 9; cell++) {
			ItemStack want = ingredients.get(rows[cell / 3].charAt(cell % 3));
			ItemStack have = grid[cell];
			if (want == null ? have != null : have == null || have.getType() != want.getType() || have.getDurability() != want.getDurability()) return false;
		}
		return true;
	}
}
