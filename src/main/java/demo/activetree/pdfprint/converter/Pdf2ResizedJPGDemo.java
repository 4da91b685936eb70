/*
 * Command-line entry that converts the listed documents to JPEG images, with a resize factor and
 * an image quality factor. It prints usage and exits with status 1 when fewer than five arguments
 * are given. It then sets the converter attributes from the positional arguments, names
 * PdfDocListener for logging, and starts the conversion.
 */
package demo.activetree.pdfprint.converter;

import com.activetree.common.conversion.DocConverter;
import com.activetree.pdfprint.SilentPdfConverter;

public class Pdf2ResizedJPGDemo {
    public static void main(String[] args) {
        System.out.println("Arguments: docList outputDirectory resizeFactor qualityFactor autoMatchToPageSize [docPassword] [urlAuthId] [urlAuthPassword]\n"+
                           "ARGUMENTS (arguments withing [ and ] char are optional):\n"+
                           "docList - '[' and ']' char enclosed list of documents; e.g. [doc-1][doc-2]...[doc-N].\n"+
                           "outputDirectory - directory location where to produce the output.\n"+
                           "resizeFactor - resize factor (or resolution); e.g. 1.5, 2.0 etc.\n"+
                           "qualityFactor - quality factor image output quality deciding float number ranages from 0.0 to 1.0 to the max; e.g. 0.5 (hlaf quality), 1.0 (max quality) etc.\n"+
                           "autoMatchToPageSize - true or false\n"+
                           "docPassword - (Optional) password for the document.\n"+
                           "urlAuthId - (Optional) URL access (server directory) ID.\n"+
                           "urlAuthPassword - (Optional) URL access password.\n"+
                           "Examples:\n"+
                           "Pdf2ResizedJPGDemo.bat [c:/test/pdfs/sample1.pdf][http://www.samples.example/jprint/demo/sample_pdf/sample2.pdf][file:/c:/test/pdfs/sample3.pdf] c:/temp/pdfs/convert/jpg/ 1.5 1.0 false\n"+
                           "[Above shows few documents either local, web or as file url, output size is 1.5 times of original page size with highest quality image of factor 1.0.]\n");

        // Five arguments are required because qualityFactor sits at index 3, which pushes
        // autoMatchToPageSize to index 4.
        if(args.length<5){
            System.out.println("--- Insufficient arguments ---");
            System.exit(1);
        }
        
        String    docList = args[0];
        String    outputDir = args[1];
        String    resizeFactor = args[2];
        String    qualityFactor = args[3];
        String    autoMatchToPageSize = args[4];
        String    docPassword = null;
        // The extra quality argument shifts every optional index by one compared with the other
        // image demos: the password is at index 5 and the credentials at 6 and 7.
        if(args.length>=6){
              docPassword = args[5];
        }
        String    urlAuthId = null;
        String    urlAuthPassword = null;
        // The credentials need all eight arguments; with seven, the seventh is ignored.
        if(args.length>=8){
            urlAuthId = args[6];
            urlAuthPassword = args[7];
        }

        DocConverter converter = new SilentPdfConverter();
        converter.setAttribute("DOC_TYPE", "JPG");
        converter.setAttribute("DOC_LIST", docList);
        converter.setAttribute("OUTPUT_DIRECTORY", outputDir);
        converter.setAttribute("RESIZE_FACTOR", resizeFactor);
        // Passed as a string. With the usage example, "1.5 1.0 false" yields RESIZE_FACTOR "1.5",
        // QUALITY_FACTOR "1.0" and AUTO_MATCH_OUTPUT_TO_PAGE_SIZE "false". The usage text gives
        // the quality range as 0.0 to 1.0, but nothing here checks it.
        converter.setAttribute("QUALITY_FACTOR", qualityFactor);
        converter.setAttribute("AUTO_MATCH_OUTPUT_TO_PAGE_SIZE", autoMatchToPageSize);        

        converter.setAttribute("DOC_LISTENER", "demo.activetree.pdfprint.PdfDocListener");
        converter.setAttribute("PASSWORD", docPassword);
        converter.setAttribute("URL_AUTH_ID", urlAuthId);
        converter.setAttribute("URL_AUTH_PASSWORD", urlAuthPassword);

        converter.start();
    }
}
