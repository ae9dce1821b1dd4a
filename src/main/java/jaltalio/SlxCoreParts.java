/*
 * Holds the fixed names of the main block diagram part and its defaults part as POI
 * PackagePartName objects, so they compare directly with part names read from the package.
 */
package jaltalio;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;

//Enumeration of core parts in SLX file 
enum SlxCoreParts {
	blockDiagram("/simulink/blockdiagram.xml"), 
	bdDefaults("/simulink/bddefaults.xml");
	
	final PackagePartName partName;
	
	private SlxCoreParts(String path) {
		// A malformed path is rethrown unchecked, which makes initializing the enum fail.
		try {
			this.partName = PackagingURIHelper.createPartName(path);
		} catch (InvalidFormatException e) {
			throw new RuntimeException("Unexpected exception while initializing Mathworks PackagePartName: " + path, e);
		}		
	}	
}
