/*
 * Opens the library's preview dialog after adding fit-to-width as an on-load property of its view
 * pane. The dialog's owner is a JFrame that is never shown and serves only to carry the icon.
 */
package demo.activetree.pdfprint.viewer;

import com.activetree.common.resource.AtImageList;
import com.activetree.pdfprint.AtPdfPreviewDialog;
import com.activetree.pdfprint.AtPdfViewPane;

import javax.swing.JFrame;

public class PdfViewerDialog {
	public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setIconImage(AtImageList.IMAGE_LIST.ACTIVETREE_ICON_SMALL.getImage());
        AtPdfPreviewDialog previewFrame = new AtPdfPreviewDialog(f, true, true);

        //set any on-load property
        AtPdfViewPane pdfViewPane = previewFrame.getPdfViewPane();
        pdfViewPane.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH);

        previewFrame.setVisible(true);
    }
}
