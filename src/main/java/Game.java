/*
 * Runs the game as a MIDlet. The first startApp stores itself, the display, a canvas and a world
 * in static fields that the other classes read, loads the sound, shows the canvas, loops track 0
 * and then starts the frame thread. Each frame updates the world unless the game is paused,
 * repaints and sleeps, until destroyApp clears running.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet implements Runnable {

	public static Display display;

	// 0 while playing; 1, 110 and 120 belong to other screens.
	public static int state;

	public static int musicTrack = -1;

	public static boolean soundOn = true;

	public static boolean paused;

	public static boolean pauseRequested;

	public static boolean softKeysSwapped;

	public static Game midlet;

	public static GameCanvas canvas;

	public static World world;

	private boolean running;

	/**
	 * Reads a whole resource in 1024-byte chunks; any failure, including a missing resource, gives
	 * null.
	 */
	public static byte[] readResource(String name) {
		try {
			InputStream in = Game.class.getResourceAsStream("/" + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	protected void startApp() {
		// A later startApp after a pause leaves the world and thread already running alone.
		if (display != null)
			return;
		midlet = this;
		display = Display.getDisplay(this);
		canvas = new GameCanvas();
		world = new World();
		canvas.loadSfx();
		GameCanvas.loadMidi();
		display.setCurrent(canvas);
		GameCanvas.playMusic(0, true);
		running = true;
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			if (pauseRequested) {
				paused = true;
				pauseRequested = false;
				GameCanvas.stopMusic();
			}
			if (!paused)
				world.update();
			canvas.repaint();
			try {
				// Faster levels shorten the frame: speed level 1 gives a 100 ms frame.
				Thread.sleep(120 - 20 * GameCanvas.speedLevel);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		GameCanvas.stopMusic();
	}
}
