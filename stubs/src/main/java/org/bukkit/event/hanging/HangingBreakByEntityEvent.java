// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;

public class HangingBreakByEntityEvent extends HangingBreakEvent {
	private final Entity remover;

	public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
		super(hanging);
		this.remover = remover;
	}

	public Entity getRemover() {
		return remover;
	}
}
