/*
 * Looks up rows of the framebarrels_players table through the connection held in MySQLUtils,
 * mapping a nickname or UUID to an id and an id back to a nickname.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PlayerUtils {
	
	public static Integer getIDFromNick(String Nickname){
		// Stays 0 when no row matches or the query throws, so callers get 0 rather than null.
		int ID = 0;
		try (PreparedStatement ps = MySQLUtils.conn.prepareStatement("SELECT id FROM framebarrels_players WHERE Nickname=?")) {
			ps.setString(1, Nickname);
			ResultSet player = ps.executeQuery();
			// If several rows match, the last one read wins.
			while(player.next()){
				ID = player.getInt("id");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ID;
	}
	
	public static Integer getIDFromUUID(String UUID){
		ResultSet player = MySQLUtils.executeQuery("SELECT id FROM framebarrels_players WHERE UUID='" + UUID + "'");
		int ID = 0;
		try {
			while(player.next()){
				ID = player.getInt("id");
			}
			player.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ID;
	}
	
	public static String getNickFromID(int ID){
		ResultSet player = MySQLUtils.executeQuery("SELECT Nickname FROM framebarrels_players WHERE id=" + ID);
		// Returned as null when no row has this id or the query fails.
		String Nick = null;
		try {
			while(player.next()){
				Nick = player.getString("Nickname");
			}
			player.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Nick;
	}

}
