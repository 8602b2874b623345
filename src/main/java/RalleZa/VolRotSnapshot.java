package RalleZa;

import ij.IJ;
import ij.ImagePlus;
import ij.process.StackConverter;

import ij3d.Image3DUniverse;

import javax.vecmath.Point3d;

/*
 * This file will take a series of image snapshots along a user defined path of rotation
 */

public class VolRotSnapshot
{
		private static String inputDir; // Path of the file
		private static String axis; // Axis of rotation: x, y, z
		private static double startAngle; // Angle in degrees to begin the photoshoot
		private static double endAngle; // Angle in degrees to end the photoshoot
		private static int numOfShots; // How many images will be taken during the rotation including the start and end points - 1 will be interpolated as the start point
		private static double pitch, roll; // If rotating around x-axis then: pitch turns about the y axis and roll about the z axis
												// If rotating around y-axis then: pitch turns about the x axis and roll about the z axis
												// If rotating around z-axis then: pitch turns about the x axis and roll about the y axis
		private static boolean useCent; // Indicates whether or not to use the center of mass to center the image
		private static double centX, centY, centZ; // The position (in pixels) to center the image at (use only if not using center of mass)
		private static byte rendering; // 0 = voltex, 1 = mesh
		private static int resX, resY; // The image resolutions to use
		private static byte format; // File format to save as: 0: tif, 1: gif, 2: jpg, 3:bmp, 4: png, 5: pgm (0-5)
		private static String outputDir; // Folder to output images to + filename prefixes
		
		
		private static Image3DUniverse univ; // The 3D Universe used to show and produce the images
		private static ImagePlus imp; // The image to load into the 3D universe
		
