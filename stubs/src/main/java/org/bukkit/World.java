// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

/** A world of blocks by coordinates, one Block object each, and the entities in it. */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!blocks.containsKey(key)) blocks.put(key, new Block(this, x, y, z));
		return blocks.get(key);
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : entities) {
			Location el = e.getLocation();
			if (Math.abs(el.getX() - l.getX()) <= x && Math.abs(el.getY() - l.getY()) <= y && Math.abs(el.getZ() - l.getZ()) <= z) near.add(e);
		}
		return near;
	}

	public Entity spawnEntity(Location l, EntityType type) {
		Entity e = new ItemFrame(l);
		entities.add(e);
		return e;
	}

	public Item dropItemNaturally(Location l, ItemStack item) {
		Item drop = new Item(l, item);
		entities.add(drop);
		return drop;
	}
}
