/*
 * Pins Sprite's motion rules on sprites of a separate World, whose constructor also resets the
 * static velocity table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// The game runs beside these rules; its focus sprite stays at rest in the middle of the view.
public class SpriteTest {

	static World world;

	@BeforeClass
	public static void start() throws Exception {
		GameTest.start();
		world = new World();
	}

	@After
	public void clearWorld() {
		World.flags = 0;
		World.controlled = null;
		world.friction = 8;
	}

	/**
	 * Test sprites borrow the second sprite's tiles, so drawSprite never frames them.
	 */
	static Sprite sprite(int x, int y, int dir) {
		return new Sprite(world, world.sprites[1].images, new int[] { x, y, dir, 0 }, world.anims[0]);
	}

	@Test
	public void decelerateWaitsForTheCooldownThenDamps() {
		Sprite s = sprite(320, 576, 0);
		s.velX = 5;
		s.velY = -3;
		s.bounceCooldown = 10;
		// With a cooldown of 10, decelerate only counts it down; at 3 it damps each axis by one
		// toward zero and lowers friction from 8 to 6.
		s.decelerate();
		assertEquals(5, s.velX);
		assertEquals(9, s.bounceCooldown);
		s.bounceCooldown = 3;
		s.decelerate();
		assertEquals(6, world.friction);
		assertEquals(4, s.velX);
		assertEquals(-2, s.velY);
		assertEquals(2, s.bounceCooldown);
	}

	@Test
	public void decelerateStopsOnlyOnFrameZeroAndNotNearTheEnds() {
		Sprite s = sprite(320, 576, 1);
		s.velX = 1;
		// In direction 1 a speed of 1 is kept until the frame is 0; at posY 40 a velY of 3 is left
		// alone.
		s.decelerate();
		assertEquals(1, s.velX);
		s.currentFrame = 0;
		s.decelerate();
		assertEquals(0, s.velX);
		s.posY = 40;
		s.velY = 3;
		s.decelerate();
		assertEquals(3, s.velY);
	}

	@Test
	public void decelerateHonoursTheWorldFlags() {
		Sprite s = sprite(320, 576, 0);
		s.velX = 5;
		// Flag 4, or the sprite being World.controlled, blocks damping; flag 128 damps even the
		// controlled sprite.
		World.flags = 4;
		s.decelerate();
		World.flags = 0;
		World.controlled = s;
		s.decelerate();
		assertEquals(5, s.velX);
		World.flags = 128;
		s.decelerate();
		assertEquals(4, s.velX);
	}

	@Test
	public void bounceClampsEverySpriteAndReflectsOnlyTheFocus() {
		Sprite s = sprite(700, 576, 2);
		s.velX = 5;
		// A plain sprite is only clamped, while this world's focus sprite is clamped, reversed and
		// mirrored (direction 1 to 7, 3 to 1), and its cooldown goes from 10 to 5.
		s.bounceInBounds(16);
		assertEquals(629, s.posX);
		assertEquals(5, s.velX);
		assertEquals(2, s.direction);
		s = world.focusSprite;
		s.posX = 700;
		s.velX = 5;
		s.direction = 1;
		s.bounceInBounds(16);
		assertEquals(619, s.posX);
		assertEquals(-5, s.velX);
		assertEquals(7, s.direction);
		s.posY = 1200;
		s.velY = 5;
		s.velX = 0;
		s.direction = 3;
		s.bounceCooldown = 10;
		s.bounceInBounds(16);
		assertEquals(1131, s.posY);
		assertEquals(-5, s.velY);
		assertEquals(1, s.direction);
		assertEquals(5, s.bounceCooldown);
	}

	@Test
	public void advanceFrameWrapsOnMinusOneAndHoldsOnMinusTwo() {
		Sprite s = sprite(320, 576, 0);
		String seen = "";
		// Rounds 0 to 2 end with -1, which wraps to frame 0; rounds 3 to 5 end with -2, which
		// holds frame 1.
		for (int i = 0; i < 6; i++) {
			s.frames = new short[] { 0, 1, i < 3 ? (short) -1 : -2 };
			s.advanceFrame();
			seen += s.currentFrame;
		}
		assertEquals("010111", seen);
	}

	@Test
	public void visibilityMarginsAndTheOffViewFlag() {
		Sprite s = sprite(400, 400, 0);
		assertTrue(s.isOnScreen(288, 288));
		assertFalse(s.isOnScreen(290, 150));
		// Position 400 is screen point 300; a camera x of 301 puts it at -1 and 123 puts it at
		// 177, past the 176-pixel view, and both set 0x40.
		s.checkBounds(290, 150);
		assertEquals(0, s.flags & 0x40);
		s.checkBounds(301, 150);
		assertEquals(0x40, s.flags & 0x40);
		s.checkBounds(124, 108);
		assertEquals(0, s.flags & 0x40);
		s.checkBounds(123, 108);
		assertEquals(0x40, s.flags & 0x40);
	}

	@Test
	public void aimGivesDirectionBitsAndEstimatedDistance() {
		Sprite s = sprite(100, 100, 0);
		// Gaps of 30 and 40 estimate 52; with offsetY 10 taken off the y gap, 30 and 30 estimate
		// 42.
		assertEquals(52, s.distanceTo(130, 140));
		s.offsetY = 10;
		assertEquals(42, s.distanceTo(130, 140));
		assertEquals(4 | 2, s.directionTo(50, 150));
		assertEquals(8 | 1, s.directionTo(150, 50));
		assertEquals(0, s.directionTo(100, 100));
	}

	@Test
	public void probeAcceptsAVisibleSpriteAwayFromItsPoint() {
		Probe probe = new Probe();
		Sprite s = sprite(320, 576, 0);
		assertTrue(s.tryMoveTo(probe));
		assertEquals(320, probe.hitX);
		assertEquals(576, probe.hitY);
		probe.x = 320;
		probe.y = 576;
		assertFalse(s.tryMoveTo(probe));
		assertFalse(sprite(320, 96, 0).tryMoveTo(probe));
	}
}
