package RalleZa;

import ij.IJ;
import ij.ImagePlus;
import ij.process.StackConverter;

import ij3d.Content;
import ij3d.Image3DUniverse;

import orthoslice.OrthoGroup;

/*
 * This class will take a set of slices along only one axis
 */

public class OrthoSliceSnapshot 
{
	
		private static String inputDir; // Path of the file
		private static char axis; // Axis to slice along
		private static int startSlice; // Slice index to start at
		private static int endSlice; // Slice index to end at
		private static int numOfShots; // Number of snapshots to take along the slice axis from the start slice to the end slice
		private static int resX; // Resolution to save pictures in the x dimension
		private static int resY; // Resolution to save pictures in the y dimension
		private static byte format; // File format to save as: 0: tif, 1: gif, 2: jpg, 3:bmp, 4: png, 5: pgm (0-5)
		private static String outputDir; // Folder to output images to + filename prefixes
		
		private static Image3DUniverse univ; // The 3D Universe used to show and produce the images
		private static ImagePlus imp; // The image to load into the 3D universe
		private static OrthoGroup ortho; // A reference to the orthoslice plugin
		
		public static void main(String[] args)
		{
			// ********** READING THE INPUTS FROM COMMAND LINE **********
			// Use default values if there are no arguments
			if(args.length == 0)
			{
				inputDir = "/home/exampleuser/SampleData/finalReconstruction.tif";
				startSlice = 600;
				endSlice = 0;
				axis = 'x';
				numOfShots = 1;
				resX = 480; 
				resY = 480;
				format = 0;
				outputDir = "/home/exampleuser/test_output/test";
			}
			
			// Otherwise use user inputed values as arguments
			else if(args.length == 9)
			{
				// The nine arguments come in this order: input path, start slice, end slice, axis,
				// number of shots, width, height, format code, output prefix.
				inputDir = args[0];
				startSlice = Integer.parseInt(args[1]);
				endSlice = Integer.parseInt(args[2]);
				// Only the first character of the axis argument is used, so "x" and "x-axis" both
				// select x, and an empty argument throws here.
				axis = args[3].charAt(0); 
				numOfShots = Integer.parseInt(args[4]);
				resX = Integer.parseInt(args[5]); 
				resY = Integer.parseInt(args[6]);
				format = Byte.parseByte(args[7]);
				outputDir = args[8];
			}
			
			else // Invalid number of arguments, exit
			{
				System.out.println("Inavlid number of parameters passed.");
				System.out.println("Exiting.");
				System.exit(0);
			}
			
		    // ************ OPEN SOURCE DATA *****************************
		   
		    imp = IJ.openImage(inputDir); // Open the image and set to the global variable
		    
		    // The contrast step runs before the 8-bit conversion so that the conversion starts
		    // from the adjusted display range.
		    IJ.run(imp, "Enhance Contrast", "saturated=0.35"); // Enhance contrast
		    
		    new StackConverter(imp).convertToGray8(); // Convert to 8 bit
		    
		    // ************* SETUP THE UNIVERSE TO WORK WITH AND THE ORTHOSLICE PLUGIN ************
		   
		    setupUniv(); // Set up the universe with two dimensions turned off from the outset - only one will be turned on at a time
		    
		    // ************** PRODUCE SNAPSHOTS ******************************
		    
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
		    	
		    	// Any format code outside 0-5 falls back to TIFF instead of stopping the run.
		    	default: formatFlag = "Tiff";
		    			 formatExt = ".tif";
		    			 break;
		    }
		    
		    // Normalize the start slice value if it is out of bounds
		    if(startSlice < 0)
		    	startSlice = 0;
		    
		    // Obtain the number of slices that we will handle + determine the slice increment for imaging process - will be zero for a single slice image
		    final double numOfSlices = endSlice - startSlice;
		    
		    double inc = 0.0; // Default increment to zero for single shot image
		    
		    // Shots are spread over the whole range, with both ends included: start 0, end 100 and
		    // 5 shots give inc 25, so slices 0, 25, 50, 75 and 100. A span of 1 or less, negative
		    // ones included, keeps inc at 0, so every shot shows the start slice.
		    if(numOfSlices > 1)
		    	inc = numOfSlices / (numOfShots - 1);
		    
		    // Declare the current slice position
	        double currentSliceIdx = startSlice;
	        
	        /* Index of the current snapshot */
	        
	        int i = 0;
	        
	        /* Set up variables to handle the relaunching of the 3D universe every 30 frames to compensate for Java 3D incompetencies */
		    
		    int resetUnivCnt = 0; // Tracks the current number of snapshots that have passed since the last reset
		    
