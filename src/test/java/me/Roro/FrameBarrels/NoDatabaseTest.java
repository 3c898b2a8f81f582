/*
 * Starts the plug-in with a config.yml that sets only port 1, where the test expects no database,
 * and checks that every barrel action is refused and the guarded events cancelled. lang.yml is
 * deleted so the default messages print. ServerTest's helpers are imported statically but the
 * class doesn't extend it, because its start deletes config.yml, which would undo the port, and
 * its per-test count reads the plug-in's connection.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static me.Roro.FrameBarrels.ServerTest.DATA;
import static me.Roro.FrameBarrels.ServerTest.frame;
import static me.Roro.FrameBarrels.ServerTest.load;
import static me.Roro.FrameBarrels.ServerTest.run;
import static me.Roro.FrameBarrels.ServerTest.started;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start whose config.yml points at a port where no database listens (with ServerTest's helpers, not its start). */
class NoDatabaseTest {
	@BeforeAll
	static void start() throws Exception {
		DATA.mkdirs();
		// The file is written before the load so the plug-in reads it.
		Files.write(new File(DATA, "config.yml").toPath(), "port: 1\n".getBytes());
		new File(DATA, "lang.yml").delete();
		// Ann joins as an op before the plug-in loads, so the start itself must warn her.
		run("join Ann", "op Ann");
		load();
	}

	@Test
	void withoutADatabaseBarrelsAreRefusedAndGuarded() {
		assertFalse(FrameBarrels.connectedToDatabse);
		assertTrue(started.contains("[WARNING] [FrameBarrels] Connecting to databse failed after 3 attempts"), started);
		assertTrue(started.contains("[Ann] [FrameBarrels] No connection to the database!"), started);
		// Bo is made an op before joining; only ops get the warning on join, so nothing is printed
		// for Cy.
		String joined = run("op Bo", "join Bo", "join Cy");
		assertTrue(joined.contains("[Bo] [FrameBarrels] No connection to the database!") && !joined.contains("[Cy]"), joined);
		assertTrue(run("Ann /barrel").contains("[Ann] [FrameBarrels] No connection to the database!"));
		run("setblock 0 64 0 LOG");
		String id = frame(0, 64, 1, "SOUTH");
		// This frame hangs on a plain log, yet putting, taking and breaking are all refused.
		for (String action : new String[] { "rightclick Ann " + id, "hit Ann " + id, "break Ann 0 64 0" }) {
			String out = run(action);
			assertTrue(out.contains("No connection to the database!") && out.contains("cancelled"), out);
		}
		// This uses equals: the piston pushing a plain log is cancelled with nothing else printed.
		assertTrue(run("setblock 1 64 5 LOG", "piston 0 64 5 extend").equals("BlockPistonExtendEvent cancelled\n"));
		assertTrue(run("explode 1 64 5", "look 1 64 5").startsWith("1 64 5: LOG:0"));
		String placed = run("give Ann LOG 1 Oak Frame Barrel", "tp Ann 10.5 64 3", "place Ann 10 64 0", "look 10 64 0");
		// Placing a barrel item is cancelled, and the block goes back to air.
		assertTrue(placed.contains("No connection to the database!") && placed.contains("BlockPlaceEvent cancelled\n10 64 0: AIR:0\n"), placed);
		assertTrue(run("Ann /sqltest").endsWith("[Broadcast] false\n"));
	}
}
