/*
 * Stops fire from igniting or burning a log that is a registered barrel, judged by a scan of the
 * block's world rows in framebarrels for matching coordinates. Both handlers run the same lookup,
 * and both cancel for every log when there is no database connection.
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
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.plugin.PluginManager;

public class BlockIgniteListener implements Listener {
	/**
	 * Constructing the listener registers it with the plugin manager, so no separate registration
	 * step is needed.
	 */
	public BlockIgniteListener(FrameBarrels frameBarrels) {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(this, frameBarrels);
	}
	
	@EventHandler
	public void onBlockIgnite(BlockIgniteEvent e){
		// Checks the two log materials only.
		if(e.getBlock().getType() == Material.LOG || e.getBlock().getType() == Material.LOG_2){
			Block b = e.getBlock();
			if(FrameBarrels.connectedToDatabse){
				try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?")) {
					query.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = query.executeQuery();
					while(Barrels.next()){
						if(Barrels.getInt("x") == b.getLocation().getX()){
							if(Barrels.getInt("y") == b.getLocation().getY()){
								if(Barrels.getInt("z") == b.getLocation().getZ()){
									e.setCancelled(true);
									break;
								}
							}
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					// A failed lookup can't rule out a barrel, so the fire is stopped.
					e.setCancelled(true);
				}
			}else{
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockBurn(BlockBurnEvent e){
		// The same barrel check as onBlockIgnite, applied to a log that is already burning.
		if(e.getBlock().getType() == Material.LOG || e.getBlock().getType() == Material.LOG_2){
			Block b = e.getBlock();
			if(FrameBarrels.connectedToDatabse){
				try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?")) {
					query.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = query.executeQuery();
					while(Barrels.next()){
						if(Barrels.getInt("x") == b.getLocation().getX()){
							if(Barrels.getInt("y") == b.getLocation().getY()){
								if(Barrels.getInt("z") == b.getLocation().getZ()){
									e.setCancelled(true);
									break;
								}
							}
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					// A failed lookup can't rule out a barrel, so the fire is stopped.
					e.setCancelled(true);
				}
			}else{
				e.setCancelled(true);
			}
		}
	}
}
