package RalleZa;

import ij.IJ;
import ij.ImagePlus;
import ij.process.StackConverter;

import ij3d.Image3DUniverse;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/*
 * This class will produce a rotating video path for the dataset to show the entire dataset as it rotates 360 degress in any direction, x, y, or z, or any combination of those
 */

public class VolRotVideo 
{
		private static String inputDir; // Path of the file
		private static int rotX, rotY, rotZ; // The rotation factors in each direction
		private static boolean useCent; // Indicates whether or not to use the center of mass to center the image
		private static double centX, centY, centZ; // The position (in pixels) to center the image at (use only if not using center of mass)
		private static byte rendering; // Use the voltex volume renderer in 3D universe or not: 0: volumetric rendering, 1: mesh rendering
		private static int fps; // fps to use for the movie
		private static String outputDir; // Folder to output movie to
		
		private static ImagePlus imp; // The image to load into the 3D universe
		
		public static void main(String[] args)
		{
			// ********** READING THE INPUTS FROM COMMAND LINE **********
			// Use default values if there are no arguments
			if(args.length == 0)
			{
				inputDir = "/home/exampleuser/SampleData/finalReconstruction.tif";
				useCent = true;
				rotX = 1; rotY = 0; rotZ = 0;
				centX = 0.0; centY = 0.0; centZ = 0.0;
				fps = 5;
				rendering = 0;
				outputDir = "/home/exampleuser/test_output/test";
			}
			else if(args.length == 13)// Args length is 13
			{
				// Positions read in this form: 0 path, 1-3 rotation axis, 4-6 centre, 10
				// rendering, 11 fps, 12 output.
				useCent = false;
				
				inputDir = args[0];
				rotX = Integer.parseInt(args[1]); rotY = Integer.parseInt(args[2]); rotZ = Integer.parseInt(args[3]);
				// Centre values are parsed as integers, so fractional values throw.
				centX = Integer.parseInt(args[4]); centY = Integer.parseInt(args[5]); centZ = Integer.parseInt(args[6]);
				rendering = Byte.parseByte(args[10]);
				fps = Integer.parseInt(args[11]);
				outputDir = args[12];
			}
			
			// Args length is 10 - no centering values, the last three arguments are rendering, fps and output
			else if(args.length == 10)
			{
				useCent = true;
				
				inputDir = args[0];
				rotX = Integer.parseInt(args[1]); rotY = Integer.parseInt(args[2]); rotZ = Integer.parseInt(args[3]);
				// Positions read in this form: 0 path, 1-3 rotation axis, 7 rendering, 8 fps, 9
				// output.
				rendering = Byte.parseByte(args[7]);
				fps = Integer.parseInt(args[8]);
				outputDir = args[9];
			}
			
			else
			{
				System.out.println("Inavlid number of parameters passed.");
				System.out.println("Exiting.");
				System.exit(0);
			}
			
			/************* OPEN SOURCE DATA *****************************/
		    imp = IJ.openImage(inputDir); // Open the image and set to the global variable
		    
		    IJ.run(imp, "Enhance Contrast", "saturated=0.35");
		    
		    new StackConverter(imp).convertToGray8(); // Convert to 8 bit
		    
		    // ************* CREATE THE NEW 3D VIEWER ****************
	        
			final Image3DUniverse univ = new Image3DUniverse();
			
			univ.setAutoAdjustView(true); // Ensures image stays in center
			
			univ.show();
			
			// The three factors make up one axis vector: 1 0 0 spins about x, and 1 1 0 spins
			// about the diagonal between x and y.
			univ.setRotationAxis(new Vector3f(rotX, rotY, rotZ)); // Set the direction of rotation 
			
			// add the volume
			if(rendering == 0)
				univ.addVoltex(imp);
			else
				univ.addMesh(imp);
			
	        // After the content is added, since adding it centres the view on it again
	        if(!useCent) // Center on the user-given point instead of the center of mass
	        {
	        	univ.centerAt(new Point3d(centX, centY, centZ));
	        }
	        	
			final ImagePlus movie = univ.record360();
			
			// ".avi" is appended to the output prefix, and fps sets the frame rate of the saved
			// movie.
			final String pathToSave = outputDir + ".avi";
			
			IJ.run(movie, "AVI... ", "compression=JPEG frame=" + fps + " save=[" + pathToSave + "]");
			
			// Exit when finished
		    System.exit(0);
		    
		}
}
