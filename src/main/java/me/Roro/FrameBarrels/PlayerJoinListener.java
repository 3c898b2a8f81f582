/*
 * Keeps the framebarrels_players table in step with joining players, mapping each UUID to a
 * numeric id and the current nickname. An unknown UUID gets a new row; a known UUID whose stored
 * nickname differs from the current name has that row's Nickname updated. When the database is not
 * connected, only players with framebarrels.admin are told, and nothing is written.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener
{
    public PlayerJoinListener(FrameBarrels plugin)
    {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        Player p = e.getPlayer();

        if(!FrameBarrels.connectedToDatabse)
        {
            if(p.hasPermission("framebarrels.admin"))
            {
                p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
            }
        }
        else
        {
            // The player is looked up by UUID, since nicknames can change while the UUID stays the
            // same.
            try (ResultSet player = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels_players WHERE UUID='" + p.getUniqueId() + "'"))
            {
                if (!player.next())
                {
                    // The nickname is bound as a parameter, and the id column is left out, so the
                    // database supplies it.
                    PreparedStatement insert = MySQLUtils.conn.prepareStatement("INSERT INTO framebarrels_players(UUID,Nickname) VALUES (?,?)");
                    insert.setString(1, p.getUniqueId().toString());
                    insert.setString(2, p.getName());
                    insert.executeUpdate();
                    insert.close();
                    Bukkit.getLogger().info("[FrameBarrels] Registered player " + p.getName() + " with UUID " + p.getUniqueId());
                }
                else
                {
                    // Barrel owners and the permission lists refer to players by the numeric id,
                    // so renaming the row in place keeps those references pointing at the same
                    // player.
                    if(!p.getName().equals(player.getString("Nickname")))
                    {
                        PreparedStatement update = MySQLUtils.conn.prepareStatement("UPDATE framebarrels_players SET Nickname=? WHERE id=?");
                        update.setString(1, p.getName());
                        update.setInt(2, player.getInt("id"));
                        update.executeUpdate();
                        update.close();
                    }
                }

            }
            catch (SQLException ex)
            {
                // Failures are only printed, and the join itself goes ahead.
                ex.printStackTrace();
            }
        }

    }
}
