/*
 * Command-line entry that converts the listed documents into one TIFF file, with a resize factor,
 * a compression algorithm, dpi settings and page-size matching. A static table translates the
 * compression name typed on the command line into the matching DocConverter constant before it is
 * stored as an attribute. The program prints usage and exits with status 1 when fewer than eight
 * arguments are given. It then sets every attribute, names PdfDocListener for logging, and starts
 * the conversion.
 */
package demo.activetree.pdfprint.converter;

import com.activetree.common.conversion.DocConverter;
import com.activetree.pdfprint.SilentPdfConverter;

import java.util.Hashtable;

public class Pdf2ResizedTiffDemo {

    /**
     * These are the keys of the compressions table; a command-line compression name must equal one
     * of them exactly, case included.
     */
    public final static String COMPRESSION_NONE         = "NONE";
    public final static String COMPRESSION_PACKBITS     = "PACKBITS";
    public final static String COMPRESSION_GROUP3_1D    = "GROUP3_1D";
    public final static String COMPRESSION_GROUP3_2D    = "GROUP3_2D";
    public final static String COMPRESSION_GROUP4       = "GROUP4";
    public final static String COMPRESSION_LZW          = "LZW";
    public final static String COMPRESSION_JPEG_TTN2    = "JPEG_TTN2";
    public final static String COMPRESSION_DEFLATE      = "DEFLATE";

    /**
     * Filled once, with eight entries, in the static initializer below. main reads it with get and
     * casts the value to Integer, so any stored value that is not an Integer would throw
     * ClassCastException.
     */
    public final static Hashtable compressions  = new Hashtable();

    static{
        compressions.put(COMPRESSION_NONE, DocConverter.COMPRESSION_NONE);
        compressions.put(COMPRESSION_PACKBITS, DocConverter.COMPRESSION_PACKBITS);
        compressions.put(COMPRESSION_GROUP3_1D, DocConverter.COMPRESSION_GROUP3_1D);
        compressions.put(COMPRESSION_GROUP3_2D, DocConverter.COMPRESSION_GROUP3_2D);
        compressions.put(COMPRESSION_GROUP4, DocConverter.COMPRESSION_GROUP4);
        compressions.put(COMPRESSION_LZW, DocConverter.COMPRESSION_LZW);
        compressions.put(COMPRESSION_JPEG_TTN2, DocConverter.COMPRESSION_JPEG_TTN2);
        compressions.put(COMPRESSION_DEFLATE, DocConverter.COMPRESSION_DEFLATE);
    }

    public static void main(String[] args) throws Throwable{

        // The usage text lists five compression options, but the table also accepts GROUP3_1D,
        // GROUP3_2D and LZW.
        System.out.println("Arguments: docList outputDirectory fileName resizeFactor compressionAlgorithm dpi isUseDefaultDpi autoMatchToPaperSize [docPassword] [urlAuthId] [urlAuthPassword]\n"+
                           "ARGUMENTS (arguments withing [ and ] char are optional):\n"+
                           "docList - '[' and ']' char enclosed list of documents; e.g. [doc-1][doc-2]...[doc-N].\n"+
                           "outputDirectory - directory location where to produce the output.\n"+
                           "fileName - name of the output document.\n"+
                           "resizeFactor - output size (or resolution) factor; e.g. 1.2 (120%) 1.5(150%), 2.0 (for 200%).\n"+
                           "compressionAlgorithm - specify a compression algorithm; options: [NONE|PACKBITS|GROUP4|JPEG_TTN2|DEFLATE].\n"+
                           "dpi - dot per inch related to resolution of the output image; default is 92.\n"+
                           "isUseDefaultDpi - whether or not to use use default DPI instead of the one might have specified as DPI parameter.\n"+
                           "autoMatchToPageSize - true or false.\n"+
                           "docPassword - (Optional) password for the document.\n"+
                           "urlAuthId - (Optional) URL access (server directory) ID.\n"+
                           "urlAuthPassword - (Optional) URL access password.\n\n"+
                           "Examples:\n"+
                           "Pdf2ResizedTiffDemo.bat [c:/test/pdfs/sample1.pdf][http://www.samples.example/jprint/demo/sample_pdf/sample2.pdf][file:/c:/test/pdfs/sample3.pdf] c:/test/pdfs/convert/tif/ output.tif 1.5 GROUP4 300 true false\n"+
                           "[Above shows few documents either local, web or as file url]\n");

        if(args.length<8){
            System.out.println("--- Insufficient arguments ---");
            System.exit(1);
        }

        String    docList = args[0];
        String    outputDir = args[1];
        String    fileName = args[2];
        String    resizeFactor = args[3];
        String    compressionAlgorithmStr = args[4];
                  // A name missing from the table, such as "group4" in lower case, makes get
                  // return null, and that null is then stored as COMPRESSION_ALGORITHM. With the
                  // usage example, args[4] "GROUP4" maps to DocConverter.COMPRESSION_GROUP4.
                  Integer compressionAlgorithm = (Integer) compressions.get(compressionAlgorithmStr);
        String    dpi = args[5];
        // dpi and isUseDefaultDpi stay strings; in the usage example they are "300" and "true".
        String    isUseDefaultDpi = args[6];

        String    autoMatchToPageSize = args[7];
        String    docPassword = null;
        // The optional arguments start at index 8 here: the password needs nine arguments, and the
        // URL credentials are read as a pair only with eleven.
        if(args.length>=9){
              docPassword = args[8];
        }
        String    urlAuthId = null;
        String    urlAuthPassword = null;
        if(args.length>=11){
            urlAuthId = args[9];
            urlAuthPassword = args[10];
        }

        DocConverter converter = new SilentPdfConverter();
        converter.setAttribute("DOC_TYPE", "TIF");
        converter.setAttribute("DOC_LIST", docList);
        converter.setAttribute("OUTPUT_DIRECTORY", outputDir);
        // OUTPUT_STREAM carries the fileName argument, e.g. output.tif from the usage example.
        converter.setAttribute("OUTPUT_STREAM", fileName);
        converter.setAttribute("RESIZE_FACTOR", resizeFactor);
        converter.setAttribute("COMPRESSION_ALGORITHM", compressionAlgorithm);
        converter.setAttribute("DPI", dpi);
        converter.setAttribute("USE_DEFAULT_DPI", isUseDefaultDpi);

        converter.setAttribute("AUTO_MATCH_OUTPUT_TO_PAGE_SIZE", autoMatchToPageSize);

        converter.setAttribute("DOC_LISTENER", "demo.activetree.pdfprint.PdfDocListener");
        converter.setAttribute("PASSWORD", docPassword);
        converter.setAttribute("URL_AUTH_ID", urlAuthId);
        converter.setAttribute("URL_AUTH_PASSWORD", urlAuthPassword);

        converter.start();
    }
}
