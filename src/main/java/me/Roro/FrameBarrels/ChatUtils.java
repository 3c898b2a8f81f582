/*
 * Builds chat strings that start with a gold [FrameBarrels] tag followed by a colour for the kind
 * of message: reset, red, green or yellow. unknownCommand and noPermission wrap language messages
 * in two of these.
 */
package me.Roro.FrameBarrels;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatUtils {
	
	public static String message(String message) {
		String msg = ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + message;
		return msg;
	}
	
	public static String error(String message) {
		String msg = ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RED + message;
		return msg;
	}
	
	public static String success(String message) {
		String msg = ChatColor.GOLD + "[FrameBarrels]" + ChatColor.GREEN + message;
		return msg;
	}
	
	public static String info(String message) {
		String msg = ChatColor.GOLD + "[FrameBarrels]" + ChatColor.YELLOW + message;
		return msg;
	}
	
	public static String unknownCommand() {
		String msg = ChatUtils.error(LangUtils.getMessage(Message.UNKNOWN_COMMAND));
		return msg;
	}
	
	public static String noPermission() {
		String msg = ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_COMMAND));
		return msg;
	}
	
	public static void FBhelp(Player p) {
		String message = LangUtils.langConfig.getString("fb_help");
        // The fb_help text is split on the literal <nl> marker, and each part is sent as its own
        // line with & colour codes translated.
        for (String s : message.split("<nl>")) {
        	p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
        }
    }
}
