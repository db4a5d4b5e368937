public class Probe {

	// The view's corner in screen space, kept by World.update, that paint and tryMoveTo use.
	public static int camX;

	public static int camY;

	public int x;

	public int y;

	public int hitX;

	public int hitY;
}
