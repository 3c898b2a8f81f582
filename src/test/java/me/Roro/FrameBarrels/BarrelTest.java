/*
 * Plays console lines on the server that ServerTest starts, then checks what they print and what
 * the framebarrels tables hold, for each way a barrel is made or unmade. The world and the tables
 * last from one test of the class to the next, so each test uses its own height (64, 70, 80 or 90)
 * and x steps of 10, and its queries pick rows by those coordinates. Ann joins once as an op
 * before all tests, because /barrel refuses a player who is not an op, as Dan shows below.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Making barrels (crafting and placing, or /barrel on a chest) and unmaking them (/removebarrel, breaking). */
class BarrelTest extends ServerTest {
	@BeforeAll
	static void players() {
		run("join Ann", "op Ann");
	}

	@Test
	void craftingGivesANamedBarrelOfEachWood() {
		String[][] woods = { { "LOG:0", "Oak" }, { "LOG:1", "Spruce" }, { "LOG:2", "Birch" }, { "LOG:3", "Jungle" }, { "LOG_2:0", "Acacia" }, { "LOG_2:1", "Dark Oak" } };
		for (String[] wood : woods) {
			String l = wood[0];
			// The three row arguments spell the LLL, LCL, LFL shape of Recipes: this wood's log in
			// every L cell, a chest in the middle and an item frame below it.
			String out = run("craft Ann " + l + "," + l + "," + l + " " + l + ",CHEST," + l + " " + l + ",ITEM_FRAME," + l);
			assertTrue(out.contains("Ann crafted " + l + " x1 \"" + wood[1] + " Frame Barrel\""), out);
		}
	}

	@Test
	void placingABarrelHangsAFrameOnTheSideFacingThePlayer() throws SQLException {
		// Offsets of the player from the block's corner: 0.5 centres the player on one axis, and 3
		// or -3 puts the player three blocks south, east, north or west, in the order the facing
		// array below names.
		double[][] player = { { 0.5, 3 }, { 3, 0.5 }, { 0.5, -3 }, { -3, 0.5 } };
		String[] facing = { "SOUTH", "EAST", "NORTH", "WEST" };
		for (int i = 0; i < 4; i++) {
			// Each barrel goes 10 blocks further east so no two placements share a block; the last
			// one lands at x=30, which the owner check below reads.
			int x = 10 * i;
			run("craft Ann LOG:1,LOG:1,LOG:1 LOG:1,CHEST,LOG:1 LOG:1,ITEM_FRAME,LOG:1", "tp Ann " + (x + player[i][0]) + " 64 " + (10 + player[i][1]));
			String out = run("place Ann " + x + " 64 10", "look " + x + " 64 10");
			// Matching ": LOG:1\n" pins the end of the look line, so the placed block must be
			// spruce with data 1.
			assertTrue(out.contains("Barrel created!") && out.contains(": LOG:1\n") && out.contains("facing " + facing[i]), out);
		}
		// The owner column holds the placer's id from the players table, not the name.
		assertEquals(value("SELECT id FROM framebarrels_players WHERE Nickname='Ann'"), value("SELECT owner FROM framebarrels WHERE x=30 AND y=64 AND z=10"));
	}

	@Test
	void barrelModeTurnsAChestOfSevenLogsIntoABarrel() throws SQLException {
		String id = barrel("Ann", 0, 70, 0);
		assertTrue(run("look 0 70 0").startsWith("0 70 0: LOG:0\n"));
		assertEquals("0", amount(0, 70, 0));
		// /barrel on a block that is already a barrel is refused but leaves the mode on, and the
		// helper's barrel had ended it, so this /barrel turned it on again and the next one turns
		// it off.
		assertTrue(run("Ann /barrel", "rightclick Ann " + id).contains("This is already a barrel!"));
		assertTrue(run("Ann /barrel").contains("You left barrel creation mode."));
	}

