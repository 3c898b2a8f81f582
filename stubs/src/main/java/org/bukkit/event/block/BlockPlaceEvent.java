// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
	private final Player player;

	public Player getPlayer() {
		return player;
	}

	public BlockPlaceEvent(Block block, Player player) {
		super(block);
		this.player = player;
	}
}
