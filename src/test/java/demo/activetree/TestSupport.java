/*
 * Builds PDFBox test documents and offers helpers that capture console output and reach into Swing
 * windows from the test thread. `pdf` writes a file whose page sizes grow with the page number and
 * which can carry bookmarks and a password. `onEdt` is the base of the other Swing helpers:
 * `await` runs its window scan through `onEdt`, and that scan uses `find`, while
 * `disposeAllWindows` disposes windows through `onEdt`. `stdout` swaps `System.out` for the length
 * of one action, so it must not be nested or run alongside other printing. `onEdt` and `stdout`
 * both block on `invokeAndWait`, so they must be called from the test thread and never from the
 * event dispatch thread.
 */
package demo.activetree;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** Test PDFs made with PDFBox, captured output, and Swing helpers. */
public final class TestSupport {

    /**
     * Like `Runnable`, but `run` may throw any `Throwable`, so lambdas that call a demo's `main`
     * or a throwing helper can be passed straight to `stdout`.
     */
    public interface Action {
        void run() throws Throwable;
    }

    /**
     * An A6 PDF of the given pages; page i holds 40 * i random squares, so later pages are larger.
     * Each index in chapters starts a top-level bookmark "Chapter k"; a password encrypts it.
     */
    public static File pdf(File file, int pages, String password, int... chapters) throws IOException {
        // Seeding with the page count makes the same page count give the same squares on every
        // run, so file sizes and content lengths are repeatable.
        Random random = new Random(pages);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // Page i gets 40 * i squares, for example 40 on page 1 and 200 on page 5, so
                    // each page's content stream is longer than the one before; the split-by-size
                    // and merge-order tests rely on this.
                    for (int k = 0; k < 40 * i; k++) {
                        content.addRect(random.nextInt(280), random.nextInt(400), 3, 3);
                    }
                    // One fill after all the rectangles paints every square on the page with a
                    // single operator.
                    content.fill();
                }
            }
            // The outline is set even when no chapter indexes are given, in which case it is
            // empty.
            PDDocumentOutline outline = new PDDocumentOutline();
            for (int k = 0; k < chapters.length; k++) {
                PDPageFitDestination destination = new PDPageFitDestination();
                // Chapter indexes are zero-based page indexes, so index 2 makes the bookmark point
                // at the third page.
                destination.setPage(doc.getPage(chapters[k]));
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + (k + 1));
                item.setDestination(destination);
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
            // The user password is the given one and the owner password is "owner-" plus it; the
            // default `AccessPermission` is applied, and encryption takes effect when the document
            // is saved below.
            if (password != null) {
                doc.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            }
            doc.save(file);
        }
        return file;
    }

    /** What the action printed to standard output. */
    public static String stdout(Action action) throws Throwable {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Auto-flush is on, so each `println` reaches the buffer at once.
        System.setOut(new PrintStream(captured, true));
        try {
            action.run();
            // An empty task queued and waited for on the event dispatch thread lets any events the
            // action queued earlier run first, so their printing is captured before the stream is
            // restored.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            // Restored in `finally`, so a failing action does not leave later output going into
            // the buffer.
            System.setOut(original);
        }
        return captured.toString();
    }

    /**
     * Runs the call on the event dispatch thread, waits for it, and returns its result on the
     * caller's thread. A checked exception from the call is rethrown here. An unchecked one, such
     * as a failed assertion inside the call, comes back wrapped by `invokeAndWait` as an
     * `InvocationTargetException`.
     */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // The exception is stored and thrown on the test thread, because throwing it inside the
        // task would only reach `invokeAndWait` in wrapped form.
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** The first component of the type under root that the test accepts, or null. */
    public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        // Depth-first in pre-order: the root is tested before its children, and children are
        // visited in `getComponents` order, so the first match in that order wins.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        // A component that is not a `Container` has no children, so the search ends at it.
        Component[] children = root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits up to 20 s for a shown window that holds a component of the type, and returns that component. */
    public static <T> T await(Class<T> type, Predicate<T> test) throws Exception {
        // 200 tries with 100 ms sleeps give roughly the 20 seconds promised. Each scan runs on the
        // event dispatch thread, so the component tree is not read while Swing changes it.
        for (int tries = 0; tries < 200; tries++) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    // Windows that exist but are not showing, such as hidden or disposed ones, are
                    // skipped.
                    T component = window.isShowing() ? find(window, type, test) : null;
                    if (component != null) {
                        return component;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            // The sleep is on the test thread, outside `onEdt`, so the event dispatch thread stays
            // free to build the window being waited for.
            Thread.sleep(100);
        }
        throw new AssertionError("No shown " + type.getSimpleName());
    }

    /**
     * Disposes every window the application owns; tests call it after each case so a later `await`
     * cannot find a window left over from an earlier test.
     */
    public static void disposeAllWindows() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }
}
