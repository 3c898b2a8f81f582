/*
 * Wraps a barrel block together with its database ID. It can be built from either the block or the
 * ID, and it reads the stored item amount from the framebarrels table using the block's world and
 * coordinates.
 */
package me.Roro.FrameBarrels;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class Barrel {
	Block b;
	int id;
	boolean isRegistered;

	/**
	 * The barrel is registered when BarrelUtils.getID returns a nonzero ID. Zero is the value this
	 * class treats as having no database row.
	 */
	public Barrel(Block barrel) {
		id = BarrelUtils.getID(barrel);
		this.b = barrel;
		isRegistered = false;
		if (id != 0) {
			isRegistered = true;
		}
	}

	/**
	 * The barrel is registered only when BarrelUtils.getBlock yields a block for the ID.
	 * getItemCount reads b's location, so it needs b to be non-null.
	 */
	public Barrel(int barrel) {
		// Allow to create a barrel by ID
		id = barrel;
		this.b = BarrelUtils.getBlock(id);
		isRegistered = false;
		if (this.b != null) {
			isRegistered = true;
		}
	}

	public int getID() {
		return id;
	}

	public Block getBlock() {
		return b;
	}

	/**
	 * The lookup goes by location, not by id. The result is 0 when no row matches or the query
	 * throws. When several rows match, the last one read wins.
	 */
	public int getItemCount() {
		int itemCount = 0;
		Location l = b.getLocation();
		try (PreparedStatement query = MySQLUtils.conn
				.prepareStatement("SELECT amount FROM framebarrels WHERE world=? AND x=? AND y=? AND z=?")) {
			query.setString(1, l.getWorld().getName());
			query.setInt(2, l.getBlockX());
			query.setInt(3, l.getBlockY());
			query.setInt(4, l.getBlockZ());
			ResultSet barrel = query.executeQuery();
			while (barrel.next()) {
				itemCount = barrel.getInt("amount");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemCount;
	}

	public boolean isRegistered() {
		return isRegistered;
	}
}
