/*
 * Checks who may do what to a protected barrel. Ann, Bob and Dan are ops and Cat is not; the ops
 * pass the command checks but still need the barrel's own permissions, as Bob and Dan show. The
 * per-barrel commands act on the barrel right-clicked after them, though unknown players and
 * levels are refused at once, while the global commands act at once on every protected barrel of
 * the owner.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.bukkit.Rotation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Protection, per-barrel and global permissions, and the levels that BarrelPermissions.getAllowed checks. */
class PermissionsTest extends ServerTest {
	@BeforeAll
	static void players() {
		run("join Ann", "op Ann", "join Bob", "op Bob", "join Cat", "join Dan", "op Dan");
	}

	/**
	 * The id from the players table, which the owner column stores.
	 */
	private static String id(String player) throws SQLException {
		return value("SELECT id FROM framebarrels_players WHERE Nickname='" + player + "'");
	}

	@Test
	void protectBarrelProtectsOnceKeepingOrClaimingTheOwner() throws SQLException {
		String id = barrel("Ann", 0, 64, 0);
		// Bob, an op who doesn't own the barrel, may protect Ann's unprotected barrel.
		assertTrue(run("Bob /protectbarrel", "rightclick Bob " + id).contains("Barrel protected!"));
		// Protecting keeps the existing owner.
		assertEquals("true," + id("Ann"), value("SELECT CONCAT(protected, ',', owner) FROM framebarrels WHERE x=0 AND y=64"));
		assertTrue(run("Bob /protectbarrel", "rightclick Bob " + id).contains("This barrel is already protected!"));
		String ownerless = barrel("Ann", 10, 64, 0);
		update("UPDATE framebarrels SET owner=NULL WHERE x=10 AND y=64");
		// With no owner set, the player who protects becomes the owner.
		assertTrue(run("Bob /protectbarrel", "rightclick Bob " + ownerless).contains("You have successfully protected the barrel!"));
		assertEquals("true," + id("Bob"), value("SELECT CONCAT(protected, ',', owner) FROM framebarrels WHERE x=10 AND y=64"));
	}

	@Test
	void theOwnerAddsListsAndRemovesPermissions() throws SQLException {
		String id = protectedBarrel("Ann", 0, 66, 0);
		String barrel = "(SELECT id FROM framebarrels WHERE x=0 AND y=66)";
		assertTrue(run("Ann /fb addpermission Cat edit", "rightclick Ann " + id).contains("Cat now has the Edit permission on this barrel."));
		run("Ann /fb addpermission Cat all", "rightclick Ann " + id);
		// Granting All after Edit replaces the level, so there is still one row, now All.
		assertEquals("1,All", value("SELECT CONCAT(COUNT(*), ',', MAX(permission)) FROM framebarrels_permissions WHERE barrel=" + barrel));
		assertTrue(run("Ann /fb list", "rightclick Ann " + id).contains("Permissions on this barrel:\n[Ann]  - Cat: All\n"));
		assertTrue(run("Ann /fb removepermission Cat", "rightclick Ann " + id).contains("The permission of Cat was removed."));
		// A second removal finds nothing to remove.
		assertTrue(run("Ann /fb removepermission Cat", "rightclick Ann " + id).contains("Cat has no permission on this barrel."));
		assertTrue(run("Ann /fb list", "rightclick Ann " + id).contains("No permissions are set on this barrel."));
	}

	@Test
	void permissionsAreRefusedOffProtectedOrOthersBarrels() {
		String open = barrel("Ann", 0, 68, 0);
		String id = protectedBarrel("Ann", 10, 68, 0);
		// The barrel at 0 68 0 is not protected, so no permission can be set on it.
		assertTrue(run("Ann /fb addpermission Cat edit", "rightclick Ann " + open).contains("This barrel is not protected!"));
		// Bob is an op but not the owner.
		assertTrue(run("Bob /fb addpermission Cat edit", "rightclick Bob " + id).contains("Only the owner of this barrel can manage its permissions!"));
		assertTrue(run("Ann /fb removepermission Ann", "rightclick Ann " + id).contains("You can't change your own permissions!"));
		// An unknown player or level is refused before any barrel is right-clicked.
		assertTrue(run("Ann /fb addpermission Nobody edit").contains("That player does not exist!"));
		assertTrue(run("Ann /fb addpermission Cat fly").contains("Unknown permission! Use all, edit or interact."));
		// Cat is not an op, so even listing is refused.
		assertTrue(run("Cat /fb list").contains("You don't have permission to use this command!"));
	}

