package eft.template;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Reads a delimited text file line by line into maps keyed by the template's field names. */
public class TXTReader {

	private final TXTTemplate template;
	private final BufferedReader reader;

	public TXTReader(String path, String template) throws IOException {
		this.template = new TXTTemplate(template);
		reader = new BufferedReader(new FileReader(path, StandardCharsets.ISO_8859_1));
	}

	/**
	 * Returns null at the end of the file. A line that does not fit the template is consumed and
	 * raises an Exception.
	 */
	public Map<String, String> readLine() throws Exception {
		String text = reader.readLine();
		if (text == null) {
			reader.close();
			return null;
		}
		String[] values = text.split(Pattern.quote(template.getDelimiter()), -1);
		if (values[0].isEmpty()) {
			throw new Exception("No line identification present");
		}
		String[] fields = template.getFields(values[0]);
		if (fields == null) {
			throw new Exception("Template does not specify line with id " + values[0]);
		}
		if (fields.length != values.length) {
			throw new Exception("The number of fields in line differs with the template definition");
		}
		Map<String, String> line = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i++) {
			line.put(fields[i], values[i]);
		}
		return line;
	}
}
