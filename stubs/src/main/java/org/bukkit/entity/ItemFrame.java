// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

/** A frame facing one way hangs on the block behind it: facing SOUTH, it is attached to its NORTH. */
public class ItemFrame extends Entity {
	private ItemStack item;
	private Rotation rotation = Rotation.NONE;
	private BlockFace facing = BlockFace.SOUTH;

	public ItemFrame(Location location) {
		super(location);
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public BlockFace getFacing() {
		return facing;
	}

	public boolean setFacingDirection(BlockFace face) {
		facing = face;
		return true;
	}

	public BlockFace getAttachedFace() {
		return facing.getOppositeFace();
	}
}
