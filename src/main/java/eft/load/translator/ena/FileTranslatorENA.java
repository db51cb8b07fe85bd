/*
 * Reads an input file of payment records through a template reader, writes normalized detail
 * records to "<path>.success" and per-line errors to "<path>.error", then checks the file against
 * its own control data. A header line (lineId 1) supplies ID_RECAUDADOR, which is stamped on every
 * later detail line. Detail lines (lineId 2) have their dates and MEDIO_PAGO reformatted, and
 * their count and MONTO_PAGO sum are accumulated. A trailer line (lineId 3) gives the expected
 * count and sum, checked after reading with repeated ID_TRX_REC values. traductor turns reader
 * error messages into Spanish for the error file.
 */
package eft.load.translator.ena;

import eft.load.translator.FileTranslator;
import eft.template.TXTReader;
import eft.template.TXTReporter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileTranslatorENA extends FileTranslator {

	/**
	 * Running sum of MONTO_PAGO over detail lines. It is reset on each validate call and rounded
	 * to two decimals before it is compared with the trailer.
	 */
	Double montoTotal;
	int count;
	/**
	 * Expected sum and count from the trailer. The -1 set at the start of validate marks that no
	 * trailer line was read.
	 */
	Double validarMontoTotal;
	int validarCount;
	/**
	 * Detail lines read before any header get the empty string as RECAUDADOR_ID.
	 */
	String recaudador_id;
	String fechaTrx;

	public FileTranslatorENA(String templateIN, String templateOUT,
			String pathTemplates, String extTemplates) {
		super(templateIN, templateOUT, pathTemplates, extTemplates);
	}

	/**
	 * Returns the success file name when every check passes. Returns the string "null" when the
	 * error file or the reader cannot be opened. Otherwise it throws an Exception carrying the
	 * first failed check's message. Exceptions from single lines are only logged and counted.
	 */
	public String validate(String path) throws Exception{
		
		montoTotal = 0.0;
		count = 0;
		validarMontoTotal = -1.0;
		validarCount = -1;

		numSuccess = 0;
		numErrors = 0;
		numRegisters = 0;
		recaudador_id = "";

		String charSeparator = (delimiter == null) ? "" : delimiter;
		if (charSeparator.equals("")) {
			charSeparator = (templateOUT.getLineSeparator() != null) ?
			templateOUT.getLineSeparator()
			: "";
		}

		Map line = null;
		
		try {
			// Both names derive from the input path, so "in.txt" gives "in.txt.success" and
			// "in.txt.error".
			succesFileName = path+".success";
			errorFileName = path+".error";
			bwcE = new BufferedWriter(new FileWriter(errorFileName));
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}

		HashMap<Object,Object> idTrxsDuplicados = new HashMap<Object,Object>();
		HashMap<Object,Object> idTrxs = new HashMap<Object,Object>();
		TXTReader reader = null;
		TXTReporter rep = null;
		try {
			rep = new TXTReporter(templateOUTname , "", succesFileName , "ISO-8859-1");
			System.out.println(path);
			System.out.println(templateINname);
			reader = new TXTReader(path, templateINname);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (reader == null) {
			// sin lector no hay lineas que procesar
			if (rep != null) {
				rep.close();
			}
			bwcE.close();
			return "null";
		}
		while (true) {
			try {
				// Each read attempt is counted, so numRegisters is the one-based number of the
				// current line in error messages. The pass that finds end of input is taken back
				// below.
				numRegisters++;
				
				if ((line = reader.readLine()) != null) {
	
					// Lines whose lineId is not 1, 2 or 3 are read but neither counted nor
					// written.
					if (((String) line.get("lineId")).equals("1")) {
						recaudador_id = (String) line.get("ID_RECAUDADOR");
						System.out.println("[FileTranslatorWithHeader][Validate] Linea Control encontrada. Recaudador: "+recaudador_id);
						numSuccess++;
					} else {
						if (((String) line.get("lineId")).equals("2")) {
							// The first sighting of an ID goes into idTrxs and repeats go into
							// idTrxsDuplicados. The size of idTrxs is therefore the number of
							// distinct IDs, which is compared with count later.
							if (idTrxs.get(line.get("ID_TRX_REC")) == null) {
								idTrxs.put(line.get("ID_TRX_REC"), line.get("ID_TRX_REC"));
							} else {
								idTrxsDuplicados.put(line.get("ID_TRX_REC"), line.get("ID_TRX_REC"));
							}
							
							// remover zona y ajustar formato
							
							fechaTrx = ((String) line.get("FECHA_TRX")).trim();
							// Timestamps over 19 characters keep only the first 19, which drops
							// anything after the seconds, then lose 'T', '-' and ':'. For example,
							// "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyyMMddHHmmss". Values of 19
							// characters lose them too, and shorter values are left as read.
							if(fechaTrx.length()>=19){
								fechaTrx = fechaTrx.substring(0, 19).toLowerCase().replace("t", "").replace("-", "").replace(":", "");
								line.put("FECHA_TRX", fechaTrx) ; 
							}
							// Only dashes are dropped here, so "yyyy-MM-dd" becomes "yyyyMMdd".
							String fc = ((String) line.get("FECHA_CONTABLE")).replace("-", "");
							line.put("FECHA_CONTABLE", fc);
							
							// medio de pago
							if (((String) line.get("MEDIO_PAGO")).toUpperCase().compareTo("CASH")==0 ) {
								// Codes are compared without regard to case, so "cash" also maps
								// to EFE. Values outside the five listed codes keep their original
								// text.
								line.put("MEDIO_PAGO","EFE");
							} else if (((String) line.get("MEDIO_PAGO")).toUpperCase().compareTo("CHK")==0){
								line.put("MEDIO_PAGO","CHE");
							} else if (((String) line.get("MEDIO_PAGO")).toUpperCase().compareTo("EFT")==0){
								line.put("MEDIO_PAGO","TEF");
							} else if (((String) line.get("MEDIO_PAGO")).toUpperCase().compareTo("CC")==0){
								line.put("MEDIO_PAGO","TCR");
							} else if (((String) line.get("MEDIO_PAGO")).toUpperCase().compareTo("DC")==0){
								line.put("MEDIO_PAGO","TDB");
							}
							
							// recaudador
							line.put("RECAUDADOR_ID",recaudador_id);
							
							// A decimal comma becomes a dot for parseDouble, so "12,50" adds 12.5,
							// and a missing key adds 0. An amount that cannot be parsed throws
							// into the catch below, and the line is not written.
							String monto = line.containsKey("MONTO_PAGO") ? ((String) line.get("MONTO_PAGO")).replace(",", ".") : "0.00";
							montoTotal += Double.parseDouble(monto);
							count++;
							
							rep.writeLine(line);
							numSuccess++;
							
						} else if (((String) line.get("lineId")).equals("3")) {
							// Missing trailer keys become 0, which the totals must then match.
							validarMontoTotal = line.containsKey("SUMA_RECAUDACION")?Double.parseDouble(((String) line.get("SUMA_RECAUDACION")).replace(",", ".")):0.0;
							validarCount = line.containsKey("CANTIDAD_REG") ? Integer.parseInt((String) line.get("CANTIDAD_REG")):0;
							System.out.println("[FileTranslatorWithHeader][Validate] Linea Control encontrada. Cantidad: "+validarCount+" Monto Total: "+validarMontoTotal);

							numSuccess++;
						}
					}
				} else {
					numRegisters--;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				numErrors++;
				try {
					// The reader's message is translated before being written, e.g. "Bad line
					// identification" appears as "Identificador de linea incorrecto".
					bwcE.append("Linea "+numRegisters+" no cargada. Error: "+traductor(e.getMessage())+" \n");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}			
		}
		
		System.out.println("[FileTranslatorWithHeader][Validate] RESUMEN - Registros : "+ count + " Monto Nomina : "+ montoTotal);
		// Rounds to two decimals before the exact compare below. For example, 0.1 + 0.2 =
		// 0.30000000000000004 becomes 0.3.
		montoTotal = Math.round(montoTotal * Math.pow(10, 2)) / Math.pow(10, 2);
		String msgExcepcion = "";
		// Only the first failing check is reported, in this order: missing trailer, count, sum,
		// duplicates. A file with a wrong count is not also checked for duplicates.
		if (validarCount==-1 || validarMontoTotal == -1 ) {
			bwcE.append("Linea de Control no encontrada.");
			System.out.println("[FileTranslatorWithHeader][Validate] Linea de Control no encontrada");
			msgExcepcion = "Linea de Control no encontrada.";
		} else if (validarCount!=count) {
			bwcE.append("Validacion de Control Incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount);
			System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount);
			msgExcepcion = "Validacion de Control incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount;
		}else if (Double.compare(validarMontoTotal, montoTotal)!=0 ) {
			bwcE.append("Validacion de Control Incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperados: "+validarMontoTotal);
			System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperados: "+validarMontoTotal);
			msgExcepcion = "Validacion de Control incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperado: "+validarMontoTotal;
		}else if(count!= idTrxs.size()){
			bwcE.append("Existen ID_TRX_REC duplicados. "+idTrxsDuplicados.keySet());
			System.out.println("[FileTranslatorWithHeader][Validate] Existen ID_TRX_REC duplicados: "+idTrxsDuplicados.keySet());
			msgExcepcion = "Existen ID_TRX_REC duplicados: "+idTrxsDuplicados.keySet();
		}else {
			System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Correcta");
		}
		try {
			rep.close();
			bwcE.close();
			// This Exception is not an IOException, so it passes the catch below and leaves the
			// method after both writers are closed, and no file name is returned.
			if(msgExcepcion.compareTo("")!=0){
				throw new Exception(msgExcepcion);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return succesFileName ;
	}
	
	
	/**
	 * Replaces the first known English reader phrase found in msgOrig with its Spanish text,
	 * keeping the rest of the message. Unknown messages come back unchanged and null comes back as
	 * null.
	 */
	public static String traductor(String msgOrig) {
		if (msgOrig == null) {
			return msgOrig;
		}
		String msgTrad = "";
		if (msgOrig.contains("Template does not specify line with")) {
			msgTrad = msgOrig.replace("Template does not specify line with","La plantilla no especifica una linea con el");
		} else if (msgOrig.contains("Bad line identification")) {
			msgTrad = msgOrig.replace("Bad line identification","Identificador de linea incorrecto");
		} else if (msgOrig.contains("Invalid number of fields on the line (not enough data)")) {
			msgTrad = msgOrig.replace("Invalid number of fields on the line (not enough data)","Numero de campos en la linea no valido (no hay suficientes datos)");
		} else if (msgOrig.contains("is not a valid value for item")) {
			msgTrad = msgOrig.replace("is not a valid value for item","no es un valor valido para el campo");
		} else if (msgOrig.contains("The number of fields in line differs with the template definition")) {
			msgTrad = msgOrig.replace("The number of fields in line differs with the template definition","El numero de campos en la linea difiere con la definicion de la plantilla");
		} else if (msgOrig.contains("No line identification present")) {
			msgTrad = msgOrig.replace("No line identification present","No hay identificador de linea presente");
		} else if (msgOrig.contentEquals("Invalid number")) {
			// Unlike the other cases, this one matches only when the whole message equals the
			// phrase, not when it merely contains it.
			msgTrad = msgOrig.replace("Invalid number","Numero no valido");
		} else {
			msgTrad = msgOrig;
		}
		return msgTrad;
	}
	
}
