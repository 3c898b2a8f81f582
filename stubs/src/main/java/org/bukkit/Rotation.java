// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit;

/** The eight turns of an item in a frame, clockwise in 45 degree steps. */
public enum Rotation {
	NONE, CLOCKWISE_45, CLOCKWISE, CLOCKWISE_135, FLIPPED, FLIPPED_45, COUNTER_CLOCKWISE, COUNTER_CLOCKWISE_45;

	public Rotation rotateClockwise() {
		return values()[(ordinal() + 1) % 8];
	}
}
