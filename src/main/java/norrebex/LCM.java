/*
 * Runs an external LCM program on a bipartite edge file and turns its output into biclique
 * records. runLCM fixes the order of steps. checkFileFormat first checks that every line holds two
 * non-negative integer IDs. convertToLCMFormat then writes one line of B IDs for each distinct A
 * ID. executeLCM runs "lcm CI" and waits for it to finish. Finally, convertToFinalOutput maps row
 * numbers back to A IDs and keeps only bicliques within the size bounds. The Vector passed between
 * the two conversions holds, at position i, the A ID of row i. A failed check, a missing LCM
 * binary or missing LCM output ends the JVM with System.exit(1).
 */
package norrebex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LCM{

	/**
	 * Temporary files are the input and output paths with ".temp" appended. The size bounds are
	 * inclusive. The elapsed LCM time in milliseconds is printed and written to times.txt in the
	 * working directory, replacing that file's contents.
	 */
	public static void runLCM(ProgWin pw, String inFile, String outFile, String size_file, int minA, int minB, int maxA, int maxB, boolean delTemp){

		String inFileLCM = inFile+".temp";
		String outFileLCM = outFile+".temp";
		
		boolean h = checkFileFormat(pw,inFile);
		
		if(h){
			
			if (pw != null){
				pw.setTextAreaHeader("Running LCM...");
				pw.setValue(0);
			}
			else{
				System.out.println("Running LCM...");
				System.out.println("0%");
			}
			Vector<Integer> lid = convertToLCMFormat(inFile, inFileLCM);

			long i = System.currentTimeMillis();

			executeLCM(inFileLCM, outFileLCM);

			long j = System.currentTimeMillis();
			System.out.println("LCM: "+(j-i));
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter("times.txt"));
				writer.write("LCM: "+(j-i)+"\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// executeLCM only prints its exceptions, so this check is what stops the run when LCM
			// produced nothing.
			File tempFile = new File(outFileLCM);
			if (!tempFile.exists()){
				JOptionPane.showMessageDialog(null, "LCM output doesn't exist. If you run Window please check that "+
						"you have Cygwin installed or else compile LCM with your own compiler.", "LCM error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			

			convertToFinalOutput(lid, outFileLCM, outFile, size_file, minA, minB, maxA, maxB);
			
			if (pw != null)
				pw.setValue(100);
			else
				System.out.println("100%");
		}
		else{
			System.exit(1);
		}
		
		// Reached only after a successful run, because every failure path above exits first.
		if (delTemp){
			//delete temp LCM files
			File tempFile = new File(inFileLCM);
			tempFile.delete();
			tempFile = new File(outFileLCM);
			tempFile.delete();
		}


	}
	
	
	/**
	 * Shows a dialog and returns false at the first bad line. I/O errors are printed and return
	 * false.
	 */
	private static boolean checkFileFormat(ProgWin pw, String inFile){
		
		if (pw != null){
			pw.setTextAreaHeader("Checking file format...");
			pw.setValue(0);
		}
		else{
			System.out.println("Checking file format...");
			System.out.println("0%");
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(inFile))) {
			File file = new File(inFile);
			double fileSize = file.length();
			double bytesLeft = fileSize;
			double progress;
			int p;
			
			String line;
			// One-based, so the error dialogs name lines as an editor shows them.
			int lineNumber = 1;
			line = reader.readLine();
			// An empty file holds no edge, so it fails the format check below like a bad line.
			if (line == null)
				line = "";
			
			bytesLeft -= (line.getBytes().length + 2.0);

			while (line != null){
				// Splits on a single whitespace character, so "1\t2" passes, but "1  2" gives
				// three fields and fails. An empty line gives one field and also fails.
				String[] splitLine = line.split("\\s");
				if (splitLine.length != 2){
					JOptionPane.showMessageDialog(null, 
							"The file format is invalid. The file should only contain lines with the"+
							"following format:\n<node A ID><whitespace><node B ID>", 
							"File format error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try {
					Integer.parseInt(splitLine[0]);
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(null, 
							"Line "+lineNumber+" first ID: all IDs must be " +
							"numeric and equal to 0 or greater",
							"Number format error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				if (Integer.parseInt(splitLine[0]) < 0){
					JOptionPane.showMessageDialog(null, 
							"Line "+lineNumber+" first ID: all IDs must be " +
								"equal to 0 or greater",
								"Number format error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try {
					Integer.parseInt(splitLine[1]);
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(null, 
							"Line "+lineNumber+" second ID: all IDs must be " +
							"numeric and equal to 0 or greater",
							"Number format error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				if (Integer.parseInt(splitLine[1]) < 0){
					JOptionPane.showMessageDialog(null, 
							"Line "+lineNumber+" second ID: all IDs must be " +
								"equal to 0 or greater",
								"Number format error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				line = reader.readLine();
				
				if (line != null)
					bytesLeft -= (line.getBytes().length + 2.0);
				
				if (bytesLeft>0){
					progress = ((100.0*(fileSize - bytesLeft))/fileSize); 
					p = Math.min((int)progress, 100);
					if (pw != null)
						pw.setValue(p);
					else
						System.out.println(p+"%");
				}
				else{
					if (pw != null)
						pw.setValue(100);
					else
						System.out.println("100%");
				}
				
				lineNumber++;				
			}
			

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}


	/**
	 * Picks the binary by os.name: lcm.exe on Windows, otherwise ./lcm. Each binary is looked for
	 * in the working directory, and a missing one ends the JVM. The StreamGobbler threads drain
	 * the child's stdout and stderr, so LCM cannot stall on a full pipe before waitFor returns.
	 */
	private static void executeLCM(String inFile, String outFile){

		String osName = System.getProperty("os.name");
		try
		{
			if (osName.startsWith("Mac OS") || osName.startsWith("SunOS")){
				
				File lcmFile = new File("lcm");
				if (!lcmFile.exists()){
					JOptionPane.showMessageDialog(null, "LCM file doesn't exist", "LCM error", JOptionPane.ERROR_MESSAGE);
					System.err.println("LCM file doesn't exist");
					System.exit(1);
				}
				
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec("./lcm CI "+ inFile+" 1 "+ outFile);
				StreamGobbler stdinGobbler = new StreamGobbler("stdin", proc.getInputStream());

				// any error message?
				StreamGobbler stderrGobbler = new StreamGobbler("stderr", proc.getErrorStream());

				// kick them off
				stdinGobbler.start();
				stderrGobbler.start();

				// Blocks until LCM exits, so its output file is complete before runLCM reads it.
				proc.waitFor();
			}
			else if (osName.startsWith("Windows")){
				
				File lcmFile = new File("lcm.exe");
				if (!lcmFile.exists()){
					JOptionPane.showMessageDialog(null, "LCM file doesn't exist", "LCM error", JOptionPane.ERROR_MESSAGE);
					System.err.println("LCM file doesn't exist");
					System.exit(1);
				}
				
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec("lcm CI '"+ inFile+"' 1 '"+ outFile+"'");

				StreamGobbler stdinGobbler = new StreamGobbler("stdin", proc.getInputStream());

				// any error message?
				StreamGobbler stderrGobbler = new StreamGobbler("stderr", proc.getErrorStream());

				// kick them off
				stdinGobbler.start();
				stderrGobbler.start();

				proc.waitFor();
			}
			else{
				
				File lcmFile = new File("lcm");
				if (!lcmFile.exists()){
					JOptionPane.showMessageDialog(null, "LCM file doesn't exist", "LCM error", JOptionPane.ERROR_MESSAGE);
					System.err.println("LCM file doesn't exist");
					System.exit(1);
				}
				
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec("./lcm CI "+ inFile+" 1 "+ outFile);
				StreamGobbler stdinGobbler = new StreamGobbler("stdin", proc.getInputStream());

				// any error message?
				StreamGobbler stderrGobbler = new StreamGobbler("stderr", proc.getErrorStream());

				// kick them off
				stdinGobbler.start();
				stderrGobbler.start();

				proc.waitFor();
			}
		}
		catch (IOException e) { e.printStackTrace(); }
		catch (InterruptedException e) { e.printStackTrace(); }

	}

	/**
	 * Groups B IDs by A ID, keeping A IDs in order of first appearance. For example, lines "5 1",
	 * "3 2", "5 4" give lineToID [5,3] and write "1 4 \n2 \n". Each lookup scans lineToID, so time
	 * grows with the line count times the number of distinct A IDs.
	 */
	private static Vector<Integer> convertToLCMFormat(String inFileOld, String inFileLCM){

		Vector<Integer> lineToID = new Vector<Integer>();
		Vector<Vector<Integer>> lines = new Vector<Vector<Integer>>();
		int id;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inFileOld));
			BufferedWriter writer = new BufferedWriter (new FileWriter(inFileLCM));

			String line = reader.readLine();

			// The first A ID is registered before the loop. The loop then reads the same line
			// again, and its B ID lands in the row just created.
			String[] splitLine = line.split("\\s");
			id = Integer.parseInt(splitLine[0]);
			lines.add(new Vector<Integer>());
			lineToID.add(new Integer(id));

			while (line != null)
			{

				splitLine = line.split("\\s");
				id = Integer.parseInt(splitLine[0]);

				if (lineToID.contains(new Integer(id)))
					lines.elementAt(lineToID.indexOf(new Integer(id))).add(new Integer(Integer.parseInt(splitLine[1])));
				else{

					lineToID.add(new Integer(id));
					lines.add(new Vector<Integer>());
					lines.elementAt(lineToID.indexOf(new Integer(id))).add(new Integer(Integer.parseInt(splitLine[1])));
				}
				line = reader.readLine();
			}

			reader.close();

			for (int i = 0; i < lines.size(); i++){
				for (int j = 0; j < lines.elementAt(i).size(); j++)
					writer.write(lines.elementAt(i).elementAt(j) + " ");
				writer.write("\n");
			}
			writer.close();
			return lineToID;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lineToID;
	}

	/**
	 * Reads LCM output in pairs of lines: the first is taken as B IDs and the second as row
	 * numbers, which lid turns into A IDs. For example, with lid [5,3], the pair "1 4" / "0 1"
	 * becomes A "3 5" and B "1 4" after sorting by absolute value. Each kept record is an A line,
	 * a B line and a blank line, and size_file gets "2 2". Reading stops at end of file or at the
	 * first empty line.
	 */
	private static void convertToFinalOutput(Vector<Integer> lid, String outFileLCM, String outFile, String size_file, int minA, int minB, int maxA, int maxB){

		try {
			BufferedReader reader = new BufferedReader(new FileReader(outFileLCM));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));
			BufferedWriter sizeWriter = new BufferedWriter(new FileWriter(size_file));
			String line = "";
			Integer[] lowerNumLine;
			Integer[] upperNumLine;
			String[] splitLine;
			
			while (line != null){

				line = reader.readLine();
				if (line == null || line.equals(""))
					break;

				line = line.trim();
				splitLine = line.split("\\s");

				lowerNumLine = new Integer[splitLine.length];

				for (int i = 0; i < lowerNumLine.length; i++){
					lowerNumLine[i] = Integer.valueOf(splitLine[i]);
				}

				Arrays.sort(lowerNumLine, new IntComparer());

				line = reader.readLine();

				line = line.trim();
				splitLine = line.split("\\s");
				upperNumLine = new Integer[splitLine.length];

				for (int i = 0; i < upperNumLine.length; i++){

					upperNumLine[i] = Integer.valueOf(splitLine[i]);
					// A row number is a position in lid, so 0 maps to the first A ID seen in the
					// input.
					upperNumLine[i] = lid.get(upperNumLine[i]);

				}

				Arrays.sort(upperNumLine, new IntComparer());
				
				// A pair outside either inclusive range is skipped, and it is also left out of
				// size_file.
				if (	upperNumLine.length < minA || lowerNumLine.length < minB || 
						upperNumLine.length > maxA || lowerNumLine.length > maxB)
					continue;

				for (int i = 0; i < upperNumLine.length; i++){
					writer.write(upperNumLine[i] + " ");
				}
				writer.write("\n");

				for (int i = 0; i < lowerNumLine.length; i++){
					writer.write(lowerNumLine[i] + " ");
				}
				
				sizeWriter.write(upperNumLine.length+" "+lowerNumLine.length+"\n");
				writer.write("\n");
				writer.write("\n");
			}
			reader.close();
			writer.close();
			sizeWriter.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

}
