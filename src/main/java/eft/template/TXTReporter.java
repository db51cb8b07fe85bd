package eft.template;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Writes maps as delimited text lines, with the fields that the template lists for their line id. */
public class TXTReporter {

	private final TXTTemplate template;
	private final BufferedWriter writer;

	public TXTReporter(String template, String path, String fileName, String encoding) throws IOException {
		this.template = new TXTTemplate(template);
		writer = Files.newBufferedWriter(Path.of(path, fileName), Charset.forName(encoding));
	}

	/** A field that the map lacks is written empty. */
	public void writeLine(Map<?, ?> line) throws IOException {
		List<String> values = new ArrayList<String>();
		for (String field : template.getFields((String) line.get("lineId"))) {
			Object value = line.get(field);
			values.add((value == null) ? "" : value.toString());
		}
		String lineSeparator = template.getLineSeparator();
		writer.write(String.join(template.getDelimiter(), values)
				+ ((lineSeparator == null) ? System.lineSeparator() : lineSeparator));
	}

	public void close() throws IOException {
		writer.close();
	}
}
