/*
 * Tests the two conversions of NSF_Tab, from an XML award list and from an xlsx sheet of awards,
 * into WoS field-tagged text files. Each test puts one input file in the input folder and sets the
 * output folder on the tab's dChooser. It then clicks the conversion button inside a DialogDriver,
 * which collects the message dialogs, and compares the written file line by line with the expected
 * records. TempHome points user.home at a temporary folder, so the tab's default input folder is
 * created there.
 */
package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The NSF tab: award records from nsf.gov (XML) and research.gov (xlsx) to the WoS format.
 */
class NSF_TabTest extends TempHome {
	@Test
	void xmlToISI() throws Exception {
		// Building the tab creates solvenor/NSF under user.home as a side effect; the two
		// assertions below depend on it.
		NSF_Tab tab = new NSF_Tab();
		// the tab makes its default input folder
		File in = new File(home, "solvenor" + File.separator + "NSF");
		assertTrue(in.isDirectory());
		assertEquals(in.getAbsolutePath(), tab.dChooser.getInDirPath());
		File out = new File(home, "out");
		// The file goes into the default input folder, so no setInDirField call is needed. The
		// abstract spans two lines, and the expected AB line shows them joined by a space, with a
		// trailing space.
		Files.writeString(new File(in, "awards.xml").toPath(), "<?xml version=\"1.0\"?>\n<awardslist>\n"
				+ "<award>\n"
				+ "<awardnumber>0123456</awardnumber>\n"
				+ "<title>Mapping Science</title>\n"
				+ "<nsforganization>SBE</nsforganization>\n"
				+ "<programs>SCIENCE OF SCIENCE POLICY</programs>\n"
				+ "<startdate>09/01/2008</startdate>\n"
				+ "<principalinvestigator>Jane Doe</principalinvestigator>\n"
				+ "<organization>Drexel University</organization>\n"
				+ "<awardinstrument>Standard Grant</awardinstrument>\n"
				+ "<programmanager>Sam Lee</programmanager>\n"
				+ "<expirationdate>08/31/2011</expirationdate>\n"
				+ "<awardedamounttodate>300000</awardedamounttodate>\n"
				+ "<co_pinames>John Roe|Ann Poe</co_pinames>\n"
				+ "<piemailaddress>jd@drexel.edu</piemailaddress>\n"
				+ "<organizationstreetaddress>3141 Chestnut St</organizationstreetaddress>\n"
				+ "<organizationcity>Philadelphia</organizationcity>\n"
				+ "<organizationstate>PA</organizationstate>\n"
				+ "<organizationzip>191042875</organizationzip>\n"
				+ "<abstract>First abstract line\n"
				+ "more text</abstract>\n"
				+ "</award>\n</awardslist>\n");

		tab.dChooser.setOutDirField(out.getAbsolutePath());
		List<String> messages;
		try (DialogDriver driver = new DialogDriver()) {
			// The click runs the conversion while the driver is open, so its completion dialog is
			// among the collected messages.
			tab.xml2wosButton.doClick();
			messages = driver.getMessages();
		}
		assertEquals(List.of("1 XML files have been processed."), messages);
		// an award has no issue: no IS line
		List<String> lines = Files.readAllLines(new File(out, "download_awards.xml.txt").toPath());
		// Trace: the investigator name "Jane Doe" becomes "Doe, J", and the co-PI names split at
		// "|" become continuation lines. The start date 09/01/2008 gives PY 2008 and PD 09, the
		// awarded amount becomes TC, and the award number becomes UT. The final "" is the empty
		// line after ER.
		List<String> expected = Arrays.asList(
				"FN ISI Export Format",
				"VR 1.0",
				"PT J",
				"AU Doe, J",
				"   Roe, J",
				"   Poe, A",
				"TI Mapping Science",
				"SO SBE",
				"LA English",
				"DT Standard Grant",
				"DE SCIENCE OF SCIENCE POLICY",
				"AB First abstract line more text ",
				"C1 Drexel University,3141 Chestnut St,Philadelphia,PA 191042875 USA",
				"RP XXXX",
				"SA ",
				"CR Doe J, 2008, Mapping Science, V0, P0",
				"NR 0",
				"TC 300000",
				"PU XXXX",
				"PI XXXX",
				"PA XXXX",
				"SN XXXX",
				"J9 XXXX",
				"JI XXXX",
				"PY 2008",
				"PD 09",
				"VL 0",
				"AR XXXX",
				"PG 0",
				"GA XXXX",
				"UT 0123456",
				"ER",
				"");
		// The whole file is compared, so any added, dropped or reordered tag fails the test.
		assertEquals(expected, lines);
	}

