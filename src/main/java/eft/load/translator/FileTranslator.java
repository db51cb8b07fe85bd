package eft.load.translator;

import eft.template.TXTTemplate;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Base of the file translators: names the input and output templates and holds what a
 * translation reads and writes.
 */
public abstract class FileTranslator {

	protected String templateINname;
	protected String templateOUTname;
	protected TXTTemplate templateOUT;
	protected String delimiter;

	protected int numSuccess;
	protected int numErrors;
	protected int numRegisters;

	protected String succesFileName;
	protected String errorFileName;
	protected BufferedWriter bwcE;

	/** The templates are the files pathTemplates/templateIN + extTemplates and pathTemplates/templateOUT + extTemplates. */
	public FileTranslator(String templateIN, String templateOUT, String pathTemplates, String extTemplates) {
		templateINname = Path.of(pathTemplates, templateIN + extTemplates).toString();
		templateOUTname = Path.of(pathTemplates, templateOUT + extTemplates).toString();
		try {
			this.templateOUT = new TXTTemplate(templateOUTname);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Translates the file at path; returns the name of the file it wrote. */
	public abstract String validate(String path) throws Exception;
}
