/*
 * Command-line entry that converts the listed documents to GIF images, using the same argument
 * layout as the BMP demo. That layout is four required positional arguments, then an optional
 * password and an optional pair of URL credentials. Too few arguments end the process with status
 * 1 after the usage text. Otherwise the strings are stored as converter attributes and start is
 * called, with PdfDocListener logging progress.
 */
package demo.activetree.pdfprint.converter;

import com.activetree.common.conversion.DocConverter;
import com.activetree.pdfprint.SilentPdfConverter;

public class Pdf2ResizedGIFDemo {
    public static void main(String[] args) {
        System.out.println("Arguments: docList outputDirectory resizeFactor autoMatchToPageSize [docPassword] [urlAuthId] [urlAuthPassword]\n"+
                           "ARGUMENTS (arguments withing [ and ] char are optional):\n"+
                           "docList - '[' and ']' char enclosed list of documents; e.g. [doc-1][doc-2]...[doc-N].\n"+
                           "outputDirectory - directory location where to produce the output.\n"+
                           "resizeFactor - resize factor (or resolution); e.g. 1.5, 2.0 etc.\n"+
                           "autoMatchToPageSize - true or false\n"+
                           "docPassword - (Optional) password for the document.\n"+
                           "urlAuthId - (Optional) URL access (server directory) ID.\n"+
                           "urlAuthPassword - (Optional) URL access password.\n"+
                           "Examples:\n"+
                           "Pdf2ResizedGIFDemo.bat [c:/test/pdfs/sample1.pdf][http://www.samples.example/jprint/demo/sample_pdf/sample2.pdf][file:/c:/test/pdfs/sample3.pdf] c:/temp/pdfs/convert/gif/ 1.5 false\n"+
                           "[Above shows few documents either local, web or as file url, output size is 1.5 times of original page size.]\n");

        // Exits with status 1 when any of the four required arguments is missing.
        if(args.length<4){
            System.out.println("--- Insufficient arguments ---");
            System.exit(1);
        }
        String    docList = args[0];
        String    outputDir = args[1];
        String    resizeFactor = args[2];
        String    autoMatchToPageSize = args[3];
        String    docPassword = null;
        if(args.length>=5){
              docPassword = args[4];
        }
        String    urlAuthId = null;
        String    urlAuthPassword = null;
        // Both credentials are taken together, and only when seven arguments are present.
        if(args.length>=7){
            urlAuthId = args[5];
            urlAuthPassword = args[6];
        }

        DocConverter converter = new SilentPdfConverter();
        converter.setAttribute("DOC_TYPE", "GIF");
        converter.setAttribute("DOC_LIST", docList);
        converter.setAttribute("OUTPUT_DIRECTORY", outputDir);
        // resizeFactor is forwarded as text, and the converter is left to interpret values such as
        // "2.0".
        converter.setAttribute("RESIZE_FACTOR", resizeFactor);
        converter.setAttribute("AUTO_MATCH_OUTPUT_TO_PAGE_SIZE", autoMatchToPageSize);
        
        // The listener is given as a class name string rather than as an object.
        converter.setAttribute("DOC_LISTENER", "demo.activetree.pdfprint.PdfDocListener");
        converter.setAttribute("PASSWORD", docPassword);
        converter.setAttribute("URL_AUTH_ID", urlAuthId);
        converter.setAttribute("URL_AUTH_PASSWORD", urlAuthPassword);

        converter.start();
    }
}