	@Test
	void globalPermissionsReachAllTheOwnersProtectedBarrels() throws SQLException {
		String id = protectedBarrel("Ann", 0, 70, 0);
		// Cat's single stone is refused and stays in hand, so the later right-click puts that same
		// stone in.
		assertTrue(run("give Cat STONE 1", "rightclick Cat " + id).contains("You don't have permission to put items in this barrel!"));
		assertTrue(run("Ann /fb addglobalpermission Cat interact").contains("Cat now has the Interact permission on all your protected barrels."));
		// The global grant needed no right-click, and Interact is enough to put items in.
		run("rightclick Cat " + id);
		assertEquals("1", amount(0, 70, 0));
		assertTrue(run("Ann /fb listglobal").contains("Your global permissions:\n[Ann]  - Cat: Interact\n"));
		assertTrue(run("Ann /fb removeglobalpermission Cat").contains("The global permission of Cat was removed."));
		assertTrue(run("Ann /fb removeglobalpermission Cat").contains("You have set no global permission for Cat."));
		assertTrue(run("Ann /fb listglobal").contains("You have set no global permissions."));
		// Once the global permission is removed, Cat is refused again.
		assertTrue(run("give Cat STONE 1", "rightclick Cat " + id).contains("You don't have permission to put items in this barrel!"));
	}

	/** Opens the barrel's menu and clicks rotate right; gives back what was printed. */
	private static String rotateRight(String player, String id) {
		// Sneaking opens the menu, slot 5 rotates right, and each call closes the menu again.
		return run("sneak " + player + " on", "rightclick " + player + " " + id, "sneak " + player + " off", "click " + player + " 5", "close " + player);
	}

	@Test
	void levelsNestAndGlobalGrantsOnlyRaise() throws SQLException {
		String id = protectedBarrel("Bob", 0, 72, 0);
		// Dan, an op, gets Edit on Bob's barrel, which is enough to put, take and rotate.
		run("Bob /fb addpermission Dan edit", "rightclick Bob " + id, "give Dan STONE 1", "rightclick Dan " + id);
		assertEquals("1", amount(0, 72, 0));
		run("hit Dan " + id);
		rotateRight("Dan", id);
		assertEquals(Rotation.CLOCKWISE_45, entity(id).getRotation());
		// Edit is not enough to remove or break the barrel.
		assertTrue(run("Dan /removebarrel", "rightclick Dan " + id).contains("You don't have permission to remove this barrel!"));
		assertTrue(run("break Dan 0 72 0").contains("You don't have permission to remove this barrel!\nBlockBreakEvent cancelled"));
		run("Bob /fb addpermission Dan interact", "rightclick Bob " + id);
		// Lowered to Interact, Dan can no longer rotate.
		assertTrue(rotateRight("Dan", id).contains("You don't have permission to edit this barrel!"));
		// A global Edit lifts Dan back to Edit although the barrel's own level is Interact, so the
		// rotation goes on to CLOCKWISE.
		run("Bob /fb addglobalpermission Dan edit");
		rotateRight("Dan", id);
		assertEquals(Rotation.CLOCKWISE, entity(id).getRotation());
		// With All on the barrel, a lower global Interact doesn't pull Dan down: the higher of the
		// two levels counts.
		run("Bob /fb addpermission Dan all", "rightclick Bob " + id, "Bob /fb addglobalpermission Dan interact");
		assertTrue(run("Dan /removebarrel", "rightclick Dan " + id).contains("Barrel removed!"));
		// An unprotected barrel lets Cat, who has no permission at all, put items in.
		String open = barrel("Bob", 10, 72, 0);
		run("give Cat STONE 2", "rightclick Cat " + open);
		assertEquals("2", amount(10, 72, 0));
	}
}
