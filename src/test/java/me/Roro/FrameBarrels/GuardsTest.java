/*
 * Checks that a barrel's block and frame outlast what destroys or moves a plain block, each time
 * next to a plain log that must still be affected. The console's explosions take every non-air
 * block in the 3×3×3 cube around their centre, and its pistons push east.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Barrels are spared by explosions, pistons, fire, endermen and hanging breaks; other blocks are not. */
class GuardsTest extends ServerTest {
	@BeforeAll
	static void players() {
		run("join Ann", "op Ann");
	}

	/**
	 * The first line of the look output gives the block's position, type and data.
	 */
	private static String block(int x, int y, int z) {
		return run("look " + x + " " + y + " " + z).split("\n")[0];
	}

	@Test
	void explosionsSpareBarrels() {
		barrel("Ann", 0, 64, 0);
		barrel("Ann", 10, 64, 0);
		run("setblock 1 64 0 LOG", "setblock 11 64 0 LOG", "explode 0 64 0", "blockexplode 10 64 0");
		// The barrel stays while the log beside it goes, so the barrel is taken out of the blast
		// list rather than the whole blast being cancelled.
		assertEquals("0 64 0: LOG:0 | 1 64 0: AIR:0", block(0, 64, 0) + " | " + block(1, 64, 0));
		assertEquals("10 64 0: LOG:0 | 11 64 0: AIR:0", block(10, 64, 0) + " | " + block(11, 64, 0));
	}

	@Test
	void pistonsDontMoveBarrels() {
		barrel("Ann", 20, 64, 0);
		// The piston at x=19 pushes east into the barrel at x=20.
		assertTrue(run("piston 19 64 0 extend").contains("BlockPistonExtendEvent cancelled"));
		// A retracting piston pulls the block two in front of it, so the piston at x=18 reaches
		// the barrel at x=20.
		assertTrue(run("piston 18 64 0 retract").contains("BlockPistonRetractEvent cancelled"));
		assertEquals("20 64 0: LOG:0", block(20, 64, 0));
		// As a control, a plain log at x=31 is pushed to x=32 and then pulled back.
		run("setblock 31 64 0 LOG", "piston 30 64 0 extend");
		assertEquals("32 64 0: LOG:0", block(32, 64, 0));
		run("piston 30 64 0 retract");
		assertEquals("31 64 0: LOG:0 | 32 64 0: AIR:0", block(31, 64, 0) + " | " + block(32, 64, 0));
	}

	@Test
	void fireAndEndermenSpareBarrels() {
		barrel("Ann", 40, 64, 0);
		run("setblock 41 64 0 LOG", "setblock 42 64 0 LOG");
		assertTrue(run("ignite 40 64 0", "burn 40 64 0", "enderman 40 64 0").equals("BlockIgniteEvent cancelled\nBlockBurnEvent cancelled\nEntityChangeBlockEvent cancelled\n"));
		// On plain logs nothing is cancelled: burn and enderman clear their blocks, and ignite
		// changes nothing.
		assertEquals("", run("ignite 41 64 0", "burn 41 64 0", "enderman 42 64 0"));
		assertEquals("40 64 0: LOG:0 | 41 64 0: AIR:0 | 42 64 0: AIR:0", block(40, 64, 0) + " | " + block(41, 64, 0) + " | " + block(42, 64, 0));
	}

	@Test
	void barrelsOfTheSecondLogMaterialAreGuardedToo() {
		// An acacia barrel item is placed, so the guards are also checked on LOG_2.
		run("give Ann LOG_2 1 Acacia Frame Barrel", "tp Ann 70.5 64 3", "place Ann 70 64 0", "explode 70 64 0");
		assertEquals("BlockIgniteEvent cancelled\nBlockBurnEvent cancelled\nEntityChangeBlockEvent cancelled\nBlockPistonExtendEvent cancelled\n",
				run("ignite 70 64 0", "burn 70 64 0", "enderman 70 64 0", "piston 69 64 0 extend"));
		assertEquals("70 64 0: LOG_2:0", block(70, 64, 0));
	}

	@Test
	void hangingBreaksSpareBarrelFrames() {
		String id = barrel("Ann", 50, 64, 0);
		assertTrue(run("hangingbreak " + id).contains("HangingBreakEvent cancelled"));
		run("give Ann STONE 70", "rightclick Ann " + id);
		String out = run("hangingbreak " + id + " Ann", "look 50 64 0");
		// A player breaking the frame of a barrel that holds 70 stone is cancelled; the frame
		// stays and one stack of 64 drops, leaving 6.
		assertTrue(out.contains("HangingBreakByEntityEvent cancelled\n50 64 0: LOG:0\n  frame " + id + " facing SOUTH: STONE:0 x1 \"6\", NONE\n  dropped STONE:0 x64\n"), out);
		run("setblock 60 64 0 LOG");
		String plain = frame(60, 64, 1, "SOUTH");
		run("hangingbreak " + plain);
		// A frame on a plain log breaks as usual.
		assertNull(entity(plain));
	}
}
