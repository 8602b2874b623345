package RalleZa;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Saves evenly spaced slices of a stack as 2-D images through ImageIO, without the 3D viewer.
 */
public class ZSliceSnapshot 
{
	
	    private static String inputDir; // Path of the file
	    private static int startSlice; // Slice index to start at
	    private static int endSlice; // Slice index to end at - clamped to the stack size
	    private static int numOfShots; // Number of snapshots to take along the slice axis from the start slice to the end slice
	    private static byte format; // File format to save as: 0: gif, 1: png, 2: jpg, otherwise png
	    private static String outputDir; // Folder to output images to + filename prefixes

	    public static void main(String[] args)
	    {
	        // ********** READING THE INPUTS FROM COMMAND LINE **********
	        // Use default values if there are no arguments
	        if(args.length == 0)
	        {
	            inputDir = "/home/exampleuser/SampleData/finalReconstruction.tif";
	            startSlice = 40;
	            endSlice = 200;
	            numOfShots = 5;
	            format = 0;
	            outputDir = "/home/exampleuser/test_output/test";
	        }

	        // Otherwise use user inputed values as arguments
	        else if(args.length == 6)
	        {
	            inputDir = args[0];
	            startSlice = Integer.parseInt(args[1]);
	            endSlice = Integer.parseInt(args[2]);
	            numOfShots = Integer.parseInt(args[3]);
	            format = Byte.parseByte(args[4]);
	            outputDir = args[5];
	        }

	        else // Invalid number of arguments, exit
	        {
	            System.out.println("Invalid number of arguments passed.");
	            System.out.println("Exiting.");
	            System.exit(0);
	        }

	        // ************ OPEN SOURCE DATA *****************************

	        ImagePlus imp = IJ.openImage(inputDir); // Open the image

	        // The lookup table is applied once to the whole image, so every slice exported below
	        // is drawn with it.
	        IJ.run(imp, "3-3-2 RGB", ""); // Apply the 3-3-2 RGB lookup table

	        // ************** PRODUCE SNAPSHOTS ******************************

	        // Define a final used by this section for specifying the image type
	        final String formatFlag;

	        // Set the format based on integer input from the user
	        switch(format)
	        {
	            // formatFlag is both the ImageIO format name and the file extension.
	            case 0: formatFlag = "gif";
	                break;

	            case 1: formatFlag = "png";
	                break;

	            case 2: formatFlag = "jpg";
	                break;

	            default: formatFlag = "png";
	                break;
	        }

	        // Normalize the start and end slice values if they are out of bounds
	        if(startSlice < 1)
	            startSlice = 1;

	        int maxSlice = imp.getStackSize();

	        // Only the end is clamped to the stack size; the start is only kept from going below
	        // 1, the first slice.
	        if(endSlice > maxSlice)
	            endSlice = maxSlice;

	        // Obtain the number of slices that we will handle + determine the slice increment for imaging process - will be zero for a single slice image
	        final double numOfSlices = endSlice - startSlice;

	        double inc = 0.0; // Default increment to zero for single shot image

	        // Example: start 40, end 200 and 5 shots give inc 40, so slices 40, 80, 120, 160 and
	        // 200.
	        if(numOfSlices > 1)
	            inc = numOfSlices / (numOfShots - 1);

	        // Declare the current slice position
	        double currentSliceIdx = startSlice;

	        for(int i = 0; i < numOfShots; i++) // For each requested snapshot
	        {
	            // Set the current slice
	            imp.setSlice((int)Math.round(currentSliceIdx));

	            // Save the output image
	            // Files are named prefix + shot index + "." + format, for example test0.gif.
	            File outputfile = new File(outputDir + i + "." + formatFlag);

                try {
                    // A failed write is printed and the loop goes on, so one failed file does not
                    // stop the remaining slices.
                    ImageIO.write(imp.getBufferedImage(), formatFlag, outputfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Increment the current slice position
	            currentSliceIdx += inc;
	        }
	        
	        // Exit when finished
	        System.exit(0);

	    } // End Main()

}
