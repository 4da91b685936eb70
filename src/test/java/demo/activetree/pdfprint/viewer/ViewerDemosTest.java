/*
 * Starts each viewer demo, through its `main` method or constructor, on PDFs written into a
 * temporary folder. It drives the viewer's controls by name through `getViewerControl`, always on
 * the event dispatch thread, and checks zoom, displayed page, labels, bookmarks, window bounds and
 * logged events. Actions that open a modal chooser or input pane are started with `invokeLater`,
 * so the test thread can wait for the new window with `await` and answer it. Windows are disposed
 * after each test, so an `await` in one test cannot pick up a frame from another.
 */
package demo.activetree.pdfprint.viewer;

import static demo.activetree.TestSupport.await;
import static demo.activetree.TestSupport.disposeAllWindows;
import static demo.activetree.TestSupport.find;
import static demo.activetree.TestSupport.onEdt;
import static demo.activetree.TestSupport.pdf;
import static demo.activetree.TestSupport.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.activetree.pdfprint.AtPdfPreviewDialog;
import com.activetree.pdfprint.AtPdfPreviewFrame;
import com.activetree.pdfprint.AtPdfViewPane;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerDemosTest {
    @TempDir
    File dir;

    @AfterEach
    void closeWindows() throws Exception {
        disposeAllWindows();
    }

    /**
     * `doClick` runs the control's listeners synchronously on the event dispatch thread, so the
     * effect is in place when this returns.
     */
    private static void click(AtPdfViewPane pane, String control) throws Exception {
        onEdt(() -> {
            ((AbstractButton) pane.getViewerControl(control)).doClick();
            return null;
        });
    }

    /**
     * The spinner value is read through `Number`, so integer or double values both work.
     */
    private static double zoom(AtPdfViewPane pane) throws Exception {
        return onEdt(() -> ((Number) ((JSpinner) pane.getViewerControl("ZOOM_TOOL")).getValue()).doubleValue());
    }

    private static void assertFittedToWidth(AtPdfViewPane pane) throws Exception {
        // An empty task is waited for first, so layout or repaint work queued by an earlier step
        // runs before sizes are measured.
        SwingUtilities.invokeAndWait(() -> { });
        onEdt(() -> {
            JScrollPane scroll = find(pane, JScrollPane.class, s -> s.getViewport().getView() == pane.getPageView());
            // Free width is the viewport width minus the page view's preferred width; fitted means
            // 0 to 20 pixels, for example 610 - 600 = 10 passes.
            int free = scroll.getViewport().getExtentSize().width - pane.getPageView().getPreferredSize().width;
            assertTrue(free >= 0 && free <= 20, "free width " + free);
            return null;
        });
    }

    @Test
    void howToUsePdfViewPaneShowsTheDocumentWithItsControlsAndRemembersItsBounds() throws Throwable {
        // Bookmarks on page indexes 0, 2 and 4 become Chapter 1, 2 and 3.
        File pdf = pdf(new File(dir, "book.pdf"), 5, null, 0, 2, 4);
        HowToUsePdfViewPane.main(new String[] {pdf.getPath()});
        // Waiting for a page count of 5 makes sure the document has loaded before the view is
        // measured.
        HowToUsePdfViewPane frame = await(HowToUsePdfViewPane.class, f -> f.getPdfViewPane().getPageCount() == 5);
        AtPdfViewPane pane = frame.getPdfViewPane();
        assertFittedToWidth(pane);
        onEdt(() -> {
            for (String name : List.of("OPEN_LOCAL_DOCUMENT_BUTTON", "ZOOMIN_BUTTON", "ZOOM_CHANGE_COMBO", "CONTINOUS_PAGE_LAYOUT_BUTTON")) {
                assertTrue(pane.getViewerControl(name).isVisible(), name);
            }
            for (String name : List.of("OPEN_FROM_URL_BUTTON", "ZOOM_TOOL", "PRINT_MI", "URL_ADDRESS_LABEL")) {
                assertFalse(pane.getViewerControl(name).isVisible(), name);
            }
            JComboBox<?> combo = (JComboBox<?>) pane.getViewerControl("ZOOM_CHANGE_COMBO");
            assertEquals("300%", combo.getItemAt(0).toString());
            assertEquals("50%", combo.getItemAt(combo.getItemCount() - 1).toString());
            return null;
        });
        // Ten zoom-ins must stop at 300, the top of the combo's range, and twenty zoom-outs at its
        // bottom, 50.
        for (int i = 0; i < 10; i++) {
            click(pane, "ZOOMIN_BUTTON");
        }
        assertEquals(300, zoom(pane));
        for (int i = 0; i < 20; i++) {
            click(pane, "ZOOMOUT_BUTTON");
        }
        assertEquals(50, zoom(pane));

        String out = stdout(() -> onEdt(() -> {
            // Selecting the fourth thumbnail must log index 3 and display that page.
            find(pane, JList.class, l -> true).setSelectedIndex(3);
            return null;
        }));
        assertTrue(out.contains("Thumbnail selected: pageIndex=3"), out);
        assertEquals(3, pane.getDisplayedPageIndex());
        out = stdout(() -> onEdt(() -> {
            // Selecting tree row 1 must pick Chapter 2, whose page index 2 is logged as page
            // number 3.
            find(pane, JTree.class, t -> true).setSelectionRow(1);
            return null;
        }));
        assertTrue(out.contains("Bookmark: (title=Chapter 2) (page# 3)"), out);
        assertEquals(2, pane.getDisplayedPageIndex());

        onEdt(() -> {
            frame.setBounds(30, 40, 700, 600);
            // A window-closing event is dispatched after the new bounds are set, so the frame's
            // closing logic sees them.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // The second launch must log the bounds stored from the closed frame.
        out = stdout(() -> HowToUsePdfViewPane.main(new String[] {pdf.getPath()}));
        assertTrue(out.contains("user pref bounds=" + new Rectangle(30, 40, 700, 600)), out);
        // The predicate excludes the closed frame, so the newly opened one is returned.
        HowToUsePdfViewPane again = await(HowToUsePdfViewPane.class, f -> f != frame);
        assertEquals(new Rectangle(30, 40, 700, 600), onEdt(again::getBounds));
    }

    @Test
    void pageCallsOfHowToUsePdfViewPaneStopAtTheEnds() throws Throwable {
        File pdf = pdf(new File(dir, "three.pdf"), 3, null);
        // The frame is built on the event dispatch thread, like every other Swing call here.
        HowToUsePdfViewPane3 frame = onEdt(() -> new HowToUsePdfViewPane3(false, false));
        onEdt(() -> {
            frame.showPdf(pdf.toURI().toURL());
            AtPdfViewPane pane = frame.getPdfViewPane();
            // Going back from the first page stays on index 0, and going forward from the last
            // page stays on index 2.
            frame.showPreviousPage();
            assertEquals(0, pane.getDisplayedPageIndex());
            frame.showLastPage();
            frame.showNextPage();
            assertEquals(2, pane.getDisplayedPageIndex());
            frame.showPageIndex(1);
            frame.showFirstPage();
            // `showPageIndex(1)` is overridden by `showFirstPage`, so the next page after it is
            // index 1.
            frame.showNextPage();
            assertEquals(1, pane.getDisplayedPageIndex());
            // Replacing the pages with only the third one leaves a page count of 1.
            frame.setPages(new com.activetree.common.page.AbstractPage[] {frame.getPages()[2]});
            assertEquals(1, pane.getPageCount());
            return null;
        });
    }

    @Test
    void howToUsePdfViewPane2OpensFromItsMenuAndPagesWithItsSouthBar() throws Throwable {
        File pdf = pdf(new File(dir, "five.pdf"), 5, null);
        onEdt(() -> {
            // This demo's `main` is run on the event dispatch thread.
            HowToUsePdfViewPane2.main(new String[0]);
            return null;
        });
        AtPdfViewPane pane = await(AtPdfViewPane.class, p -> true);
        JLabel label = await(JLabel.class, l -> l.getText().matches("\\d+ of \\d+"));
        // With no document open, the south bar's label reads "0 of 0".
        assertEquals("0 of 0", label.getText());

        // The open item is clicked with `invokeLater` so the test thread can wait for the file
        // chooser and approve it.
        SwingUtilities.invokeLater(() -> ((AbstractButton) pane.getViewerControl("OPEN_LOCAL_DOCUMENT_MI")).doClick());
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(pdf);
            chooser.approveSelection();
            return null;
        });
        // The label's counting is one-based: "1 of 5" after opening, and two steps back from "5 of
        // 5" give "3 of 5".
        await(JLabel.class, l -> l == label && l.getText().equals("1 of 5"));
        click(pane, "NEXT_PAGE_BUTTON");
        assertEquals("2 of 5", label.getText());
        click(pane, "LAST_PAGE_BUTTON");
        assertEquals("5 of 5", label.getText());
        click(pane, "PREVIOUS_PAGE_BUTTON");
        click(pane, "PREVIOUS_PAGE_BUTTON");
        assertEquals("3 of 5", label.getText());

        onEdt(() -> {
            ((JSpinner) pane.getViewerControl("ZOOM_TOOL")).setValue(55.0);
            return null;
        });
        Dimension small = onEdt(() -> pane.getPageView().getPreferredSize());
        click(pane, "FIT_TO_WIDTH_BUTTON");
        assertTrue(zoom(pane) > 55);
        assertFittedToWidth(pane);
        String out = stdout(() -> onEdt(() -> {
            // The close button is searched under the label's grandparent, which holds the bottom
            // bar.
            find(label.getParent().getParent(), AbstractButton.class, b -> "Close".equals(b.getActionCommand())).doClick();
            return null;
        }));
        assertTrue(out.contains("Implement your own close command."), out);
        assertTrue(small.width < onEdt(() -> pane.getPageView().getPreferredSize()).width);
    }

    @Test
    void howToUsePdfViewPane3TellsEachCommandAndThePageEvents() throws Throwable {
        File pdf = pdf(new File(dir, "two.pdf"), 2, null);
        HowToUsePdfViewPane3.main(new String[0]);
        HowToUsePdfViewPane3 frame = await(HowToUsePdfViewPane3.class, f -> true);
        AtPdfViewPane pane = frame.getPdfViewPane();
        String out = stdout(() -> {
            // The input pane is answered with the file URI as the address; the wait then holds
            // until this same pane shows 2 pages.
            SwingUtilities.invokeLater(() -> ((AbstractButton) pane.getViewerControl("OPEN_FROM_URL_BUTTON")).doClick());
            JOptionPane ask = await(JOptionPane.class, p -> true);
            onEdt(() -> {
                find(ask, JTextField.class, f -> true).setText(pdf.toURI().toString());
                find(ask, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
                return null;
            });
            await(AtPdfViewPane.class, p -> p == pane && p.getPageCount() == 2);
            // The sleep leaves time for load and render events to be logged before the console is
            // restored.
            Thread.sleep(500);
        });
        assertTrue(out.contains("CMD received: OPEN_FROM_URL_BUTTON"), out);
        assertTrue(out.contains("PAGE COUNT: 2"), out);
        assertTrue(out.contains("PAGE LOADED (index of page):0"), out);
        assertTrue(out.contains("PAGE RENDERED (for viewing) index of page:0"), out);
        assertEquals(pdf.toURI().toString(), ((JLabel) pane.getViewerControl("URL_ADDRESS_LABEL")).getText());

        Dimension upright = onEdt(() -> pane.getPageView().getPreferredSize());
        // An A6 page is taller than it is wide, so turning it a quarter turn clockwise must widen
        // the page view.
        out = stdout(() -> click(pane, "ROTATE_PAGE_CLOCKWISE_MI"));
        assertTrue(out.contains("CMD received: ROTATE_PAGE_CLOCKWISE_MI"), out);
        assertTrue(onEdt(() -> pane.getPageView().getPreferredSize()).width > upright.width);
    }

    @Test
    void pdfViewerFitsAnOpenedDocumentToTheWidth() throws Throwable {
        File pdf = pdf(new File(dir, "one.pdf"), 1, null);
        PdfViewer.main(new String[0]);
        AtPdfPreviewFrame frame = await(AtPdfPreviewFrame.class, f -> true);
        onEdt(() -> {
            frame.getPdfViewPane().showDocument(pdf);
            return null;
        });
        assertFittedToWidth(frame.getPdfViewPane());
    }

    @Test
    void closingPdfViewerDialogDisposesItAndItsOwner() throws Throwable {
        PdfViewerDialog.main(new String[0]);
        AtPdfPreviewDialog dialog = await(AtPdfPreviewDialog.class, d -> true);
        onEdt(() -> {
            // On the event dispatch thread the event is handled at once, so the dialog and its
            // owner must both be disposed right after the dispatch.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            assertFalse(dialog.isDisplayable());
            assertFalse(dialog.getOwner().isDisplayable());
            return null;
        });
    }

    @Test
    void pdfViewingBytesShowsTheDocumentReadIntoBytes() throws Throwable {
        File pdf = pdf(new File(dir, "four.pdf"), 4, null);
        PDFViewingBytes.main(new String[] {pdf.getPath()});
        // Waiting for 4 pages confirms the whole document was read from the bytes; the first page
        // is the one shown.
        AtPdfPreviewFrame frame = await(AtPdfPreviewFrame.class, f -> f.getPdfViewPane().getPageCount() == 4);
        assertEquals(0, frame.getPdfViewPane().getDisplayedPageIndex());
    }
}
