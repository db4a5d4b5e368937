import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameStartTest {

	static Player currentMidi() throws Exception {
		Field f = GameCanvas.class.getDeclaredField("currentMidi");
		f.setAccessible(true);
		return (Player) f.get(null);
	}

	@Test
	public void startShowsTheCanvasAndLoopsTrackZero() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "Game" });
		for (int i = 0; i < 100 && Game.display.getCurrent() == null; i++)
			Thread.sleep(50);
		assertSame(Game.canvas, Game.display.getCurrent());
		assertEquals(0, Game.musicTrack);
		assertEquals(Player.STARTED, currentMidi().getState());
	}
}
