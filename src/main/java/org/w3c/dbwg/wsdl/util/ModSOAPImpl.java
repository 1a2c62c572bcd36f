package org.w3c.dbwg.wsdl.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * This class will parse a Java impl file and modify it. The line following
 * each remote method signature is replaced by a return of the method's
 * parameter, so the methods only echo their parameters.
 *
 */
public class ModSOAPImpl {

	/**
	 * Shared between parse calls: a signature line sets these so that the next line read is
	 * replaced.
	 */
	static String returnVal = "";
	static boolean foundit = false;

    public static void main(String[] args) {

		if (args.length < 1){
			System.out.println("Supply the impl file to be modified ");
			System.exit(1);
		}

        String inputFile = args[0];
        int extIndex = inputFile.indexOf(".java");
        // "FooImpl.java" gives "FooImplTemp.java" beside the input file.
        String outputFile = (extIndex < 0 ? inputFile : inputFile.substring(0, extIndex)) + "Temp.java";
		BufferedWriter output = null;

		File inFile = null, outFile = null;

        inFile = new File(inputFile);
        outFile = new File(outputFile);

		BufferedReader input = null;
		String text = null;

        try {
			output = new BufferedWriter(new FileWriter(outFile));
            input = new BufferedReader(new FileReader(inFile));
            while ((text = input.readLine()) != null) {
				/* Process the text */
                parse(text, output);
            }
			output.close();
            input.close();
        }
        catch (Exception e) {
            System.out.println("Error="+e.getMessage());
			outFile.delete();
			System.exit(1);
        }
		/* move the new file over the old one */
		try {
			FileChannel srcChannel = new FileInputStream(outputFile).getChannel();
 			// Opening the input for output empties it before the copy.
 			FileChannel dstChannel = new FileOutputStream(inputFile).getChannel();
 			dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
 			srcChannel.close();
 			dstChannel.close();
			// delete the temp file...
			outFile.delete();
		}
		catch (IOException e){
            System.out.println("Error="+e.getMessage());
			System.exit(1);
		}
		System.out.println("successfully created echoes!");

	}

	private static void parse(String theLine, BufferedWriter output){

		String find = ") throws java.rmi.RemoteException";
		int pos = theLine.indexOf(find);
		int strt = theLine.indexOf("(");

		try {
			if ( (pos >= 0) && (strt >= 0)){
				String arguments = theLine.substring(strt + 1, pos);
				int space = arguments.indexOf(" ");
				int comma = arguments.indexOf(",");
				// Keeps the first parameter's name, leading space included, so "String s"
				// gives " s" and the line becomes "return  s;".
				// A method with no parameter has nothing to echo and keeps its next line.
				returnVal = space < 0 ? "" : arguments.substring(space, comma < 0 ? arguments.length() : comma);
				// Every line is written with CRLF endings.
				output.write(theLine + "\r\n");
				foundit = space >= 0;
				return;
			}
			// See if we need to write new last line.
			// NOTE:  Only the line right after the signature is replaced.
			if (foundit){
				// The whole next line is dropped, whatever it held, and foundit is cleared so
				// later lines pass through.
				theLine = "\t\treturn " + returnVal + ";" ;
				foundit = false;
			}
			// write the line of text to the new file.
			output.write(theLine + "\r\n");

        }
        catch (Exception e) {
            System.out.println("Error:" + e.getMessage());
        }

    }

}
