/*
 * Lists the content types of the package parts the reader queries; toString returns the content
 * type itself, so SlxModelReader passes SlxPartType.X.toString() to partsByContentType as the lookup
 * key.
 */
package jaltalio;

//content type of underlying items 
enum SlxPartType {
	MWCoreProperties("application/vnd.mathworks.package.coreProperties+xml"),
	MWCorePropertiesExtension("application/vnd.mathworks.package.corePropertiesExtension+xml"),
	MDL("application/vnd.mathworks.simulink.mdl+xml"),
	Stateflow("application/vnd.mathworks.stateflow.machine+xml"),
	ConfigSet("application/vnd.mathworks.simulink.configSet+xml"),
	ConfigSetInfo("application/vnd.mathworks.simulink.configSetInfo+xml"),
	GraphicalInterface("application/vnd.mathworks.simulink.graphicalInterface+xml"),
	HarnessInfo("application/vnd.mathworks.simulink.harnessInfo+xml"),
	Chart("application/vnd.mathworks.stateflow.chart+xml");
	
	private final String contentType;
	
	private SlxPartType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Gives the content type rather than the constant name, e.g. MDL yields its +xml type string.
	 */
	@Override
	public String toString() {
		return contentType;
	}
}