		public static void main(String[] args)
		{
			// ********** READING THE INPUTS FROM COMMAND LINE **********
			
			if(args.length == 0)
			{
				System.out.println("Invalid number of arguments passed.");
				System.out.println("Exiting.");
				System.exit(0);
				
				// Default values
				
				inputDir = "/home/exampleuser/SampleData/finalReconstruction.tif";
				numOfShots = 134;
				startAngle = 0.0;
				endAngle = 360.0;
				useCent = true;
				centX = 0.0;
				centY = 0.0; 
				centZ = 0.0;
				resX = 480; 
				resY = 480;
				pitch = 0.0;
				roll = 0.0;
				rendering = 1;
				axis = "x";
				format = 0;
				outputDir = "/home/exampleuser/test_output/test";
			}
			
			else if(args.length == 15) // Args length is 15 entire user input values need to be consumed for command line input
			{
				// The fifteen arguments come in this order: input path, axis, start angle, end
				// angle, pitch, roll, centre x, y and z, shots, rendering, width, height, format
				// code, output prefix. Angles and centre values are parsed as integers, so "12.5"
				// throws even though the fields are doubles.
				useCent = false;
				
				inputDir = args[0];
				axis = args[1]; 
				startAngle = Integer.parseInt(args[2]);
				endAngle = Integer.parseInt(args[3]);
				pitch = Integer.parseInt(args[4]);
				roll = Integer.parseInt(args[5]);
				centX = Integer.parseInt(args[6]);
				centY = Integer.parseInt(args[7]);
				centZ = Integer.parseInt(args[8]);
				numOfShots = Integer.parseInt(args[9]); 
				rendering = Byte.parseByte(args[10]);
				resX = Integer.parseInt(args[11]); 
				resY = Integer.parseInt(args[12]);
				format = Byte.parseByte(args[13]);
				outputDir = args[14];
			}
			else if(args.length == 12) // Args length is 12 - all inputs apart from the centering values needed to be entered with command line input
			{
				// The twelve-argument form is the fifteen-argument form without the three centre
				// values. Without them, centring is left to the universe's own default.
				useCent = true;
				
				inputDir = args[0];
				axis = args[1]; 
				startAngle = Integer.parseInt(args[2]);
				endAngle = Integer.parseInt(args[3]);
				pitch = Integer.parseInt(args[4]);
				roll = Integer.parseInt(args[5]);
				numOfShots = Integer.parseInt(args[6]); 
				rendering = Byte.parseByte(args[7]);
				resX = Integer.parseInt(args[8]); 
				resY = Integer.parseInt(args[9]);
				format = Byte.parseByte(args[10]);
				outputDir = args[11];
				
				centX = 0.0;
				centY = 0.0;
				centZ = 0.0;
			}
			
			else // Invalid number of values passed, break program
			{
				System.out.println("Invalid number of arguments passed.");
				System.out.println("Exiting.");
				System.exit(0);
			}
			
		    /************* OPEN SOURCE DATA *****************************/
		    imp = IJ.openImage(inputDir); // Open the image and set to the global variable
		    
		    IJ.run(imp, "Enhance Contrast", "saturated=0.35");
		    
		    new StackConverter(imp).convertToGray8(); // Convert to 8 bit
		    
		    /*************** SETUP THE UNIVERSE AND ROTATE TO PROPER INITIAL POSITION ****************/
		   
		    setupUniv();
		    
		    /**************** PRODUCE SNAPSHOTS **********************************************/
		    
		    // Define some finals used by this section for specifying types and extensions
		    final String formatFlag;
		    final String formatExt;
		    
		    // Set the format and extension based on integer input from the user
		    switch(format)
		    {
		    	case 0: formatFlag = "Tiff";
		    			formatExt = ".tif";
		    			break;
		    	
		    	case 1: formatFlag = "Gif";
    					formatExt = ".gif";
		    			break;
		    			
		    	case 2: formatFlag = "Jpeg";
						formatExt = ".jpg";
		    			break;
		    			
		    	case 3: formatFlag = "BMP";
						formatExt = ".bmp";
		    			break;
		    			
		    	case 4: formatFlag = "PNG";
						formatExt = ".png";
		    			break;
		    			
		    	case 5: formatFlag = "PGM";
						formatExt = ".pgm";
		    			break;
		    	
		    	default: formatFlag = "Tiff";
		    			 formatExt = ".tif";
		    			 break;
		    }
		 
		    // Determine the distance to travel in the universe along the designated path of rotation, which is the end angle minus the start angle
		    final double angleToTravel = endAngle - startAngle; 
		    
		    // Determine the angular increment at which to take the snapshots - must guard for a potential division by zero error if the number of shots are set to one
		    double inc = 0.0; // Increment defaults to zero if there is only one shot to ensure no movement occurs
		    		
		    // The steps include both ends: 0 to 360 with 5 shots gives inc 90, so angles 0, 90,
		    // 180, 270 and 360. With one shot, inc stays 0 and only the start view is saved. Zero
		    // or negative shots run no loop.
		    if(numOfShots > 1)
		    	inc = angleToTravel / (numOfShots - 1);
		    		
		    // Declare the snapshot index and the current angle of rotation
		    int i = 0;
		    double currentAngle = startAngle; 
		    
		    /* Set up a variable to handle the relaunching of the 3D universe every 30 frames to compensate for Java 3D incompetencies */
		    
		    int resetUnivCnt = 0; // Tracks the current number of snapshots that have passed since the last reset
		    
		    /* ********** RUN THE ROTATION ********** */
		    		
			// ROTATE AROUND THE X AXIS PATH
		    if(axis.equals("x"))
		    {
		    	for(; i < numOfShots; i++) // While remaining in the range of shots requested
		    	{
		    		
		    		// The snapshot is taken before the rotation, so shot 0 shows the start angle.
		    		ImagePlus snapshot = univ.takeSnapshot(resX, resY); // Capture the current universe
		    		IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt)); // Save the output image
		    		snapshot.changes = false; // Do not prompt to save on close
		    		snapshot.close();
		    		
		    		// inc is in degrees and is converted at each step. currentAngle adds up the
		    		// steps so that a rebuilt universe can resume from it.
		    		univ.rotateX(Math.toRadians(inc)); // Move the camera to the next position in the X axis
		    		currentAngle += inc;
		    		
		    		// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
		    		if(resetUnivCnt == 30)
		    		{
		    			// currentAngle already includes the step just applied, so the rebuilt view
		    			// matches the next shot. As in the slicing tool, the first rebuild follows
		    			// shot index 30, then one every 30 shots.
		    			resetUniv(currentAngle);
		    			resetUnivCnt = 0;
		    		}
		    		resetUnivCnt++;
		    		
		    	}
		    	
		    }
		    
		    // ROTATE AROUND THE Y AXIS PATH
		    if(axis.equals("y"))
		    {
		    	for(; i < numOfShots; i++) // While remaining in the range of shots requested
			    {
			    		
			    	ImagePlus snapshot = univ.takeSnapshot(resX, resY); // Capture the current universe
			    	IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt)); // Save the output image
			    	snapshot.changes = false; // Do not prompt to save on close
			    	snapshot.close();
			    
			    	univ.rotateY(Math.toRadians(inc));
			    	currentAngle += inc;
				    		
			    	// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
			    	if(resetUnivCnt == 30)
			    	{
			    		resetUniv(currentAngle);
			    		resetUnivCnt = 0;
			    	}
			    	resetUnivCnt++;
			    		
			    }
		    }
		    
		    // ROTATE AROUND THE Z AXIS PATH
		    if(axis.equals("z"))
		    {
		   	   	for(; i < numOfShots; i++) // While remaining in the range of shots requested
			    {
					ImagePlus snapshot = univ.takeSnapshot(resX, resY); // Capture the current universe
			    		
				   	IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt)); // Save the output image
				   	
					snapshot.changes = false; // Do not prompt to save on close
					snapshot.close();
					
					univ.rotateZ(Math.toRadians(inc));
					currentAngle += inc;
			    		
					// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
					if(resetUnivCnt == 30)
					{
					   	resetUniv(currentAngle);
					   	resetUnivCnt = 0;
					}
					resetUnivCnt++;
						    		
				}
		    }    
			
			// Exit when finished
		    System.exit(0);
		}
		
		/* *****************************************************************************************************************
		 ***************************************** METHOD TO SET UP THE UNIVERSE *******************************************
		 ***************************************************************************************************************** */
		
		/*
		 * This function will accept all of the arguments set by the user from the command line and will prepare the 3D universe and rotation for taking snapshots.
		 * It should be called only once before any snapshots are taken; resetting the universe later is done by resetUniv(double).
		*/
				
		private static void setupUniv()
		{
	        // ************* CREATE THE NEW 3D VIEWER ****************
	        
			univ = new Image3DUniverse();
			
			// Any rendering value other than 0 produces a mesh.
			if(rendering == 0)
				univ.addVoltex(imp);
			
			else
				univ.addMesh(imp);
	        
	        // Centring is applied after the content is added and before any rotation.
	        if(!useCent) // Center on the user-given point instead of the center of mass
	        {
	        	univ.centerAt(new Point3d(centX, centY, centZ));
	        }
	       
	        // Order: the path axis turns by startAngle first, then pitch and roll turn about
	        // the other two axes. resetUniv(double) repeats the same order before it adds the
	        // angle travelled, so a change here has to be made there too.
	        if(axis.equals("x"))
			{
				univ.rotateX(Math.toRadians(startAngle));
				univ.rotateY(Math.toRadians(pitch));
				univ.rotateZ(Math.toRadians(roll));
			}
			
			if(axis.equals("y"))
			{
				univ.rotateY(Math.toRadians(startAngle));
				univ.rotateX(Math.toRadians(pitch));
				univ.rotateZ(Math.toRadians(roll));
			}
			
			if(axis.equals("z"))
			{
				univ.rotateZ(Math.toRadians(startAngle));
				univ.rotateX(Math.toRadians(pitch));
				univ.rotateY(Math.toRadians(roll));
			}
	        
		}
		
		/* ************************************************************************************************************** 
		 ************************************** METHOD TO RESET THE UNIVERSE ********************************************
		 ************************************************************************************************************** */
		
		/*
		 * This function will relaunch the 3D universe and prepare the data set in the new universe for continuing taking snapshots of the set
		 * It should be called every n snapshots to prevent the inevitable memory leak that occurs as Java 3D will incremntally crash the system as the counter continues
		 * This function accepts the current angle that the data set is engaged in so it can reset the rotation appropriately
		 * 
		 * Arguments:
		 * updatedAngle - this is the current angle to SET the rotation at after the universe is reset
		*/
		
		private static void resetUniv(double updatedAngle)
		{
			// The same imp is added again rather than reopened, so the contrast and 8-bit
			// conversion from main still apply.
			univ.removeAllLocales();
			univ = null; // Clear the universe
			
			        // ************* SETUP THE NEW UNIVERSE AGAIN ****************
			        
					univ = new Image3DUniverse();
					
					if(rendering == 0)
						univ.addVoltex(imp);
					
					else
						univ.addMesh(imp);
			        
			        if(!useCent) // Center on the user-given point instead of the center of mass
			        {
			        	univ.centerAt(new Point3d(centX, centY, centZ));
			        }
				       
				        if(axis.equals("x"))
						{
							// setupUniv()'s turns are repeated, then the path axis turns on by the
							// angle travelled since, as the loop's turns did.
							univ.rotateX(Math.toRadians(startAngle));
							univ.rotateY(Math.toRadians(pitch)); // Reset the pitch as well
							univ.rotateZ(Math.toRadians(roll)); // Reset the roll
							univ.rotateX(Math.toRadians(updatedAngle - startAngle));
						}
						
						if(axis.equals("y"))
						{
							univ.rotateY(Math.toRadians(startAngle));
							univ.rotateX(Math.toRadians(pitch));
							univ.rotateZ(Math.toRadians(roll));
							univ.rotateY(Math.toRadians(updatedAngle - startAngle));
						}
						
						if(axis.equals("z"))
						{
							univ.rotateZ(Math.toRadians(startAngle));
							univ.rotateX(Math.toRadians(pitch));
							univ.rotateY(Math.toRadians(roll));
							univ.rotateZ(Math.toRadians(updatedAngle - startAngle));
						}    
		}
}
