/*
 * Bukkit plugin entry point that wires the listeners, recipes, language and MySQL helpers at
 * enable time and answers the barrel, removebarrel, protectbarrel, fb and sqltest commands. Most
 * commands do not act at once: they only add the sender's name to one of the public static lists
 * or maps, which hold per-player pending modes such as creating, removing, protecting, listing or
 * a pending permission grant. Apart from the toggle checks, nothing here reads those entries back.
 * The database flag gates barrel creation and is the shared signal of whether MySQL work can be
 * attempted.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Every static collection here is keyed by player name, or by Player for inBarrelOptions, and is
 * shared by the whole server for the life of the class.
 */
public class FrameBarrels extends JavaPlugin{
	public static List<Location> Barrels = new ArrayList<Location>();
	public static List<String> CreatingBarrel = new ArrayList<String>();
	public static List<String> RemovingBarrel = new ArrayList<String>();
	public static List<String> ProtectingBarrel = new ArrayList<String>();
	public static List<String> ListingPermissions = new ArrayList<String>();
	public static HashMap<String, String> AddingPermissionPerm = new HashMap<String, String>();
	public static HashMap<String, String> AddingPermissionPlayer = new HashMap<String, String>();
	public static HashMap<String, String> RemovingPermissions = new HashMap<String, String>();
	public static List<Integer> BarrelFrames = new ArrayList<Integer>();
	public static Plugin pl;
	public static HashMap<Player, ItemFrame> inBarrelOptions = new HashMap<Player, ItemFrame>();
	/**
	 * Starts false; barrel creation is refused with a message while it is false.
	 */
	public static boolean connectedToDatabse = false;
	
