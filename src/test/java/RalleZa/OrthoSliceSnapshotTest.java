package RalleZa;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrthoSliceSnapshotTest
{
		@Rule
		public TemporaryFolder dir = new TemporaryFolder();
		
		// 34 x 16 x 24 voxels whose value rises by 4 a step along x, 2 along y and 3 along z
		private static final int[] SIZE = {34, 16, 24}, RISE = {4, 2, 3};
		
		private String stack;
		
		@Before
		public void makeStack()
		{
			stack = Programs.stack(dir.getRoot(), SIZE[0], SIZE[1], SIZE[2], (x, y, z) -> 20 + 4 * x + 2 * y + 3 * z);
		}
		
		// Runs the program along the axis and returns its shots
		private BufferedImage[] shots(String axis, int start, int end, int count) throws Exception
		{
			final String prefix = new File(dir.getRoot(), axis).getPath();
			Programs.run("OrthoSliceSnapshot", stack, "" + start, "" + end, axis, "" + count, "400", "300", "4", prefix);
			final BufferedImage[] shots = new BufferedImage[count];
			for(int i = 0; i < count; i++)
				shots[i] = Programs.picture(prefix + i + ".png");
			return shots;
		}
		
		// The grey value at the middle of each shot
		private static int[] middles(BufferedImage[] shots)
		{
			final int[] middles = new int[shots.length];
			for(int i = 0; i < shots.length; i++)
				middles[i] = Programs.grey(shots[i], 200, 150);
			return middles;
		}
		
		@Test
		public void showsThePlaneOfTheAxisFacingTheViewerAtEachSlice() throws Exception
		{
			// The plane of each axis, as it faces the viewer: its width and height in voxels
			final int[][] planes = {{SIZE[2], SIZE[1]}, {SIZE[0], SIZE[2]}, {SIZE[0], SIZE[1]}};
			for(int axis = 0; axis < 3; axis++)
			{
				// Slices 2, 8 and 14
				final BufferedImage[] shots = shots("" + "xyz".charAt(axis), 2, 14, 3);
				final int[] middles = middles(shots);
				for(int i = 0; i < 3; i++)
				{
					final double[] lit = Programs.lit(shots[i]);
					final double ratio = (lit[1] - lit[0] + 1) / (lit[3] - lit[2] + 1);
					assertEquals((double)planes[axis][0] / planes[axis][1], ratio, 0.02 * ratio);
					assertEquals(RISE[axis] * 6 * i, middles[i] - middles[0]);
				}
				// The middle of slice 2 along the axis, give or take a voxel along the two others
				int middle = 20 + RISE[axis] * 2;
				for(int other = 0; other < 3; other++)
					if(other != axis)
						middle += RISE[other] * SIZE[other] / 2;
				assertEquals(middle, middles[0], 5);
			}
		}
		
		@Test
		public void keepsEachShotsSliceAfterTheUniverseIsRebuilt() throws Exception
		{
			// Slices 0 to 32, one a shot; the universe is rebuilt after shot 30
			final int[] middles = middles(shots("x", 0, 32, 33));
			for(int i = 0; i < 33; i++)
				assertEquals(4 * i, middles[i] - middles[0]);
		}
}
