public class Probe {

	// The view's corner, kept by World.update, that tryMoveTo hands to checkBounds.
	public static int boundsW;

	public static int boundsH;

	public int x;

	public int y;

	public int hitX;

	public int hitY;
}
