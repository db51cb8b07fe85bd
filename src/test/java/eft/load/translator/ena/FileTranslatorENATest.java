/*
 * Tests FileTranslatorENA end to end: each test writes an ENA text file into a JUnit temporary
 * directory, runs validate, and compares the ".success" and ".error" files written beside the
 * input. Rejected lines are expected in the error file with Spanish messages. Control-line
 * failures are expected as thrown exceptions. The static traductor is checked on its own.
 */
package eft.load.translator.ena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTranslatorENATest {

	@TempDir
	Path dir;

	/**
	 * JUnit 5 makes a new test instance for each test method by default, so each test gets its own
	 * translator. The template path is relative to the working directory.
	 */
	private final FileTranslatorENA translator = new FileTranslatorENA("ENA_IN", "ENA_OUT", "src/main/resources/templates", ".properties");

	/**
	 * Each call overwrites the same ena.txt, in ISO-8859-1 to match what TXTReader reads.
	 */
	private String write(String... lines) throws Exception {
		Path file = dir.resolve("ena.txt");
		Files.write(file, List.of(lines), StandardCharsets.ISO_8859_1);
		return file.toString();
	}

	private List<String> read(String fileName) throws Exception {
		return Files.readAllLines(Path.of(fileName), StandardCharsets.ISO_8859_1);
	}

	@Test
	void translatesValidFileWithAmountsRoundedToCents() throws Exception {
		// The control line "3;2;30.30" carries the record count 2 and the sum 10.10 + 20.20 =
		// 30.30. Only the two "2" lines reach the success file. The expected output keeps the
		// wall-clock time 11:00:00 of the -03:00 timestamp rather than shifting it.
		String path = write("1;REC001",
				"2;TRX1;2026-12-01T10:15:30Z;2026-12-01;CASH;10,10",
				"2;TRX2;2026-12-01T11:00:00-03:00;2026-12-02;CC;20.20",
				"3;2;30.30");
		assertEquals(path + ".success", translator.validate(path));
		assertEquals(List.of("REC001;TRX1;20261201101530;20261201;EFE;10,10",
				"REC001;TRX2;20261201110000;20261202;TCR;20.20"), read(path + ".success"));
		assertEquals(List.of(), read(path + ".error"));
	}

	@Test
	void rejectedLinesGoToErrorFileByTheirPosition() throws Exception {
		String path = write("1;REC001",
				"9;X",
				"2;TRX1;2026-12-01T10:15:30Z;2026-12-01;EFT;5.00",
				"",
				"2;TRX3;too;few",
				"3;1;5.00");
		translator.validate(path);
		assertEquals(List.of("Linea 2 no cargada. Error: La plantilla no especifica una linea con el id 9 ",
				"Linea 4 no cargada. Error: No hay identificador de linea presente ",
				"Linea 5 no cargada. Error: El numero de campos en la linea difiere con la definicion de la plantilla "),
				read(path + ".error"));
		assertEquals(List.of("REC001;TRX1;20261201101530;20261201;TEF;5.00"), read(path + ".success"));
	}

	@Test
	void failingControlChecksThrowTheFirstFailure() throws Exception {
		String trx1 = "2;TRX1;2026-12-01T10:15:30Z;2026-12-01;CASH;10.00";
		String trx2 = "2;TRX2;2026-12-01T10:15:30Z;2026-12-01;CHK;5.00";
		assertEquals("Linea de Control no encontrada.",
				assertThrows(Exception.class, () -> translator.validate(write("1;R", trx1))).getMessage());
		// The sum case gives 10.00 + 5.00 = 15.0 against the control value 16.0.
		assertEquals("Validacion de Control incorrecta. Cantidad de registros no coinciden. Cantidad: 2 , esperados: 1",
				assertThrows(Exception.class, () -> translator.validate(write(trx1, trx2, "3;1;15.00"))).getMessage());
		assertEquals("Validacion de Control incorrecta. Suma de montos no coincide. Monto: 15.0 , esperado: 16.0",
				assertThrows(Exception.class, () -> translator.validate(write(trx1, trx2, "3;2;16.00"))).getMessage());
		assertEquals("Existen ID_TRX_REC duplicados: [TRX1]",
				assertThrows(Exception.class, () -> translator.validate(write(trx1, trx1, "3;2;20.00"))).getMessage());
	}

	@Test
	void missingFileReturnsNull() throws Exception {
		// The expected value is the text "null", not a null reference.
		assertEquals("null", translator.validate(dir.resolve("missing.txt").toString()));
	}

	@Test
	void traductorTranslatesFirstMatchingPhraseOnly() {
		assertEquals("Numero de campos en la linea no valido (no hay suficientes datos)",
				FileTranslatorENA.traductor("Invalid number of fields on the line (not enough data)"));
		assertEquals("Numero no valido", FileTranslatorENA.traductor("Invalid number"));
		assertEquals("x no es un valor valido para el campo Y", FileTranslatorENA.traductor("x is not a valid value for item Y"));
		assertEquals("Unknown", FileTranslatorENA.traductor("Unknown"));
		assertNull(FileTranslatorENA.traductor(null));
	}
}
