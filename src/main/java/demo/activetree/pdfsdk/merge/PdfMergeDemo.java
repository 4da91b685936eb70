/*
 * Merges the PDFs named in the first argument into the file named by the second, using a PdfSdk
 * job configured through string attributes and run by start(). The usage text always prints first,
 * and fewer than two arguments exit with status 1. The optional third argument holds bracketed
 * per-document passwords and is passed through unchanged.
 */
package demo.activetree.pdfsdk.merge;

import com.activetree.pdfsdk.PdfSdk;

import java.io.FileOutputStream;

public class PdfMergeDemo {

    public static void main(String[] args) {

        System.out.println("Usage: arg1=[pdf-1][pdf-2]...[pdf-N] arg2=outputFileName {arg3=[password for pdf-1][password for pdf-2]...[password for pdf-N]}\n");
        System.out.println("[Last argument is PDF password -- which is optional. However, if any one of the PDF has a password, then, this argument is must.\nProvide the password for the ones requires password leaving empty password for other boxes. For example, if doc-2 has a password, then arg0=[][pwdForDoc-2][].\nYou may ignore the last boxes if no other documents require a password after the one requires it. In this case the arg0 can be [][pwdForDoc-2] because doc-2 is the last one requires a password.");
        System.out.println("Example1: arg1=[c:/test/pdfs/sample1.pdf][c:/test/pdfs/sample2.pdf][c:/test/pdfs/sample3.pdf] arg2=c:/test/pdfs/merged.pdf");
        System.out.println("Example2: arg1=[http://www.samples.example/demo/sample_pdf/sample1.pdf][c:/test/pdfs/sample2.pdf] arg2=c:/temp/merged.pdf\n");
        if(args.length<2){
            System.out.println("\nNot enough arguments.\n");
            System.exit(1);
        }

        String docList = args[0];
        String outputFile = args[1];
        /** passwords for each PDF document. If any document does not have password then put empty(not null) at its position; if no password on any of the documents then no need to put this argument*/
        String docPasswords = null;
        // With only two arguments, PASSWORD is set to null, which the usage text allows when no
        // document has a password.
        if (args.length >= 3)
            docPasswords = args[2];

        try {
            PdfSdk pdfUtil = new PdfSdk();
            pdfUtil.setAttribute("JOB_TARGET", "MERGE");
            pdfUtil.setAttribute("DOC_LIST", docList);
            // FileOutputStream creates or truncates the output file at this point, before any
            // merging. An unopenable path throws here, lands in the catch, and skips the success
            // message.
            pdfUtil.setAttribute("OUTPUT_STREAM", new FileOutputStream(outputFile));
            pdfUtil.setAttribute("PASSWORD", docPasswords);
            // Runs the merge with the attributes set above. Any exception is printed instead of
            // rethrown, so the program still ends normally and prints no success line.
            pdfUtil.start();
            System.out.println("PDF documents merged to: " + outputFile);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
