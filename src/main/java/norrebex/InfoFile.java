/*
 * Loads node details for side A and side B from two optional text files into one table keyed by
 * IDNodeTypePair. A entries are flagged true and B entries false. Each line holds an ID,
 * whitespace, then tab-separated fields: a name, an optional "r,g,b" colour and an optional label;
 * each line becomes a VertexObj. Progress goes to the ProgWin, or to standard output when there is
 * none: the A file covers 0–50% and the B file 50–100%. setNodeIDToOccurs later raises occurrence
 * counts on entries already in the table.
 */
package norrebex;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class InfoFile {


	/**
	 * The key includes the side, so A and B may share IDs. A repeated ID on the same side replaces
	 * the earlier entry.
	 */
	private Hashtable<IDNodeTypePair, VertexObj> idToInfo;
	private ProgWin pw;

	public InfoFile(String infoA, String infoB, ProgWin p){

		idToInfo = new Hashtable<IDNodeTypePair, VertexObj>();
		pw = p;
		
		if (pw != null){
			pw.setTextAreaHeader("Reading info files...");
			pw.setValue(0);
		}
		else{
			System.out.println("Reading info files...");
			System.out.println("0%");
		}
		
		try{
			if (infoA != null){
				
				File ff = new File(infoA);
				double fileSize = ff.length();
				double bytesLeft = fileSize;
				double progress;
				int pp;
				
				try (BufferedReader reader = new BufferedReader(new FileReader(infoA))) {
					String line, name, label;
					int id;
					line = reader.readLine();

					while(line != null){

						bytesLeft -= (line.getBytes().length + 2.0);
					
						// The limit of 2 splits only at the first whitespace. For example, "12
						// gene x\t255,0,0\tlab" gives ID 12 and the fields ["gene x", "255,0,0",
						// "lab"].
						String[] splitLine = line.split("\\s", 2);
						String[] v_args = splitLine[1].split("\t");

						Color c = null;
						name = v_args[0];
						label = null;

						if (v_args.length == 3){

							String[] rgb = v_args[1].split(",");
							c = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
							label = v_args[2];

						}
						// With two fields, a comma decides the case: the field is read as a
						// colour, otherwise as a label. A label that contains a comma is therefore
						// parsed as an RGB triple.
						if (v_args.length == 2){

							if (v_args[1].contains(",")){
								String[] rgb = v_args[1].split(",");
								c = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
							}
							else{
								label = v_args[1];
							}
						}

						id = Integer.parseInt(splitLine[0]);

						IDNodeTypePair idp = new IDNodeTypePair(id, true);
						VertexObj vertex = new VertexObj(name, id, true, c, label);

						idToInfo.put(idp, vertex);

						line = reader.readLine(); 
					
						if (bytesLeft>0){
							// The A file fills the first half of the bar. For example, after 250
							// of 1000 bytes, 50*250/1000 = 12.5 gives 12.
							progress = 50.0*(fileSize - bytesLeft)/fileSize; 
							pp = Math.min((int)progress, 50);
							if (pw != null)
								pw.setValue(pp);
							else
								System.out.println(pp+"%");
						}
						else{
							if (pw != null)
								pw.setValue(50);
							else
								System.out.println("50%");
						}
						
					}
				}
			}
			if (infoB != null){
				
				File ff = new File(infoB);
				double fileSize = ff.length();
				double bytesLeft = fileSize;
				double progress;
				int pp;
				
				try (BufferedReader reader = new BufferedReader(new FileReader(infoB))) {
					String line, name, label;
					line = reader.readLine();

					while(line != null){
					
						bytesLeft -= (line.getBytes().length + 2.0);

						String[] splitLine = line.split("\\s", 2);
						String[] v_args = splitLine[1].split("\t");

						Color c = null;
						label = null;
						name = v_args[0];

						if (v_args.length == 3){

							String[] rgb = v_args[1].split(",");
							c = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
							label = v_args[2];

						}

						if (v_args.length == 2){

							if (v_args[1].contains(",")){
								String[] rgb = v_args[1].split(",");
								c = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
							}
							else{
								label = v_args[1];
							}
						}

						Integer id = Integer.parseInt(splitLine[0]);

						IDNodeTypePair idp = new IDNodeTypePair(id, false);
						VertexObj vertex = new VertexObj(name, id, false, c, label);

						idToInfo.put(idp, vertex);

						line = reader.readLine();

						if (bytesLeft>0){
							// The same estimate, shifted by 50 so the B file fills 50–100%.
							progress = 50.0*(fileSize - bytesLeft)/fileSize + 50.0; 
							pp = Math.min((int)progress, 100);
							if (pw != null)
								pw.setValue(pp);
							else
								System.out.println(pp+"%");
						}
						else{
							if (pw != null)
								pw.setValue(100);
							else
								System.out.println("100%");
						}
					
					}
				}
			}
		}catch (FileNotFoundException e)
		{
			// Both files share one try, so a missing A file means the B file is never read. The
			// table keeps whatever was loaded before the error.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	public InfoFile(){

		idToInfo = new Hashtable<IDNodeTypePair, VertexObj>();

	}

	public void setNodeIDToOccurs(IDNodeTypePair n){

		// IDs with no loaded entry are ignored. Otherwise the VertexObj's count goes up by one.
		if (idToInfo.get(n) != null)
			idToInfo.get(n).setCliqueOccurs((idToInfo.get(n)).getNumOfCliqueOccurs()+1);
	}

	public Hashtable<IDNodeTypePair, VertexObj> getIDToInfo(){

		return idToInfo;
	}
}
