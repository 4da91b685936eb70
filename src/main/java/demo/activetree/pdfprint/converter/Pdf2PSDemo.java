/*
 * Command-line entry that converts a bracketed list of documents into one PostScript file with
 * SilentPdfConverter. It always prints the usage text and exits with status 1 when fewer than
 * three arguments are given. It then copies the positional arguments into converter attributes,
 * registers PdfDocListener by class name for progress logging, and calls start.
 */
package demo.activetree.pdfprint.converter;

import com.activetree.common.conversion.DocConverter;
import com.activetree.pdfprint.SilentPdfConverter;

public class Pdf2PSDemo {
    public static void main(String[] args) throws Throwable{

        // Printed on every run, before the argument count is checked, so even a valid invocation
        // shows it.
        System.out.println("Arguments: docList outputDirectory fileName [docPassword] [urlAuthId] [urlAuthPassword]\n"+
                           "ARGUMENTS (arguments withing [ and ] char are optional):\n"+
                           "docList - '[' and ']' char enclosed list of documents; e.g. [doc-1][doc-2]...[doc-N].\n"+
                           "outputDirectory - directory location where to produce the output.\n"+
                           "fileName - name of the output document.\n"+
                           "docPassword - (Optional) password for the document.\n"+
                           "urlAuthId - (Optional) URL access (server directory) ID.\n"+
                           "urlAuthPassword - (Optional) URL access password.\n"+
                           "Examples:\n"+
                           "Pdf2PSDemo.bat [c:/test/pdfs/password_protected_doc.pdf] c:/temp/pdfs/convert/ps/ output.ps myDocPswd\n"+
                           "[Above document is password protected (no url protection).\n"+
                           "Pdf2PSDemo.bat [http://myhost:port/pdfs/all_protected_doc.pdf] c:/temp/pdfs/convert/ps/ output.ps myDocPswd myUrlAuthId myUrlAuthPswd\n"+
                           "[Above document itself and the URL both are password protected.\n");

        if(args.length<3){
            System.out.println("--- Insufficient arguments ---");
            System.exit(1);
        }

        String    docList = args[0];
        String    outputDir = args[1];
        String    fileName = args[2];
        String    docPassword = null;
        // The document password is the fourth argument; without it, PASSWORD is set to null.
        if(args.length>=4){
              docPassword = args[3];
        }
        String    urlAuthId = null;
        String    urlAuthPassword = null;
        // The URL credentials are read only as a pair: with exactly five arguments the fifth is
        // ignored and both stay null.
        if(args.length>=6){
            urlAuthId = args[4];
            urlAuthPassword = args[5];
        }

        DocConverter converter = new SilentPdfConverter();
        converter.setAttribute("DOC_TYPE", "PS");
        converter.setAttribute("DOC_LIST", docList);
        converter.setAttribute("OUTPUT_DIRECTORY", outputDir);
        converter.setAttribute("OUTPUT_STREAM", fileName);

        // The listener is named as a fully qualified class name string, not passed as an instance.
        converter.setAttribute("DOC_LISTENER", "demo.activetree.pdfprint.PdfDocListener");
        converter.setAttribute("PASSWORD", docPassword);
        converter.setAttribute("URL_AUTH_ID", urlAuthId);
        converter.setAttribute("URL_AUTH_PASSWORD", urlAuthPassword);

        converter.start();
    }
}
