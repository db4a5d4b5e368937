import javax.microedition.lcdui.Graphics;

public class World {

	public static int flags;

	// No sprite is put under direct control here.
	public static Sprite controlled;

	public int friction = 8;

	public Sprite focusSprite;

	public Sprite[] sprites;

	// The Graphics that paint hands over; the view's corner is Probe.camX, camY.
	public Graphics g;

	// A frame sequence per direction.
	public short[][] anims = new short[8][];

	public World() {
		// An x, y velocity pair per direction (0 up, clockwise): a push from 0, a kick from 16.
		Sprite.velocityTable = new short[] { 0, -6, 4, -4, 6, 0, 4, 4, 0, 6, -4, 4, -6, 0, -4, -4,
				0, -14, 10, -10, 14, 0, 10, 10, 0, 14, -10, 10, -14, 0, -10, -10 };
		for (int i = 0; i < 8; i++)
			anims[i] = new short[] { 0, 1, -1 };
		CachedImage sheet = new CachedImage("sprites.png");
		// Each sprite gets its own tiles, so that drawSprite marks the focus sprite alone.
		focusSprite = new Sprite(this, sheet.splitByColumns(2), new int[] { 320, 576, 0, 0 }, anims[0]);
		sprites = new Sprite[] { focusSprite,
				new Sprite(this, sheet.splitByColumns(2), new int[] { 320, 96, 1, 0 }, anims[0]) };
	}

	public static boolean worldHasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public static boolean isWithin(int range, int dist) {
		return dist <= range;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

	public void update() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].decelerate();
			sprites[i].bounceInBounds(16);
			if (sprites[i].isMoving())
				sprites[i].advanceFrame();
		}
		// Screen space is three quarters of world space; the view stays inside the 480 x 864 field.
		Probe.camX = Math.max(0, Math.min(focusSprite.posX - (focusSprite.posX >> 2) - 88, 480 - 176));
		Probe.camY = Math.max(0, Math.min(focusSprite.posY - (focusSprite.posY >> 2) - 96, 864 - 192));
		for (int i = 0; i < sprites.length; i++)
			sprites[i].checkBounds(Probe.camX, Probe.camY);
	}

	public void drawSprite(CachedImage[] images, int x, int y, int frame) {
		if (images == focusSprite.images) {
			g.setColor(0xFFFF00);
			g.drawRect(x, y, images[frame].width - 1, images[frame].height - 1);
		}
	}
}