	/**
	 * Order matters for the startup helpers only in that each runs after the plugin handle and
	 * config exist; listeners register themselves in their constructors, so creating them is all
	 * that is needed.
	 */
	public void onEnable(){
		// Stored first so that code reached from the startup calls below can reach the plugin
		// through the static handle.
		pl = this;
		getConfig().options().copyDefaults(true);
		// Writes the bundled config.yml to the data folder only when none exists yet.
		saveDefaultConfig();
		new PlayerInteractEntityListener(this);
		new EntityDamageListener(this);
		new PlayerJoinListener(this);
		new BlockBreakListener(this);
		new InventoryClickListener(this);
		new InventoryCloseListener(this);
		new BlockPlaceListener(this);
		new PistonListener(this);
		new ExplosionsListener(this);
		new BlockIgniteListener(this);
		new EntityChangeBlockListner(this);
		new HangingBreakListener(this);
		Recipes.register();
		LangUtils.startup();
		MySQLUtils.startup();
	}
	public void onDisable(){
		// Only sets the copy-defaults option; nothing is saved on shutdown.
		getConfig().options().copyDefaults(true);
	}
	/**
	 * Dispatch is on the label the sender typed, compared case-insensitively, not on cmd's
	 * registered name. Each branch checks its Bukkit permission before touching any state and
	 * reports failures with a language message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String command, String[] args) {
		if(command.equalsIgnoreCase("barrel")){
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(p.hasPermission("framebarrels.create")){
					if(connectedToDatabse){
						// The barrel and removebarrel commands are toggles: a second use leaves
						// the mode. Entering one mode drops the other, so a player is never in
						// both creation and removal mode at once.
						if(CreatingBarrel.contains(p.getName())){
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_CREATION_MODE_EXITED));
							CreatingBarrel.remove(p.getName());
						}else{
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_CREATION_HELP));
							CreatingBarrel.add(p.getName());
							if(RemovingBarrel.contains(p.getName())){
								p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_REMOVAL_MODE_EXITED));
								RemovingBarrel.remove(p.getName());
							}
						}
					}else{
						p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
					}
				}else{
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + LangUtils.getMessage(Message.NO_PERMISSION_COMMAND));
				}
			}else{
				sender.sendMessage("Only players can use this command!");
			}
		}else if (command.equalsIgnoreCase("removebarrel")){
			// Unlike barrel creation, removal mode does not require a database connection.
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(p.hasPermission("framebarrels.remove")){
					if(RemovingBarrel.contains(p.getName())){
						p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_REMOVAL_MODE_EXITED));
						RemovingBarrel.remove(p.getName());
					}else{
						p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_REMOVAL_HELP));
						RemovingBarrel.add(p.getName());
						if(CreatingBarrel.contains(p.getName())){
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_CREATION_MODE_EXITED));
							CreatingBarrel.remove(p.getName());
						}
					}
				}else{
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + LangUtils.getMessage(Message.NO_PERMISSION_COMMAND));
				}
			}else{
				sender.sendMessage("Only players can use this command!");
			}
		}else if (command.equalsIgnoreCase("protectbarrel")){
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(p.hasPermission("framebarrels.lock")){
					p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_PROTECTION_HELP));
					// Not a toggle: each use appends again, so the name can appear more than once.
					// Without the permission nothing is sent back.
					ProtectingBarrel.add(p.getName());
				}
			}
		}else if (command.equalsIgnoreCase("fb")){
			// Subcommands are chosen first by argument count, zero through three, then by the
			// first argument; any other count or word gets the unknown-command reply.
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(args.length == 0){
					p.sendMessage(ChatUtils.unknownCommand());
				}else if (args.length == 1){					
					// The non-short-circuit | evaluates both comparisons, which has no side effect
					// here; each subcommand has a long and a short spelling.
					if(args[0].equals("listpermissions") | args[0].equals("list")){
						if(p.hasPermission("Framebarrels.Barrelpermissions.list")){
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.PERMISSION_LISTING_HELP));
							ListingPermissions.add(p.getName());
						}else{
							p.sendMessage(ChatUtils.noPermission());
						}
					}else if(args[0].equals("listglobalpermissions") | args[0].equals("listglobal")){
						if(p.hasPermission("Framebarrels.Barrelpermissions.listglobal")){
							// Each entry has the form player ID, comma, permission name.
							List<String> permissions = BarrelPermissions.getGlobalPermissions(p.getName());
							if(!permissions.isEmpty()){
								p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.GLOBAL_PERMISSIONS_LIST_HEADER)));
								for(String s: permissions){
									// Example: "12,Edit" splits into ID 12, which is resolved to a
									// nickname, and permission "Edit". An entry without a comma
									// would have no second part.
									String[] splits = s.split(",");
									String perm = splits[1];
									String nick = PlayerUtils.getNickFromID(Integer.parseInt(splits[0]));
									p.sendMessage(ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.GLOBAL_PERMISSIONS_LIST, nick, perm));
								}
							}else{
								p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_GLOBAL_PERMISSIONS_SET)));
								// Returning here is the same as falling through, since every path
								// ends with true.
								return true;
							}
						}else{
							p.sendMessage(ChatUtils.noPermission());
						}
					}else if (args[0].equals("help")){
						ChatUtils.FBhelp(p);
					}else if (args[0].equals("reloadlang")){
						if(p.hasPermission("framebarrels.reloadlang")){
							LangUtils.reload();
							p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.LANG_FILE_RELOADED)));
						}else{
							p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_COMMAND)));
						}
					}else{
						p.sendMessage(ChatUtils.unknownCommand());
					}
				}else if (args.length == 2){
					if(args[0].equalsIgnoreCase("removepermission")){
						if(p.hasPermission("framebarrels.barrelpermissions.remove")){
							// The nickname is bound as a parameter; the statement is closed by
							// try-with-resources, which also closes its result set.
							try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT Nickname FROM framebarrels_players WHERE Nickname=?")) {
								query.setString(1, args[1]);
								ResultSet players = query.executeQuery();
								if(players.next()){
									// Only one pending removal target is kept per player; a newer
									// command replaces the older one.
									RemovingPermissions.put(p.getName(), args[1]);
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.PERMISSION_REMOVAL_HELP, args[1]));
								}else{
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.PLAYER_DOES_NOT_EXISTS));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}else{
							p.sendMessage(ChatUtils.noPermission());
						}
					}else if(args[0].equalsIgnoreCase("removeglobalpermission") | args[0].equalsIgnoreCase("removegpermission")){
						if(p.hasPermission("framebarrels.barrelpermissions.removeglobal")){
							String allowed = args[1];
							// An ID of 0 means the nickname is unknown.
							if(PlayerUtils.getIDFromNick(allowed) != 0){
								// The sentinel "None" means the executing player has no global
								// permission set for that target.
								if(BarrelPermissions.getGlobalPermission(p, allowed).equals("None")){
									p.sendMessage(ChatUtils.message(LangUtils.getSpecialMessage(SpecialMessage.NO_GLOBAL_PERMISSIONS_SET_FOR_PLAYER, allowed)));
								}else{
									BarrelPermissions.removeGlobal(p, allowed);
								}
							}else{
								p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.PLAYER_DOES_NOT_EXISTS)));
							}
						}else{
							p.sendMessage(ChatUtils.noPermission());
						}
					}else{
						p.sendMessage(ChatUtils.unknownCommand());
					}
				}else if (args.length == 3){
					if(args[0].equalsIgnoreCase("addpermission")){
						if(p.hasPermission("framebarrels.barrelpermissions.add")){
							try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT Nickname FROM framebarrels_players WHERE Nickname=?")) {
								query.setString(1, args[1]);
								ResultSet players = query.executeQuery();
								if(players.next()){
									// The third argument is matched case-insensitively and stored
									// in canonical case ("All", "Edit" or "Interact"). The two
									// maps are written with the same key so the permission and the
									// target stay paired until used.
									if(args[2].equalsIgnoreCase("all")){
										p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.PERMISSION_ADDING_HELP, args[1], "All"));
										AddingPermissionPerm.put(p.getName(), "All");
										AddingPermissionPlayer.put(p.getName(), args[1]);
									}else if(args[2].equalsIgnoreCase("edit")){
										p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.PERMISSION_ADDING_HELP, args[1], "Edit"));
										AddingPermissionPerm.put(p.getName(), "Edit");
										AddingPermissionPlayer.put(p.getName(), args[1]);
									}else if(args[2].equalsIgnoreCase("interact")){
										p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.PERMISSION_ADDING_HELP, args[1], "Interact"));
										AddingPermissionPerm.put(p.getName(), "Interact");
										AddingPermissionPlayer.put(p.getName(), args[1]);
									}else{
										p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.UNKNOWN_PERMISSION));
									}
								}else{
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.PLAYER_DOES_NOT_EXISTS));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}else{
							p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + LangUtils.getMessage(Message.NO_PERMISSION_COMMAND));
						}
					}else if(args[0].equalsIgnoreCase("addglobalpermission")){
						// Global grants are applied at once through BarrelPermissions, with no
						// pending step. Without the permission nothing is sent back.
						if(p.hasPermission("framebarrels.barrelpermissions.addglobal")){
							try (PreparedStatement query = MySQLUtils.conn.prepareStatement("SELECT Nickname FROM framebarrels_players WHERE Nickname=?")) {
								query.setString(1, args[1]);
								ResultSet players = query.executeQuery();
								if(players.next()){
									if(args[2].equalsIgnoreCase("all")){
										BarrelPermissions.addGlobal(p, args[1], "All");
									}else if(args[2].equalsIgnoreCase("edit")){
										BarrelPermissions.addGlobal(p, args[1], "Edit");
									}else if(args[2].equalsIgnoreCase("interact")){
										BarrelPermissions.addGlobal(p, args[1], "Interact");
									}else{
										p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.UNKNOWN_PERMISSION));
									}
								}else{
									p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.PLAYER_DOES_NOT_EXISTS));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}else{
						p.sendMessage(ChatUtils.unknownCommand());
					}
				}else{
					p.sendMessage(ChatUtils.unknownCommand());
				}
			}		
		}else if(command.equalsIgnoreCase("sqltest")){
			// No permission or player check is made, so the console can run this too.
			try {
				// Validity check with a one-second timeout. The result is broadcast to every
				// online player; with no connection at all it is false.
				Bukkit.broadcastMessage((MySQLUtils.conn != null && MySQLUtils.conn.isValid(1)) + "");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Every command is handled here, so Bukkit never adds the usage text.
		return true;
	}
}
