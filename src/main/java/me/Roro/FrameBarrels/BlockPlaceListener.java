/*
 * Turns the placement of a specially named log into a frame barrel. When a player places a LOG or
 * LOG_2 whose display name is one of the white frame barrel names, onBlockPlace sets the block to
 * the held item's type and data. It then hangs an item frame on the side nearest the player and
 * records the barrel under the player's id, inserting the player row first if needed. The database
 * flag is checked before anything changes, and every statement is made through prepare on the
 * shared MySQLUtils connection.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceListener implements Listener {
	
    /**
     * Registering here means building the object is enough to start receiving events; no other
     * setup call is needed.
     */
    public BlockPlaceListener(FrameBarrels plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Prepares sql on the shared connection. Each call makes a new statement, which the caller
	 * closes.
	 */
	private static PreparedStatement prepare(String sql) throws SQLException {
		return MySQLUtils.conn.prepareStatement(sql);
	}
	
	@EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        Block b = e.getBlock();
        if (!(p.getItemInHand().getType() == Material.AIR)) {
            if (p.getItemInHand().getType() == Material.LOG | p.getItemInHand().getType() == Material.LOG_2) {
                if (p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().hasDisplayName()) {
                    String itemName = p.getItemInHand().getItemMeta().getDisplayName();
                    // Matching is exact, including the white colour prefix, so only these seven
                    // names count; a name in another colour or with extra text places an ordinary
                    // log.
                    if (itemName.equals(ChatColor.WHITE + "Frame barrel") | itemName.equals(ChatColor.WHITE + "Oak Frame Barrel") | itemName.equals(ChatColor.WHITE + "Spruce Frame Barrel") | itemName.equals(ChatColor.WHITE + "Jungle Frame Barrel") | itemName.equals(ChatColor.WHITE + "Birch Frame Barrel") | itemName.equals(ChatColor.WHITE + "Dark Oak Frame Barrel") | itemName.equals(ChatColor.WHITE + "Acacia Frame Barrel")) {
                    	// With no database the barrel row can't be stored, so the placement is
                    	// refused instead of hanging a frame on a log that is no barrel.
                    	if (!FrameBarrels.connectedToDatabse) {
                    		p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
                    		e.setCancelled(true);
                    		return;
                    	}
                    	// The block takes the held item's type and data value, so the placed log
                    	// keeps the wood variant carried in the item's data.
                    	b.setType(p.getItemInHand().getType());
    					b.setData(p.getItemInHand().getData().getData());
                        
    					// Block coordinates are whole numbers at the block corner, while the
    					// player's are exact; x and z below become absolute horizontal distances,
    					// e.g. block x 10 and player x 12.5 give x = 2.5.
    					double bx = b.getLocation().getX();
    					double bz = b.getLocation().getZ();
    					double px = p.getLocation().getX();
    					double pz = p.getLocation().getZ();
    					
    					double x;
    					if (px - bx < 0) {
    						x = bx - px;
    					} else {
    						x = px - bx;
    					}
    					double z;
    					if (pz - bz < 0) {
    						z = bz - pz;
    					} else {
    						z = pz - bz;
    					}
    					
    					// Put the frame on the side of the barrel that faces the player
    					if (px > bx) {
    						// Player east and south of the corner: the larger distance picks the
    						// face. Example: block at (10, 10) and player at (11, 14) give x = 1
    						// and z = 4, so the frame goes at z + 1 facing SOUTH; a tie (z == x)
    						// puts it east.
    						if (pz > bz) {
    							if (z > x) {
    								Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ() + 1);
    								ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    								i.setFacingDirection(BlockFace.SOUTH);
    							} else {
    								Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX() + 1, b.getLocation().getY(), b.getLocation().getZ());
    								ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    								i.setFacingDirection(BlockFace.EAST);
    							}
    						} else if (z > x) {
    							Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ() - 1);
    							ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    							i.setFacingDirection(BlockFace.NORTH);
    						} else {
    							Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX() + 1, b.getLocation().getY(), b.getLocation().getZ());
    							ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    							i.setFacingDirection(BlockFace.EAST);
    						} 
    					} else if (pz < bz) {
    						if (z < x) {
    							Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX() - 1, b.getLocation().getY(), b.getLocation().getZ());
    							ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    							i.setFacingDirection(BlockFace.WEST);
    						} else {
    							Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ() - 1);
    							ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    							i.setFacingDirection(BlockFace.NORTH);
    						} 
    					} else if (z > x) {
    						Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ() + 1);
    						ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    						i.setFacingDirection(BlockFace.SOUTH);
    					} else {
    						Location l = new Location(b.getLocation().getWorld(), b.getLocation().getX() - 1, b.getLocation().getY(), b.getLocation().getZ());
    						ItemFrame i = (ItemFrame)b.getWorld().spawnEntity(l, EntityType.ITEM_FRAME);
    						i.setFacingDirection(BlockFace.WEST);
    					} 
    					// The confirmation goes out before the rows are written, so a database
    					// failure below still leaves the log, the frame and the message in place.
    					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_CREATED));
						// Players are looked up by nickname; on a first barrel a row with UUID and
						// nickname is inserted and then read back by nickname to get its generated
						// id.
						try (PreparedStatement selectPlayer = prepare("SELECT * FROM framebarrels_players WHERE Nickname=?")) {
							selectPlayer.setString(1, p.getName());
							ResultSet player = selectPlayer.executeQuery();
							int PlayerID;
							if (!player.next()) {
								PreparedStatement insertPlayer = prepare("INSERT INTO framebarrels_players(UUID,Nickname) VALUES (?,?)");
								insertPlayer.setString(1, p.getUniqueId().toString());
								insertPlayer.setString(2, p.getName());
								insertPlayer.executeUpdate();
								insertPlayer.close();
								PreparedStatement selectId = prepare("SELECT id FROM framebarrels_players WHERE Nickname=?");
								selectId.setString(1, p.getName());
								ResultSet pl = selectId.executeQuery();
								pl.next();
								PlayerID = pl.getInt("id");
								selectId.close();
							} else {
								PlayerID = player.getInt("id");

							}
							// A new barrel starts empty, with item and amount '0' and protected
							// 'false'; the block's integer coordinates and the owner id are all
							// bound as strings.
							PreparedStatement insertBarrel = prepare("INSERT INTO framebarrels(world,x,y,z,item,amount,owner,protected) VALUES (?,?,?,?,'0','0',?,'false')");
							insertBarrel.setString(1, b.getLocation().getWorld().getName());
							insertBarrel.setString(2, String.valueOf(b.getX()));
							insertBarrel.setString(3, String.valueOf(b.getY()));
							insertBarrel.setString(4, String.valueOf(b.getZ()));
							insertBarrel.setString(5, String.valueOf(PlayerID));
							insertBarrel.executeUpdate();
							insertBarrel.close();
						} catch (SQLException ex) {
							ex.printStackTrace();
						} 
                    } 
                }  
            }  
        }  
    }
}
