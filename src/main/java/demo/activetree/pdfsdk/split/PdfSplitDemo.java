/*
 * Runs a command-line PDF split. main prints usage text, requires at least five arguments and
 * copies them into named attributes on a PdfSdk instance. It then registers CustomSplitListener by
 * class name as the job listener and calls start. Every attribute is set before start, which is
 * the final step.
 */
package demo.activetree.pdfsdk.split;

import com.activetree.pdfsdk.PdfSdk;

public class PdfSplitDemo {

    public static void main(String args[]) {

        // The usage and example text is printed on every run, even when the arguments are
        // complete.
        System.out.println(
            "Usage: \n" +
            "arg1=inputDocument arg2=outputDir arg3=fileNamePrefixForOutputFiles arg4=splitMode [SPLIT_BY_PAGE_RANGE | SPLIT_BY_DATA_LENGTH | SPLIT_BY_BOOKMARK] arg5=splitArg [arg6=PDFDocPAssword]" +
            "\nUnderstanding the arguments (arg6=DocPassword is optional)" +
            "\ninputDocument - Your input PDF file (from local file system) or URL (e.g. website such as FTP, HTTP, etc.)" +
            "\noutputDir - Directory where splitted output files will be saved." +
            "\nfileNamePrefixForOutputFiles - A prefix for each of the output files will be created." +
            "\nsplitMode - This is one of the split modes; e.g. SPLIT_BY_PAGE_RANGE" +
            "\nsplitArg - Value to this argument depends on the value of the \"splitMode\" argument above (examples next explains)" +
            "\n"
        );

        System.out.println(
            "Example1: splitMode -> SPLIT_BY_PAGE_RANGE\n" +
            "arg1=c:/test/pdfs/sample1.pdf arg2=c:/temp/ arg3=split_by_range arg4=SPLIT_BY_PAGE_RANGE arg5=50\n" +
            "[where arg4=Number of pages per output doc. Last doc may have the remaining number of pages]\n"
        );

        System.out.println(
            "Example: splitMode -> SPLIT_BY_DATA_LENGTH\n" +
            "arg1=c:/test/pdfs/sample1.pdf arg2=c:/temp/ arg3=split_by_doc_size arg4=SPLIT_BY_DATA_LENGTH arg5=200KB [or 2MB or 1GB]\n"+
            "[where arg4 value is of format nKB or nMB or nGB; n=integer number; doc will split using N as upper limit to split]\n"
        );

        System.out.println(
            "Example: splitMode -> SPLIT_BY_BOOKMARK\n" +
            "arg1=c:/test/pdfs/sample1.pdf arg2=c:/temp/ arg3=split_by_matching_bookmark arg4=SPLIT_BY_BOOKMARK arg5=[Bookmark text 1][Bookmark Text 2][Bookmart Text 3]\n" +
            "[where arg4 XYZ in [xyz] is the text to match with the title of the chapters (i.e. top level TOC titles)]"
        );

        // With fewer than five arguments the process exits with status 1 before any SDK object is
        // created.
        if (args.length < 5) {
            System.out.println("\nNot enough arguments.\n");
            System.exit(1);
        }

        // Retrieve application configuration settings from command line arguments

        String docPassword = null;
        // A sixth argument is the document password; without it PASSWORD is set to null.
        if (args.length>=6) {
            docPassword = args[5];
        }

        String doc = args[0];
        String outputDir = args[1];
        String splitDocNamePrefix = args[2];
        String splitMode = args[3];
        // splitArgs is passed through as raw text, and its format depends on splitMode: for
        // example 50 pages per part, 200KB as a size limit, or bracketed bookmark titles.
        String splitArgs = args[4];
        PdfSdk pdfUtil = new PdfSdk();
        pdfUtil.setAttribute("JOB_TARGET", "SPLIT");

        // SPLIT_MODE values: SPLIT_BY_PAGE_RANGE, SPLIT_BY_BOOKMARK, SPLIT_BY_DATA_LENGTH
        // SPLIT_ARGS values: See details above

        pdfUtil.setAttribute("DOCUMENT", doc);
        pdfUtil.setAttribute("SPLIT_MODE", splitMode);
        pdfUtil.setAttribute("SPLIT_ARGS", splitArgs);
        pdfUtil.setAttribute("OUTPUT_DIRECTORY", outputDir);
        pdfUtil.setAttribute("NAME_PREFIX", splitDocNamePrefix);
        pdfUtil.setAttribute("PASSWORD", docPassword);

        // The following custom listener class overrides the split methods and afterSplit;
        // they are called around the actual splitting of the document.
        pdfUtil.setAttribute("DOC_LISTENER", "demo.activetree.pdfsdk.split.CustomSplitListener");

        System.out.println("\nPDF document will be splitted at: \"" + outputDir + "\"");

        // start runs with the listener named by the DOC_LISTENER string, which has to match
        // CustomSplitListener's package and class name, so renaming or moving that class means
        // changing the string.
        pdfUtil.start();
    }
}