		    // SLICE ALONG THE Z AXIS
	        if(axis == 'z')
		    	{   
		    		// i is declared outside the loops and shared by them. Only the loop whose axis
		    		// matches runs, and an axis other than x, y or z saves no files.
		    		for(; i < numOfShots; i++) // While remaining in the slicing range for the z axis
			    	{
			    		// Set the current slice ONLY in the z axis (axis index 2)
			    		ortho.setSlice(2, (int)Math.round(currentSliceIdx));
			    		
			    		// Capture the current orthoslice in the universe orientation
			    		ImagePlus snapshot = univ.takeSnapshot(resX, resY);
			    		
			    		// Save the output image
			    		IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt));
			    		
			    		// Mark as unchanged so closing does not prompt to save
			    		snapshot.changes = false;
			    		snapshot.close();
			    		
			    		// Increment the current slice position
			    		currentSliceIdx += inc;
			    		
			    		// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
			    		if(resetUnivCnt == 30)
			    		{
			    			// The counter is checked before it is incremented, so the first
			    			// rebuild comes after shot index 30 and later ones every 30 shots. The
			    			// slice is set again at the top of each iteration, so the rebuilt view
			    			// picks up the right position.
			    			setupUniv(); // Reset the universe
			    			resetUnivCnt = 0;
			    		}
			    		resetUnivCnt++;
			    	}
		    	}
	        // SLICE ALONG THE X AXIS
	        if(axis == 'x')
			{   
	        	
	        	for(; i < numOfShots; i++) // While remaining in the slicing range for the x axis
		    	{
		    		// Set the current slice ONLY in the x axis (axis index 0)
		    		ortho.setSlice(0, (int)Math.round(currentSliceIdx));
		    		
		    		// Capture the current orthoslice in the universe orientation
		    		ImagePlus snapshot = univ.takeSnapshot(resX, resY);
		    		
		    		// Save the output image
		    		IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt));
		    		
		    		// Mark as unchanged so closing does not prompt to save
		    		snapshot.changes = false;
		    		snapshot.close();
		    		
		    		// Increment the current slice position
		    		currentSliceIdx += inc;
		    		
		    		// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
		    		if(resetUnivCnt == 30)
		    		{
		    			setupUniv(); // Reset the universe
		    			resetUnivCnt = 0;
		    		}
		    		resetUnivCnt++;
		    	}
			}
	     // SLICE ALONG THE Y AXIS
	        if(axis == 'y')
			{   
	        	
	        	for(; i < numOfShots; i++) // While remaining in the slicing range for the y axis
		    	{
		    		// Set the current slice ONLY in the y axis (axis index 1)
		    		ortho.setSlice(1, (int)Math.round(currentSliceIdx));
		    		
		    		// Capture the current orthoslice in the universe orientation
		    		ImagePlus snapshot = univ.takeSnapshot(resX, resY);
		    		
		    		// Save the output image
		    		IJ.saveAs(snapshot, formatFlag, (outputDir + i + formatExt));
		    		
		    		// Mark as unchanged so closing does not prompt to save
		    		snapshot.changes = false;
		    		snapshot.close();
		    		
		    		// Increment the current slice position
		    		currentSliceIdx += inc;
		    		
		    		// Ensure that a memory leak does not occur as Java 3D fails miserably by relaunching the universe every 30 frames
		    		if(resetUnivCnt == 30)
		    		{
		    			setupUniv(); // Reset the universe
		    			resetUnivCnt = 0;
		    		}
		    		resetUnivCnt++;
		    	}
			}
	        
		    
		    // Exit when finished
		    System.exit(0);
			
		} // End Main()
		
		/* *****************************************************************************************************************
		 ***************************************** METHOD TO SET UP THE UNIVERSE *******************************************
		 ***************************************************************************************************************** */
		
		/*
		 * This method will set up the 3D universe and activate the snapshot parameters registered as arguments when the program was called from
		 * command line
		 * 
		*/
		private static void setupUniv()
		{
			// The old universe's locales are removed before its reference is replaced. ortho is
			// reassigned below, so later setSlice calls reach the new group.
			if(univ != null) // We are resetting the universe so remove all the locales first
			{
				univ.removeAllLocales();
				univ = null; // Free up the memory at this point
			}
			
			// Create the 3D universe
			univ = new Image3DUniverse();
			// Add the orthoslice plugin to the universe and obtain a reference to it
			Content c = univ.addOrthoslice(imp);
			// The cast depends on the content added by addOrthoslice holding an OrthoGroup.
			ortho = (OrthoGroup) c.getContent(); 
			
			// Axis indices: 0 = x, 1 = y, 2 = z
			if(axis == 'x')
			{
				// This leaves plane 0 as the only visible one, which is the plane main moves with
				// setSlice(0, ...).
				ortho.setVisible(2, false); // Hide two dimension
				ortho.setVisible(1, false);
				univ.rotateY(Math.toRadians(90));
			}
			
			else if(axis == 'y')
			{
				ortho.setVisible(0, false); // Hide two dimension
				ortho.setVisible(2, false);
				univ.rotateX(Math.toRadians(90));
			}
			
			else if(axis == 'z')
			{
				ortho.setVisible(0, false); // Hide two dimension
				ortho.setVisible(1, false);
			}
		}
		
}
