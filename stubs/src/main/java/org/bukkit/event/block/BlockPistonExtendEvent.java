// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockPistonEvent {

	public BlockPistonExtendEvent(Block piston, List<Block> blocks) {
		super(piston, blocks);
	}
}
