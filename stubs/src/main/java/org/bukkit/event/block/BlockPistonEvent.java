// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public abstract class BlockPistonEvent extends BlockEvent {
	private final List<Block> blocks;

	/** The blocks the piston moves. */
	public List<Block> getBlocks() {
		return blocks;
	}

	public BlockPistonEvent(Block piston, List<Block> blocks) {
		super(piston);
		this.blocks = blocks;
	}
}
