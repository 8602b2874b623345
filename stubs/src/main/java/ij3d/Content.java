package ij3d;

import ij.ImagePlus;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import orthoslice.OrthoGroup;

/*
 * STAND-IN for the 3D Viewer's Content, which no registry reachable here serves. It holds one 8-bit
 * stack as it was added to an Image3DUniverse and casts the viewing rays of the universe's plain
 * software projection through it: the brightest voxel for voltex content, the nearest voxel at or
 * above MESH_THRESHOLD, shaded by its depth, for mesh content, and the visible planes for orthoslice
 * content. Voxel (x, y, z) spans x to x + 1, y to y + 1 and z to z + 1.
 */

public class Content
{
		static final int VOLTEX = 0, MESH = 1, ORTHOSLICE = 2; // Kinds of content
		
		static final int MESH_THRESHOLD = 128; // Lowest voxel value that the surface of mesh content shows
		
		private static final double RAY_STEP = 0.5; // Sampling step along a ray, in voxels
		
		final int width, height, depth; // Size of the stack in voxels
		private final int type; // VOLTEX, MESH or ORTHOSLICE
		private final byte[][] voxels; // The stack's pixels, one array a slice
		private final OrthoGroup ortho; // The planes of orthoslice content, null for the others
		
		Content(ImagePlus imp, int type)
		{
			this.type = type;
			width = imp.getWidth();
			height = imp.getHeight();
			depth = imp.getStackSize();
			voxels = new byte[depth][];
			for(int z = 0; z < depth; z++)
				voxels[z] = (byte[]) imp.getStack().getPixels(z + 1);
			ortho = (type == ORTHOSLICE) ? new OrthoGroup(width, height, depth) : null;
		}
		
		// The OrthoGroup of orthoslice content
		public Object getContent()
		{
			return ortho;
		}
		
		/*
		 * Casts one viewing ray, from origin (in voxels) along the unit vector dir for length voxels, and
		 * returns the grey value that the content shows on it: 0 where it shows nothing.
		 */
		int cast(Point3d origin, Vector3d dir, double length)
		{
			if(type == ORTHOSLICE)
				return castOnPlanes(origin, dir);
			
			int brightest = 0;
			for(double t = 0; t <= length; t += RAY_STEP)
			{
				int value = voxel(origin.x + t * dir.x, origin.y + t * dir.y, origin.z + t * dir.z);
				if(type == VOLTEX)
					brightest = Math.max(brightest, value);
				else if(value >= MESH_THRESHOLD)
					return (int)Math.round(255 * (1 - 0.75 * t / length)); // The nearer, the brighter
			}
			return brightest;
		}
		
		// The nearest visible plane that the ray meets inside the stack gives its value there
		private int castOnPlanes(Point3d origin, Vector3d dir)
		{
			final double[] start = {origin.x, origin.y, origin.z};
			final double[] step = {dir.x, dir.y, dir.z};
			double nearest = Double.POSITIVE_INFINITY;
			int value = 0;
			for(int axis = 0; axis < 3; axis++)
			{
				if(!ortho.isVisible(axis) || Math.abs(step[axis]) < 1e-9) // Hidden, or seen edge-on
					continue;
				double t = (ortho.getSlice(axis) + 0.5 - start[axis]) / step[axis];
				int v = voxel(origin.x + t * dir.x, origin.y + t * dir.y, origin.z + t * dir.z);
				if(v >= 0 && t < nearest)
				{
					nearest = t;
					value = v;
				}
			}
			return value;
		}
		
		// The value of the voxel holding the point, -1 outside the stack
		private int voxel(double x, double y, double z)
		{
			if(x < 0 || y < 0 || z < 0 || x >= width || y >= height || z >= depth)
				return -1;
			return voxels[(int)z][(int)y * width + (int)x] & 0xff;
		}
}
