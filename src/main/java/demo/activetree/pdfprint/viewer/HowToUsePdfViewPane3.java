/*
 * Builds a Swing frame around a subclassed PDF view pane that hides all viewer controls, then
 * shows only those named in a comma-separated list. The pane also sets its own tooltips, a
 * fit-to-width on-load property and its own print dialog. The constructor creates the pane first
 * and then calls setupContentPane. That method sizes the window from stored bounds or a default
 * size, routes window closing through the pane's destroy, and attaches action and document
 * listeners. The public show and paging methods delegate to the pane; next and previous first
 * check the displayed index against the page bounds.
 */
package demo.activetree.pdfprint.viewer;

import com.activetree.common.action.AtViewerActionListener;
import com.activetree.common.doc.DocUtil;
import com.activetree.common.doc.PrintDialog;
import com.activetree.common.exception.AtUserActionVetoException;
import com.activetree.common.page.AbstractPage;
import com.activetree.common.resource.AtImageList;
import com.activetree.common.utils.AtComponentUtil;
import com.activetree.common.viewer.ThumbnailData;
import com.activetree.pdfprint.AtPdfPrintDialog;
import com.activetree.pdfprint.AtPdfViewPane;

import demo.activetree.pdfprint.PdfDocListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Enable only a few controls.
 */
public class HowToUsePdfViewPane3 extends JFrame {

    /**
     * Comma-separated names of the only controls CustomPdfViewPane makes visible after hiding
     * every control; the whole string is handed to DocUtil.getSimpleList as it stands.
     */
    private static final String viewerControlList =
            "OPEN_LOCAL_DOCUMENT_MI,"
            +"FIRST_PAGE_BUTTON,PREVIOUS_PAGE_BUTTON,NEXT_PAGE_BUTTON,LAST_PAGE_BUTTON,GO_TO_A_PAGE_FIELD,TOTAL_PAGE_LABEL,"
            +"PRINT_MI,"
            +"FIT_TO_WIDTH_BUTTON,FIT_TO_HEIGHT_BUTTON,ZOOMOUT_BUTTON, ZOOMIN_BUTTON,HUNDREAD_PERCENT_BUTTON,"
            +"ROTATE_PAGE_ANTICLOCKWISE_MI,ROTATE_PAGE_CLOCKWISE_MI,"
            +"ABOUT_MI,URL_ADDRESS_LABEL,OPEN_FROM_URL_BUTTON,";


	/**
	 * Typed as the subclass so its createPrintDialog override is the one used, while
	 * getPdfViewPane exposes it only as the base AtPdfViewPane.
	 */
	private CustomPdfViewPane pdfViewPane;

    /**
     * Restores user preferences and shows thumbnails.
     */
    public HowToUsePdfViewPane3() {
        this(true, true);
	}

    /**
     * @param restoreUserPreferences - If user preferences are to be restored.
     * @param isShowThumbnails - if true thumbnails are shown next to the pdf viewer.
     */
    public HowToUsePdfViewPane3(boolean restoreUserPreferences, boolean isShowThumbnails) {
        // The pane has to exist before setupContentPane runs, because that method adds it to the
        // content pane and reads its sizes straight away.
        pdfViewPane = new CustomPdfViewPane(restoreUserPreferences, isShowThumbnails);
        setupContentPane();

    }

    public AtPdfViewPane getPdfViewPane() {
        return pdfViewPane;
    }