	@Test
	void barrelModeRefusesAnyOtherChestOrFrame() throws SQLException {
		// Cid's chest at x=40 gets one stone first, so adding seven logs there later gives the
		// right log count together with a foreign item.
		run("join Cid", "op Cid", "Cid /barrel", "chest 40 70 0 STONE 1");
		// The mode stays on through each refusal, so one /barrel serves all four tries.
		assertTrue(tryChest(20, "LOG 8").contains("There is too much wood in the chest!"));
		assertTrue(tryChest(30, "LOG 6").contains("Put 7 logs in the chest!"));
		assertTrue(tryChest(40, "LOG 7").contains("Only logs may be in the chest!"));
		run("setblock 50 70 0 STONE");
		// The frame hangs on the south side of a stone block, which is not a chest.
		assertTrue(run("rightclick Cid " + frame(50, 70, 1, "SOUTH")).contains("The item frame must be on a chest!"));
		// x>0 leaves out any barrel at 0 70 0 made by another test; none of the refused tries may
		// leave a row.
		assertNull(value("SELECT id FROM framebarrels WHERE y=70 AND x>0"));
		assertTrue(run("join Dan", "Dan /barrel").contains("You don't have permission to use this command!"));
	}

	/**
	 * The chest line makes a chest at x 70 0 if none stands there and adds the stack; a frame is
	 * then hung on its south side for Cid to right-click.
	 */
	private static String tryChest(int x, String stack) {
		run("chest " + x + " 70 0 " + stack);
		return run("rightclick Cid " + frame(x, 70, 1, "SOUTH"));
	}

	@Test
	void removeModeTurnsAnEmptyBarrelBackIntoAChest() throws SQLException {
		String empty = barrel("Ann", 0, 80, 0);
		String full = barrel("Ann", 10, 80, 0);
		// Five stone go into the second barrel, so only the first one is empty.
		run("give Ann STONE 5", "rightclick Ann " + full);
		assertTrue(run("Ann /removebarrel", "rightclick Ann " + full).contains("The barrel is not empty!"));
		assertTrue(run("Ann /removebarrel", "rightclick Ann " + empty).contains("Barrel removed!"));
		// Removing the barrel gives back the chest with the seven oak logs that made it, in slot
		// 0.
		assertTrue(run("look 0 80 0").contains("0 80 0: CHEST:0\n  Chest:\n  0: LOG:0 x7\n"));
		// The row is deleted, not left at amount 0.
		assertNull(amount(0, 80, 0));
		assertTrue(run("Ann /barrel", "rightclick Ann " + empty).contains("Barrel created!"));
	}

	@Test
	void breakingAnEmptyBarrelDropsItsItemAndForgetsIt() throws SQLException {
		// A named spruce barrel item is placed by a player standing south of the block, as
		// crafting would give it.
		run("give Ann LOG:1 1 Spruce Frame Barrel", "tp Ann 0.5 90 3", "place Ann 0 90 0");
		String out = run("break Ann 0 90 0", "look 0 90 0");
		assertTrue(out.contains("0 90 0: AIR") && out.contains("dropped LOG:1 x1 \"Spruce Frame Barrel\""), out);
		// The barrel's frame goes with the block, so no frame line shows in the look output.
		assertFalse(out.contains("frame"), out);
		assertNull(amount(0, 90, 0));
		String id = barrel("Ann", 10, 90, 0);
		run("give Ann STONE 1", "rightclick Ann " + id);
		// A barrel that still holds items keeps its block, and the break event is cancelled after
		// the message.
		assertTrue(run("break Ann 10 90 0", "look 10 90 0").contains("The barrel is not empty!\nBlockBreakEvent cancelled\n10 90 0: LOG:0"));
		run("setblock 20 90 0 LOG:2");
		// This uses equals: a plain log breaks with no message and no frame, and drops an unnamed
		// log.
		assertTrue(run("break Ann 20 90 0", "look 20 90 0").equals("20 90 0: AIR:0\n  dropped LOG:2 x1\n"));
		barrel("Ann", 30, 90, 0);
		run("break Ann 30 90 0");
		// A barrel made again where one was broken starts again at amount 0.
		barrel("Ann", 30, 90, 0);
		assertEquals("0", amount(30, 90, 0));
	}
}
