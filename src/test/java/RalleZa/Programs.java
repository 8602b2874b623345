package RalleZa;

import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/*
 * Test helpers: each program's main ends with System.exit, so it runs in a child JVM started as the
 * README starts it, on an 8-bit stack that the test makes.
 */

final class Programs
{
		interface Voxel
		{
			int value(int x, int y, int z);
		}
		
		// Runs RalleZa.<program> with the arguments, checks that it exits with 0 and returns what it printed
		static String run(String program, String... args) throws Exception
		{
			final List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
					"-cp", "target/classes" + File.pathSeparator + "target/lib/*", "RalleZa." + program));
			command.addAll(Arrays.asList(args));
			final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			final String output = new String(process.getInputStream().readAllBytes());
			assertEquals(output, 0, process.waitFor());
			return output;
		}
		
		// Saves a width x height x depth 8-bit stack as a TIFF file in dir and returns its path
		static String stack(File dir, int width, int height, int depth, Voxel voxel)
		{
			final ImageStack stack = new ImageStack(width, height);
			for(int z = 0; z < depth; z++)
			{
				final ByteProcessor slice = new ByteProcessor(width, height);
				for(int y = 0; y < height; y++)
					for(int x = 0; x < width; x++)
						slice.set(x, y, voxel.value(x, y, z));
				stack.addSlice(slice);
			}
			final String path = new File(dir, "stack.tif").getPath();
			IJ.saveAsTiff(new ImagePlus("stack", stack), path);
			return path;
		}
		
		static BufferedImage picture(String path) throws Exception
		{
			return ImageIO.read(new File(path));
		}
		
		// Grey value (the blue channel) of a pixel
		static int grey(BufferedImage picture, int x, int y)
		{
			return picture.getRGB(x, y) & 0xff;
		}
		
		// Of the pixels that are not black: {left, right, top, bottom, centroid x, centroid y}
		static double[] lit(BufferedImage picture)
		{
			final double[] box = {Double.MAX_VALUE, -1, Double.MAX_VALUE, -1, 0, 0};
			int count = 0;
			for(int y = 0; y < picture.getHeight(); y++)
				for(int x = 0; x < picture.getWidth(); x++)
					if(grey(picture, x, y) > 0)
					{
						box[0] = Math.min(box[0], x);
						box[1] = Math.max(box[1], x);
						box[2] = Math.min(box[2], y);
						box[3] = Math.max(box[3], y);
						box[4] += x;
						box[5] += y;
						count++;
					}
			box[4] /= count;
			box[5] /= count;
			return box;
		}
}
