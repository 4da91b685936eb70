// Stands in for the SDK's AtPdfPreviewDialog: a dialog around one AtPdfViewPane.
package com.activetree.pdfprint;

import java.awt.Frame;

import javax.swing.JDialog;

public class AtPdfPreviewDialog extends JDialog {
    private final AtPdfViewPane pdfViewPane;

    /** Closing the dialog also disposes an owner that was never shown, so that nothing keeps the program open. */
    public AtPdfPreviewDialog(Frame owner, boolean restoreUserPreferences, boolean isShowThumbnails) {
        super(owner, "PDF Viewer");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pdfViewPane = new AtPdfViewPane(restoreUserPreferences, isShowThumbnails);
        pdfViewPane.placeIn(this, () -> {
            if (owner != null && !owner.isVisible()) {
                owner.dispose();
            }
        });
    }

    public AtPdfViewPane getPdfViewPane() {
        return pdfViewPane;
    }
}
