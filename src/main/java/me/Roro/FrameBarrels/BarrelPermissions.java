/*
 * Manages two kinds of access grant held in SQL tables: per-barrel grants and per-owner "global"
 * grants. It also decides whether a player may act on a barrel. Permissions are the strings All,
 * Edit and Interact, ranked in that order, and "None" is reported when no row exists. add and
 * remove find the barrel row by coordinates and require it to be protected and owned by the caller
 * before touching framebarrels_permissions. getAllowed combines BarrelUtils' protection and owner
 * checks with getPermission, then falls back to the owner's global grant. Results go to the player
 * as LangUtils chat messages, and SQL errors are only printed.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Static class for easier permission handling
 * 
 */
public class BarrelPermissions {
	/**
	 * Adds a permission to a barrel
	 * 
	 * @param p
	 *            The player who adds a permission
	 * @param b
	 *            The barrel
	 * @param target
	 *            The target of the permission
	 * @param perm
	 *            The permission
	 */
	public static void add(Player p, Block b, String target, String perm) {
		// Fetches every barrel row in the block's world and matches coordinates in Java. The int
		// columns are compared with getX/getY/getZ doubles, which match because a block location
		// holds whole-number coordinates.
		try (PreparedStatement barrelQuery = MySQLUtils.conn
				.prepareStatement(
						"SELECT * FROM framebarrels WHERE world=?")) {
			barrelQuery.setString(1, b.getLocation().getWorld().getName());
			ResultSet Barrels = barrelQuery.executeQuery();
			while (Barrels.next()) {
				if (Barrels.getInt("x") == b.getLocation().getX()) {
					if (Barrels.getInt("y") == b.getLocation().getY()) {
						if (Barrels.getInt("z") == b.getLocation().getZ()) {
							int BarrelID = Barrels.getInt("id");
							// Grants can be managed only on barrels whose protected column holds
							// the exact string "true".
							if (Barrels.getString("protected").equals("true")) {
								int pid = PlayerUtils.getIDFromNick(p.getName());
								if (Barrels.getInt("owner") == pid) {
									// The owner cannot grant a permission to themselves, since the
									// owner already passes every check in getAllowed.
									if (!p.getName().equals(target)) {
										// tid stays 0 if the target nickname has no row in
										// framebarrels_players. If several rows share the
										// nickname, the last one read is used.
										int tid = 0;
										PreparedStatement targetQuery = MySQLUtils.conn
												.prepareStatement(
														"SELECT id FROM framebarrels_players WHERE Nickname=?");
										targetQuery.setString(1, target);
										ResultSet targetp = targetQuery.executeQuery();

										while (targetp.next()) {
											tid = targetp.getInt("id");
										}
										targetQuery.close();
										ResultSet perms = MySQLUtils
												.createStatement()
												.executeQuery(
														"SELECT player FROM framebarrels_permissions WHERE player="
																+ tid
																+ " AND barrel="
																+ BarrelID);

										// An existing (player, barrel) row is overwritten rather
										// than a second one inserted. Example: the target holds
										// Interact and the owner sets Edit, so the row now reads
										// Edit.
										if (perms.next()) {
											perms.close();
											PreparedStatement update = MySQLUtils.conn
													.prepareStatement(
															"UPDATE framebarrels_permissions SET permission=? WHERE barrel="
																	+ BarrelID
																	+ " AND player="
																	+ tid);
											update.setString(1, perm);
											update.executeUpdate();
											update.close();
											p.sendMessage(LangUtils
													.getSpecialMessage(
															SpecialMessage.PERMISSION_ADDED,
															target, perm));
											// Returning here ensures the insert below runs only
											// when no row existed for this pair.
											return;

										}
										perms.close();
										PreparedStatement insert = MySQLUtils.conn
												.prepareStatement(
														"INSERT INTO framebarrels_permissions(player,barrel,permission) VALUES ('"
																+ tid
																+ "','"
																+ Barrels.getInt("id")
																+ "',?)");
										insert.setString(1, perm);
										insert.executeUpdate();
										insert.close();
										p.sendMessage(LangUtils
												.getSpecialMessage(
														SpecialMessage.PERMISSION_ADDED,
														target, perm));

									} else {
										p.sendMessage(ChatColor.GOLD
												+ "[FrameBarrels]"
												+ ChatColor.RESET
												+ LangUtils.getMessage(Message.CANT_CHANGE_OWN_PERMISSIONS));
									}

								} else {

									p.sendMessage(ChatColor.GOLD
											+ "[FrameBarrels]"
											+ ChatColor.RESET
											+ LangUtils.getMessage(Message.ONLY_OWNER_CAN_MANAGE_PERMISSIONS));
								}
							} else {
								p.sendMessage(ChatColor.GOLD + "[FrameBarrels]"
										+ ChatColor.RESET
										+ LangUtils.getMessage(Message.BARREL_NOT_PROTECTED));

							}
							// Scanning stops at the first row with matching coordinates, whichever
							// branch ran. If no row matches at all, the method ends without
							// sending any message.
							return;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a permission from a barrel
	 * 
	 * @param b
	 *            The barrel involved
	 * @param p
	 *            The player who removes the permission
	 * @param target
	 *            The target of the permission
	 */
	public static void remove(Block b, Player p, String target) {
		// Uses the same world-wide scan and coordinate match as add.
		try (PreparedStatement barrelQuery = MySQLUtils.conn
				.prepareStatement(
						"SELECT * FROM framebarrels WHERE world=?")) {
			barrelQuery.setString(1, b.getLocation().getWorld().getName());
			ResultSet Barrels = barrelQuery.executeQuery();
			while (Barrels.next()) {
				if (Barrels.getInt("x") == b.getLocation().getX()) {
					if (Barrels.getInt("y") == b.getLocation().getY()) {
						if (Barrels.getInt("z") == b.getLocation().getZ()) {
							int BarrelID = Barrels.getInt("id");
							if (Barrels.getString("protected").equals("true")) {
								// pid stays 0 when the caller's nickname has no player row. The
								// owner comparison then fails unless the owner column is also 0.
								int pid = 0;
								PreparedStatement playerQuery = MySQLUtils.conn
										.prepareStatement(
												"SELECT id FROM framebarrels_players WHERE Nickname=?");
								playerQuery.setString(1, p.getName());
								ResultSet player = playerQuery.executeQuery();
								if (player.next()) {
									pid = player.getInt("id");
								}
								playerQuery.close();
								if (Barrels.getInt("owner") == pid) {
									if (!p.getName().equals(target)) {
										int tid = 0;
										PreparedStatement targetQuery = MySQLUtils.conn
												.prepareStatement(
														"SELECT id FROM framebarrels_players WHERE Nickname=?");
										targetQuery.setString(1, target);
										ResultSet targetp = targetQuery.executeQuery();

										while (targetp.next()) {
											tid = targetp.getInt("id");
										}
										targetQuery.close();
										ResultSet perms = MySQLUtils
												.createStatement()
												.executeQuery(
														"SELECT player FROM framebarrels_permissions WHERE player="
																+ tid
																+ " AND barrel="
																+ BarrelID);

										// A delete runs only when a row exists. Otherwise the
										// player is told no permission was set for the target,
										// rather than seeing a silent success.
										if (perms.next()) {
											MySQLUtils.s
													.executeUpdate(
															"DELETE FROM framebarrels_permissions WHERE barrel="
																	+ BarrelID
																	+ " AND player="
																	+ tid);

											p.sendMessage(ChatColor.GOLD
													+ "[FrameBarrels]"
													+ ChatColor.RESET
													+ LangUtils.getSpecialMessage(
															SpecialMessage.PERMISSION_REMOVED,
															target));
										} else {
											p.sendMessage(ChatColor.GOLD
													+ "[FrameBarrels]"
													+ ChatColor.RESET
													+ LangUtils.getSpecialMessage(
															SpecialMessage.NO_PERMISSIONS_SET_FOR_PLAYER,
															target));
										}
										perms.close();

									} else {
										p.sendMessage(ChatColor.GOLD
												+ "[FrameBarrels]"
												+ ChatColor.RESET
												+ LangUtils.getMessage(Message.CANT_CHANGE_OWN_PERMISSIONS));
									}

								} else {
									p.sendMessage(ChatColor.GOLD
											+ "[FrameBarrels]"
											+ ChatColor.RESET
											+ LangUtils.getMessage(Message.ONLY_OWNER_CAN_MANAGE_PERMISSIONS));
								}
							} else {
								p.sendMessage(ChatColor.GOLD + "[FrameBarrels]"
										+ ChatColor.RESET
										+ LangUtils.getMessage(Message.BARREL_NOT_PROTECTED));
							}
						}
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a global permission to the specified player
	 * 
	 * @param p
	 *            The player who adds the permission
	 * @param target
	 *            The target of the permission
	 * @param perm
	 *            The permission
	 */
	public static void addGlobal(Player p, String target, String perm) {
		// Global grants are keyed by the granting player and the allowed player. getAllowed looks
		// them up under a barrel's owner, so they cover every barrel that owner has. No barrel,
		// ownership or protection check applies here.
		int tid = PlayerUtils.getIDFromNick(target);
		int pid = PlayerUtils.getIDFromNick(p.getName());
		ResultSet perms = MySQLUtils
				.executeQuery("SELECT allowed FROM framebarrels_globalpermissions WHERE player="
						+ pid + " AND allowed=" + tid);
		try {
			// Update-or-insert as in add, so this path keeps a single row per (player, allowed)
			// pair.
			if (perms.next()) {
				PreparedStatement update = MySQLUtils.conn
						.prepareStatement("UPDATE framebarrels_globalpermissions SET permission=?"
								+ " WHERE player="
								+ pid
								+ " AND allowed=" + tid);
				update.setString(1, perm);
				update.executeUpdate();
				update.close();
			} else {
				PreparedStatement insert = MySQLUtils.conn
						.prepareStatement("INSERT INTO framebarrels_globalpermissions(player,allowed,permission) VALUES ('"
								+ pid + "','" + tid + "',?)");
				insert.setString(1, perm);
				insert.executeUpdate();
				insert.close();
			}
			perms.close();
			p.sendMessage(ChatUtils.message(LangUtils.getSpecialMessage(
					SpecialMessage.GLOBAL_PERMISSION_ADDED, target, perm)));
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes a global permission from the specified player
	 * 
	 * @param p
	 *            The player
	 * @param target
	 *            The target of the permission
	 */
	public static void removeGlobal(Player p, String target) {
		// Deletes without checking that a row exists, and reports the removal either way.
		int pid = PlayerUtils.getIDFromNick(p.getName());
		int tid = PlayerUtils.getIDFromNick(target);
		MySQLUtils
				.executeUpdate("DELETE FROM framebarrels_globalpermissions WHERE player="
						+ pid + " AND allowed=" + tid);
		p.sendMessage(ChatUtils.message(LangUtils.getSpecialMessage(
				SpecialMessage.GLOBAL_PERMSSION_REMOVED, target)));
	}

	/**
	 * Returns the permission of the given player on the given barrel
	 * 
	 * @param b
	 *            The barrel
	 * @param player
	 *            The player
	 * @return The permission as a String
	 */
	public static String getPermission(Block b, String player) {
		// Returns "All" for the owner, the stored string for a granted player, or "None"
		// otherwise. It stays null only when the permissions query throws.
		String perm = null;
		int BarrelID = BarrelUtils.getID(b);
		int PlayerID = PlayerUtils.getIDFromNick(player);
		boolean isOwner = false;
		ResultSet barrels = MySQLUtils
				.executeQuery("SELECT owner FROM framebarrels WHERE id="
						+ BarrelID);
		try {
			while (barrels.next()) {
				if (barrels.getInt("owner") == PlayerID) {
					isOwner = true;
				}
			}
			barrels.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		// The owner short-circuits to "All" without reading framebarrels_permissions. Example: the
		// owner column is 5. PlayerID 5 gives "All". PlayerID 7 with no row gives "None".
		if (isOwner) {
			perm = "All";
		} else {
			ResultSet permission = MySQLUtils
					.executeQuery("SELECT * FROM framebarrels_permissions WHERE player="
							+ PlayerID + " AND barrel=" + BarrelID);
			try {
				if (permission.next()) {
					perm = permission.getString("permission");
				} else {
					perm = "None";
				}
				permission.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return perm;
	}

	/**
	 * Returns the global permission of the given player for another player
	 * 
	 * @param p
	 *            The player
	 * @param allowed
	 *            The target player
	 * @return The permission as a String
	 */
	public static String getGlobalPermission(Player p, String allowed) {
		// Returns the string stored for the (p, allowed) pair, or "None" when there is no row. It
		// stays null only if the query throws.
		String perm = null;
		int pid = PlayerUtils.getIDFromNick(p.getName());
		int tid = PlayerUtils.getIDFromNick(allowed);
		ResultSet perms = MySQLUtils
				.executeQuery("SELECT * FROM framebarrels_globalpermissions WHERE player="
						+ pid + " AND allowed=" + tid);
		try {
			if (perms.next()) {
				perm = perms.getString("permission");
			} else {
				perm = "None";
			}
			perms.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return perm;
	}

	/**
	 * Returns all set permissions for the given barrel
	 * 
	 * @param b
	 *            The barrel
	 * @return The list of permissions
	 */
	public static List<String> getPermissions(Block b) {
		// Each entry is "playerId,permission", for example "7,Edit". The player part is the
		// numeric ID from the table, not a nickname.
		List<String> permissions = new ArrayList<String>();
		int BarrelID = BarrelUtils.getID(b);
		ResultSet perms;
		try {
			perms = MySQLUtils.createStatement().executeQuery(
					"SELECT * FROM framebarrels_permissions WHERE barrel="
							+ BarrelID);
			while (perms.next()) {
				permissions.add(perms.getString("player") + ","
						+ perms.getString("permission"));
			}
			perms.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return permissions;
	}

	/**
	 * Returns all global permissions of the given player
	 * 
	 * @param player
	 *            The player
	 * @return The list of permissions
	 */
	public static List<String> getGlobalPermissions(String player) {
		// Lists the grants this player has given. Each entry is "allowedId,permission", keyed by
		// the recipient's numeric ID.
		List<String> permissions = new ArrayList<String>();
		ResultSet perms;
		try {
			perms = MySQLUtils.createStatement().executeQuery(
					"SELECT * FROM framebarrels_globalpermissions WHERE player="
							+ PlayerUtils.getIDFromNick(player));
			while (perms.next()) {
				int allowed = perms.getInt("allowed");
				permissions.add(allowed + "," + perms.getString("permission"));
			}
			perms.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return permissions;
	}

	/**
	 * Check if the player is allowed to do something with the barrel
	 * 
	 * @param b
	 *            The barrel
	 * @param p
	 *            The player
	 * @param neededPerm
	 *            The permission required to do this
	 * @return True if the player is allowed, false if he's not
	 */
	public static boolean getAllowed(Block b, Player p, String neededPerm) {
		// An unprotected barrel allows every action, so allowed is set true in the else branch.
		boolean allowed = false;
		if (BarrelUtils.isProtected(b)) {
			// Read before the owner check. For the owner it would be "All" anyway, so it matters
			// only for other players.
			String perm = BarrelPermissions.getPermission(b, p.getName());
			int playerid;
			try {
				playerid = BarrelUtils.getOwner(b);
				// The owner passes whatever neededPerm is.
				if (playerid == PlayerUtils.getIDFromNick(p.getName())) {
					allowed = true;
				} else {
					// Each level covers those below it: All covers Edit and Interact, and Edit
					// covers Interact. Any neededPerm other than these three strings is granted
					// outright. Example: neededPerm is Edit and perm is Interact, so allowed stays
					// false and the global check follows.
					if (neededPerm.equals("Interact")) {
						if (perm.equals("All") | perm.equals("Edit")
								| perm.equals("Interact")) {
							allowed = true;
						}
					} else if (neededPerm.equals("Edit")) {
						if (perm.equals("All") | perm.equals("Edit")) {
							allowed = true;
						}
					} else if (neededPerm.equals("All")) {
						if (perm.equals("All")) {
							allowed = true;
						}
					} else {
						allowed = true;
					}
					// The owner's global grant is consulted only when the per-barrel permission
					// falls short, and the same ladder is applied to it. Example: barrel perm
					// None, owner's global grant Edit, neededPerm Interact, so the result is
					// allowed.
					if (!allowed) {
						int owner = BarrelUtils.getOwner(b);
						int tid = PlayerUtils.getIDFromNick(p.getName());
						ResultSet gperms = MySQLUtils
								.executeQuery("SELECT * FROM framebarrels_globalpermissions WHERE player="
										+ owner + " AND allowed=" + tid);
						// When the owner has set no global row for this player, the per-barrel
						// result of false stands.
						if (gperms.next()) {
							String gperm = gperms.getString("permission");
							if (neededPerm.equals("Interact")) {
								if (gperm.equals("All") | gperm.equals("Edit")
										| gperm.equals("Interact")) {
									allowed = true;
								}
							} else if (neededPerm.equals("Edit")) {
								if (gperm.equals("All") | gperm.equals("Edit")) {
									allowed = true;
								}
							} else if (neededPerm.equals("All")) {
								if (gperm.equals("All")) {
									allowed = true;
								}
							} else {
								allowed = true;
							}

						} else {
							// No global permission set for the player
							allowed = false;
						}
						gperms.close();
					}
				}
			} catch (SQLException e) {
				// An exception leaves allowed at whatever it held when thrown. If getOwner fails
				// first, that value is false.
				e.printStackTrace();
			}

		} else {
			allowed = true;
		}
		return allowed;
	}
}
