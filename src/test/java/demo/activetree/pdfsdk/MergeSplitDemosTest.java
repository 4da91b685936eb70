/*
 * Runs the merge and split demos on PDFs written into a temporary folder, then reopens each output
 * with PDFBox to check it. `pages` counts the pages of an output and insists it is not encrypted,
 * so outputs made from protected inputs must open without a password. Merging is checked by page
 * total and by comparing the content-stream lengths of each page in order. Splitting is checked in
 * three modes: by a page range size, by an output file size, and by bookmark titles.
 */
package demo.activetree.pdfsdk;

import static demo.activetree.TestSupport.pdf;
import static demo.activetree.TestSupport.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import demo.activetree.pdfsdk.merge.PdfMergeDemo;
import demo.activetree.pdfsdk.split.PdfSplitDemo;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeSplitDemosTest {
    @TempDir
    File dir;

    /**
     * Loads without a password, so an encrypted output fails the assertion or the load.
     */
    private static int pages(File pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertFalse(doc.isEncrypted());
            return doc.getNumberOfPages();
        }
    }

    @Test
    void mergeWritesAllPagesInOrderOpeningProtectedOnesWithTheirPassword() throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 1, null);
        File b = pdf(new File(dir, "b.pdf"), 2, "pw-b");
        File c = pdf(new File(dir, "c.pdf"), 3, null);
        File merged = new File(dir, "merged.pdf");
        // Passwords are listed in source order: the first entry is empty, b gets "pw-b", and c is
        // left out because it is not protected.
        String out = stdout(() -> PdfMergeDemo.main(new String[] {"[" + a + "][" + b + "][" + c + "]", merged.getPath(), "[][pw-b]"}));

        assertTrue(out.contains("PDF documents merged to: " + merged), out);
        assertEquals(6, pages(merged));
        // Each page's content length differs with its square count, so the merged sequence must
        // equal a's, then b's, then c's, for 1 + 2 + 3 = 6 pages.
        assertEquals(contents(a, null) + contents(b, "pw-b") + contents(c, null), contents(merged, null));
    }

    /** The lengths of the pages' content streams, in order. */
    private static String contents(File pdf, String password) throws IOException {
        StringBuilder lengths = new StringBuilder();
        // The password is passed only to the load of the protected input.
        try (PDDocument doc = Loader.loadPDF(pdf, password)) {
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                lengths.append(doc.getPage(i).getContents().readAllBytes().length).append(' ');
            }
        }
        return lengths.toString();
    }

    @Test
    void mergeOfAnUnreadableDocumentReportsNoSuccess() throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 1, null);
        File b = pdf(new File(dir, "b.pdf"), 1, "pw-b");
        // No password list is given, so the encrypted b cannot be opened and no success message
        // may be printed.
        String out = stdout(() -> PdfMergeDemo.main(new String[] {"[" + a + "][" + b + "]", dir + "/merged.pdf"}));
        assertFalse(out.contains("merged to"), out);
    }

    @Test
    void splitByPageRangeOfAProtectedDocument() throws Throwable {
        File five = pdf(new File(dir, "five.pdf"), 5, "pw");
        // With range 2, five pages give parts of pages 1-2, 3-4 and 5-5; "pw" opens the protected
        // input.
        String out = stdout(() -> PdfSplitDemo.main(new String[] {five.getPath(), dir + "/out", "part", "SPLIT_BY_PAGE_RANGE", "2", "pw"}));

        assertTrue(out.contains("SPLIT MODE - by page range (SPLIT_BY_PAGE_RANGE)"), out);
        assertTrue(out.contains("JOB_STATUS: Successful\nInput Document\n" + five + " [5 pages]"), out);
        // Page ranges in the report are one-based and inclusive, and the last part holds the one
        // page left over.
        assertTrue(out.contains(dir + "/out/part1.pdf [1 - 2] [2 pages]\n" + dir + "/out/part2.pdf [3 - 4] [2 pages]\n"
            + dir + "/out/part3.pdf [5 - 5] [1 pages]\n----"), out);
        assertEquals(2, pages(new File(dir, "out/part2.pdf")));
        assertEquals(1, pages(new File(dir, "out/part3.pdf")));
    }

    @Test
    void splitByDataLengthKeepsEachFileAtOrUnderTheSize() throws Throwable {
        File six = pdf(new File(dir, "six.pdf"), 6, null);
        // The limit is 4 KB, 4096 bytes, and parts are written next to the input; the "part"
        // prefix keeps six.pdf out of the listing.
        String out = stdout(() -> PdfSplitDemo.main(new String[] {six.getPath(), dir.getPath(), "part", "SPLIT_BY_DATA_LENGTH", "4KB"}));

        assertTrue(out.contains("SPLIT MODE - by output file size"), out);
        File[] parts = dir.listFiles((d, name) -> name.startsWith("part"));
        assertTrue(parts.length > 1 && parts.length < 6, out);
        int total = 0;
        for (File part : parts) {
            int n = pages(part);
            // A part may go over 4096 bytes only when it holds a single page, which cannot be
            // split further.
            assertTrue(part.length() <= 4096 || n == 1, part + " " + part.length());
            total += n;
        }
        assertEquals(6, total);
    }

    @Test
    void splitByBookmarkWritesTheMatchingChapters() throws Throwable {
        File book = pdf(new File(dir, "book.pdf"), 6, null, 0, 2, 5);
        // The first title is written in lowercase yet must match Chapter 2, so title matching is
        // expected to ignore case.
        String out = stdout(() -> PdfSplitDemo.main(new String[] {book.getPath(), dir.getPath(), "ch", "SPLIT_BY_BOOKMARK", "[chapter 2][Chapter 3]"}));

        assertTrue(out.contains("SPLIT MODE - by bookmark title"), out);
        // With bookmarks on page indexes 0, 2 and 5, Chapter 2 covers pages 3-5 and Chapter 3
        // covers page 6.
        assertTrue(out.contains(dir + "/ch1.pdf [3 - 5] [3 pages]\n" + dir + "/ch2.pdf [6 - 6] [1 pages]\n----"), out);
        assertEquals(3, pages(new File(dir, "ch1.pdf")));
    }
}
