package RalleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VolRotSnapshotTest
{
		@Rule
		public TemporaryFolder dir = new TemporaryFolder();
		
		// A black 40 x 40 x 40 volume with a bright block 12 voxels right of its middle and 8 below
		static String blockStack(File dir)
		{
			return Programs.stack(dir, 40, 40, 40, (x, y, z) -> (x >= 28 && x < 36 && y >= 24 && y < 32 && z >= 16 && z < 24) ? 200 : 0);
		}
		
		// Checks that the block is seen from the middle of the shot in the direction (right, down)
		private static void assertBlockTowards(double right, double down, BufferedImage shot)
		{
			final double[] lit = Programs.lit(shot);
			final double x = lit[4] - shot.getWidth() / 2.0, y = lit[5] - shot.getHeight() / 2.0;
			assertEquals(1.0, (x * right + y * down) / Math.hypot(x, y) / Math.hypot(right, down), 0.01);
		}
		
		@Test
		public void turnsFromTheStartAngleAboutEachAxis() throws Exception
		{
			final String stack = blockStack(dir.getRoot());
			final String z = new File(dir.getRoot(), "z").getPath(), x = new File(dir.getRoot(), "x").getPath();
			
			// 0, 90, 180 and 270 degrees: about z, voltex, centred by hand on the middle of the volume
			Programs.run("VolRotSnapshot", stack, "z", "0", "270", "0", "0", "20", "20", "20", "4", "0", "200", "200", "4", z);
			final double[][] aboutZ = {{12, 8}, {-8, 12}, {-12, -8}, {8, -12}};
			for(int i = 0; i < 4; i++)
				assertBlockTowards(aboutZ[i][0], aboutZ[i][1], Programs.picture(z + i + ".png"));
			
			// The same angles about x, mesh, centred on the middle of the volume by default
			Programs.run("VolRotSnapshot", stack, "x", "0", "270", "0", "0", "4", "1", "200", "200", "4", x);
			final double[][] aboutX = {{12, 8}, {12, 0}, {12, -8}, {12, 0}};
			for(int i = 0; i < 4; i++)
				assertBlockTowards(aboutX[i][0], aboutX[i][1], Programs.picture(x + i + ".png"));
			
			// Both shot 0 are unturned: the surface is shaded by depth, the volume shows its brightest voxels
			final BufferedImage voltex = Programs.picture(z + "0.png"), mesh = Programs.picture(x + "0.png");
			assertNotEquals(Programs.grey(voltex, 132, 128), Programs.grey(mesh, 132, 128));
		}
		
		@Test
		public void endsAFullTurnAcrossRebuildsWhereItStarted() throws Exception
		{
			final String prefix = new File(dir.getRoot(), "y").getPath();
			
			// 33 shots, 11.25 degrees apart, after a pitch and a roll: the universe is rebuilt after
			// shot 30 at the angle reached
			Programs.run("VolRotSnapshot", blockStack(dir.getRoot()), "y", "0", "360", "30", "20", "33", "0", "100", "100", "4", prefix);
			final BufferedImage first = Programs.picture(prefix + "0.png"), last = Programs.picture(prefix + "32.png");
			int differing = 0;
			for(int y = 0; y < 100; y++)
				for(int x = 0; x < 100; x++)
					if(first.getRGB(x, y) != last.getRGB(x, y))
						differing++;
			assertTrue(differing + " pixels differ", differing < 20);
			// Half way: (12, 8, 0) pitched 30 degrees about x, rolled 20 about z, then turned 180 about y
			assertBlockTowards(-8.9, 10.6, Programs.picture(prefix + "16.png"));
		}
}
