/*
 * Finds the block an item frame hangs on, writes an item total as stacks of 64, and turns a frame
 * one 45-degree step either way. The rotation methods take the frame from the shared
 * FrameBarrels.inBarrelOptions map keyed by player, so that player needs an entry there first.
 */
package me.Roro.FrameBarrels;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

public class Frame {
	
	/**
	 * Steps one block from the frame toward its attached face; a frame at z 10 attached NORTH
	 * gives the block at z 9, while UP, DOWN or any other face leave the result null.
	 */
	public static Block getBlock(ItemFrame f) {
			Block b = null;
		    if(f.getAttachedFace() == BlockFace.NORTH) {
		    	Location barrelLoc = new Location(f.getLocation().getWorld(), f.getLocation().getBlockX(), f.getLocation().getBlockY(), f.getLocation().getBlockZ() - 1);
		    	b = barrelLoc.getBlock();
		    }
		    else if(f.getAttachedFace() == BlockFace.SOUTH) {
		    	Location barrelLoc = new Location(f.getLocation().getWorld(), f.getLocation().getBlockX(), f.getLocation().getBlockY(), f.getLocation().getBlockZ() + 1);
		    	b = barrelLoc.getBlock();
		    }
		    else if(f.getAttachedFace() == BlockFace.EAST) {
		    	Location barrelLoc = new Location(f.getLocation().getWorld(), f.getLocation().getBlockX() + 1, f.getLocation().getBlockY(), f.getLocation().getBlockZ());
		    	b = barrelLoc.getBlock();
		    }
		    else if(f.getAttachedFace() == BlockFace.WEST) {
		    	Location barrelLoc = new Location(f.getLocation().getWorld(), f.getLocation().getBlockX() - 1, f.getLocation().getBlockY(), f.getLocation().getBlockZ());	
		    	b = barrelLoc.getBlock();
		    }
		    	
			return b;
		}
	
	/**
	 * Gives "64x64 (Full)" for 4096, the plain number below 64, "n x 64" for exact multiples, and
	 * otherwise full stacks plus the remainder.
	 */
	public static String itemCount(int items) {
		String itemCount = null;
		if(items == 4096)
			itemCount = "64x64 (Full)";
		
		else {
			int counter = 64;
			// The counter climbs by 64 until it passes the amount: 130 stops at 192, giving 2
			// stacks and 130 - 128 = 2, so "2 x 64 + 2". A count above 4096 that is not a multiple
			// of 64 ends the loop unmatched and returns null.
			for(int amount = items; counter <= 4096 ; ) {
			if(amount < 64) {
				itemCount = "" + amount;
				break;
			}
			else if(amount%64 == 0) {
				int stacks = amount/64;
				itemCount = stacks + " x 64";
				break;
			}
			else if(amount < counter) {
				int stacks = (counter/64) - 1;
				int rest = amount - (counter-64);
				itemCount = stacks + " x 64" + " + " + rest;
				break;
			}
			else {
				counter += 64;
			}
			}
		}
		return itemCount;
	}
	
	public static void rotateItemLeft(Player p) {
		ItemFrame f = FrameBarrels.inBarrelOptions.get(p);
		// The rotation's name picks the next counter-clockwise step, and the eight cases close the
		// cycle back to NONE.
		switch(f.getRotation().toString().replace("Rotation.", "")) {
		case "NONE": f.setRotation(Rotation.COUNTER_CLOCKWISE_45); break;
		case "COUNTER_CLOCKWISE_45": f.setRotation(Rotation.COUNTER_CLOCKWISE); break;
		case "COUNTER_CLOCKWISE": f.setRotation(Rotation.FLIPPED_45); break;
		case "FLIPPED_45": f.setRotation(Rotation.FLIPPED); break;
		case "FLIPPED": f.setRotation(Rotation.CLOCKWISE_135); break;
		case "CLOCKWISE_135": f.setRotation(Rotation.CLOCKWISE); break;
		case "CLOCKWISE": f.setRotation(Rotation.CLOCKWISE_45); break;
		case "CLOCKWISE_45": f.setRotation(Rotation.NONE); break;		
	}
	}
	
	public static void rotateItemRight(Player p) {
		ItemFrame f = FrameBarrels.inBarrelOptions.get(p);
		// The same cycle run clockwise, so one call undoes one rotateItemLeft call.
		switch(f.getRotation().toString().replace("Rotation.", "")) {
		case "NONE": f.setRotation(Rotation.CLOCKWISE_45); break;
		case "COUNTER_CLOCKWISE_45": f.setRotation(Rotation.NONE); break;
		case "CLOCKWISE_45": f.setRotation(Rotation.CLOCKWISE); break;
		case "CLOCKWISE": f.setRotation(Rotation.CLOCKWISE_135); break;
		case "CLOCKWISE_135": f.setRotation(Rotation.FLIPPED); break;
		case "FLIPPED": f.setRotation(Rotation.FLIPPED_45); break;
		case "FLIPPED_45": f.setRotation(Rotation.COUNTER_CLOCKWISE); break;	
		case "COUNTER_CLOCKWISE": f.setRotation(Rotation.COUNTER_CLOCKWISE_45); break;	
	}
	}
}
