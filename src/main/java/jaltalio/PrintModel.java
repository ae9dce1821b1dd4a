/*
 * Example: opens the .slx file given on the command line, parses it and prints the model, its
 * version and its encoding.
 */
package jaltalio;

import java.io.File;

import org.apache.log4j.BasicConfigurator;

public class PrintModel {

	public static void main(String[] args) {
		BasicConfigurator.configure();
		File file = new File(args[0]);
		SlxModelReader reader = new SlxModelReader(file, new ProgressContext());
		System.out.println("Encoding: " + SlxModelReader.detectEncoding(file));
		System.out.println("Version: " + reader.getVersion());
		System.out.println(reader.parse());
		System.out.println("Harness present: " + reader.isHarnessPresent());
		System.out.println("Format: " + reader.getFormat());
		reader.close();
	}
}
