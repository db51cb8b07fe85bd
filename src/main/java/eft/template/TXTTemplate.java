package eft.template;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A template file: a java.util.Properties file that gives the field delimiter ("delimiter"), an
 * optional line separator ("lineSeparator") and, under each line id, the comma-separated names of
 * that line's fields in order.
 */
public class TXTTemplate {

	private final Properties properties = new Properties();

	public TXTTemplate(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		}
	}

	public String getDelimiter() {
		return properties.getProperty("delimiter");
	}

	/** Null when the template gives none. */
	public String getLineSeparator() {
		return properties.getProperty("lineSeparator");
	}

	/** Null when the template has no line with this id. */
	public String[] getFields(String lineId) {
		String fields = properties.getProperty(lineId);
		return (fields == null) ? null : fields.split(",");
	}
}
