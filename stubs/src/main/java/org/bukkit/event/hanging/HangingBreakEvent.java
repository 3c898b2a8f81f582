// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityEvent;

public class HangingBreakEvent extends EntityEvent {

	public HangingBreakEvent(Entity hanging) {
		super(hanging);
	}
}
