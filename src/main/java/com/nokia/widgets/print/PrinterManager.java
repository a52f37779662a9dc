/*
 * Finds the printers able to render a Printable once, when it is constructed, and describes them
 * by index or by service. The dialog stores its choices through the setters, and print turns them
 * into one request attribute set and runs a job on the chosen printer. Settings stay until they
 * are changed, except the page ranges, which one print call uses up.
 */
package com.nokia.widgets.print;

import java.awt.print.Printable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.SheetCollate;

/**
 * The print dialog's way to the print services: lists the printers that can print a {@link Printable},
 * describes them and prints the Printable with the settings made.
 */
public class PrinterManager {

	/**
	 * Jobs hand the Printable itself to the service, which calls it to render; printers and media
	 * are queried for this flavor only.
	 */
	private static final DocFlavor FLAVOR = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

	private final Printable printable;

	/**
	 * Looked up once, so indexes into this array stay valid for the manager's life, and printers
	 * added later are not seen.
	 */
	private final PrintService[] services;

	private int copies = 1;

	private boolean landscape;

	private boolean metric = true;

	private MediaSizeName paperSize;

	private Media tray;

	private double topMargin;

	private double bottomMargin;

	private double leftMargin;

	private double rightMargin;

	private boolean collate;

	private URI outputFile;

	private PageRanges pageRanges;

	/**
	 * Creates a manager that prints the given Printable on the printers found now.
	 */
	public PrinterManager(Printable printable) {
		this.printable = printable;
		services = PrintServiceLookup.lookupPrintServices(FLAVOR, null);
	}

	/**
	 * Returns the names of the printers, in the order of {@link #getService(int)}.
	 */
	public String[] getPrinterNames() {
		String names[] = new String[services.length];
		for (int i = 0; i < services.length; i++) {
			names[i] = services[i].getName();
		}
		return names;
	}

	/**
	 * Returns the printer at the given index, or null when there is none (-1: no printer chosen).
	 */
	public PrintService getService(int index) {
		// Indexes out of range, -1 included, give null, which print rejects with a PrintException.
		return index >= 0 && index < services.length ? services[index] : null;
	}

	public String getPrinterName(PrintService service) {
		return service.getName();
	}

	/**
	 * Returns whether the printer accepts jobs.
	 */
	public String getPrinterStatus(PrintService service) {
		return getText(service, PrinterIsAcceptingJobs.class);
	}

	public String getPrinterLocation(PrintService service) {
		return getText(service, PrinterLocation.class);
	}

	public String getPrinterComment(PrintService service) {
		return getText(service, PrinterInfo.class);
	}

	private static String getText(PrintService service, Class<? extends PrintServiceAttribute> category) {
		Attribute value = service.getAttribute(category);
		// A printer that does not report the attribute yields an empty string, never null.
		return value == null ? "" : value.toString();
	}

	/**
	 * Returns the paper sizes of the printer, its default paper first.
	 */
	public List<Media> getPaperSizes(PrintService service) {
		// The remove succeeds only when the default is one of the listed sizes, and then it moves
		// to the front: [A4, Letter, A3] with default Letter becomes [Letter, A4, A3]. A default
		// that is a tray or isn't listed leaves the order as it is.
		List<Media> sizes = getMedia(service, MediaSizeName.class);
		Object preferred = service.getDefaultAttributeValue(Media.class);
		if (sizes.remove(preferred)) {
			sizes.add(0, (Media) preferred);
		}
		return sizes;
	}

	/**
	 * Returns the paper trays of the printer.
	 */
	public List<Media> getTrays(PrintService service) {
		return getMedia(service, MediaTray.class);
	}

