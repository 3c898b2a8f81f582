// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.block;

public class BlockState {
	protected final Block block;

	public BlockState(Block block) {
		this.block = block;
	}
}
