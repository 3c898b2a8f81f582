/*
 * Handles an entity damaging an item frame, using the block Frame.getBlock gives for that frame. A
 * player with Interact permission who hits a barrel's frame takes items out: one while sneaking,
 * otherwise a stack of 64, otherwise whatever is left. The stored amount and the frame's shown
 * item are then updated. Arrows are blocked on barrel frames, and other damagers whenever
 * BarrelUtils.test accepts the block. With no database, player and arrow hits are always
 * cancelled.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EntityDamageListener implements Listener {
	
	public EntityDamageListener(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Returns every barrel in the block's world. Callers match the coordinates themselves, and
	 * closing the result closes its statement.
	 */
	private static ResultSet barrelsInWorld(Block b) throws SQLException {
		PreparedStatement ps = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels WHERE world=?");
		ps.closeOnCompletion();
		ps.setString(1, b.getLocation().getWorld().getName());
		return ps.executeQuery();
	}
	
	@EventHandler
	public void onEntityByEntityDamage(EntityDamageByEntityEvent e) {
		if (!(e.getEntity() instanceof ItemFrame))
			return;
		ItemFrame f = (ItemFrame)e.getEntity();
		Block b = Frame.getBlock(f);
		if (e.getDamager() instanceof Player) {
			Player p = (Player)e.getDamager();
			if (FrameBarrels.connectedToDatabse) {
				// The permission check runs before any lookup, so a denied player is stopped and
				// told so even when the frame belongs to no barrel.
				boolean allowed = BarrelPermissions.getAllowed(b, p, "Interact");
				if (allowed) {
					try (ResultSet Barrels = barrelsInWorld(b)) {
						// Every barrel in the world is scanned; the int columns compare exactly
						// with the block's whole-number location.
						while (Barrels.next()) {
							if (Barrels.getInt("x") == b.getLocation().getX()) {
								if (Barrels.getInt("y") == b.getLocation().getY()) {
									if (Barrels.getInt("z") == b.getLocation().getZ()) {
										e.setCancelled(true);
										int newamount = 0;
										// Example with 100 stored: sneaking drops 1 and leaves 99;
										// not sneaking drops 64 and leaves 36; with 30 stored, not
										// sneaking drops all 30 and leaves 0.
										if (p.isSneaking()) {
											if (Barrels.getInt("amount") != 0) {
												newamount = Barrels.getInt("amount") - 1;
												// Updates go through the shared MySQLUtils.s
												// statement, with the values joined into the SQL
												// text.
												MySQLUtils.s.executeUpdate("UPDATE framebarrels SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
												f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), 1,
														Barrels.getByte("data")));
											}
										} else if (Barrels.getInt("amount") >= 64) {
											newamount = Barrels.getInt("amount") - 64;
											MySQLUtils.s.executeUpdate("UPDATE framebarrels SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
											f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), 64, Barrels.getByte("data")));
										} else if (Barrels.getInt("amount") != 0) {
											// In this branch the items drop before the update. In
											// the other branches the update comes first. An empty
											// barrel drops nothing.
											newamount = 0;
											f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), Barrels.getInt("amount"), Barrels.getByte("data")));
											MySQLUtils.s.executeUpdate("UPDATE framebarrels SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
										} 
										// A zero result, including an already empty barrel hit
										// either way, clears the frame and moves on to the next
										// row.
										if (newamount == 0) {
											f.setItem(null);
											continue;
										} 
										// Otherwise the frame shows a single item of the stored id
										// and data, renamed by Frame.itemCount for the new amount.
										ItemStack barrelContent = new ItemStack(Barrels.getInt("item"), 1, Barrels.getByte("data"));
										ItemMeta im = barrelContent.getItemMeta();
										im.setDisplayName(Frame.itemCount(newamount));
										barrelContent.setItemMeta(im);
										f.setItem(barrelContent);
									} 
								} 
							}
						} 
					} catch (SQLException ex) {
						ex.printStackTrace();
						// Without a lookup the frame may be a barrel's, so the hit does nothing.
						e.setCancelled(true);
					} 
				} else {
					e.setCancelled(true);
					p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_TAKE_ITEMS_OUT)));
				}
			} else {
				p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
				e.setCancelled(true);
			} 
		} else if (e.getDamager() instanceof Arrow) {
			// Arrows are only cancelled when a stored barrel matches. The scan stops at the first
			// match, and on a query error the hit goes through.
			if (FrameBarrels.connectedToDatabse) {
				try (ResultSet Barrels = barrelsInWorld(b)) {
					while (Barrels.next()) {
						if (Barrels.getInt("x") == b.getLocation().getX()) {
							if (Barrels.getInt("y") == b.getLocation().getY()) {
								if (Barrels.getInt("z") == b.getLocation().getZ()) {
									e.setCancelled(true);
									break;
								}
							}
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			} else {
				e.setCancelled(true);
			} 
		} else {
			// Any other damager is judged by BarrelUtils.test alone, with no database flag check
			// here.
			if (BarrelUtils.test(b)) {
				e.setCancelled(true);
			}
		} 
	}
}
