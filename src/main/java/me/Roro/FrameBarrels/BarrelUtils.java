/*
 * Turns a chest marked by an item frame into a barrel, removes barrels, and answers lookups about
 * them, keeping three stores in step: the block in the world, the in-memory sets
 * FrameBarrels.Barrels and FrameBarrels.BarrelFrames, and rows in the framebarrels and
 * framebarrels_players tables. Barrels are found by scanning every row of the block's world and
 * comparing x, y and z, since no query filters on coordinates. The id from getID is the key that
 * isProtected and getOwner then query by. Failed SQL is printed and the method falls back to its
 * default result.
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
import org.bukkit.block.Chest;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BarrelUtils {
	/**
	 * Builds the statement on the shared connection. The caller binds the parameters, runs it and
	 * closes it.
	 */
	private static PreparedStatement prepare(String sql) throws SQLException {
		return MySQLUtils.conn.prepareStatement(sql);
	}
	
	/**
	 * Needs the frame's block to be an unregistered chest holding exactly 7 LOG items and nothing
	 * else; only then does it register the barrel, turn the chest into a log, and store the owner
	 * and the barrel row.
	 */
	public static void create(Player p, ItemFrame f){
		Block b = Frame.getBlock(f);
		boolean ChestSuccess = true;
		if(!FrameBarrels.Barrels.contains(b.getLocation())){
			if(b.getType() == Material.CHEST){
			Chest c = (Chest) b.getState();
			Inventory i = c.getBlockInventory();
			int wood = 0;
			// Walks the 27 slots of the chest's own block inventory, summing LOG amounts; a
			// non-log stack sends the ONLY_WOOD_IN_CHEST message once per such slot and blocks
			// creation.
			for(int counter = 0; counter < 27; counter++){
				if(i.getItem(counter) != null){
					// Only Material.LOG counts here, so LOG_2 stacks are treated as non-wood.
					if(i.getItem(counter).getType() == Material.LOG){
						wood = wood + i.getItem(counter).getAmount();
					}else{
						p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.ONLY_WOOD_IN_CHEST));
						ChestSuccess = false;
					}
				}
			}
			if(ChestSuccess){
				// The total must be exactly 7, e.g. stacks of 3 and 4 give 7 and pass, while 3 and
				// 5 give 8 and send TOO_MUCH_WOOD.
				if(wood > 7){
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.TOO_MUCH_WOOD));
					return;
				}else if(wood < 7){
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.PUT_7_WOOD));
					return;
				}else{
					FrameBarrels.Barrels.add(b.getLocation());
					FrameBarrels.BarrelFrames.add(f.getEntityId());
					// Viewers are closed before the clear and the block change so no open chest
					// window stays bound to the chest that disappears.
					for(HumanEntity he : i.getViewers()){
						he.closeInventory();
					}
					i.clear();
					b.setType(Material.LOG);
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_CREATED));
					// Creation has succeeded, so the player is taken out of the CreatingBarrel
					// set.
					FrameBarrels.CreatingBarrel.remove(p.getName());
					try {
						int PlayerID;
						// The player row is looked up by nickname; a new player gets a row with
						// UUID and nickname, and its generated id is read back by a second select
						// on the nickname.
						PreparedStatement playerQuery = prepare("SELECT * FROM framebarrels_players WHERE Nickname=?");
						playerQuery.setString(1, p.getName());
						ResultSet player = playerQuery.executeQuery();
						if(!player.next()) {
							PreparedStatement playerInsert = prepare("INSERT INTO framebarrels_players(UUID,Nickname) VALUES (?,?)");
							playerInsert.setString(1, String.valueOf(p.getUniqueId()));
							playerInsert.setString(2, p.getName());
							playerInsert.executeUpdate();
							playerInsert.close();
							PreparedStatement idQuery = prepare("SELECT id FROM framebarrels_players WHERE Nickname=?");
							idQuery.setString(1, p.getName());
							ResultSet pl = idQuery.executeQuery();
							pl.next();
							PlayerID = pl.getInt("id");
							idQuery.close();
						} else {
							PlayerID = player.getInt("id");
						}
						playerQuery.close();
						// A new barrel starts empty, with item and amount '0', unprotected with
						// 'false', and owned by the player row id; coordinates are stored as
						// strings of the block's integer x, y and z.
						PreparedStatement barrelInsert = prepare("INSERT INTO framebarrels(world,x,y,z,item,amount,owner,protected) VALUES (?,?,?,?,'0','0',?,'false')");
						barrelInsert.setString(1, b.getLocation().getWorld().getName());
						barrelInsert.setString(2, String.valueOf(b.getX()));
						barrelInsert.setString(3, String.valueOf(b.getY()));
						barrelInsert.setString(4, String.valueOf(b.getZ()));
						barrelInsert.setString(5, String.valueOf(PlayerID));
						barrelInsert.executeUpdate();
						barrelInsert.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.ITEMFRAME_MUST_BE_ON_CHEST));
		}
		}else{
			p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.ALREADY_BARREL));
		}
	}
	
	public static void remove(Player p, ItemFrame f){
		remove(p, Frame.getBlock(f));
		// Once its barrel is gone, the frame is no longer a barrel frame.
		if(!FrameBarrels.Barrels.contains(Frame.getBlock(f).getLocation())) FrameBarrels.BarrelFrames.remove((Integer) f.getEntityId());
	}
	
	/**
	 * Needs the "All" permission from BarrelPermissions; a matching barrel with a nonzero amount
	 * is refused, while an empty one is turned back into a chest holding 7 logs.
	 */
	public static void remove(Player p, Block b){
		boolean allowed = BarrelPermissions.getAllowed(b, p, "All");
		if(allowed){
			try (PreparedStatement query = prepare("SELECT * FROM framebarrels WHERE world=?")) {
				query.setString(1, b.getLocation().getWorld().getName());
				ResultSet Barrels = query.executeQuery();
				while(Barrels.next()){
					// Block location coordinates are whole numbers, so comparing them with the
					// stored ints matches exactly.
					if(Barrels.getInt("x") == b.getLocation().getX()){
						if(Barrels.getInt("y") == b.getLocation().getY()){
							if(Barrels.getInt("z") == b.getLocation().getZ()){
								if(Barrels.getInt("amount") != 0){
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_NOT_EMPTY));
								}else{
									// The block must be a chest again before getState can be cast
									// to Chest.
									b.setType(Material.CHEST);
									Chest c = (Chest) b.getState();
									Inventory i = c.getBlockInventory();
									i.addItem(new ItemStack(Material.LOG,7));
									// The row and the location in FrameBarrels.Barrels go, so the
									// chest can become a barrel again.
									MySQLUtils.s.executeUpdate("DELETE FROM framebarrels WHERE id=" + Barrels.getInt("id"));
									FrameBarrels.Barrels.remove(b.getLocation());
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_REMOVED));
								}
							}
						}
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}else{
			p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMSSION_TO_REMOVE)));
		}
	}
	
	/**
	 * Deletes every row whose coordinates match the block, with no permission or amount check, and
	 * sends BARREL_REMOVED once per row deleted; the block and FrameBarrels.Barrels are left
	 * untouched.
	 */
	public static void removeFromDatabase(Player p, Block b){
		try (PreparedStatement query = prepare("SELECT * FROM framebarrels WHERE world=?")) {
			query.setString(1, b.getLocation().getWorld().getName());
			ResultSet Barrels = query.executeQuery();
			while(Barrels.next()){
				if(Barrels.getInt("x") == b.getLocation().getX()){
					if(Barrels.getInt("y") == b.getLocation().getY()){
						if(Barrels.getInt("z") == b.getLocation().getZ()){
							MySQLUtils.s.executeUpdate("DELETE FROM framebarrels WHERE id=" + Barrels.getInt("id"));
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_REMOVED));
						}
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A block that is not LOG or LOG_2 is never a barrel. With no database connection every log
	 * counts as one.
	 */
	public static boolean test(Block b){
		boolean isBarrel = false;
		if(b.getType() == Material.LOG || b.getType() == Material.LOG_2){
			if(FrameBarrels.connectedToDatabse){
				try (PreparedStatement query = prepare("SELECT * FROM framebarrels WHERE world=?")) {
					query.setString(1, b.getLocation().getWorld().getName());
					ResultSet Barrels = query.executeQuery();
					// The scan stops at the first matching row.
					while(Barrels.next()){
						if(Barrels.getInt("x") == b.getLocation().getX()){
							if(Barrels.getInt("y") == b.getLocation().getY()){
								if(Barrels.getInt("z") == b.getLocation().getZ()){
									isBarrel = true;
									break;
								}
							}
						}
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}else{
				isBarrel = true;
			}
		}
		return isBarrel;
	}
	
	/**
	 * Returns the id of the first row in the block's world with the block's coordinates, or 0 when
	 * none matches or the query fails.
	 */
	public static Integer getID(Block b) {
		int id = 0;
		try (PreparedStatement query = prepare("SELECT id,x,y,z FROM framebarrels WHERE world=?")) {
			query.setString(1, b.getLocation().getWorld().getName());
			ResultSet barrel = query.executeQuery();
			while(barrel.next()) {
				if(barrel.getInt("x") == b.getLocation().getX()) {
					if(barrel.getInt("y") == b.getLocation().getY()) {
						if(barrel.getInt("z") == b.getLocation().getZ()) {
							id = barrel.getInt("id");
							break;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * A barrel counts as protected only when its protected column holds the exact string "true";
	 * any other value, or no row for the id, gives false.
	 */
	public static boolean isProtected(int id) {
		ResultSet barrel = MySQLUtils.executeQuery("SELECT protected FROM framebarrels WHERE id=" + id);
		boolean isProtected = false;
		try {
			while(barrel.next()) {
				if(barrel.getString("protected").equals("true")) {
					isProtected = true;
				}
			}
			barrel.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isProtected;
	}
	
	/**
	 * Resolves the block to an id through getID, then applies the same "true" check as the id
	 * version.
	 */
	public static boolean isProtected(Block b) {
		int id = getID(b);
		ResultSet barrel = MySQLUtils.executeQuery("SELECT protected FROM framebarrels WHERE id=" + id);
		boolean isProtected = false;
		try {
			while(barrel.next()) {
				if(barrel.getString("protected").equals("true")) {
					isProtected = true;
				}
			}
			barrel.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isProtected;
	}
	
	/**
	 * Returns the owner column, a framebarrels_players id, for the block's barrel, or 0 when no
	 * row matches.
	 */
	public static int getOwner(Block b) {
		int BarrelID = BarrelUtils.getID(b);
		ResultSet barrel = MySQLUtils.executeQuery("SELECT owner FROM framebarrels WHERE id=" + BarrelID);
		int owner = 0;
		try {
			while(barrel.next()) {
				owner = barrel.getInt("owner");
			}
			barrel.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return owner;
	}
	
	/**
	 * Rebuilds the block from a barrel row's world name and coordinates; returns null when no row
	 * has the id or the query fails.
	 */
	public static Block getBlock(int id) {
		Block b = null;
		try (ResultSet barrel = MySQLUtils.createStatement().executeQuery("SELECT world,x,y,z FROM framebarrels WHERE id=" + id)) {
			while(barrel.next()) {
				Location l = new Location(Bukkit.getServer().getWorld(barrel.getString("world")), barrel.getInt("x"), barrel.getInt("y"), barrel.getInt("z"));
				b = l.getBlock();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return b;
	}
}
