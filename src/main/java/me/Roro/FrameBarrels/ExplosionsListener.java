package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Keeps barrel logs out of the list of blocks an explosion destroys.
 */
public class ExplosionsListener implements Listener {
	
	public ExplosionsListener(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Returns every barrel in the block's world; closing the result closes its statement.
	 */
	private static ResultSet barrelsInWorld(Block b) throws SQLException {
		PreparedStatement ps = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?");
		ps.closeOnCompletion();
		ps.setString(1, b.getLocation().getWorld().getName());
		return ps.executeQuery();
	}
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent e) {
		// Iterates over a snapshot so removing blocks from the live list does not disturb the
		// loop.
		for (Block b : e.blockList().toArray(new Block[0])) {
			// Only LOG and LOG_2 blocks are looked up. Every other type stays in the list. This
			// costs one query per log.
			if (b.getType() == Material.LOG || b.getType() == Material.LOG_2) {
				// With no database, barrels can't be told apart from plain logs, so every log is
				// spared.
				if (!FrameBarrels.connectedToDatabse) {
					e.blockList().remove(b);
					continue;
				}
				try (ResultSet Barrels = barrelsInWorld(b)) {
					while (Barrels.next()) {
						if (Barrels.getInt("x") == b.getLocation().getX()) {
							if (Barrels.getInt("y") == b.getLocation().getY()) {
								if (Barrels.getInt("z") == b.getLocation().getZ()) {
									// Removing the block from the event's list is what spares it
									// from the explosion.
									e.blockList().remove(b);
								} 
							} 
						}
					} 
				} catch (SQLException ex) {
					ex.printStackTrace();
				} 
			} 
		} 
    }
	
	@EventHandler
	public void onBlockExplode(BlockExplodeEvent e) {
		// Same handling as onEntityExplode, applied to explosions caused by blocks.
		for (Block b : e.blockList().toArray(new Block[0])) {
			if (b.getType() == Material.LOG || b.getType() == Material.LOG_2) {
				if (!FrameBarrels.connectedToDatabse) {
					e.blockList().remove(b);
					continue;
				}
				try (ResultSet Barrels = barrelsInWorld(b)) {
					while (Barrels.next()) {
						if (Barrels.getInt("x") == b.getLocation().getX()) {
							if (Barrels.getInt("y") == b.getLocation().getY()) {
								if (Barrels.getInt("z") == b.getLocation().getZ()) {
									e.blockList().remove(b);
								} 
							} 
						}
					} 
				} catch (SQLException ex) {
					ex.printStackTrace();
				} 
			} 
		}
    }
}
