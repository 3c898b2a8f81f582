/*
 * Handles breaking a log that is a registered barrel by dropping a named log item in place of the
 * normal break. The lookup scans every framebarrels row in the block's world for matching
 * coordinates. On a match the event is cancelled, and the barrel is dismantled only if
 * BarrelPermissions allows it and its stored amount is 0. Without a database connection, breaking
 * any log is cancelled.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public class BlockBreakListener implements Listener {
	/**
	 * Registering in the constructor means creating the object is enough to start receiving block
	 * break events.
	 */
	public BlockBreakListener(FrameBarrels frameBarrels) {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(this, frameBarrels);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		Block b = e.getBlock();
		Player p = e.getPlayer();
		if(b.getType() == Material.LOG || b.getType() == Material.LOG_2) {
			if(FrameBarrels.connectedToDatabse){
				try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?")) {
					query.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = query.executeQuery();
					while(Barrels.next()){
						if(Barrels.getInt("x") == b.getLocation().getX()){
							if(Barrels.getInt("y") == b.getLocation().getY()){
								if(Barrels.getInt("z") == b.getLocation().getZ()){
									// Cancelling stops the normal break and its drop; when
									// dismantling is allowed, the block is cleared and the custom
									// item dropped by hand below.
									e.setCancelled(true);
									boolean allowed = BarrelPermissions.getAllowed(b, p, "All");
									if(allowed){
										if(Barrels.getInt("amount") != 0){
											p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_NOT_EMPTY));
											return;
										}else{
											ItemStack barrel = new ItemStack(Material.LOG);
											ItemMeta im = barrel.getItemMeta();
											// The item's wood type follows the block's data value,
											// e.g. LOG with data 2 gives a "Birch Frame Barrel";
											// any other data value leaves an unnamed oak log.
											if(b.getType() == Material.LOG){
												if(b.getData() == 0){
													barrel = new ItemStack(Material.LOG);
													im.setDisplayName(ChatColor.WHITE + "Oak Frame Barrel");
												}else if(b.getData() == 1){
													barrel = new ItemStack(Material.LOG, 1, (short) 1);
													im.setDisplayName(ChatColor.WHITE + "Spruce Frame Barrel");
												}else if(b.getData() == 2){
													barrel = new ItemStack(Material.LOG, 1, (short) 2);
													im.setDisplayName(ChatColor.WHITE + "Birch Frame Barrel");
												}else if(b.getData() == 3){
													barrel = new ItemStack(Material.LOG, 1, (short) 3);
													im.setDisplayName(ChatColor.WHITE + "Jungle Frame Barrel");
												}
											}else if(b.getType() == Material.LOG_2){
												if(b.getData() == 0){
													barrel = new ItemStack(Material.LOG_2);
													im.setDisplayName(ChatColor.WHITE + "Acacia Frame Barrel");
												}else if(b.getData() == 1){
													barrel = new ItemStack(Material.LOG_2, 1, (short) 1);
													im.setDisplayName(ChatColor.WHITE + "Dark Oak Frame Barrel");
												}
											}
											barrel.setItemMeta(im);
											b.setType(Material.AIR);
											b.getWorld().dropItemNaturally(b.getLocation(), barrel);
											// Frames within 2 blocks are removed only when the
											// block they hang on resolves to this barrel's id;
											// this check runs before removeFromDatabase, while the
											// row still exists for getID to find.
											for(Entity en : b.getWorld().getNearbyEntities(b.getLocation(), 2, 2, 2)){
												if(en instanceof ItemFrame){
													ItemFrame i = (ItemFrame) en;
													Block barrelBlock = Frame.getBlock(i);
													Integer id = BarrelUtils.getID(barrelBlock);
													if(id.equals(Barrels.getInt("id"))) {
														en.remove();
														FrameBarrels.BarrelFrames.remove((Integer) en.getEntityId());
													}
												}
											}
											BarrelUtils.removeFromDatabase(p, b);
											FrameBarrels.Barrels.remove(b.getLocation());
										}
									}else{
										p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMSSION_TO_REMOVE)));
									}
									// Stops scanning once the matching barrel has been handled.
									break;
								}
							}
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}else{
				p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
				e.setCancelled(true);
			}
		}
	}
}
