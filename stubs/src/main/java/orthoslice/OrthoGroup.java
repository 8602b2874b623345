package orthoslice;

/*
 * STAND-IN for the 3D Viewer's OrthoGroup, which no registry reachable here serves. It only keeps
 * the three planes of orthoslice content: one a stack axis (0 = x, 1 = y, 2 = z), each at a 0-based
 * voxel index along its axis, shown or hidden. ij3d.Image3DUniverse draws them in its snapshots.
 */

public class OrthoGroup
{
		private final int[] slices; // Voxel index of each plane along its axis
		private final boolean[] visible = {true, true, true}; // Whether each plane is shown
		
		// A new group shows all three planes, each at the middle of its axis
		public OrthoGroup(int width, int height, int depth)
		{
			slices = new int[] {width / 2, height / 2, depth / 2};
		}
		
		public void setSlice(int axis, int index)
		{
			slices[axis] = index;
		}
		
		public int getSlice(int axis)
		{
			return slices[axis];
		}
		
		public void setVisible(int axis, boolean b)
		{
			visible[axis] = b;
		}
		
		public boolean isVisible(int axis)
		{
			return visible[axis];
		}
}
