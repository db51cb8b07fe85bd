import eft.load.translator.ena.FileTranslatorENA;

/** Validates the ENA file named by the one argument with the shipped templates and prints what validate returns. */
public class ValidateENA {

	public static void main(String[] args) {
		FileTranslatorENA translator = new FileTranslatorENA("ENA_IN", "ENA_OUT", "src/main/resources/templates", ".properties");
		try {
			System.out.println(translator.validate(args[0]));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
