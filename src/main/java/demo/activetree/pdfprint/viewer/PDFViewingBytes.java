package demo.activetree.pdfprint.viewer;

import com.activetree.common.doc.DocUtil;
import com.activetree.pdfprint.AtPdfPreviewFrame;

public class PDFViewingBytes {

    /**
     * Load pdf as byte[] from local or url. Then view it.
     */
    public static void main(String[] args) throws Throwable {
        String pdfFileOrURL = null;
        // The only argument is a local file path or a URL; without it the usage line is printed
        // and the process exits with status 1.
        if(args!=null && args.length>=1){
            pdfFileOrURL = args[0];
        }else{
            System.out.println("Arguments: pdfFileOrURL");
            System.exit(1);
        }

        // Step 1: load doc in byte array
        byte[] pdfBytes = DocUtil.getDocBytes(pdfFileOrURL);

        // Step 2: Show the PDF viewer
        AtPdfPreviewFrame previewFrame = new AtPdfPreviewFrame(true, true);
        previewFrame.setVisible(true);
        previewFrame.showPdf(pdfBytes);
    }

}
