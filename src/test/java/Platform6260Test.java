/*
 * Under the 6260 device profile the game must turn its sound off and load no effect players.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.app.Headless;

public class Platform6260Test {

	@Test
	public void the6260LosesSoundSoNoEffectIsLoaded() throws Exception {
		Headless.main(new String[] { "--device", "org/microemu/device/default/6260.xml", "--appclassloader", "system", "Game" });
		assertFalse(GameCanvas.soundEnabled);
		assertEquals(null, GameTest.field("sfxPlayers"));
	}
}
