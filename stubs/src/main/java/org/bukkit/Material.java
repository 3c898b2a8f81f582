// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit;

/** The blocks and items the plug-in names, and a few for storing, with their numeric ids. */
public enum Material {
	AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), LOG(17), WOOL(35), CHEST(54), LOG_2(162), BARRIER(166),
	DIAMOND(264), DIAMOND_CHESTPLATE(311), ITEM_FRAME(389);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
