/*
 * Checks the headless game through its shared statics, the focus sprite's fields and GameCanvas's
 * private players, which it reads by reflection. The helpers poll with limits because the frame
 * thread changes state between the test's own steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

// Runs the MIDlet as the emulator starts it, with no window.
public class GameTest {

	/**
	 * Reads a private static field of GameCanvas; a null target works because the field is static.
	 */
	static Object field(String name) throws Exception {
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@BeforeClass
	public static void start() throws Exception {
		// The system class loader gives the game and the tests the same classes; up to 100 polls
		// of 50 ms then wait for a shown screen.
		Headless.main(new String[] { "--appclassloader", "system", "Game" });
		for (int i = 0; i < 100 && Game.display.getCurrent() == null; i++)
			Thread.sleep(50);
	}

	static Sprite settledFocus() throws Exception {
		Sprite s = Game.world.focusSprite;
		// Waits at most 2 s for the focus sprite to stop, then 100 ms more so the camera can
		// follow.
		for (int i = 0; i < 400 && s.isMoving(); i++)
			Thread.sleep(5);
		Thread.sleep(100);
		return s;
	}

	@Test
	public void startShowsTheCanvasAndLoopsTrackZero() throws Exception {
		assertSame(Game.canvas, Game.display.getCurrent());
		assertEquals(0, Game.musicTrack);
		assertEquals(Player.STARTED, ((Player) field("currentMidi")).getState());
	}

	@Test
	public void framesMoveSlowAndStopThePushedFocusSprite() throws Exception {
		Sprite s = settledFocus();
		int y = s.posY, camY = Probe.camY;
		s.direction = 0;
		s.setAnimation(Game.world.anims, 0);
		boolean slowed = false;
		for (int i = 0; i < 400 && s.isMoving(); i++) {
			slowed |= s.velY > -6 && s.velY < 0;
			Thread.sleep(5);
		}
		assertTrue(slowed);
		assertEquals(0, s.velY);
		assertTrue(s.posY < y - 6);
		Thread.sleep(100);
		// The camera moves by three quarters of the sprite's move: posY 576 to 560 shifts camY
		// from 336 to 324, with a tolerance of 1 for the rounding of the shifts.
		assertEquals(camY - (y - s.posY) * 3 / 4, Probe.camY, 1);
	}

	@Test
	public void paintDrawsTheFieldAndMarksTheFocusSprite() throws Exception {
		Sprite s = settledFocus();
		// 8 is half of the 16-pixel tile that splitByColumns(2) cuts from the sheet, so x, y is
		// the tile's corner, where drawSprite draws its yellow frame.
		int x = s.posX - (s.posX >> 2) - 8 - Probe.camX;
		int y = s.posY - (s.posY >> 2) - 8 - Probe.camY;
		Image img = Image.createImage(176, 208);
		Game.canvas.paint(img.getGraphics());
		int[] px = new int[3];
		img.getRGB(px, 0, 1, 0, 0, 1, 1);
		img.getRGB(px, 1, 1, x, y, 1, 1);
		img.getRGB(px, 2, 1, x + 4, y + 4, 1, 1);
		assertEquals(0x307030, px[0] & 0xFFFFFF);
		assertEquals(0xFFFF00, px[1] & 0xFFFFFF);
		assertEquals(0xE03030, px[2] & 0xFFFFFF);
	}

	static boolean framesStandStill() throws Exception {
		Sprite s = Game.world.focusSprite;
		// Sets a speed and waits longer than one frame of at most 120 ms; velX is left at 6
		// afterwards.
		s.velX = 6;
		int x = s.posX;
		Thread.sleep(150);
		return s.posX == x;
	}

	static boolean musicPlays() throws Exception {
		for (int i = 0; i < 200 && field("currentMidi") == null; i++)
			Thread.sleep(10);
		return field("currentMidi") != null && ((Player) field("currentMidi")).getState() == Player.STARTED;
	}

	@Test
	public void numberKeysAndArrowsPushTheFocusSprite() throws Exception {
		Sprite s = settledFocus();
		Game.canvas.keyPressed(Canvas.KEY_NUM6);
		assertEquals(2, s.direction);
		assertTrue(s.velX > 0);
		Game.canvas.keyPressed(Game.canvas.getKeyCode(Canvas.LEFT));
		assertEquals(6, s.direction);
		assertTrue(s.velX < 0);
	}

	@Test
	public void fireKicksPlaysEffectZeroAndTheMusicComesBack() throws Exception {
		Sprite s = settledFocus();
		// The kick must restore friction to 8 and send the sprite down faster than a push.
		Game.world.friction = 2;
		s.direction = 4;
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		assertEquals(8, Game.world.friction);
		assertTrue(s.velY > 6);
		assertSame(((Player[]) field("sfxPlayers"))[0], field("currentSfx"));
		// The effect takes the MIDI's place for a moment; musicPlays then waits for the music to
		// return.
		assertEquals(null, field("currentMidi"));
		assertTrue(musicPlays());
	}

	@Test
	public void theSoundKeyStopsAndResumesTheMusic() throws Exception {
		Game.canvas.keyPressed(GameCanvas.KEY_SOFTKEY1);
		assertFalse(Game.soundOn);
		assertEquals(null, field("currentMidi"));
		Game.canvas.keyPressed(GameCanvas.KEY_SOFTKEY1);
		assertTrue(Game.soundOn);
		assertTrue(musicPlays());
	}

	@Test
	public void pausingFreezesTheGameUntilAKey() throws Exception {
		Game.midlet.pauseApp();
		for (int i = 0; i < 100 && !Game.paused; i++)
			Thread.sleep(10);
		assertTrue(framesStandStill());
		assertEquals(null, field("currentMidi"));
		Game.canvas.keyPressed(Canvas.KEY_NUM2);
		assertFalse(Game.paused);
		// The resuming key is not taken as a push: velX keeps the 6 that framesStandStill set.
		assertEquals(6, Game.world.focusSprite.velX);
		assertTrue(musicPlays());
	}
}
