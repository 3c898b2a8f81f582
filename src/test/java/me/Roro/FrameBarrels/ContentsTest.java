/*
 * Checks the three ways a player works a barrel's contents, each through console lines and then
 * through the barrel's row and its frame. The frame holds a single item of the stored kind, named
 * with a label built from the count, which shown reads, while amount reads the stored count. Ann
 * is an op and Bob is not.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Rotation;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Putting items in (right-click), taking them out (hit), and the options menu (sneak right-click). */
class ContentsTest extends ServerTest {
	@BeforeAll
	static void players() {
		run("join Ann", "op Ann", "join Bob");
	}

	/**
	 * The display name of the framed item carries the count label, such as "2 x 64" or "1 x 64 +
	 * 2".
	 */
	private static String shown(String id) {
		return entity(id).getItem().getItemMeta().getDisplayName();
	}

	@Test
	void rightClickStoresTheHeldStack() throws SQLException {
		String id = barrel("Ann", 0, 64, 0);
		run("give Ann WOOL:3 5", "rightclick Ann " + id);
		// The whole held stack of five goes in, and the row keeps data 3 and amount 5 beside the
		// item.
		assertEquals("35,3,5", value("SELECT CONCAT(item, ',', data, ',', amount) FROM framebarrels WHERE x=0 AND y=64 AND z=0"));
		// The frame holds one wool of the same data, named with just the count while it is below
		// one stack.
		assertEquals("WOOL:3 x1 \"5\"", entity(id).getItem().toString());
		assertTrue(run("inv Ann").contains("Ann holds AIR"));
		run("give Ann WOOL:3 123", "rightclick Ann " + id);
		// 5 + 123 = 128 items, exactly two stacks of 64.
		assertEquals("2 x 64", shown(id));
		// Stone does not match the stored wool, so the hand keeps all seven and the amount stays
		// 128.
		assertTrue(run("give Ann STONE 7", "rightclick Ann " + id, "inv Ann").contains("Ann holds STONE:0 x7"));
		assertEquals("128", amount(0, 64, 0));
		String wool = barrel("Ann", 60, 64, 0);
		// This second barrel holds plain wool (data 0), so the data-3 wool handed to Ann next is
		// refused and stays in hand.
		run("give Ann WOOL 5", "rightclick Ann " + wool, "give Ann WOOL:3 2");
		assertTrue(run("rightclick Ann " + wool, "inv Ann").contains("Ann holds WOOL:3 x2"));
		run("hit Ann " + wool, "rightclick Ann " + wool, "hit Ann " + wool, "give Ann WOOL 1", "rightclick Ann " + wool);
		// After the hits empty it, the row must hold just the last single plain wool.
		assertEquals("35,0,1", value("SELECT CONCAT(item, ',', data, ',', amount) FROM framebarrels WHERE x=60 AND y=64 AND z=0"));
	}

	@Test
	void aBarrelHoldsAtMost64x64() throws SQLException {
		String id = barrel("Ann", 10, 64, 0);
		// 4090 go in, then ten more would make 4100, past 64 × 64 = 4096.
		run("give Ann STONE 4090", "rightclick Ann " + id, "give Ann STONE 10");
		// Filling is all or nothing: the ten are refused whole and not cut down to the six that
		// fit.
		assertTrue(run("rightclick Ann " + id, "inv Ann").contains("There is not enough space in this barrel!\nPlayerInteractEntityEvent cancelled\nAnn holds STONE:0 x10"));
		// Six more reach exactly 4096, and the label turns to full.
		run("give Ann STONE 6", "rightclick Ann " + id);
		assertEquals("4096", amount(10, 64, 0));
		assertEquals("64x64 (Full)", shown(id));
	}

	@Test
	void hittingTakesAStackOneWhenSneakingOrTheRest() throws SQLException {
		String id = barrel("Ann", 20, 64, 0);
		// 130 stone go in, then a plain hit takes a whole stack of 64, leaving 66.
		run("give Ann STONE 130", "rightclick Ann " + id, "hit Ann " + id);
		assertEquals("1 x 64 + 2", shown(id));
		// A sneaking hit takes just one, 66 → 65.
		run("sneak Ann on", "hit Ann " + id, "sneak Ann off");
		assertEquals("1 x 64 + 1", shown(id));
		// A plain hit now takes 64 of the 65, leaving 1, and the next hit takes the last one.
		run("hit Ann " + id);
		assertEquals("1", shown(id));
		run("hit Ann " + id);
		assertNull(entity(id).getItem());
		// An emptied barrel keeps its row, at amount 0.
		assertEquals("0", amount(20, 64, 0));
		List<Integer> dropped = new ArrayList<Integer>();
		for (Entity e : Bukkit.getServer().getWorld("world").getNearbyEntities(entity(id).getLocation(), 1, 1, 1)) {
			if (e instanceof Item) dropped.add(((Item) e).getItemStack().getAmount());
		}
		// The four drops lie at the frame, one per hit, in the amounts taken.
		assertEquals(Arrays.asList(64, 1, 64, 1), dropped);
		// A hit from an arrow is cancelled outright.
		assertTrue(run("shoot " + id).contains("EntityDamageByEntityEvent cancelled"));
	}

