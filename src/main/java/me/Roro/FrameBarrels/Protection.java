/*
 * Protects and unprotects barrels by changing the text flag in the protected column of
 * framebarrels to 'true' or 'false'. Each method finds the barrel by loading every row in the
 * block's world and comparing coordinates, then acts on each matching row. Protecting a barrel
 * that already has an owner requires the "All" permission; a barrel with no owner is claimed by
 * the player whose nickname is found in framebarrels_players. Unprotecting always requires "All".
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Protection
{
    public static void ProtectBarrel(Block b, Player p)
    {
        try (ResultSet barrels = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'"))
        {

            // The loop does not stop at the first match, so duplicate rows at the same coordinates
            // are each processed and each sends its own message.
            while(barrels.next())
            {
                if(b.getLocation().getX() == barrels.getInt("x") && b.getLocation().getY() == barrels.getInt("y") && b.getLocation().getZ() == barrels.getInt("z"))
                {
                    // Only the exact text "false" counts as unprotected; any other value leads to
                    // the already-protected message.
                    if(barrels.getString("protected").equals("false"))
                    {
                        // JDBC returns null for a SQL NULL, so a null owner means the barrel has
                        // no owner yet and is claimed by the caller below.
                        if(barrels.getString("owner") != null)
                        {
                            int owner = barrels.getInt("owner");

                            ResultSet players = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels_players WHERE id=" + owner);

                            while (players.next())
                            {
                                // The permission is checked against the block once for each owner
                                // row found.
                                if (BarrelPermissions.getAllowed(b, p, "All"))
                                {
                                    // The owner id read from the row is written back unchanged, so
                                    // only the protected flag is effectively altered.
                                    MySQLUtils.s.executeUpdate("UPDATE framebarrels SET owner='" + owner + "' WHERE id=" + barrels.getInt("id"));
                                    MySQLUtils.s.executeUpdate("UPDATE framebarrels SET protected='true' WHERE id=" + barrels.getInt("id"));
                                    p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_PROTECTED));
                                }
                                else
                                {
                                    p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_PERMISSION_TO_PROTECT));
                                }
                            }
                            // This ResultSet sits outside the try-with-resources, so it is closed
                            // by hand.
                            players.close();
                        }
                        else
                        {
                            // The player's id is found by nickname; if no row matches, nothing is
                            // updated and no message is sent, and if several match, each one in
                            // turn overwrites the owner.
                            PreparedStatement nickQuery = MySQLUtils.conn.prepareStatement("SELECT * FROM framebarrels_players WHERE Nickname=?");
                            nickQuery.setString(1, p.getName());
                            ResultSet players = nickQuery.executeQuery();

                            while (players.next())
                            {
                                int owner = players.getInt("id");

                                MySQLUtils.s.executeUpdate("UPDATE framebarrels SET owner='" + owner + "' WHERE id=" + barrels.getInt("id"));
                                MySQLUtils.s.executeUpdate("UPDATE framebarrels SET protected='true' WHERE id=" + barrels.getInt("id"));
                                p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.GREEN + "You have successfully protected the barrel!");
                            }
                            // Closing the statement also closes the ResultSet it produced.
                            nickQuery.close();
                        }
                    }
                    else
                    {
                        p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_ALREADY_PROTECTED));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // SQL errors are only printed, and the player gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Clears the protected flag on the barrel at the given block when the player holds "All"; the
     * owner column is left as it is.
     */
    public static void UnprotectBarrel(Block b, Player p)
    {
        try (ResultSet barrels = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'"))
        {

            while(barrels.next())
            {
                if(b.getLocation().getX() == barrels.getInt("x") && b.getLocation().getY() == barrels.getInt("y") && b.getLocation().getZ() == barrels.getInt("z"))
                {
                    // Only the exact text "true" counts as protected; any other value gets the
                    // not-protected message.
                    if(barrels.getString("protected").equals("true"))
                    {
                        boolean allowed = BarrelPermissions.getAllowed(b, p, "All");
                        if(allowed)
                        {
                            MySQLUtils.s.executeUpdate("UPDATE framebarrels SET protected='false' WHERE id=" + barrels.getInt("id"));
                            p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.BARREL_UNPROTECTED));
                        }
                        else
                        {
                            p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_UNPROTECT)));
                        }
                    }
                    else
                    {
                        p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NOT_PROTECTED));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // SQL errors are only printed, and the player gets no reply.
            e.printStackTrace();
        }
    }

}
