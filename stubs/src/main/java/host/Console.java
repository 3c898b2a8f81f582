// Stand-in for the game server's console: loads plug-in jars and plays one action a line from
// standard input, firing the events the real game fires and applying their plain effect.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {
	private final Server server = Bukkit.getServer();
	private final World world = server.getWorld("world");
	private final StringBuilder out = new StringBuilder();
	private final CommandSender sender = new CommandSender() {
		public void sendMessage(String message) {
			print(ChatColor.stripColor(message));
		}
	};

	public Console() {
		server.setConsole(new Server.Output() {
			public void print(String line) {
				Console.this.print(line);
			}
		});
	}

	/** Loads the plug-in jars named, or every jar in plugins/, then reads actions until the end of input. */
	public static void main(String[] args) throws Exception {
		Console console = new Console();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (args.length > 0) jars = Arrays.stream(args).map(File::new).toArray(File[]::new);
		for (File jar : jars == null ? new File[0] : jars) console.load(jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) console.run(line);
		}
	}

	private void print(String line) {
		System.out.println(line);
		out.append(line).append('\n');
	}

	/** Loads and enables a plug-in; gives back what the console printed meanwhile. */
	public String load(File plugin) throws Exception {
		int mark = out.length();
		server.loadPlugin(plugin);
		return out.substring(mark);
	}

	/** Plays one action; gives back what the console printed for it. */
	public String run(String line) {
		int mark = out.length();
		try {
			act(line.trim().split(" +"));
		} catch (RuntimeException e) {
			print("Can't do \"" + line.trim() + "\": " + e);
		}
		return out.substring(mark);
	}

	private void act(String[] a) {
		if (a[0].startsWith("/")) {
			server.dispatchCommand(sender, String.join(" ", a).substring(1));
			return;
		}
		if (a.length > 1 && a[1].startsWith("/")) {
			server.dispatchCommand(player(a[0]), String.join(" ", Arrays.copyOfRange(a, 1, a.length)).substring(1));
			return;
		}
		switch (a[0]) {
		case "join":
			server.join(a[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + a[1]).getBytes(StandardCharsets.UTF_8)));
			break;
		case "op":
			server.op(a[1]);
			break;
		case "tp":
			player(a[1]).teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
			break;
		case "sneak":
			player(a[1]).setSneaking(a[2].equals("on"));
			break;
		case "give": {
			ItemStack item = item(a[2], Integer.parseInt(a[3]));
			if (a.length > 4) {
				String name = String.join(" ", Arrays.copyOfRange(a, 4, a.length));
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(name.contains("&") ? ChatColor.translateAlternateColorCodes('&', name) : ChatColor.WHITE + name);
				item.setItemMeta(meta);
			}
			player(a[1]).getInventory().setItemInHand(item);
			break;
		}
		case "setblock": {
			ItemStack item = item(a[4], 1);
			block(a, 1).setType(item.getType());
			block(a, 1).setData(item.getData().getData());
			break;
		}
		case "chest": {
			Block b = block(a, 1);
			if (b.getType() != Material.CHEST) b.setType(Material.CHEST);
			((Chest) b.getState()).getBlockInventory().addItem(item(a[4], Integer.parseInt(a[5])));
			break;
		}
		case "frame": {
			ItemFrame f = (ItemFrame) world.spawnEntity(block(a, 1).getLocation(), EntityType.ITEM_FRAME);
			f.setFacingDirection(BlockFace.valueOf(a[4].toUpperCase()));
			print("frame " + f.getEntityId());
			break;
		}
		case "place": {
			Player p = player(a[1]);
			ItemStack hand = p.getItemInHand();
			Block b = block(a, 2);
			b.setType(hand.getType());
			b.setData(hand.getData().getData());
			if (call(new BlockPlaceEvent(b, p))) {
				// A refused place turns the block to air whatever stood there before, in this
				// stub; the game puts back the block that was replaced.
				b.setType(Material.AIR);
			} else {
				hand.setAmount(hand.getAmount() - 1);
				p.getInventory().setItemInHand(hand.getAmount() > 0 ? hand : null);
			}
			break;
		}
		case "break": {
			Block b = block(a, 2);
			if (!call(new BlockBreakEvent(b, player(a[1])))) {
				// This stub drops one item of the block's own type and data and leaves a chest's
				// contents undropped; the game drops each block's own loot and spills a chest.
				world.dropItemNaturally(b.getLocation(), new ItemStack(b.getType(), 1, b.getData()));
				b.setType(Material.AIR);
			}
			break;
		}
		case "rightclick": {
			Player p = player(a[1]);
			ItemFrame f = frame(a[2]);
			if (!call(new PlayerInteractEntityEvent(p, f))) {
				ItemStack hand = p.getItemInHand();
				if (f.getItem() != null && f.getItem().getType() != Material.AIR) {
					f.setRotation(f.getRotation().rotateClockwise());
				} else if (hand.getType() != Material.AIR) {
					ItemStack one = hand.clone();
					one.setAmount(1);
					f.setItem(one);
					hand.setAmount(hand.getAmount() - 1);
					p.getInventory().setItemInHand(hand.getAmount() > 0 ? hand : null);
				}
			}
			break;
		}
		case "hit":
			damage(player(a[1]), frame(a[2]));
			break;
		case "shoot":
			damage(new Arrow(frame(a[1]).getLocation()), frame(a[1]));
			break;
		case "hangingbreak":
			if (!call(a.length > 2 ? new HangingBreakByEntityEvent(frame(a[1]), player(a[2])) : new HangingBreakEvent(frame(a[1])))) frame(a[1]).remove();
			break;
		case "click": {
			Player p = player(a[1]);
			if (p.getOpenInventory() == null) throw new IllegalStateException(p.getName() + " has no inventory open");
			call(new InventoryClickEvent(p, p.getOpenInventory(), Integer.parseInt(a[2])));
			break;
		}
		case "close":
			player(a[1]).closeInventory();
			break;
		case "explode":
		case "blockexplode": {
			Block centre = block(a, 1);
			List<Block> blocks = new ArrayList<Block>();
			// The blast takes every non-air block in the 3×3×3 cube and drops nothing, in this
			// stub; the game picks blocks by blast strength and resistance and drops some of them.
			for (int x = -1; x <= 1; x++)
				for (int y = -1; y <= 1; y++)
					for (int z = -1; z <= 1; z++) {
						Block b = world.getBlockAt(centre.getX() + x, centre.getY() + y, centre.getZ() + z);
						if (b.getType() != Material.AIR) blocks.add(b);
					}
			if (!call(a[0].equals("explode") ? new EntityExplodeEvent(null, blocks) : new BlockExplodeEvent(centre, blocks))) {
				for (Block b : blocks) b.setType(Material.AIR);
			}
			break;
		}
		case "piston":
			piston(block(a, 1), a[4].equals("extend"));
			break;
		case "ignite":
			// Ignite only fires the event and never sets a fire, unlike the game.
			call(new BlockIgniteEvent(block(a, 1)));
			break;
		case "burn":
			if (!call(new BlockBurnEvent(block(a, 1)))) block(a, 1).setType(Material.AIR);
			break;
		case "enderman":
			if (!call(new EntityChangeBlockEvent(null, block(a, 1)))) block(a, 1).setType(Material.AIR);
			break;
		case "craft":
			craft(player(a[1]), Arrays.copyOfRange(a, 2, 5));
			break;
		case "look":
			look(block(a, 1));
			break;
		case "inv": {
			Player p = player(a[1]);
			print(p.getName() + " holds " + p.getItemInHand());
			if (p.getOpenInventory() != null) contents(p.getOpenInventory());
			break;
		}
		default:
			print("Unknown action: " + a[0]);
		}
	}

	/** Fires the event; says so and answers true when a plug-in cancelled it. */
	private boolean call(Event e) {
		if (server.getPluginManager().callEvent(e).isCancelled()) print(e.getEventName() + " cancelled");
		return e.isCancelled();
	}

	/** A hit pops the item out of the frame, or breaks an empty frame. */
	private void damage(Entity damager, ItemFrame f) {
		if (call(new EntityDamageByEntityEvent(damager, f))) return;
		if (f.getItem() == null) {
			// The empty frame is just removed here; in the game a broken frame drops as an item
			// frame item, outside creative mode.
			f.remove();
		} else {
			world.dropItemNaturally(f.getLocation(), f.getItem());
			f.setItem(null);
		}
	}

	/** A piston facing east pushes the row of blocks in front of it one block on, or pulls back the block two in front. */
	private void piston(Block piston, boolean extend) {
		// This piston always faces east; a game piston can face any of six ways.
		List<Block> moved = new ArrayList<Block>();
		Block b = piston.getRelative(BlockFace.EAST);
		if (!extend) b = b.getRelative(BlockFace.EAST);
		while (b.getType() != Material.AIR && moved.size() < 12 && (extend || moved.isEmpty())) {
			moved.add(b);
			b = b.getRelative(BlockFace.EAST);
		}
		if (call(extend ? new BlockPistonExtendEvent(piston, moved) : new BlockPistonRetractEvent(piston, moved))) return;
		if (extend) java.util.Collections.reverse(moved);
		for (Block from : moved) {
			Block to = from.getRelative(extend ? BlockFace.EAST : BlockFace.WEST);
			to.setType(from.getType());
			to.setData(from.getData());
			from.setType(Material.AIR);
		}
	}

	/** Rows of three MATERIAL[:DATA] cells joined by commas, - for an empty cell. */
	private void craft(Player p, String[] rows) {
		ItemStack[] grid = new ItemStack[9];
		for (int cell = 0; cell < 9; cell++) {
			String s = rows[cell / 3].split(",")[cell % 3];
			grid[cell] = s.equals("-") ? null : item(s, 1);
		}
		for (ShapedRecipe recipe : server.getRecipes()) {
			if (recipe.matches(grid)) {
				// The result goes straight to the player's hand and no ingredient is used up; in
				// the game, the crafting grid's ingredients are used up when the result is taken.
				p.getInventory().setItemInHand(recipe.getResult());
				print(p.getName() + " crafted " + recipe.getResult());
				return;
			}
		}
		print("No recipe matches");
	}

	private void look(Block b) {
		print(b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getType() + ":" + b.getData());
		if (b.getType() == Material.CHEST) contents(((Chest) b.getState()).getBlockInventory());
		for (Entity e : world.getNearbyEntities(b.getLocation(), 2, 2, 2)) {
			if (e instanceof ItemFrame && e.getLocation().getBlock().getRelative(((ItemFrame) e).getAttachedFace()) == b) {
				ItemFrame f = (ItemFrame) e;
				print("  frame " + f.getEntityId() + " facing " + f.getFacing() + ": " + (f.getItem() == null ? "empty" : f.getItem()) + ", " + f.getRotation());
			} else if (e instanceof Item) {
				print("  dropped " + ((Item) e).getItemStack());
			}
		}
	}

	private void contents(Inventory inventory) {
		print("  " + ChatColor.stripColor(inventory.getTitle()) + ":");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) print("  " + slot + ": " + inventory.getItem(slot));
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	private ItemFrame frame(String id) {
		for (Entity e : world.getEntities()) {
			if (e instanceof ItemFrame && e.getEntityId() == Integer.parseInt(id)) return (ItemFrame) e;
		}
		throw new IllegalArgumentException("no frame " + id);
	}

	private Block block(String[] a, int from) {
		return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	/** MATERIAL[:DATA] */
	private static ItemStack item(String s, int amount) {
		String[] parts = s.split(":");
		return new ItemStack(Material.valueOf(parts[0].toUpperCase()), amount, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
	}
}
