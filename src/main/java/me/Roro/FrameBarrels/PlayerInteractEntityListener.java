/*
 * Handles right-clicks on item frames, which serve as barrels whose contents live in the
 * framebarrels table. A player in one of the one-shot modes held in FrameBarrels' static name sets
 * and maps gets that action (create, remove, protect, add or remove a permission, list
 * permissions), and the mode is cleared afterwards except for creation. Otherwise the frame's
 * block is matched against the stored rows: sneaking opens the options inventory, and a
 * right-click with an item moves the whole held stack into the barrel, updating the row and the
 * frame's display item. Every item-frame click is cancelled when there is no database connection.
 */
package me.Roro.FrameBarrels;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerInteractEntityListener implements Listener
{
    public PlayerInteractEntityListener(FrameBarrels plugin)
    {
        // Building an instance registers it with Bukkit, so no separate registration call is
        // needed.
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent e)
    {
        Player p = e.getPlayer();

        if(e.getRightClicked() instanceof ItemFrame )
        {
            ItemFrame f = ((ItemFrame)e.getRightClicked());

            // The modes are checked in this fixed order, so a player listed in more than one is
            // handled only by the first match.
            if(FrameBarrels.CreatingBarrel.contains(p.getName()))
            {
                BarrelUtils.create(p, f);
            }
            else if(FrameBarrels.RemovingBarrel.contains(p.getName()))
            {
                // Cancelling stops the vanilla item-frame response, rotating or placing an item,
                // while the click is used as a command target.
                e.setCancelled(true);
                BarrelUtils.remove(p, f);
                // Removal is one-shot: the name is dropped so the player's next click behaves
                // normally.
                FrameBarrels.RemovingBarrel.remove(p.getName());
            }
            else if(FrameBarrels.ProtectingBarrel.contains(p.getName()))
            {
                e.setCancelled(true);
                Protection.ProtectBarrel(Frame.getBlock(f), p);
                FrameBarrels.ProtectingBarrel.remove(p.getName());
            }
            else if(FrameBarrels.AddingPermissionPerm.containsKey(p.getName()))
            {
                e.setCancelled(true);
                // Both maps are keyed by the acting player's name; one holds the target player and
                // the other the permission, so both entries are read here and removed together.
                BarrelPermissions.add(p, Frame.getBlock(f), FrameBarrels.AddingPermissionPlayer.get(p.getName()), FrameBarrels.AddingPermissionPerm.get(p.getName()));
                FrameBarrels.AddingPermissionPerm.remove(p.getName());
                FrameBarrels.AddingPermissionPlayer.remove(p.getName());
            }
            else if(FrameBarrels.RemovingPermissions.containsKey(p.getName()))
            {
                e.setCancelled(true);
                BarrelPermissions.remove(Frame.getBlock(f), p, FrameBarrels.RemovingPermissions.get(p.getName()));
                FrameBarrels.RemovingPermissions.remove(p.getName());
            }
            else if(FrameBarrels.ListingPermissions.contains(p.getName()))
            {
                e.setCancelled(true);
                // The mode is cleared before any checks, so the player leaves listing mode even
                // when the barrel is unprotected or access is refused.
                FrameBarrels.ListingPermissions.remove(p.getName());
                if(BarrelUtils.isProtected(Frame.getBlock(f)))
                {
                    // Only a player whose permission on this block is exactly "All" may see the
                    // list.
                    if(BarrelPermissions.getPermission(Frame.getBlock(f), p.getName()).equals("All"))
                    {
                        List<String> permissions = BarrelPermissions.getPermissions(Frame.getBlock(f));
                        if(!permissions.isEmpty())
                        {
                            p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.PERMISSIONS_LIST_HEADER)));
                            for(String s : permissions)
                            {
                                // Each entry has the form "playerId,permission"; for example
                                // "12,Interact" shows the nickname for id 12 with the permission
                                // Interact.
                                String[] splits = s.split(",");
                                String perm = splits[1];
                                String nick = PlayerUtils.getNickFromID(Integer.parseInt(splits[0]));
                                p.sendMessage(ChatColor.RESET + LangUtils.getSpecialMessage(SpecialMessage.PERMISSIONS_LIST, nick, perm));
                            }
                        }
                        else
                        {
                            p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSIONS_SET)));
                        }
                    }
                    else
                    {
                        p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_VIEW_PERMISSIONS)));
                    }
                }
                else
                {
                    p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NOT_PROTECTED)));
                }
            }
            else
            {
                Block b = Frame.getBlock(f);

                // Without a database connection every plain frame click is cancelled, so frames
                // cannot be used at all until the connection exists.
                if(FrameBarrels.connectedToDatabse)
                {
                    // Every barrel in the frame's world is loaded, and the coordinates are matched
                    // in Java; try-with-resources closes the ResultSet on every exit, including
                    // the early returns.
                    try (ResultSet Barrels = MySQLUtils.createStatement().executeQuery("SELECT * FROM framebarrels WHERE world='" + b.getLocation().getWorld().getName() + "'"))
                    {
                        while (Barrels.next())
                        {
                            // The int columns are compared with double coordinates; block
                            // coordinates are whole numbers, so the equality is exact.
                            if (Barrels.getInt("x") == b.getLocation().getX() && Barrels.getInt("y") == b.getLocation().getY() && Barrels.getInt("z") == b.getLocation().getZ())
                            {
                                e.setCancelled(true);

                                // Sneaking opens the options inventory, and the frame is stored in
                                // inBarrelOptions under the player, so the opened options stay
                                // tied to this frame.
                                if (p.isSneaking())
                                {
                                    p.openInventory(Inventories.Options(b));
                                    FrameBarrels.inBarrelOptions.put(p, f);
                                }
                                else
                                {
                                    // A click with an empty hand on a barrel does nothing beyond
                                    // cancelling the event.
                                    if (p.getItemInHand().getType() != Material.AIR)
                                    {
                                        // Putting items in requires the "Interact" permission on
                                        // the block.
                                        boolean allowed = BarrelPermissions.getAllowed(b, p, "Interact");

                                        if (allowed)
                                        {
                                            ItemStack items = p.getItemInHand();
                                            // Only items without meta are accepted. Their data
                                            // value must equal the stored one, unless the barrel
                                            // is empty.
                                            if (!items.hasItemMeta() && (items.getData().getData() == Barrels.getByte("data")) | (Barrels.getInt("amount") == 0))
                                            {
                                                // An empty barrel takes on the held item's type id,
                                                // data value and amount, in three separate updates
                                                // on the same row id.
                                                if (Barrels.getInt("amount") == 0)
                                                {
                                                    MySQLUtils.s.executeUpdate("UPDATE framebarrels SET item='" + items.getTypeId() + "' WHERE id=" + Barrels.getInt("id"));
                                                    MySQLUtils.s.executeUpdate("UPDATE framebarrels SET data='" + items.getData().getData() + "' WHERE id=" + Barrels.getInt("id"));
                                                    MySQLUtils.s.executeUpdate("UPDATE framebarrels SET amount='" + items.getAmount() + "' WHERE id=" + Barrels.getInt("id"));
                                                    // The whole held stack is moved in, so the held slot
                                                    // is cleared rather than reduced.
                                                    p.getInventory().setItem(p.getInventory().getHeldItemSlot(), null);

                                                    // The frame shows one unit of the stored item, with
                                                    // a display name built from the count by
                                                    // Frame.itemCount.
                                                    ItemStack barrelContent = new ItemStack(items.getType(), 1, items.getData().getData());
                                                    ItemMeta im = barrelContent.getItemMeta();
                                                    im.setDisplayName(Frame.itemCount(items.getAmount()));
                                                    barrelContent.setItemMeta(im);

                                                    f.setItem(barrelContent);

                                                }
                                                else
                                                {
                                                    // When the type id differs from the stored one,
                                                    // nothing is changed and no message is sent.
                                                    if (Barrels.getInt("item") == items.getTypeId())
                                                    {
                                                        // The capacity is 64*64 = 4096 items; with 4000
                                                        // stored, a held 64 makes 4064 and is accepted, but
                                                        // 4050 + 64 = 4114 is refused and the player keeps
                                                        // the stack.
                                                        if (Barrels.getInt("amount") + items.getAmount() > 64*64)
                                                        {
                                                            p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NOT_ENOUGH_SPACE));
                                                            return;
                                                        }
                                                        else
                                                        {
                                                            int newamount = Barrels.getInt("amount") + items.getAmount();

                                                            MySQLUtils.s.executeUpdate("UPDATE framebarrels SET amount='" + newamount + "' WHERE id=" + Barrels.getInt("id"));

                                                            // The frame item is rebuilt from the stored id and
                                                            // data rather than the held stack, with its name
                                                            // showing the new total.
                                                            ItemStack barrelContent = new ItemStack(Barrels.getInt("item"), 1, Barrels.getByte("data"));
                                                            ItemMeta im = barrelContent.getItemMeta();
                                                            im.setDisplayName(Frame.itemCount(newamount));
                                                            barrelContent.setItemMeta(im);

                                                            f.setItem(barrelContent);

                                                            // The slot is cleared only after the row and the
                                                            // frame are updated.
                                                            p.getInventory().setItem(p.getInventory().getHeldItemSlot(), null);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            p.sendMessage(ChatUtils.message(LangUtils.getMessage(Message.NO_PERMISSION_TO_PUT_ITEMS_IN)));
                                        }
                                    }
                                }
                                // Only the first matching barrel is handled
                                return;
                            }
                        }
                    }
                    catch (SQLException e1)
                    {
                        // SQL errors are only printed, and the player gets no message.
                        e1.printStackTrace();
                    }
                }
                else
                {
                    p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RESET + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
                    e.setCancelled(true);
                }
            }
        }
    }
}
