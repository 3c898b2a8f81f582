/*
 * Stops pistons from moving barrel blocks. For each log a piston extension or retraction would
 * move, every barrel row in that block's world is fetched from the framebarrels table. The block's
 * coordinates are compared with each row's x, y and z, and a match cancels the whole event. With
 * no database connection, any moved log cancels the event. Both handlers follow the same steps. If
 * a query throws, the error is printed and the event is left as it was.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;

public class PistonListener implements Listener {
	
	public PistonListener(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e) {
		for (Block b : e.getBlocks()) {
			// Only log blocks cause a database lookup. Other blocks pushed by the piston never
			// query.
			if (b.getType() == Material.LOG || b.getType() == Material.LOG_2) {
				// With no database, barrels can't be told apart from plain logs, so any log stops
				// the piston.
				if (!FrameBarrels.connectedToDatabse) {
					e.setCancelled(true);
					continue;
				}
				// Try-with-resources closes the prepared statement, and closing it also closes its
				// result set.
				try (PreparedStatement ps = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?")) {
					ps.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = ps.executeQuery();
					while (Barrels.next()) {
						// Block locations are whole numbers stored as doubles, so exact comparison
						// with the integer columns works; a block at x = -5 has getX() equal to
						// -5.0.
						if (Barrels.getInt("x") == b.getLocation().getX() && Barrels.getInt("y") == b.getLocation().getY() && Barrels.getInt("z") == b.getLocation().getZ()) {
							e.setCancelled(true);
							// The break stops scanning rows only for this block; the outer loop
							// goes on to the remaining blocks.
							break;
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	@EventHandler
	public void onPistonRetract(BlockPistonRetractEvent e) {
		for (Block b : e.getBlocks()) {
			if (b.getType() == Material.LOG || b.getType() == Material.LOG_2) {
				if (!FrameBarrels.connectedToDatabse) {
					e.setCancelled(true);
					continue;
				}
				try (PreparedStatement ps = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?")) {
					ps.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = ps.executeQuery();
					while (Barrels.next()) {
						if (Barrels.getInt("x") == b.getLocation().getX() && Barrels.getInt("y") == b.getLocation().getY() && Barrels.getInt("z") == b.getLocation().getZ()) {
							e.setCancelled(true);
							break;
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
