/*
 * The Simulink releases a model can be saved in, each with its label and Simulink version.
 */
package jaltalio;

public enum Release {
	R2012a("7.9"),
	R2012b("8.0"),
	R2013a("8.1"),
	R2013b("8.2"),
	R2014a("8.3"),
	R2014b("8.4"),
	R2015a("8.5"),
	R2015b("8.6"),
	R2016a("8.7"),
	R2016b("8.8"),
	R2017a("8.9"),
	R2017b("9.0"),
	R2018a("9.1"),
	R2018b("9.2"),
	R2019a("9.3"),
	R2019b("10.0"),
	R2020a("10.1"),
	R2020b("10.2"),
	R2021a("10.3"),
	R2021b("10.4"),
	R2022a("10.5"),
	R2022b("10.6"),
	R2023a("10.7"),
	R2023b("23.2"),
	R2024a("24.1"),
	R2024b("24.2"),
	R2025a("25.1");

	private final String version;

	private Release(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Takes the label in brackets, e.g. "(R2015a)", and gives that release, or null.
	 */
	public static Release find(String label) {
		for (Release r : values()) {
			if (("(" + r.name() + ")").equals(label)) {
				return r;
			}
		}
		return null;
	}
}
