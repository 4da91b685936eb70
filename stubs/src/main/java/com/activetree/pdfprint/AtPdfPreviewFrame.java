// Stands in for the SDK's AtPdfPreviewFrame: a window around one AtPdfViewPane.
package com.activetree.pdfprint;

import com.activetree.common.resource.AtImageList;

import javax.swing.JFrame;

public class AtPdfPreviewFrame extends JFrame {
    private final AtPdfViewPane pdfViewPane;

    public AtPdfPreviewFrame(boolean restoreUserPreferences, boolean isShowThumbnails) {
        super("PDF Viewer");
        setIconImage(AtImageList.IMAGE_LIST.ACTIVETREE_ICON_SMALL.getImage());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pdfViewPane = new AtPdfViewPane(restoreUserPreferences, isShowThumbnails);
        pdfViewPane.placeIn(this, () -> { });
    }

    public AtPdfViewPane getPdfViewPane() {
        return pdfViewPane;
    }

    public void showPdf(byte[] pdfData) {
        pdfViewPane.showDocument(pdfData);
    }
}
