// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityChangeBlockEvent extends EntityEvent {
	private final Block block;

	public Block getBlock() {
		return block;
	}

	public EntityChangeBlockEvent(Entity what, Block block) {
		super(what);
		this.block = block;
	}
}