	@Test
	void xlsxToISI() throws Exception {
		File in = new File(home, "in"), out = new File(home, "out");
		in.mkdirs();
		// The sheet has 41 columns, matched by the "# fields: 41" report below. The header names
		// carry no meaning, so the converter must pick values by column position.
		String[] header = new String[41];
		String[] award = new String[41];
		for (int i = 0; i < 41; i++) {
			header[i] = "Field " + i;
			award[i] = "";
		}
		award[2] = "Jane Doe";
		award[3] = "John Roe, Ann Poe";
		award[4] = "215-555-0100";
		award[5] = "jd@drexel.edu";
		award[9] = "9/1/2008";
		award[10] = "8/31/2011 0:00";
		award[11] = "Standard Grant";
		award[12] = "SBE";
		award[15] = "Mapping Science";
		award[16] = "0123456";
		award[19] = "SCIENCE OF SCIENCE POLICY";
		award[20] = "Sam Lee";
		award[23] = "3141 Chestnut St";
		award[25] = "Philadelphia";
		award[26] = "PA";
		award[27] = "191042875";
		award[31] = "Drexel University";
		award[40] = "First abstract line\nmore text";
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet("Awards");
			Row r0 = sheet.createRow(0), r1 = sheet.createRow(1);
			for (int i = 0; i < 41; i++) {
				r0.createCell(i).setCellValue(header[i]);
				// Column 7 is a numeric cell, and the expected "TC 300000" shows it is written
				// without a decimal part. Empty values get no cell at all.
				if (i == 7)
					r1.createCell(i).setCellValue(300000.0); // the amount, a number
				else if (award[i].length() > 0)
					r1.createCell(i).setCellValue(award[i]);
			}
			try (FileOutputStream fo = new FileOutputStream(new File(in, "awards.xlsx"))) {
				wb.write(fo);
			}
		}

		// The workbook is fully written and closed before the tab reads the input folder.
		NSF_Tab tab = new NSF_Tab();
		tab.dChooser.setInDirField(in.getAbsolutePath());
		tab.dChooser.setOutDirField(out.getAbsolutePath());
		List<String> messages;
		try (DialogDriver driver = new DialogDriver()) {
			tab.xlsx2wosButton.doClick();
			messages = driver.getMessages();
		}
		assertEquals(List.of("1 XLSX files have been processed."), messages);
		String report = tab.textArea.getText();
		// The row count includes the header row: one header plus one award gives 2.
		assertTrue(report.startsWith("Report\n\nFile: awards.xlsx\n# rows (including the row of field names): 2\n# fields: 41\n"), report);
		// The output name is "download_" followed by the input file name and ".txt".
		assertTrue(report.endsWith("awards.xlsx converted to " + new File(out, "download_awards.xlsx.txt").getAbsolutePath() + ".\n"), report);
		List<String> lines = Files.readAllLines(new File(out, "download_awards.xlsx.txt").toPath());
		// Trace: AF repeats the authors with full first names, and the program manager goes to ED.
		// SO comes from column 19, not from the directorate as in the XML output. The zip code
		// 191042875 is cut to 19104, and PD "9-1" comes from 9/1/2008. BP and EP hold the two
		// dates with the " 0:00" time dropped, and UT is the directorate and award number joined
		// by a colon. Unlike the XML output, there are no FN and VR lines.
		List<String> expected = Arrays.asList(
				"PT J",
				"AU Doe, J",
				"   Roe, J",
				"   Poe, A",
				"AF Doe, Jane",
				"   Roe, John",
				"   Poe, Ann",
				"ED Lee, Sam",
				"TI Mapping Science",
				"SO SCIENCE OF SCIENCE POLICY",
				"LA English",
				"DT Standard Grant",
				"DE SCIENCE OF SCIENCE POLICY",
				"AB First abstract line more text",
				"C1 Drexel University,3141 Chestnut St,Philadelphia,PA 19104 USA.",
				"RP .",
				"NR 0",
				"TC 300000",
				"PU ",
				"PI ",
				"PA ",
				"SN ",
				"J9 ",
				"PD 9-1",
				"PY 2008",
				"VL ",
				"IS ",
				"BP 9/1/2008",
				"EP 8/31/2011",
				"DI ",
				"PG 1",
				"SC SCIENCE OF SCIENCE POLICY",
				"GA ",
				"UT SBE:0123456",
				"ER",
				"");
		assertEquals(expected, lines);
	}
}
