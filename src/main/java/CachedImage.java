/*
 * Loads each image once per name into a static cache that every instance shares. It can also cut a
 * loaded image into equal tiles that reuse the same Image and draw it through a clip at an offset.
 * Whole images can use draw, but tiles must use drawClipped, because their offset takes effect
 * only there.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CachedImage {

	public CachedImage(String name) {

		// If decoding fails, the constructor returns early, leaving image null and width and
		// height at zero.
		image = (Image) imageCache.get(name);

		if (image == null) {
			byte[] data = Game.readResource(name);
			try {
				image = Image.createImage(data, 0, data.length);
				imageCache.put(name, image);
			} catch (Exception e) {
				return;
			}
		}

		width = (short) image.getWidth();
		height = (short) image.getHeight();
	}

	public CachedImage(byte[] data, String cacheName) {
		image = (Image) imageCache.get(cacheName);
		if (image == null) {
			try {
				image = Image.createImage(data, 0, data.length);
				imageCache.put(cacheName, image);
			} catch (Exception e) {
				return;
			}
		}

		width = (short) image.getWidth();
		height = (short) image.getHeight();
	}

	/**
	 * Offsets mark the tile's top-left corner in the atlas; for example, col 2 with frameWidth 16
	 * gives offsetX 32.
	 */
	private CachedImage(CachedImage atlas, int col, int row, int frameWidth, int frameHeight) {
		width = (short) frameWidth;
		height = (short) frameHeight;
		image = atlas.image;
		offsetX = frameWidth * col;
		offsetY = frameHeight * row;
	}

	public final CachedImage[] splitByColumns(int nCols) {
		return splitIntoTiles(width / nCols, height);
	}

	public final void drawClipped(Graphics g, int x, int y) {
		
		// The clip is left set after drawing.
		g.setClip(x, y, width, height);
		g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);	
	}

	/**
	 * Integer division drops any partial tile at the right or bottom, and tiles are stored row by
	 * row.
	 */
	public final CachedImage[] splitIntoTiles(int tileW, int tileH) {
		final int cols = width / tileW;
		final int rows = height / tileH;
	
		final CachedImage[] tiles = new CachedImage[cols * rows];
		int idx = 0;
	
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) 
				tiles[idx++] = new CachedImage(this, col, row, tileW, tileH);
		}
		return tiles;
	}

	public final void draw(Graphics g, int x, int y) {

		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private Image image;

	public short width;

	public short height;

	private int offsetX;

	private int offsetY;

	private static Hashtable imageCache = new Hashtable();
}
