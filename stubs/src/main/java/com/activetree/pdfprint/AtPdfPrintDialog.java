// Stands in for the SDK's AtPdfPrintDialog: the viewer's print dialog.
package com.activetree.pdfprint;

import com.activetree.common.doc.PrintDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class AtPdfPrintDialog extends PrintDialog {
    public AtPdfPrintDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public AtPdfPrintDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    AtPdfPrintDialog(Window parent, String title, boolean modal) {
        super(parent, title, modal);
    }
}