	protected void setupContentPane() {
		setTitle("Java PDF Viewer - ActiveTree");
		setIconImage(AtImageList.IMAGE_LIST.ACTIVETREE_ICON_SMALL.getImage());
		Container container = getContentPane();
		container.setLayout(new BorderLayout(0,0));
		container.add(pdfViewPane, BorderLayout.CENTER);
		// A stored bounds rectangle, when present, sets both the frame's location and its size;
		// otherwise only the default size is applied and placement is left to the window system.
		Rectangle userPreferredViewSize = pdfViewPane.getUserPreferredViewSize();
        Dimension defaultViewSize = pdfViewPane.getDefaultViewSize();
        System.out.println("user pref bounds="+userPreferredViewSize);
        if(userPreferredViewSize!=null){
            this.setBounds(userPreferredViewSize);
        }
        else{
            this.setSize(defaultViewSize);
        }

		// Swing does nothing on close, so the listener below can call the pane's destroy before
		// the frame is hidden and disposed.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){

            public void windowClosing(WindowEvent evt) {
                pdfViewPane.destroy();
                setVisible(false);
                dispose();
            }
        });

        //add listener and process events
		pdfViewPane.addViewerControlActionListener(new AtViewerActionListener(){

            // Every command is logged; PRINT_CMD passes with no extra handling, and
            // THUMBNAIL_SELECTION_CMD reports the page index carried by its event source.
            public void viewerActionPerformed(ActionEvent evt) throws AtUserActionVetoException {
                System.out.println("CMD received: "+evt.getActionCommand());
                if(evt.getActionCommand().equals("PRINT_CMD")) {
                } else if (evt.getActionCommand().equals("THUMBNAIL_SELECTION_CMD")) {
                    // The cast relies on this command's source being a ThumbnailData; any other
                    // source type would throw ClassCastException.
                    ThumbnailData thumbnailData = (ThumbnailData) evt.getSource();
                    int pageIndex = thumbnailData.pageIndex;
                    System.out.println("Thumbnail selected: pageIndex=" + pageIndex);
                }
            }

        });

        //add listener to monitor doc events
        pdfViewPane.addDocListener(new PdfDocListener());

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

	/**@param pageIndex starts from 0*/
	public void showPageIndex(int pageIndex) {
		pdfViewPane.showPageIndex(pageIndex);
	}

	public void showFirstPage(){
		pdfViewPane.showFirst();
	}

	public void showNextPage(){
		// Returns early when the last page, index pageCount-1, is on screen. For example, with 5
		// pages and index 4 displayed, 4 == 5-1, so showNext is not called.
		int displayedPageIdx   = pdfViewPane.getDisplayedPageIndex();
		int pageCount = pdfViewPane.getPageCount();
		if(displayedPageIdx==pageCount-1)   //Last page currently displayed
			return;
		pdfViewPane.showNext();
	}

	public void showPreviousPage(){
		// Index 0 means the first page is on screen, so showPrevious is skipped.
		int displayedPageIdx   = pdfViewPane.getDisplayedPageIndex();
		if(displayedPageIdx==0) //First page is currently displayed
			return;
		pdfViewPane.showPrevious();
	}

	public void showLastPage(){
		pdfViewPane.showLast();
	}

	public void setPages(AbstractPage[] pages) {
		pdfViewPane.setPages(pages);
	}

	public AbstractPage[] getPages() {
		return pdfViewPane.getPages();
	}

    public void setBookmark(DefaultMutableTreeNode rootNode){
    	pdfViewPane.setBookmark(rootNode);
    }

    /**
	 * To setup viewer controls, creating custom print dialog
	 */
	class CustomPdfViewPane extends AtPdfViewPane {

        /**
         * Created on the first createPrintDialog call and reused on every later call.
         */
        MyPrintDialog customPrintDialog;

        public CustomPdfViewPane(boolean restoreUserPreferences, boolean isShowThumbnails) {
            super(restoreUserPreferences, isShowThumbnails);
            List comList = DocUtil.getSimpleList(viewerControlList);
            // Hiding all controls has to come before the listed ones are made visible; in the
            // reverse order the listed controls would end up hidden again.
            super.setAllControlsVisible(false);
            Iterator i = comList.iterator();
            makeVisible(i, true);
            validate();
            invalidate();

            //setup tooltips
            super.fitToWidthButton.setToolTipText("my tooltip for fit to width");
            super.fitToHeightButton.setToolTipText("my tooltip for fit to height");
            super.fitToPageButton.setToolTipText("my fit to page tooltip");

            //set any property
            addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH);
        }

        /**
         * Custom print dialog demo.
         */
        class MyPrintDialog extends AtPdfPrintDialog {

            public MyPrintDialog(Frame parent, String title, boolean modal) {
                super(parent, title, modal);
            }

            public MyPrintDialog(Dialog parent, String title, boolean modal) {
                super(parent, title, modal);
            }

        }

        /**
         * Overrides the pane's print dialog factory. A Frame or Dialog holding this pane becomes
         * the owner of a modal dialog; with neither, the dialog is non-modal with a null Frame
         * parent. Copies, range and job name are reset on each call, so choices left in the reused
         * dialog are overwritten.
         */
        protected PrintDialog createPrintDialog() {
            if(customPrintDialog==null){
                System.out.println("My Custom Print Dialog");
                Window window = AtComponentUtil.getWindowForComponent(this);
                String title = "Custom PDF Viewer";


                if(window instanceof Frame) {
                    customPrintDialog = new MyPrintDialog((Frame) window, title, true);
                } else if(window instanceof Dialog) {
                    customPrintDialog = new MyPrintDialog((Dialog) window, title, true);
                } else { //no owner window
                    customPrintDialog = new MyPrintDialog((Frame) null, title, false);
                }
            }
            //set any property
            customPrintDialog.setCopies(1);
            customPrintDialog.setRangeSelectionType(PrintDialog.RANGE_ALL);
            customPrintDialog.setPrintJobName("My Print Job");

            return customPrintDialog;
        }
    }

	public static void main(String[] args){
         // Restores preferences like the no-argument constructor, but turns thumbnails off.
         HowToUsePdfViewPane3 howToUsePdfFrame  = new HowToUsePdfViewPane3(true,false);
         howToUsePdfFrame.setVisible(true);
	}
}
