/*
 * A Swing frame that hosts a customized PDF viewer pane. The pane shows only a chosen set of
 * toolbar controls, limits zoom to 50–300% with its own zoom steps, names the print job and fits
 * pages to width on load. The frame's constructor builds the pane first, then lays it out and
 * sizes the window from saved preferences or a default size. The public show and set methods pass
 * straight to the pane; showNextPage and showPreviousPage return early at the document's ends.
 * main needs a file path argument, shows the frame, then queues loading the document on the Swing
 * event thread, and closing the window destroys the pane before the frame is disposed.
 */
package demo.activetree.pdfprint.viewer;

import com.activetree.common.action.AtViewerActionListener;
import com.activetree.common.doc.DocUtil;
import com.activetree.common.doc.PrintDialog;
import com.activetree.common.exception.AtUserActionVetoException;
import com.activetree.common.object.KeyValueObject;
import com.activetree.common.page.AbstractPage;
import com.activetree.common.resource.AtImageList;
import com.activetree.common.viewer.ThumbnailData;
import com.activetree.pdfprint.AtPdfViewPane;
import com.activetree.pdfprint.swing.AtPdfTOCNodeData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class HowToUsePdfViewPane extends JFrame {

	/**
	 * Comma-separated command names of the controls that stay visible; DocUtil.getSimpleList turns
	 * it into the list the pane's constructor iterates.
	 */
	private static final String viewerControlList =
		"OPEN_LOCAL_DOCUMENT_BUTTON,FIRST_PAGE_BUTTON,PREVIOUS_PAGE_BUTTON,NEXT_PAGE_BUTTON,LAST_PAGE_BUTTON,GO_TO_A_PAGE_FIELD,TOTAL_PAGE_LABEL,PRINT_BUTTON,FIT_TO_WIDTH_BUTTON,FIT_TO_HEIGHT_BUTTON,FIT_TO_WINDOW_BUTTON,ZOOMOUT_BUTTON, ZOOMIN_BUTTON,ZOOM_CHANGE_COMBO,HUNDREAD_PERCENT_BUTTON,SINGLE_PAGE_LAYOUT_BUTTON,CONTINOUS_PAGE_LAYOUT_BUTTON";

	/**
	 * Created in the constructor before setupContentPane runs, because that method adds it to the
	 * window and reads its saved view size.
	 */
	public PdfViewPane pdfViewPane;

	/** an extension to the AtPdfViewPane */
	class PdfViewPane extends AtPdfViewPane {

		public PdfViewPane(boolean restoreUserPreferences, boolean isShowThumbnails) {
			super(restoreUserPreferences, isShowThumbnails);

			// create list of only selected controls
			List controlList = DocUtil.getSimpleList(viewerControlList);

			// hide all controls
			setAllControlsVisible(false);

			// Turn on selected controls
			Iterator controlCommands = controlList.iterator();
			// Everything was hidden just above, so only the named controls end up shown; swapping
			// the two calls would hide the selected ones again.
			makeVisible(controlCommands, true);
			validate();
			invalidate();

			// specify the zoom range for the ZOOM_CHANGE_COMBO
			super.setMaximumZoomPercent(300);
			// 50 and 300 match the smallest and largest entries returned by
			// createZoomComboValueList.
			super.setMinimumZoomPercent(50);

			// setting custom tooltips for the fit controls
			super.fitToWidthButton.setToolTipText("my tooltip for fit to width");
			super.fitToHeightButton.setToolTipText("my tooltip for fit to height");
			super.fitToPageButton.setToolTipText("my fit to page tooltip");

			// set to fit to width upon loading
			super.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH);
		}

		/**
		 * Keeps the dialog built by the base class and only changes its print job name.
		 */
		protected PrintDialog createPrintDialog() {
			PrintDialog defaultPrintDialog = super.createPrintDialog();
			defaultPrintDialog.setPrintJobName("My Print Job");
			return defaultPrintDialog;
		}

		/**
		 * Each label is display text and each Double is the matching percent, ordered from 300
		 * down to 50 to stay inside the range set in the constructor.
		 */
		protected KeyValueObject[] createZoomComboValueList() {
			// return custom values
			KeyValueObject[] customPercentValues =
				{
					new KeyValueObject("300%", new Double(300)),
					new KeyValueObject("200%", new Double(200)),
					new KeyValueObject("150%", new Double(150)),
					new KeyValueObject("100%", new Double(100)),
					new KeyValueObject("75%", new Double(75)),
					new KeyValueObject("50%", new Double(50)),};
			return customPercentValues;

		}

	}

	public HowToUsePdfViewPane() {
		this(true, true);
	}

	public HowToUsePdfViewPane(boolean restoreUserPreferences, boolean isShowThumbnails) {
		pdfViewPane = new PdfViewPane(restoreUserPreferences, isShowThumbnails);
		setupContentPane();

	}

	public AtPdfViewPane getPdfViewPane() {
		return pdfViewPane;
	}

	protected void setupContentPane() {

		setTitle("SmartJPrint - PDF Reader");
		setIconImage(AtImageList.IMAGE_LIST.ACTIVETREE_ICON_SMALL.getImage());
		Container container = getContentPane();
		container.setLayout(new BorderLayout(0, 0));
		container.add(pdfViewPane, BorderLayout.CENTER);
		// Saved bounds hold position as well as size, so setBounds restores both; with none saved,
		// only the default size is applied.
		Rectangle userPreferredViewSize = pdfViewPane.getUserPreferredViewSize();
		Dimension defaultViewSize = pdfViewPane.getDefaultViewSize();
		System.out.println("user pref bounds=" + userPreferredViewSize);
		if (userPreferredViewSize != null) {
			this.setBounds(userPreferredViewSize);
		} else {
			this.setSize(defaultViewSize);
		}

		// The window is not closed automatically; the listener below destroys the pane first, then
		// hides and disposes the frame.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// add window listener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				pdfViewPane.destroy();
				setVisible(false);
				dispose();
			}
		});

		pdfViewPane.addViewerControlActionListener(new AtViewerActionListener() {
			public void viewerActionPerformed(ActionEvent evt) throws AtUserActionVetoException {
				// The event source's type depends on the command: a TOC node for a bookmark, a
				// ThumbnailData for a thumbnail; any other command is ignored.
				if (evt.getActionCommand().equals("BOOKMARK_SELECTION_CMD")) {
					AtPdfTOCNodeData bookmarkItem = (AtPdfTOCNodeData) evt.getSource();
					String title = bookmarkItem.getTitle();
					String pageNumber = bookmarkItem.getPageNo();

					System.out.println("Bookmark: (title=" + title + ") (page# " + pageNumber + ")");

				} else if (evt.getActionCommand().equals("THUMBNAIL_SELECTION_CMD")) {
					ThumbnailData selectedThumbnail = (ThumbnailData) evt.getSource();
					int pageIndex = selectedThumbnail.pageIndex;

					System.out.println("Thumbnail selected: pageIndex=" + pageIndex);

				}
			}
		});
	}

	public void showPdf(File pdfFile) {
		pdfViewPane.showDocument(pdfFile);
	}

	public void showPdf(URL pdfUrl) {
		pdfViewPane.showDocument(pdfUrl);
	}

	public void showPdf(byte[] pdfData) {
		pdfViewPane.showDocument(pdfData);
	}

	public void showPageIndex(int pageIndex) {
		pdfViewPane.showPageIndex(pageIndex);
	}

	public void showFirstPage() {
		pdfViewPane.showFirst();
	}

	public void showNextPage() {
		int displayedPageIdx = pdfViewPane.getDisplayedPageIndex();
		int pageCount = pdfViewPane.getPageCount();
		// The last page has index pageCount - 1, so with 5 pages, index 4 returns here without
		// calling showNext.
		if (displayedPageIdx == pageCount - 1) {
			return;
		}
		pdfViewPane.showNext();
	}

	public void showPreviousPage() {
		int displayedPageIdx = pdfViewPane.getDisplayedPageIndex();
		// Index 0 is the first page, so there is nothing before it.
		if (displayedPageIdx == 0) {
			return;
		}
		pdfViewPane.showPrevious();
	}

	public void showLastPage() {
		pdfViewPane.showLast();
	}

	public void setPages(AbstractPage[] pages) {
		pdfViewPane.setPages(pages);
	}

	public AbstractPage[] getPages() {
		return pdfViewPane.getPages();
	}

	public void setBookmark(DefaultMutableTreeNode bookmark) {
		pdfViewPane.setBookmark(bookmark);
	}

	public static void main(String[] args) {

		// verify pdf file
		File pdfFile = null;
		// Only the first argument is used, as a file path; a missing argument or a path that does
		// not exist exits with status 1 before any window is made.
		if (args.length >= 1) {
			pdfFile = new File(args[0]);
			if (!pdfFile.exists()) {
				System.out.println("PDF document does not exist: " + args[0]);
				System.exit(1);
			}
		} else {
			System.out.println("Arguments: pdfFileOrURL");
			System.exit(1);
		}

		final HowToUsePdfViewPane pdfFrame = new HowToUsePdfViewPane(true, true);
		pdfFrame.setVisible(true);
		final File pdf = pdfFile;

		Runnable r = new Runnable() {
			public void run() {
				pdfFrame.showPdf(pdf);
			}
		};

		// The frame is already visible, and the document load is queued on the event dispatch
		// thread.
		SwingUtilities.invokeLater(r);
	}
}
