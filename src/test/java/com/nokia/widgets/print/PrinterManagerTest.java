/*
 * Tests PrinterManager, which prints a java.awt.print Printable to a javax.print PrintService with
 * chosen paper, margins, copies, page ranges and orientation. The Printable here records every
 * page index it is asked for and the last PageFormat, so each test can check which pages were
 * rendered and what imageable area the manager worked out. All tests but the first need a print
 * queue named "PDF"; pdfPrinter looks it up among the manager's printer names and fails with a
 * setup hint when it is absent.
 */
package com.nokia.widgets.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;

import org.junit.Test;

/**
 * Most tests print on the cups-pdf queue "PDF" (cupsd running, queue added with lpadmin, lpr installed).
 */
public class PrinterManagerTest {

	/**
	 * The print system may ask for the same page more than once, so the tests compare the sorted
	 * set of these indices.
	 */
	private final List<Integer> pages = new ArrayList<Integer>();

	private PageFormat format;

	private final PrinterManager manager = new PrinterManager(new Printable() {
		public int print(java.awt.Graphics g, PageFormat pageFormat, int pageIndex) {
			// The document has exactly three pages, indices 0 to 2; NO_SUCH_PAGE at index 3 ends
			// the job.
			if (pageIndex >= 3) {
				return NO_SUCH_PAGE;
			}
			pages.add(pageIndex);
			format = pageFormat;
			g.drawString("page " + (pageIndex + 1), 100, 100);
			return PAGE_EXISTS;
		}
	});

	private PrintService pdfPrinter() {
		int index = Arrays.asList(manager.getPrinterNames()).indexOf("PDF");
		assertTrue("no cups-pdf queue PDF: start cupsd and add it with lpadmin", index >= 0);
		// getService takes an index in the same order as getPrinterNames.
		return manager.getService(index);
	}

	@Test
	public void withoutPrinterNothingIsPrinted() {
		// Index -1 yields no service, and printing to it raises PrintException before any page is
		// rendered.
		assertNull(manager.getService(-1));
		try {
			manager.print(manager.getService(-1));
			fail();
		} catch (PrintException e) {
			assertTrue(pages.isEmpty());
		}
	}

	@Test
	public void describesThePrinterAndListsOnlyPaperSizesDefaultFirst() {
		PrintService service = pdfPrinter();
		assertEquals("PDF", manager.getPrinterName(service));
		assertEquals("accepting-jobs", manager.getPrinterStatus(service));
		List<Media> sizes = manager.getPaperSizes(service);
		// The printer's default media comes first, and every entry is a MediaSizeName, so other
		// Media kinds such as trays are left out.
		assertEquals(service.getDefaultAttributeValue(Media.class), sizes.get(0));
		for (Media size : sizes) {
			assertTrue(size instanceof MediaSizeName);
		}
	}

	@Test
	public void printsTheChosenPagesAsPdf() throws Exception {
		File folder = new File(System.getProperty("user.home"), "PDF");
		// A second of slack lets files stamped just before the job started still count as its
		// output.
		long start = System.currentTimeMillis() - 1000;
		manager.setPaperSize(MediaSizeName.ISO_A5);
		manager.setMetric(false);
		// setMetric(false) makes the margins inches, and the expected origin fixes the order top,
		// bottom, left, right: left 1.5 in gives 108 points and top 1 in gives 72.
		manager.setMargins(1, 1, 1.5, 1);
		manager.setPageRanges(new PageRanges("2-3"));
		manager.print(pdfPrinter());
		// The range 2-3 is one-based, so only indices 1 and 2 are rendered.
		assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(new java.util.TreeSet<Integer>(pages)));
		assertEquals(108, format.getImageableX(), 0.5);
		assertEquals(72, format.getImageableY(), 0.5);
		// The PDF appears some time after print returns, so the folder is polled every half second
		// for about 30 seconds, with a further half-second wait before reading so the file is
		// complete.
		for (int wait = 0; wait < 60; wait++) {
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].lastModified() >= start && files[i].getName().endsWith(".pdf")) {
					Thread.sleep(500);
					String pdf = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.ISO_8859_1);
					// Counts page objects, "/Type /Page" not followed by s, which leaves out the
					// "/Pages" tree node; two are expected.
					Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
					int count = 0;
					while (page.find()) {
						count++;
					}
					assertEquals(2, count);
					return;
				}
			}
			Thread.sleep(500);
		}
		fail("no PDF in " + folder);
	}

	@Test
	public void printsToFileWithCopiesOrientationAndMargins() throws Exception {
		File file = File.createTempFile("print", ".ps");
		file.deleteOnExit();
		// With an output file set, the job's PostScript is written to that file, which is read
		// back below.
		manager.setOutputFile(file.toURI());
		manager.setCopies(2);
		manager.setCollate(true);
		manager.setLandscape(true);
		manager.setPaperSize(MediaSizeName.ISO_A4);
		manager.setMargins(10, 20, 30, 40);
		manager.print(pdfPrinter());
		assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
		// Without setMetric(false) margins are millimetres at 72 / 25.4 points each: left 30 mm is
		// about 85 points, top 10 mm about 28, and the landscape A4 width of 297 mm less 30 + 40
		// leaves 227 mm.
		assertEquals(30 * 72 / 25.4, format.getImageableX(), 0.5);
		assertEquals(10 * 72 / 25.4, format.getImageableY(), 0.5);
		assertEquals((297 - 70) * 72 / 25.4, format.getImageableWidth(), 0.5);
		String postScript = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// Copies and collation end up in the PostScript job setup, which this string checks.
		assertTrue(postScript.contains("/Collate true /NumCopies 2"));
	}

	@Test
	public void refusesMarginsWiderThanThePaperAndKeepsNoPageRangeForTheNextPrint() throws Exception {
		manager.setPaperSize(MediaSizeName.ISO_A4);
		// A4 is 210 mm wide, so left and right margins of 150 mm each leave no printable width and
		// printing fails before any page is rendered.
		manager.setMargins(0, 0, 150, 150);
		manager.setPageRanges(new PageRanges(2));
		try {
			manager.print(pdfPrinter());
			fail();
		} catch (PrintException e) {
			assertTrue(pages.isEmpty());
		}
		File file = File.createTempFile("print", ".ps");
		file.deleteOnExit();
		manager.setOutputFile(file.toURI());
		manager.setMargins(10, 10, 10, 10);
		manager.print(pdfPrinter());
		// The range of page 2 set for the failed job is not carried over, so the next print
		// renders all three pages, while paper size and the new output file apply.
		assertEquals(Arrays.asList(0, 1, 2), new ArrayList<Integer>(new java.util.TreeSet<Integer>(pages)));
	}
}
