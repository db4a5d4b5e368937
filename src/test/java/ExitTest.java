/*
 * Pressing the right soft key must stop the frame loop, release the MIDI player and leave the
 * emulator with another current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void theRightSoftKeyEndsTheGame() throws Exception {
		GameTest.start();
		Game.canvas.keyPressed(GameCanvas.KEY_SOFTKEY2);
		Thread.sleep(100);
		assertTrue(GameTest.framesStandStill());
		assertEquals(null, GameTest.field("currentMidi"));
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
