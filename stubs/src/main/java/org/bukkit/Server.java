// Stand-in for the game server's plug-in API (Bukkit, 1.8 era): only what the plug-in and the host call.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The running server: one world named "world", the online players and the ops, recipes, plug-ins and their commands. */
public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<Player>();
	private final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Set<String> ops = new HashSet<String>();
	private File pluginsFolder = new File("plugins");
	private Output console = new Output() {
		public void print(String line) {
			System.out.println(line);
		}
	};

	/** Where the server's console lines go. */
	public interface Output {
		void print(String line);
	}

	Server() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] " + r.getMessage() + (r.getThrown() == null ? "" : ": " + r.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equals(name)) return p;
		}
		return null;
	}

	public List<ShapedRecipe> getRecipes() {
		return recipes;
	}

	/** Ops are kept by name, online or not, and last for the server's run. */
	public void op(String name) {
		ops.add(name);
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public int broadcastMessage(String message) {
		for (Player p : players) p.sendMessage(message);
		print("[Broadcast] " + ChatColor.stripColor(message));
		return players.size();
	}

	public void setConsole(Output console) {
		this.console = console;
	}

	public void print(String line) {
		console.print(line);
	}

	public void setPluginsFolder(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/** Loads a plug-in jar or classes folder as described by its plugin.yml, then enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new java.net.URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.init(new File(pluginsFolder, name), loader);
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if (declared != null) {
			for (String command : declared.keySet()) commands.put(command.toLowerCase(), plugin);
		}
		logger.info("Enabling " + name + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	/** Runs a typed command line (without its slash) for the sender, through the plug-in that declares it, as the server does. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		boolean handled = plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		// A command that answers false gets its usage, which is "/<command>" when plugin.yml sets none.
		if (!handled) sender.sendMessage("/" + words[0].toLowerCase());
		return handled;
	}

	/** A player comes online at the world's spawn and PlayerJoinEvent is fired. */
	public Player join(String name, UUID uuid) {
		Player p = new Player(name, uuid, new Location(world, 0.5, 64, 0.5));
		players.add(p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}
}
