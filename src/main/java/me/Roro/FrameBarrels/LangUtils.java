/*
 * Loads lang.yml from the plugin data folder and serves its messages with '&' colour codes
 * translated. The bundled file is copied out on first run. A message key is its enum constant's
 * name in lower case, so NO_PERMISSION_TO_EDIT reads no_permission_to_edit. startup must run
 * before any lookup, and reload rereads the file.
 */
package me.Roro.FrameBarrels;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LangUtils {

	public static FileConfiguration langConfig;
	
	public static void startup() {
		File langFile = new File(FrameBarrels.pl.getDataFolder(), "lang.yml");
		if (langFile == null) {
			langFile = new File(FrameBarrels.pl.getDataFolder(), "lang.yml");
		}
		if (!langFile.exists()) {
			FrameBarrels.pl.saveResource("lang.yml", false);
		}

		langConfig = YamlConfiguration.loadConfiguration(langFile);
		langConfig.options().copyDefaults(true);
	}
		
	public static String getMessage(Message m) {
		return ChatColor.translateAlternateColorCodes('&', langConfig.getString(m.name().toLowerCase()));
	}

	public static String getSpecialMessage(SpecialMessage m, String player) {
		String message;
		message = langConfig.getString(m.name().toLowerCase());
		// Placeholders are replaced before colours are translated. For example, "&c%player lacks
		// %permission" with Steve and Edit becomes "&cSteve lacks Edit", then red text.
		message = message.replace("%player", player);
		message = ChatColor.translateAlternateColorCodes('&', message);
		return message;
	}
	
	public static String getSpecialMessage(SpecialMessage m, String player, String permission) {
		String message;
		message = langConfig.getString(m.name().toLowerCase());
		message = message.replace("%player", player);
		message = message.replace("%permission", permission);
		message = ChatColor.translateAlternateColorCodes('&', message);
		return message;
	}
	
	public static void reload() {
		File langFile = new File(FrameBarrels.pl.getDataFolder(), "lang.yml");
		langConfig = YamlConfiguration.loadConfiguration(langFile);
	}
}
