package ij3d;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ColorProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/*
 * STAND-IN for the 3D Viewer's Image3DUniverse, which no registry reachable here serves. It has no
 * window and no Java 3D renderer: each snapshot is a plain parallel projection computed from the
 * stacks that were added, on a black ground, looking along the view's z axis with x to the right and
 * y downward. Unturned, the view shows the stack as ImageJ does; every turn is about the universe's
 * fixed x, y or z axis, on top of the turns before. The rotation centre (the middle of the volume
 * unless centerAt sets it after the last content added with auto adjust on) is shown at the middle
 * of each picture, and the scale keeps the whole volume inside the picture at any angle.
 */

public class Image3DUniverse
{
		private static final int WINDOW_SIZE = 256; // Width and height of the frames of record360
		private static final int FRAMES_PER_TURN = 36; // record360 turns in steps of 10 degrees
		
		private final List<Content> contents = new ArrayList<Content>(); // Everything added
		private final Matrix3d rotation = new Matrix3d(); // Turns the stack's frame into the view's
		private Point3d center; // Rotation centre in voxels, null for the middle of the volume
		private final Vector3d rotationAxis = new Vector3d(0, 1, 0); // Axis of record360, in the universe's fixed frame
		private boolean autoAdjustView; // Whether adding content centres the view on the volume again
		
		public Image3DUniverse()
		{
			rotation.setIdentity();
		}
		
		public Content addVoltex(ImagePlus imp)
		{
			return addContent(new Content(imp, Content.VOLTEX));
		}
		
		public Content addMesh(ImagePlus imp)
		{
			return addContent(new Content(imp, Content.MESH));
		}
		
		public Content addOrthoslice(ImagePlus imp)
		{
			return addContent(new Content(imp, Content.ORTHOSLICE));
		}
		
		private Content addContent(Content content)
		{
			contents.add(content);
			if(autoAdjustView)
				center = null;
			return content;
		}
		
		public void removeAllLocales()
		{
			contents.clear();
		}
		
		public void centerAt(Point3d p)
		{
			center = new Point3d(p);
		}
		
		// Angles are in radians
		public void rotateX(double angle)
		{
			final Matrix3d turn = new Matrix3d();
			turn.rotX(angle);
			rotation.mul(turn, rotation);
		}
		
		public void rotateY(double angle)
		{
			final Matrix3d turn = new Matrix3d();
			turn.rotY(angle);
			rotation.mul(turn, rotation);
		}
		
		public void rotateZ(double angle)
		{
			final Matrix3d turn = new Matrix3d();
			turn.rotZ(angle);
			rotation.mul(turn, rotation);
		}
		
		// The view always fits the whole volume; with auto adjust on, adding content also centres it
		public void setAutoAdjustView(boolean b)
		{
			autoAdjustView = b;
		}
		
		public void show()
		{
			System.out.println("3D Viewer stand-in: no window is shown, pictures are computed off screen.");
		}
		
		public void setRotationAxis(Vector3f axis)
		{
			rotationAxis.set(axis);
		}
		
		// One full turn about the rotation axis, starting from the current view, at the window size
		public ImagePlus record360()
		{
			final ImageStack frames = new ImageStack(WINDOW_SIZE, WINDOW_SIZE);
			final Matrix3d turn = new Matrix3d();
			turn.set(new AxisAngle4d(rotationAxis, 2 * Math.PI / FRAMES_PER_TURN));
			for(int i = 0; i < FRAMES_PER_TURN; i++)
			{
				frames.addSlice(takeSnapshot(WINDOW_SIZE, WINDOW_SIZE).getProcessor());
				rotation.mul(turn, rotation);
			}
			return new ImagePlus("Movie", frames);
		}
		
		public ImagePlus takeSnapshot(int width, int height)
		{
			final ColorProcessor picture = new ColorProcessor(width, height); // Black ground
			if(contents.isEmpty())
				return new ImagePlus("Snapshot", picture);
			
			final Content first = contents.get(0);
			final Point3d mid = (center != null) ? center : new Point3d(first.width / 2.0, first.height / 2.0, first.depth / 2.0);
			
			// The stack's farthest corner from the centre bounds the volume at any angle
			double radius = 0;
			for(int corner = 0; corner < 8; corner++)
				radius = Math.max(radius, mid.distance(new Point3d((corner & 1) * first.width, (corner >> 1 & 1) * first.height, (corner >> 2) * first.depth)));
			final double scale = Math.min(width, height) / (2 * radius); // Picture pixels a voxel
			
			final Matrix3d back = new Matrix3d(); // Turns the view's frame into the stack's
			back.transpose(rotation);
			final Vector3d dir = new Vector3d(0, 0, 1);
			back.transform(dir);
			
			for(int y = 0; y < height; y++)
				for(int x = 0; x < width; x++)
				{
					// The ray of each pixel starts in front of the volume and goes through it
					final Point3d origin = new Point3d((x + 0.5 - width / 2.0) / scale, (y + 0.5 - height / 2.0) / scale, -radius);
					back.transform(origin);
					origin.add(mid);
					int grey = 0;
					for(Content content : contents)
						grey = Math.max(grey, content.cast(origin, dir, 2 * radius));
					picture.set(x, y, (grey << 16) | (grey << 8) | grey);
				}
			return new ImagePlus("Snapshot", picture);
		}
}
