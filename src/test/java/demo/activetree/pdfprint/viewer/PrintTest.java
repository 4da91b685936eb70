/*
 * Runs the third view-pane demo, triggers its print menu item, answers the print dialog that
 * appears, and checks both the printed log and the output file. A run with "OK" must log the job
 * from start to end, with every page rendered, and produce one new file in ~/PDF holding all 3
 * pages. A run with "Cancel" must log a cancelled job and never reach the custom dialog text or
 * printing start. `@AfterEach` disposes all windows so the next test starts clean.
 */
package demo.activetree.pdfprint.viewer;

import static demo.activetree.TestSupport.await;
import static demo.activetree.TestSupport.disposeAllWindows;
import static demo.activetree.TestSupport.find;
import static demo.activetree.TestSupport.onEdt;
import static demo.activetree.TestSupport.pdf;
import static demo.activetree.TestSupport.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.activetree.common.doc.PrintDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prints to the stand-in PDF printer that stubs/setup-printer.sh sets up; its prints land in ~/PDF. */
class PrintTest {
    @TempDir
    File dir;

    @AfterEach
    void closeWindows() throws Exception {
        disposeAllWindows();
    }

    /**
     * Clicks PRINT_MI, waits for the print dialog, presses the button with the given text, and
     * returns everything printed meanwhile.
     */
    private static String answerPrintDialog(HowToUsePdfViewPane3 frame, String button) throws Throwable {
        return stdout(() -> {
            // `invokeLater` returns at once, so the test thread stays free to wait for and press
            // the dialog even if the click's handler blocks while the dialog is shown.
            SwingUtilities.invokeLater(() -> ((AbstractButton) frame.getPdfViewPane().getViewerControl("PRINT_MI")).doClick());
            PrintDialog dialog = await(PrintDialog.class, d -> true);
            onEdt(() -> {
                find(dialog, AbstractButton.class, b -> button.equals(b.getText())).doClick();
                return null;
            });
            // Gives the print job a second to log its progress before `stdout` restores the
            // console.
            Thread.sleep(1000);
        });
    }

    @Test
    void printMenuPrintsTheDocumentToTheDefaultPrinterUnderTheDialogsJobName() throws Throwable {
        File pdf = pdf(new File(dir, "three.pdf"), 3, null);
        File printed = new File(System.getProperty("user.home"), "PDF");
        // `list` returns null when ~/PDF does not exist yet; an empty list is used then. Files
        // already present are remembered so only the new print is counted.
        String[] earlier = printed.list();
        List<String> before = earlier == null ? List.of() : List.of(earlier);
        HowToUsePdfViewPane3.main(new String[0]);
        HowToUsePdfViewPane3 frame = await(HowToUsePdfViewPane3.class, f -> true);
        onEdt(() -> {
            frame.showPdf(pdf);
            return null;
        });

        // Three pages were loaded, so the log must show index 2 as page 3 and the three-page total
        // at start and end.
        String out = answerPrintDialog(frame, "OK");
        assertTrue(out.contains("CMD received: PRINT_CMD\nMy Custom Print Dialog"), out);
        assertTrue(out.contains("Printing STARTING (pages=3, printerName=PDF)"), out);
        assertTrue(out.contains("PAGE RENDERED (for printing) index 2, page# 3"), out);
        assertTrue(out.contains("Printing DONE (pages=3, printerName=PDF)"), out);
        assertEquals(3, printedPages(printed, before));

        // The same frame is reused for a second print request that is cancelled.
        out = answerPrintDialog(frame, "Cancel");
        assertTrue(out.contains("JOB_CANCELLED"), out);
        assertTrue(!out.contains("My Custom Print Dialog") && !out.contains("Printing STARTING"), out);
    }

    /** The page count of the one new print of the job named My Print Job, once it is written. */
    private static int printedPages(File printed, List<String> before) throws Exception {
        // Polls up to 100 times at 200 ms intervals, about 20 seconds, for the printed file.
        for (int tries = 0; tries < 100; tries++) {
            // The job name's spaces appear as underscores in the file name, and files present
            // before the job are excluded. Exactly one new match is required.
            File[] jobs = printed.listFiles((d, name) -> name.startsWith("My_Print_Job") && !before.contains(name));
            if (jobs != null && jobs.length == 1) {
                // An `IOException` means the file cannot be parsed yet; it is ignored and the loop
                // tries again after the sleep.
                try (PDDocument doc = Loader.loadPDF(jobs[0])) {
                    return doc.getNumberOfPages();
                } catch (IOException stillWriting) {
                    // cups-pdf has not finished the file yet
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("nothing printed to " + printed);
    }
}
