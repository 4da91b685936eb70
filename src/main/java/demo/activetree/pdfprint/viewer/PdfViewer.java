/*
 * Creates the library's preview frame, registers fit-to-width as an on-load property on the view
 * pane it holds, and only then makes the frame visible.
 */
package demo.activetree.pdfprint.viewer;

import com.activetree.pdfprint.AtPdfPreviewFrame;
import com.activetree.pdfprint.AtPdfViewPane;

public class PdfViewer {

    public static void main(String[] args) {
        AtPdfPreviewFrame previewFrame = new AtPdfPreviewFrame(true, true);

        //set any on-load property
        AtPdfViewPane pdfViewPane = previewFrame.getPdfViewPane();
        pdfViewPane.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH);

        previewFrame.setVisible(true);
    }

}
