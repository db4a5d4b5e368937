/*
 * Checks how the canvas maps keys to action bits, and which playMusic calls remember or start a
 * track, on the game started once for the class.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

	@BeforeClass
	public static void start() throws Exception {
		GameTest.start();
	}

	/**
	 * These statics belong to the running game and to other tests, so each test puts them back.
	 */
	@After
	public void restore() {
		Game.state = 0;
		Game.soundOn = true;
		Game.paused = false;
		Game.softKeysSwapped = false;
	}

	@Test
	public void keysMapToActionBits() {
		GameCanvas c = Game.canvas;
		assertEquals(1, c.keyToAction(Canvas.KEY_NUM2));
		assertEquals(2048, c.keyToAction(Canvas.KEY_NUM9));
		assertEquals(8, c.keyToAction(c.getKeyCode(Canvas.RIGHT)));
		assertEquals(32, c.keyToAction(c.getKeyCode(Canvas.FIRE)));
		assertEquals(0x10, c.keyToAction(Canvas.KEY_POUND));
		assertEquals(64, c.keyToAction(GameCanvas.KEY_SOFTKEY1));
		// Swapping exchanges the soft keys' actions, 64 and 128.
		Game.softKeysSwapped = true;
		assertEquals(128, c.keyToAction(GameCanvas.KEY_SOFTKEY1));
		assertEquals(64, c.keyToAction(GameCanvas.KEY_SOFTKEY2));
		// Key 0 means action 32 in state 1 but 0x10 in state 110.
		Game.state = 1;
		assertEquals(32, c.keyToAction(Canvas.KEY_NUM0));
		Game.state = 110;
		assertEquals(0x10, c.keyToAction(Canvas.KEY_NUM0));
	}

	@Test
	public void playMusicRemembersOnlyTheLoopingTrack() throws Exception {
		// A one-shot track clears the remembered track to -1; only a looping track is kept.
		GameCanvas.playMusic(2, false);
		assertEquals(-1, Game.musicTrack);
		GameCanvas.playMusic(1, true);
		assertEquals(1, Game.musicTrack);
		assertEquals(true, GameTest.musicPlays());
	}

	@Test
	public void nothingStartsWithSoundOffPausedOrInState120() throws Exception {
		// Round 0 has the sound off, round 1 is paused and round 2 is in state 120; each round
		// must record track 3 yet leave no MIDI player.
		for (int i = 0; i < 3; i++) {
			GameCanvas.stopMusic();
			Game.soundOn = i != 0;
			Game.paused = i == 1;
			Game.state = i == 2 ? 120 : 0;
			GameCanvas.playMusic(3, true);
			assertEquals(3, Game.musicTrack);
			assertEquals(null, GameTest.field("currentMidi"));
		}
	}
}
