/*
 * Protects item frames that sit on barrels and turns a player's hit on such a frame into a
 * withdrawal from the barrel's MySQL row. A barrel is found by reading every row for the block's
 * world and comparing its integer x, y and z with the block's location. A player needs Interact
 * permission; sneaking takes one item, otherwise a stack of up to 64. Arrows cannot break a barrel
 * frame, and breaks from any other cause are cancelled when BarrelUtils.test reports the block.
 */
package me.Roro.FrameBarrels;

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
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HangingBreakListener implements Listener{
	public HangingBreakListener(FrameBarrels plugin){
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onHangingBreak(HangingBreakEvent e){
		if(e.getEntity() instanceof ItemFrame){
			ItemFrame f = (ItemFrame) e.getEntity();
			// All lookups use the coordinates of this block, not of the frame entity.
			Block b = Frame.getBlock(f);
			// The entity is the frame itself; who broke it is the remover of a break by an entity.
			if(e instanceof HangingBreakByEntityEvent && ((HangingBreakByEntityEvent) e).getRemover() instanceof Player){
				Player p = (Player) ((HangingBreakByEntityEvent) e).getRemover();
				if(FrameBarrels.connectedToDatabse){
					// Even taking items out counts as Interact; a player without it gets the break
					// cancelled and a message.
					boolean allowed = BarrelPermissions.getAllowed(b, p, "Interact");
					if(allowed){
						try (ResultSet Barrels = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'")) {
							while(Barrels.next()){
								// The block location's double coordinates are whole numbers, so
								// comparing them with the int columns is exact.
								if(Barrels.getInt("x") == b.getLocation().getX()){
									if(Barrels.getInt("y") == b.getLocation().getY()){
										if(Barrels.getInt("z") == b.getLocation().getZ()){
											// Cancelled on a match so the frame and its display
											// item never drop; items are handed out by dropping
											// them instead.
											e.setCancelled(true);
											int newamount = 0;
											// Example: an amount of 100 gives 64 and leaves 36 on
											// a normal hit, or gives 1 and leaves 99 when
											// sneaking. An amount of 36 gives all 36 and leaves 0.
											if(p.isSneaking()){
												if(Barrels.getInt("amount") != 0){
													newamount = Barrels.getInt("amount")-1;
													MySQLUtils.s.executeUpdate("UPDATE framebarrels" + " SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
													f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), 1, Barrels.getByte("data")));
												}
											}else{
												if(Barrels.getInt("amount") >= 64){
													newamount = Barrels.getInt("amount")-64;
													MySQLUtils.s.executeUpdate("UPDATE framebarrels" + " SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
													f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), 64, Barrels.getByte("data")));
												}else if(Barrels.getInt("amount") != 0){
													newamount = 0;
													f.getLocation().getWorld().dropItemNaturally(f.getLocation(), new ItemStack(Barrels.getInt("item"), Barrels.getInt("amount"), Barrels.getByte("data")));
													MySQLUtils.s.executeUpdate("UPDATE framebarrels" + " SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));
												}
											}
											// newamount also stays 0 when the barrel was already
											// empty, so an empty barrel's frame is cleared too.
											if(newamount == 0){
												f.setItem(null);
											}else{
												// The frame shows one item of the stored type and
												// data, named with the remaining count from
												// Frame.itemCount.
												ItemStack barrelContent = new ItemStack(Barrels.getInt("item"), 1, Barrels.getByte("data"));
												ItemMeta im = barrelContent.getItemMeta();
												im.setDisplayName(Frame.itemCount(newamount));
												barrelContent.setItemMeta(im);
												f.setItem(barrelContent);
											}
										}
									}
								}
							}
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}else{
						e.setCancelled(true);
						p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_TAKE_ITEMS_OUT)));
					}
				}else{
					// With no database every player break is cancelled, on barrels and ordinary
					// frames alike.
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
					e.setCancelled(true);
				}
			}else if(e instanceof HangingBreakByEntityEvent && ((HangingBreakByEntityEvent) e).getRemover() instanceof Arrow){
				if(FrameBarrels.connectedToDatabse){
					try (ResultSet Barrels = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'")) {
						while(Barrels.next()){
							if(Barrels.getInt("x") == b.getLocation().getX()){
								if(Barrels.getInt("y") == b.getLocation().getY()){
									if(Barrels.getInt("z") == b.getLocation().getZ()){
										e.setCancelled(true);
										// The first matching row is enough; nothing more needs
										// reading.
										return;
									}
								}
							}
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}else{
					// With no database, arrow breaks on any frame are cancelled.
					e.setCancelled(true);
				}
			}else{
				// Covers every other cause, including non-player, non-arrow entities; no database
				// flag is checked here.
				if(BarrelUtils.test(b)){
					e.setCancelled(true);
				}
			}
		}
	}
}
