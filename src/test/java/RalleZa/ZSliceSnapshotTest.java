/*
 * Runs ZSliceSnapshot in a child JVM on a 10-slice 8-bit stack and checks the PNG shots it writes:
 * which slices it picks when the end lies past the stack, each shot's raw sample and its colour
 * under a 3-3-2 lookup table. A second test gives four programs too few arguments and expects the
 * "Exiting." message and an empty temporary folder.
 */
package RalleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZSliceSnapshotTest
{
		@Rule
		public TemporaryFolder dir = new TemporaryFolder();
		
		@Test
		public void savesEvenlySpacedSlicesWithThe332Lut() throws Exception
		{
			// Slice n (1-based) is filled with 10 * n - 5
			final String stack = Programs.stack(dir.getRoot(), 8, 6, 10, (x, y, z) -> 10 * z + 5);
			final String prefix = new File(dir.getRoot(), "z").getPath();
			
			// The end, 12, is held to the 10 slices: shots at slices 2, 4, 6, 8 and 10
			Programs.run("ZSliceSnapshot", stack, "2", "12", "5", "1", prefix);
			
			for(int i = 0; i < 5; i++)
			{
				final BufferedImage shot = Programs.picture(prefix + i + ".png");
				// Shot i shows slice 2 + 2i, so shot 0 holds 15 and shot 4 holds 95.
				final int value = 10 * (2 + 2 * i) - 5;
				assertEquals(value, shot.getRaster().getSample(3, 3, 0));
				// The 3-3-2 RGB lookup table: red from bits 7-5, green from bits 4-2, blue from bits 1-0
				assertEquals((value & 0xe0) << 16 | ((value << 3) & 0xe0) << 8 | ((value << 6) & 0xc0), shot.getRGB(3, 3) & 0xffffff);
			}
			// A sixth file would mean more shots were written than the count of 5 asked for.
			assertFalse(new File(prefix + "5.png").exists());
		}
		
		@Test
		public void wrongNumberOfArgumentsWritesNothing() throws Exception
		{
			final String prefix = new File(dir.getRoot(), "shot").getPath();
			for(String program : new String[] {"ZSliceSnapshot", "OrthoSliceSnapshot", "VolRotSnapshot", "VolRotVideo"})
				assertTrue(Programs.run(program, "stack.tif", "1", prefix).contains("Exiting."));
			// The stack path is only a name here, so the folder holds nothing unless a program
			// wrote into it.
			assertEquals(0, dir.getRoot().list().length);
		}
}
