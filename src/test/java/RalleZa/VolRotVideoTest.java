package RalleZa;

import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VolRotVideoTest
{
		@Rule
		public TemporaryFolder dir = new TemporaryFolder();
		
		@Test
		public void savesOneFullTurnAsAvi() throws Exception
		{
			final String prefix = new File(dir.getRoot(), "turn").getPath();
			
			// About z, centred by hand straight above the block, voltex at 5 frames a second
			Programs.run("VolRotVideo", VolRotSnapshotTest.blockStack(dir.getRoot()), "0", "0", "1", "32", "20", "20", "0", "0", "0", "0", "5", prefix);
			
			final ImagePlus movie = IJ.openImage(prefix + ".avi");
			assertEquals(36, movie.getStackSize());
			assertEquals(5.0, movie.getCalibration().fps, 0.01);
			// The given centre is the middle of each frame: the block starts straight below it, and a
			// quarter turn later it is as far left of it
			final double[] first = Programs.lit(movie.getStack().getProcessor(1).getBufferedImage());
			final double[] quarter = Programs.lit(movie.getStack().getProcessor(10).getBufferedImage());
			assertEquals(128, first[4], 1);
			assertEquals(first[5] - 128, 128 - quarter[4], 4);
		}
}
