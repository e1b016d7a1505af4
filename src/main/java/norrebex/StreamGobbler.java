package norrebex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains a stream of a child process on its own thread, printing each line to standard output
 * after the stream's name.
 */
public class StreamGobbler extends Thread {

	private String name;
	private InputStream in;

	public StreamGobbler(String name, InputStream in) {
		this.name = name;
		this.in = in;
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			while (line != null) {
				System.out.println(name + "> " + line);
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