	private static List<Media> getMedia(PrintService service, Class<? extends Media> kind) {
		List<Media> list = new ArrayList<Media>();
		Object values = service.getSupportedAttributeValues(Media.class, FLAVOR, null);
		// The service may answer null or a value that is not an array; instanceof fails for both,
		// and the list stays empty.
		if (values instanceof Media[]) {
			for (Media media : (Media[]) values) {
				// The Media values mix size names and trays; only the requested kind is kept.
				if (kind.isInstance(media)) {
					list.add(media);
				}
			}
		}
		return list;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * Sets whether the margins are in millimetres (true) or inches (false).
	 */
	public void setMetric(boolean metric) {
		this.metric = metric;
	}

	public void setPaperSize(MediaSizeName paperSize) {
		this.paperSize = paperSize;
	}

	/**
	 * Sets the tray; a job holds one medium, so the tray is used only when no paper size is set.
	 */
	public void setTray(Media tray) {
		this.tray = tray;
	}

	/**
	 * Sets the margins of the page, in the unit of {@link #setMetric(boolean)}.
	 */
	public void setMargins(double top, double bottom, double left, double right) {
		topMargin = top;
		bottomMargin = bottom;
		leftMargin = left;
		rightMargin = right;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	/**
	 * Sets the file to print to, or null to print on the printer.
	 */
	public void setOutputFile(URI outputFile) {
		this.outputFile = outputFile;
	}

	/**
	 * Sets the pages of the next print; a print without them prints all pages.
	 */
	public void setPageRanges(PageRanges pageRanges) {
		this.pageRanges = pageRanges;
	}

	/**
	 * Prints the Printable on the given printer with the settings made.
	 * 
	 * @throws PrintException
	 *             if there is no printer, the margins leave no room on the paper or the printer fails
	 */
	public void print(PrintService service) throws PrintException {
		// The ranges are taken and cleared before any check, so they apply to this call only, even
		// when it fails.
		PageRanges ranges = pageRanges;
		pageRanges = null;
		if (service == null) {
			throw new PrintException("No printer is selected");
		}
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(new Copies(copies));
		attributes.add(landscape ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
		attributes.add(collate ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
		if (tray != null) {
			attributes.add(tray);
		}
		if (paperSize != null) {
			// replaces the tray: both are the Media attribute
			attributes.add(paperSize);
			// A size name without a known MediaSize gets no printable area, and the margins are
			// then not sent.
			MediaSize size = MediaSize.getMediaSizeForName(paperSize);
			if (size != null) {
				attributes.add(getPrintableArea(size));
			}
		}
		if (outputFile != null) {
			// Destination sends the job's output to this URI instead of to the printer.
			attributes.add(new Destination(outputFile));
		}
		if (ranges != null) {
			attributes.add(ranges);
		}
		// The job calls the Printable to render, and printer errors come back as a PrintException.
		service.createPrintJob().print(new SimpleDoc(printable, FLAVOR, null), attributes);
	}

	/**
	 * The area inside the margins, on the upright paper: in landscape the page's left edge is the paper's
	 * bottom edge and its top edge the paper's left edge.
	 */
	private MediaPrintableArea getPrintableArea(MediaSize size) throws PrintException {
		// The margins are given in this unit and MediaSize reports the paper in the same unit, so
		// nothing needs converting.
		int unit = metric ? MediaPrintableArea.MM : MediaPrintableArea.INCH;
		// Portrait example: A4 is 210 by 297 mm, and margins of 10 on every side give an area at
		// (10, 10) sized 190 by 277. In landscape, top 5, bottom 15, left 20 and right 25 map to
		// left 5, top 25, right 15 and bottom 20, giving 190 by 252.
		double left = landscape ? topMargin : leftMargin;
		double top = landscape ? rightMargin : topMargin;
		double right = landscape ? bottomMargin : rightMargin;
		double bottom = landscape ? leftMargin : bottomMargin;
		try {
			// MediaPrintableArea rejects a negative origin or a width or height of zero or less.
			// For example, left and right margins of 110 mm on A4 give a width of -10, which
			// becomes a PrintException.
			return new MediaPrintableArea((float) left, (float) top, (float) (size.getX(unit) - left - right),
					(float) (size.getY(unit) - top - bottom), unit);
		} catch (IllegalArgumentException e) {
			throw new PrintException(e);
		}
	}
}
