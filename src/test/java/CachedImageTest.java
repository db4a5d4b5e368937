/*
 * Checks the CachedImage name cache and tile cutting against the 32 by 16 sprite sheet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CachedImageTest {

	@BeforeClass
	public static void start() throws Exception {
		GameTest.start();
	}

	@Test
	public void imagesAreSharedByNameAndAFailedDecodeIsEmpty() {
		CachedImage sheet = new CachedImage("sprites.png");
		assertEquals(32, sheet.width);
		assertEquals(16, sheet.height);
		// A missing file and undecodable bytes both give an empty image of size 0.
		assertEquals(0, new CachedImage("missing.png").width);
		byte[] junk = { 1, 2, 3 };
		assertEquals(0, new CachedImage(junk, "junk").height);
		// Once "sheet" holds a decoded image, later junk under that name still yields the shared
		// 32-pixel image.
		new CachedImage(Game.readResource("sprites.png"), "sheet");
		assertEquals(32, new CachedImage(junk, "sheet").width);
	}

	@Test
	public void splittingDropsPartialCellsAndTilesDrawTheirOwnCell() {
		CachedImage sheet = new CachedImage("sprites.png");
		// Only whole 10 by 10 cells count: 32 / 10 gives 3 columns and 16 / 10 gives 1 row.
		assertEquals(3, sheet.splitIntoTiles(10, 10).length);
		CachedImage[] tiles = sheet.splitByColumns(3);
		assertEquals(10, tiles[2].width);
		Image img = Image.createImage(40, 20);
		// The second 16-pixel column, drawn at 0, 0, must show its own colour there and leave the
		// new image's white at x 16.
		sheet.splitByColumns(2)[1].drawClipped(img.getGraphics(), 0, 0);
		int[] px = new int[3];
		img.getRGB(px, 0, 1, 0, 0, 1, 1);
		img.getRGB(px, 1, 1, 16, 0, 1, 1);
		Image whole = Image.createImage(40, 20);
		sheet.draw(whole.getGraphics(), 0, 0);
		whole.getRGB(px, 2, 1, 0, 0, 1, 1);
		assertEquals(0x3060E0, px[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, px[1] & 0xFFFFFF);
		assertEquals(0xE03030, px[2] & 0xFFFFFF);
	}
}