	@Test
	void strangersCanNeitherFillNorEmptyAProtectedBarrel() throws SQLException {
		// Ann's protected barrel gets three stone; Bob, who has no permission, must neither add
		// nor take one.
		String id = protectedBarrel("Ann", 30, 64, 0);
		run("give Ann STONE 3", "rightclick Ann " + id);
		assertTrue(run("give Bob STONE 1", "rightclick Bob " + id).contains("You don't have permission to put items in this barrel!"));
		assertTrue(run("hit Bob " + id).contains("You don't have permission to take items out of this barrel!\nEntityDamageByEntityEvent cancelled"));
		assertEquals("3", amount(30, 64, 0));
	}

	@Test
	void sneakRightClickOpensTheOptionsMenu() throws SQLException {
		String id = barrel("Ann", 40, 64, 0);
		String menu = run("give Ann STONE 3", "rightclick Ann " + id, "sneak Ann on", "rightclick Ann " + id, "sneak Ann off", "inv Ann");
		// The menu title carries the barrel's id; slot 2 toggles protection, slots 3 and 5 rotate,
		// and slot 4 shows the stored item with its label.
		assertTrue(menu.contains("  Barrel options #" + value("SELECT id FROM framebarrels WHERE x=40") + ":\n  2: DIAMOND_CHESTPLATE:0 x1 \"Protect barrel\"\n  3: ITEM_FRAME:0 x1 \"Rotate left\"\n  4: STONE:0 x3 \"3\"\n  5: ITEM_FRAME:0 x1 \"Rotate right\"\n"), menu);
		// A click on slot 38, away from the buttons, is cancelled with nothing else printed.
		assertEquals("InventoryClickEvent cancelled\n", run("click Ann 38"));
		run("click Ann 5");
		// Rotate right turns the frame 45 degrees clockwise, and rotate left turns it back to
		// NONE.
		assertEquals(Rotation.CLOCKWISE_45, entity(id).getRotation());
		run("click Ann 3");
		assertEquals(Rotation.NONE, entity(id).getRotation());
		// The three stone already went in, so the hand is empty, and the menu stays open after the
		// protect click.
		assertTrue(run("click Ann 2", "inv Ann").contains("Barrel protected!\nInventoryClickEvent cancelled\nAnn holds AIR:0 x0\n  Barrel options #"));
		// Once protected, the button turns into an unprotect button.
		assertTrue(run("inv Ann").contains("2: BARRIER:0 x1 \"Unprotect barrel\""));
		assertTrue(run("click Ann 2", "inv Ann").contains("Barrel unprotected!"));
		assertTrue(run("inv Ann").contains("2: DIAMOND_CHESTPLATE:0 x1 \"Protect barrel\""));
		run("close Ann");
		// Closing the menu removes Ann from FrameBarrels.inBarrelOptions.
		assertTrue(FrameBarrels.inBarrelOptions.isEmpty());
	}

	@Test
	void theRotateButtonsStepThroughAllEightRotations() {
		String id = barrel("Ann", 50, 64, 0);
		// One stone goes in first, then a sneaking right-click opens the menu, which stays open
		// for all sixteen clicks.
		run("give Ann STONE 1", "rightclick Ann " + id, "sneak Ann on", "rightclick Ann " + id, "sneak Ann off");
		List<Rotation> right = new ArrayList<Rotation>();
		List<Rotation> left = new ArrayList<Rotation>();
		for (int i = 0; i < 8; i++) {
			run("click Ann 5");
			right.add(entity(id).getRotation());
		}
		for (int i = 0; i < 8; i++) {
			run("click Ann 3");
			left.add(entity(id).getRotation());
		}
		// Eight steps right pass through every rotation 45 degrees apart and end back at NONE;
		// eight steps left go round the same circle the other way.
		assertEquals(Arrays.asList(Rotation.CLOCKWISE_45, Rotation.CLOCKWISE, Rotation.CLOCKWISE_135, Rotation.FLIPPED, Rotation.FLIPPED_45, Rotation.COUNTER_CLOCKWISE, Rotation.COUNTER_CLOCKWISE_45, Rotation.NONE), right);
		assertEquals(Arrays.asList(Rotation.COUNTER_CLOCKWISE_45, Rotation.COUNTER_CLOCKWISE, Rotation.FLIPPED_45, Rotation.FLIPPED, Rotation.CLOCKWISE_135, Rotation.CLOCKWISE, Rotation.CLOCKWISE_45, Rotation.NONE), left);
	}
}
