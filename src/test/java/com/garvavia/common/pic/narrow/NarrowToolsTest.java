/*
 * Checks picture narrowing by drawing PNGs with red, green and blue bands into a temporary folder,
 * running narrow or narrowAndCut on them, and then checking the output's size, pixel colours,
 * byte-for-byte copy, or absence. Each test builds its own source files through picture and names
 * outputs through dest, so every path sits in the rule's folder.
 */
package com.garvavia.common.pic.narrow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NarrowToolsTest {
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so tests can reuse
	 * names such as a.png without interfering.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final NarrowTools tools = new NarrowTools();

	/** Bands along the longer side: red up to 100, green up to length-100, blue after. */
	private String picture(String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		boolean wide = width >= height;
		int length = wide ? width : height;
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		// For a 600-wide picture the bounds are {0, 100, 500, 600}, so red covers 0–99, green
		// 100–499 and blue 500–599; the three bands are filled along the longer side.
		int[] starts = {0, 100, length - 100, length};
		for (int i = 0; i < 3; i++) {
			g.setColor(colors[i]);
			if (wide) {
				g.fillRect(starts[i], 0, starts[i + 1] - starts[i], height);
			} else {
				g.fillRect(0, starts[i], width, starts[i + 1] - starts[i]);
			}
		}
		g.dispose();
		String path = dest(name);
		ImageIO.write(image, "png", new File(path));
		return path;
	}

	private String dest(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	private BufferedImage read(String path) throws Exception {
		return ImageIO.read(new File(path));
	}

	private void assertSize(int width, int height, BufferedImage image) {
		// Comparing "WxH" strings puts both dimensions in a single failure message.
		assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
	}

	private void assertColor(Color expected, BufferedImage image, int x, int y) {
		// The mask drops the alpha byte so that only RGB is compared, and hex strings make a
		// mismatch readable.
		assertEquals(Integer.toHexString(expected.getRGB() & 0xffffff),
				Integer.toHexString(image.getRGB(x, y) & 0xffffff));
	}

	@Test
	public void narrowFitsTheBoxWithOrWithoutRatio() throws Exception {
		String src = picture("a.png", 600, 400);
		tools.narrow(src, dest("ratio.png"), 300, 300, true);
		tools.narrow(src, dest("stretch.png"), 300, 300, false);
		// With the ratio kept, 600x400 scales by 0.5 to 300x200 to fit the 300x300 box; without
		// it, the picture is stretched to exactly 300x300.
		assertSize(300, 200, read(dest("ratio.png")));
		assertSize(300, 300, read(dest("stretch.png")));
	}

	@Test
	public void narrowCopiesAPictureWithin5Pixels() throws Exception {
		String src = picture("a.png", 302, 300);
		// A 302x300 source against a 300x300 box must come out byte-identical to the source, which
		// shows it was copied rather than re-encoded.
		tools.narrow(src, dest("b.png"), 300, 300, true);
		assertArrayEquals(Files.readAllBytes(new File(src).toPath()),
				Files.readAllBytes(new File(dest("b.png")).toPath()));
	}

	@Test
	public void narrowWritesNothingForOtherFilesOrNoSize() throws Exception {
		String txt = dest("a.txt");
		Files.write(new File(txt).toPath(), "text".getBytes("UTF-8"));
		// Text saved as a.txt must produce no output file and no exception.
		tools.narrow(txt, dest("b.txt"), 300, 300, true);
		// A zero width must also leave no output.
		tools.narrow(picture("a.png", 600, 400), dest("b.png"), 0, 300, true);
		assertFalse(new File(dest("b.txt")).exists());
		assertFalse(new File(dest("b.png")).exists());
	}

	@Test
	public void narrowAndCutByCenterKeepsTheMiddle() throws Exception {
		// Scaled to 450x300, the crop starts at 75: pixels 113 to 487 of the source, all green.
		tools.narrowAndCut(picture("a.png", 600, 400), dest("b.png"), 300, 300, tools.CENTER);
		BufferedImage image = read(dest("b.png"));
		assertSize(300, 300, image);
		assertColor(Color.GREEN, image, 10, 150);
		assertColor(Color.GREEN, image, 290, 150);
	}

	@Test
	public void narrowAndCutByCenterCropsA1PixelExcess() throws Exception {
		// Scaled to 301x300 and 300x301: the crop starts at 0 and must still be made.
		tools.narrowAndCut(picture("x.png", 602, 600), dest("x2.png"), 300, 300, tools.CENTER);
		tools.narrowAndCut(picture("y.png", 600, 602), dest("y2.png"), 300, 300, tools.CENTER);
		assertSize(300, 300, read(dest("x2.png")));
		assertSize(300, 300, read(dest("y2.png")));
	}

	@Test
	public void narrowAndCutByCornerKeepsThatCorner() throws Exception {
		// Scaled to 450x300 and 300x450: LEFT_TOP keeps the red end, RIGHT_BOTTON the blue end.
		String wide = picture("x.png", 600, 400);
		String tall = picture("y.png", 400, 600);
		tools.narrowAndCut(wide, dest("x1.png"), 300, 300, tools.LEFT_TOP);
		tools.narrowAndCut(tall, dest("y1.png"), 300, 300, tools.LEFT_TOP);
		tools.narrowAndCut(wide, dest("x3.png"), 300, 300, tools.RIGHT_BOTTON);
		tools.narrowAndCut(tall, dest("y3.png"), 300, 300, tools.RIGHT_BOTTON);
		// Sample points lie near the kept end of the longer side: x=10 for the wide picture, y=10
		// for the tall one.
		assertColor(Color.RED, read(dest("x1.png")), 10, 150);
		assertColor(Color.RED, read(dest("y1.png")), 150, 10);
		assertColor(Color.BLUE, read(dest("x3.png")), 290, 150);
		assertColor(Color.BLUE, read(dest("y3.png")), 150, 290);
	}

	@Test
	public void failuresReachTheCaller() throws Exception {
		String bad = dest("bad.png");
		Files.write(new File(bad).toPath(), "text".getBytes("UTF-8"));
		// Unlike the .txt case, unreadable content under a .png name must throw rather than
		// silently write nothing.
		assertThrows(RuntimeException.class, () -> tools.narrow(bad, dest("b.png"), 300, 300, true));
		assertThrows(RuntimeException.class, () -> tools.narrowAndCut(bad, dest("b.png"), 300, 300, 5));
	}
}
