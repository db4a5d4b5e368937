/*
 * Under the N-Gage profile the game must pick speed level 1, a 100 ms frame, and three levels.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

public class PlatformNGageTest {

	@Test
	public void nGageRunsAtSpeedOneWithThreeLevels() {
		Headless.main(new String[] { "--device", "org/microemu/device/default/ngage.xml", "--appclassloader", "system", "Game" });
		assertEquals(1, GameCanvas.speedLevel);
		assertEquals(3, GameCanvas.maxLevel);
	}
}
