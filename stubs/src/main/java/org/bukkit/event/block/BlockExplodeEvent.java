// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockExplodeEvent extends BlockEvent {
	private final List<Block> blocks;

	/** The blocks the explosion destroys; those removed from this list are spared. */
	public List<Block> blockList() {
		return blocks;
	}

	public BlockExplodeEvent(Block block, List<Block> blocks) {
		super(block);
		this.blocks = blocks;
	}
}
