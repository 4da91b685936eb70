// Stands in for the SDK's AtPdfViewPane: a Swing PDF viewer that renders and prints pages with PDFBox.
package com.activetree.pdfprint;

import com.activetree.common.action.AtViewerActionListener;
import com.activetree.common.doc.DefaultDocListener;
import com.activetree.common.doc.DocEvent;
import com.activetree.common.doc.DocUtil;
import com.activetree.common.doc.PrintDialog;
import com.activetree.common.exception.AtUserActionVetoException;
import com.activetree.common.object.KeyValueObject;
import com.activetree.common.page.AbstractPage;
import com.activetree.common.utils.AtComponentUtil;
import com.activetree.common.viewer.ThumbnailData;
import com.activetree.pdfprint.swing.AtPdfTOCNodeData;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class AtPdfViewPane extends JPanel {
    public static final String PROPERTY_ON_LOAD_FIT_TO_WIDTH = "ON_LOAD_FIT_TO_WIDTH";

    /** Thumbnails and bookmarks at the left (when shown), the page view at the right. */
    protected JSplitPane splitPane;
    protected JButton fitToWidthButton;
    protected JButton fitToHeightButton;
    protected JButton fitToPageButton;

    private final Map<String, JComponent> controls = new HashMap<>();
    private final List<AtViewerActionListener> actionListeners = new ArrayList<>();
    private final List<DefaultDocListener> docListeners = new ArrayList<>();
    private final Set<String> onLoadProperties = new HashSet<>();
    private final Preferences preferences = Preferences.userNodeForPackage(AtPdfViewPane.class);
    private final boolean restoreUserPreferences;
    private final boolean showThumbnails;
    private final PageView pageView = new PageView();
    private final JScrollPane scrollPane = new JScrollPane(pageView);
    private final JMenuBar menuBar = new JMenuBar();
    private final JToolBar toolBar = new JToolBar();
    private final JTextField pageField = new JTextField(3);
    private final JLabel totalPageLabel = new JLabel("of 0");
    private final JLabel addressLabel = new JLabel();
    private final SpinnerNumberModel zoomModel = new SpinnerNumberModel(100.0, 10.0, 800.0, 10.0);
    private final DefaultListModel<ImageIcon> thumbnails = new DefaultListModel<>();
    private final JTree bookmarkTree = new JTree(new DefaultMutableTreeNode());

    private PDDocument document;
    private String address;
    private AbstractPage[] pages = new AbstractPage[0];
    private int pageIndex = -1;
    private double zoom = 100;
    private int rotation;
    private boolean singlePageMode;
    private boolean syncingZoomTool;

    public AtPdfViewPane(boolean restoreUserPreferences, boolean isShowThumbnails) {
        super(new BorderLayout());
        this.restoreUserPreferences = restoreUserPreferences;
        this.showThumbnails = isShowThumbnails;

        JMenu file = new JMenu("File");
        JMenu view = new JMenu("View");
        JMenu help = new JMenu("Help");
        file.add(control("OPEN_LOCAL_DOCUMENT_MI", new JMenuItem("Open..."), null, this::openLocalDocument));
        file.add(control("PRINT_MI", new JMenuItem("Print..."), "PRINT_CMD", this::print));
        view.add(control("ROTATE_PAGE_CLOCKWISE_MI", new JMenuItem("Rotate clockwise"), null, () -> rotate(90)));
        view.add(control("ROTATE_PAGE_ANTICLOCKWISE_MI", new JMenuItem("Rotate anticlockwise"), null, () -> rotate(270)));
        help.add(control("ABOUT_MI", new JMenuItem("About"), null, () -> JOptionPane.showMessageDialog(
            this, "PDF viewer, rendering with Apache PDFBox", "About", JOptionPane.INFORMATION_MESSAGE)));
        menuBar.add(file);
        menuBar.add(view);
        menuBar.add(help);

        toolBar.setFloatable(false);
        toolBar.add(control("OPEN_LOCAL_DOCUMENT_BUTTON", new JButton("Open"), null, this::openLocalDocument));
        toolBar.add(control("OPEN_FROM_URL_BUTTON", new JButton("Open URL"), null, this::openFromUrl));
        toolBar.add(control("PRINT_BUTTON", new JButton("Print"), "PRINT_CMD", this::print));
        toolBar.add(control("FIRST_PAGE_BUTTON", new JButton("|<"), null, this::showFirst));
        toolBar.add(control("PREVIOUS_PAGE_BUTTON", new JButton("<"), null, this::showPrevious));
        toolBar.add(control("NEXT_PAGE_BUTTON", new JButton(">"), null, this::showNext));
        toolBar.add(control("LAST_PAGE_BUTTON", new JButton(">|"), null, this::showLast));
        controls.put("GO_TO_A_PAGE_FIELD", pageField);
        pageField.setMaximumSize(pageField.getPreferredSize());
        pageField.addActionListener(e -> perform("GO_TO_A_PAGE_FIELD", pageField, this::goToTypedPage));
        toolBar.add(pageField);
        controls.put("TOTAL_PAGE_LABEL", totalPageLabel);
        toolBar.add(totalPageLabel);
        toolBar.add(fitToWidthButton = control("FIT_TO_WIDTH_BUTTON", new JButton("Fit width"), null, () -> fit(true, false)));
        toolBar.add(fitToHeightButton = control("FIT_TO_HEIGHT_BUTTON", new JButton("Fit height"), null, () -> fit(false, true)));
        toolBar.add(fitToPageButton = control("FIT_TO_WINDOW_BUTTON", new JButton("Fit page"), null, () -> fit(true, true)));
        toolBar.add(control("ZOOMOUT_BUTTON", new JButton("-"), null, () -> setZoom(zoom / 1.25)));
        toolBar.add(control("ZOOMIN_BUTTON", new JButton("+"), null, () -> setZoom(zoom * 1.25)));
        JComboBox<KeyValueObject> zoomCombo = new JComboBox<>(createZoomComboValueList());
        zoomCombo.setSelectedIndex(-1);
        zoomCombo.addActionListener(e -> perform("ZOOM_CHANGE_COMBO", zoomCombo, () ->
            setZoom(((Number) ((KeyValueObject) zoomCombo.getSelectedItem()).getValue()).doubleValue())));
        zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());
        controls.put("ZOOM_CHANGE_COMBO", zoomCombo);
        toolBar.add(zoomCombo);
        JSpinner zoomTool = new JSpinner(zoomModel);
        zoomTool.addChangeListener(e -> {
            if (!syncingZoomTool) {
                perform("ZOOM_TOOL", zoomTool, () -> setZoom(zoomModel.getNumber().doubleValue()));
            }
        });
        zoomTool.setMaximumSize(zoomTool.getPreferredSize());
        controls.put("ZOOM_TOOL", zoomTool);
        toolBar.add(zoomTool);
        toolBar.add(control("HUNDREAD_PERCENT_BUTTON", new JButton("100%"), null, () -> setZoom(100)));
        toolBar.add(control("SINGLE_PAGE_LAYOUT_BUTTON", new JButton("Single page"), null, () -> setSingePageMode(true)));
        toolBar.add(control("CONTINOUS_PAGE_LAYOUT_BUTTON", new JButton("Continuous"), null, () -> setSingePageMode(false)));
        controls.put("URL_ADDRESS_LABEL", addressLabel);
        toolBar.add(addressLabel);

        JPanel north = new JPanel(new BorderLayout());
        north.add(menuBar, BorderLayout.NORTH);
        north.add(toolBar, BorderLayout.CENTER);
        add(north, BorderLayout.NORTH);

        JList<ImageIcon> thumbnailList = new JList<>(thumbnails);
        thumbnailList.setBackground(Color.GRAY);
        thumbnailList.addListSelectionListener(e -> {
            int index = thumbnailList.getSelectedIndex();
            if (!e.getValueIsAdjusting() && index >= 0) {
                perform("THUMBNAIL_SELECTION_CMD", new ThumbnailData(index), () -> showPageIndex(index));
            }
        });
        bookmarkTree.setRootVisible(false);
        bookmarkTree.addTreeSelectionListener(e -> {
            Object node = bookmarkTree.getLastSelectedPathComponent();
            if (node != null && ((DefaultMutableTreeNode) node).getUserObject() instanceof AtPdfTOCNodeData) {
                AtPdfTOCNodeData bookmark = (AtPdfTOCNodeData) ((DefaultMutableTreeNode) node).getUserObject();
                perform("BOOKMARK_SELECTION_CMD", bookmark, () -> showPageIndex(Integer.parseInt(bookmark.getPageNo()) - 1));
            }
        });
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Thumbnails", new JScrollPane(thumbnailList));
        tabs.addTab("Bookmarks", new JScrollPane(bookmarkTree));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, isShowThumbnails ? tabs : null, scrollPane);
        splitPane.setDividerLocation(isShowThumbnails ? 160 : 0);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getViewport().addChangeListener(e -> trackScrolledPage());
        add(splitPane, BorderLayout.CENTER);
    }

    /** Registers a control under its name; using it tells the action listeners the command, then runs the action. */
    private <T extends AbstractButton> T control(String name, T button, String command, Runnable action) {
        controls.put(name, button);
        button.addActionListener(e -> perform(command == null ? name : command, button, action));
        return button;
    }

    private void perform(String command, Object source, Runnable action) {
        ActionEvent evt = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
        try {
            for (AtViewerActionListener listener : actionListeners) {
                listener.viewerActionPerformed(evt);
            }
        } catch (AtUserActionVetoException vetoed) {
            return;
        }
        action.run();
    }

    private void fireDoc(int type, Object source, int value, Object details) {
        DocEvent evt = new DocEvent(type, source, value, details, null, null);
        for (DefaultDocListener listener : docListeners) {
            listener.docEvent(evt);
        }
    }

    public void addViewerControlActionListener(AtViewerActionListener listener) {
        actionListeners.add(listener);
    }

    public void addDocListener(DefaultDocListener listener) {
        docListeners.add(listener);
    }

    public void addOnLoadProperty(String property) {
        onLoadProperties.add(property);
    }

    public Component getViewerControl(String name) {
        return controls.get(name);
    }

    public void setAllControlsVisible(boolean visible) {
        makeVisible(controls.keySet().iterator(), visible);
    }

    /** Shows or hides the named controls; a menu, and the tool bar, show only while one of theirs does. */
    public void makeVisible(Iterator names, boolean visible) {
        while (names.hasNext()) {
            Component control = controls.get(names.next());
            if (control != null) {
                control.setVisible(visible);
            }
        }
        boolean anyMenu = false;
        for (Component menu : menuBar.getComponents()) {
            menu.setVisible(anyVisible(((JMenu) menu).getMenuComponents()));
            anyMenu |= menu.isVisible();
        }
        menuBar.setVisible(anyMenu);
        toolBar.setVisible(anyVisible(toolBar.getComponents()));
    }

    private static boolean anyVisible(Component[] components) {
        for (Component component : components) {
            if (component.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Zoom percentages for ZOOM_CHANGE_COMBO. */
    protected KeyValueObject[] createZoomComboValueList() {
        double[] percents = {400, 200, 150, 125, 100, 75, 50, 25};
        KeyValueObject[] values = new KeyValueObject[percents.length];
        for (int i = 0; i < percents.length; i++) {
            values[i] = new KeyValueObject((int) percents[i] + "%", percents[i]);
        }
        return values;
    }

    public void setMinimumZoomPercent(double percent) {
        zoomModel.setMinimum(percent);
        setZoom(zoom);
    }

    public void setMaximumZoomPercent(double percent) {
        zoomModel.setMaximum(percent);
        setZoom(zoom);
    }

    private void setZoom(double percent) {
        double min = ((Number) zoomModel.getMinimum()).doubleValue();
        double max = ((Number) zoomModel.getMaximum()).doubleValue();
        zoom = Math.max(min, Math.min(max, percent));
        syncingZoomTool = true;
        zoomModel.setValue(zoom);
        syncingZoomTool = false;
        pageView.refresh();
    }

    /** Zooms so that the shown page fills the view's width, its height, or both. */
    private void fit(boolean width, boolean height) {
        Dimension view = scrollPane.getViewport().getExtentSize();
        if (pageIndex < 0 || view.width <= 0) {
            return;
        }
        Dimension page = pageView.pageSize(pageIndex, 100);
        Insets m = pageView.margins;
        int scrollBar = scrollPane.getVerticalScrollBar().isVisible() ? 0 : scrollPane.getVerticalScrollBar().getPreferredSize().width;
        double widthZoom = 100.0 * (view.width - scrollBar - m.left - m.right) / page.width;
        double heightZoom = 100.0 * (view.height - m.top - m.bottom) / page.height;
        setZoom(width && height ? Math.min(widthZoom, heightZoom) : width ? widthZoom : heightZoom);
    }

    private void rotate(int degrees) {
        rotation = (rotation + degrees) % 360;
        pageView.refresh();
    }

    /** true: one page at a time; false: all pages one under another. */
    public void setSingePageMode(boolean single) {
        singlePageMode = single;
        pageView.refresh();
    }

    public PageView getPageView() {
        return pageView;
    }

    public void showDocument(File file) {
        open(file.getAbsolutePath(), () -> DocUtil.getDocBytes(file.getAbsolutePath()));
    }

    public void showDocument(URL url) {
        open(url.toString(), () -> DocUtil.getDocBytes(url.toString()));
    }

    public void showDocument(byte[] data) {
        open("(" + data.length + " bytes)", () -> data);
    }

    private void openLocalDocument() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("PDF documents", "pdf"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            showDocument(chooser.getSelectedFile());
        }
    }

    private void openFromUrl() {
        String url = JOptionPane.showInputDialog(this, "Address of the PDF document:");
        if (url != null && !url.isBlank()) {
            open(url.trim(), () -> DocUtil.getDocBytes(url.trim()));
        }
    }

    /** Opens the document on the event dispatch thread, which alone touches the pages. */
    private void open(String source, Callable<byte[]> bytes) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(() -> open(source, bytes));
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        PDDocument loaded;
        try {
            loaded = Loader.loadPDF(bytes.call());
        } catch (Exception e) {
            fireDoc(DocEvent.DOC_ERROR, source, -1, e.toString());
            JOptionPane.showMessageDialog(this, "Cannot open " + source + "\n" + e, "PDF", JOptionPane.ERROR_MESSAGE);
            return;
        }
        closeDocument();
        document = loaded;
        address = source;
        addressLabel.setText(source);
        PDFRenderer renderer = new PDFRenderer(document);
        AbstractPage[] loadedPages = new AbstractPage[document.getNumberOfPages()];
        for (int i = 0; i < loadedPages.length; i++) {
            loadedPages[i] = new PdfPage(renderer, document.getPage(i), i);
        }
        setBookmark(outline(document.getDocumentCatalog().getDocumentOutline(), new DefaultMutableTreeNode()));
        fireDoc(DocEvent.PAGE_COUNT, source, loadedPages.length, null);
        setPages(loadedPages);
        if (onLoadProperties.contains(PROPERTY_ON_LOAD_FIT_TO_WIDTH)) {
            fit(true, false);
        }
    }

    private DefaultMutableTreeNode outline(PDOutlineNode node, DefaultMutableTreeNode tree) {
        if (node != null) {
            for (PDOutlineItem item : node.children()) {
                int pageNo;
                try {
                    pageNo = document.getPages().indexOf(item.findDestinationPage(document)) + 1;
                } catch (IOException e) {
                    pageNo = 0;
                }
                tree.add(outline(item, new DefaultMutableTreeNode(new AtPdfTOCNodeData(item.getTitle(), String.valueOf(pageNo)))));
            }
        }
        return tree;
    }

    /** Bookmarks: a tree of AtPdfTOCNodeData under an unshown root. */
    public void setBookmark(DefaultMutableTreeNode root) {
        bookmarkTree.setModel(new DefaultTreeModel(root));
    }

    public AbstractPage[] getPages() {
        return pages;
    }

    /** The pages that the view shows, thumbnails and printing take; the first is shown. */
    public void setPages(AbstractPage[] newPages) {
        pages = newPages;
        pageIndex = -1;
        totalPageLabel.setText("of " + pages.length);
        thumbnails.clear();
        for (int i = 0; showThumbnails && i < pages.length; i++) {
            thumbnails.addElement(new ImageIcon(render(i, 100.0 / Math.max(pages[i].getWidth(), pages[i].getHeight()), 0)));
            fireDoc(DocEvent.PAGE_RENDERED_FOR_THUMBNAIL, address, i, null);
        }
        pageField.setText("");
        if (pages.length == 0) {
            pageView.refresh();
        }
        showPageIndex(0);
    }

    public int getPageCount() {
        return pages.length;
    }

    /** The shown page's index, -1 with no document. */
    public int getDisplayedPageIndex() {
        return pageIndex;
    }

    public void showPageIndex(int index) {
        if (index < 0 || index >= pages.length) {
            return;
        }
        setShownPage(index);
        pageView.refresh();
    }

    public void showFirst() {
        showPageIndex(0);
    }

    public void showPrevious() {
        showPageIndex(pageIndex - 1);
    }

    public void showNext() {
        showPageIndex(pageIndex + 1);
    }

    public void showLast() {
        showPageIndex(pages.length - 1);
    }

    private void setShownPage(int index) {
        pageIndex = index;
        pageField.setText(String.valueOf(index + 1));
        fireDoc(DocEvent.PAGE_LOADED, address, index, null);
    }

    private void goToTypedPage() {
        try {
            showPageIndex(Integer.parseInt(pageField.getText().trim()) - 1);
        } catch (NumberFormatException e) {
            // not a number: the shown page stays
        }
        pageField.setText(pageIndex < 0 ? "" : String.valueOf(pageIndex + 1));
    }

    /** In continuous layout, once the shown page is scrolled out of sight the page now at the top is the shown one. */
    private void trackScrolledPage() {
        Rectangle visible = pageView.getVisibleRect();
        Rectangle[] bounds = pageView.layoutPages();
        if (singlePageMode || pageIndex < 0 || visible.height <= 0 || pageView.isSeen(bounds[pageIndex], visible)) {
            return;
        }
        for (int i = 0; i < bounds.length; i++) {
            if (pageView.isSeen(bounds[i], visible)) {
                setShownPage(i);
                return;
            }
        }
    }

    /** Renders page i at the scale, turned by the degrees. */
    private BufferedImage render(int i, double scale, int degrees) {
        int width = (int) Math.ceil(pages[i].getWidth() * scale);
        int height = (int) Math.ceil(pages[i].getHeight() * scale);
        boolean turned = degrees % 180 != 0;
        BufferedImage image = new BufferedImage(turned ? height : width, turned ? width : height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.translate(image.getWidth() / 2.0, image.getHeight() / 2.0);
        g.rotate(Math.toRadians(degrees));
        g.translate(-width / 2.0, -height / 2.0);
        try {
            pages[i].draw(g, (float) scale);
        } catch (IOException e) {
            fireDoc(DocEvent.DOC_ERROR, address, i, e.toString());
        } finally {
            g.dispose();
        }
        return image;
    }

    /** The print dialog that PRINT_BUTTON and PRINT_MI show. */
    protected PrintDialog createPrintDialog() {
        return new AtPdfPrintDialog(AtComponentUtil.getWindowForComponent(this), "Print", true);
    }

    private void print() {
        if (pages.length == 0) {
            return;
        }
        PrintDialog dialog = createPrintDialog();
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                dialog.removeComponentListener(this);
                if (dialog.isApproved()) {
                    print(dialog);
                } else {
                    fireDoc(DocEvent.JOB_CANCELLED, address, 0, dialog.getPrintJobName());
                }
            }
        });
        dialog.setVisible(true);
    }

    /** Prints the dialog's pages, each at its own size, with its job name and copies, to the default printer. */
    private void print(PrintDialog dialog) {
        int from = 0;
        int to = pages.length - 1;
        if (dialog.getRangeSelectionType() == PrintDialog.RANGE_CURRENT_PAGE) {
            from = to = pageIndex;
        } else if (dialog.getRangeSelectionType() == PrintDialog.RANGE_PAGES) {
            from = Math.max(0, dialog.getFromPage() - 1);
            to = Math.min(to, dialog.getToPage() - 1);
        }
        Book book = new Book();
        boolean[] printed = new boolean[pages.length];
        for (int i = from; i <= to; i++) {
            final int index = i;
            AbstractPage page = pages[i];
            Paper paper = new Paper();
            paper.setSize(page.getWidth(), page.getHeight());
            paper.setImageableArea(0, 0, page.getWidth(), page.getHeight());
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            book.append((graphics, pageFormat, bookIndex) -> {
                fireDoc(DocEvent.PRINTABLE_CALLED, address, index, null);
                try {
                    page.draw((Graphics2D) graphics, 1f);
                } catch (IOException e) {
                    throw new PrinterException(e.toString());
                }
                if (!printed[index]) {
                    printed[index] = true;
                    fireDoc(DocEvent.PAGE_PRINTED, address, index, null);
                }
                return Printable.PAGE_EXISTS;
            }, format);
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(dialog.getPrintJobName());
        job.setCopies(dialog.getCopies());
        job.setPageable(book);
        String printer = job.getPrintService() == null ? null : job.getPrintService().getName();
        try {
            fireDoc(DocEvent.PRINT_STARTING, address, book.getNumberOfPages(), printer);
            job.print();
            fireDoc(DocEvent.PRINT_FINISHED, address, book.getNumberOfPages(), printer);
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The window bounds that destroy() saved, when user preferences are restored; else null. */
    public Rectangle getUserPreferredViewSize() {
        if (!restoreUserPreferences || preferences.getInt("width", 0) <= 0) {
            return null;
        }
        return new Rectangle(preferences.getInt("x", 0), preferences.getInt("y", 0),
            preferences.getInt("width", 0), preferences.getInt("height", 0));
    }

    public Dimension getDefaultViewSize() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(Math.min(1100, screen.width * 9 / 10), screen.height * 9 / 10);
    }

    /** Saves the window's bounds and closes the document. */
    public void destroy() {
        Window window = AtComponentUtil.getWindowForComponent(this);
        if (window != null) {
            Rectangle bounds = window.getBounds();
            preferences.putInt("x", bounds.x);
            preferences.putInt("y", bounds.y);
            preferences.putInt("width", bounds.width);
            preferences.putInt("height", bounds.height);
            try {
                preferences.flush();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
        closeDocument();
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            document = null;
        }
    }

    /** Puts this pane in a preview window at the saved or default bounds; closing the window destroys it, then runs afterClose. */
    void placeIn(Window window, Runnable afterClose) {
        ((RootPaneContainer) window).getContentPane().add(this);
        Rectangle bounds = getUserPreferredViewSize();
        if (bounds != null) {
            window.setBounds(bounds);
        } else {
            window.setSize(getDefaultViewSize());
        }
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                destroy();
                window.dispose();
                afterClose.run();
            }
        });
    }

    /** A page of the open PDF document. */
    private static class PdfPage extends AbstractPage {
        private final PDFRenderer renderer;
        private final int index;
        private final float width;
        private final float height;

        PdfPage(PDFRenderer renderer, PDPage page, int index) {
            this.renderer = renderer;
            this.index = index;
            boolean turned = page.getRotation() % 180 != 0;
            width = turned ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
            height = turned ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public void draw(Graphics2D g, float scale) throws IOException {
            g.setBackground(Color.WHITE);
            renderer.renderPageToGraphics(index, g, scale);
        }
    }

    /** The page view: the shown page, or all pages one under another, at the zoom and rotation. */
    public class PageView extends JPanel {
        private final Map<Integer, BufferedImage> rendered = new HashMap<>();
        private Insets margins = new Insets(10, 10, 10, 10);
        private boolean drawPageBorder = true;

        PageView() {
            setBackground(Color.GRAY);
        }

        public void setMargins(Insets margins) {
            this.margins = margins;
            refresh();
        }

        public void setDrawPageBorder(boolean drawPageBorder) {
            this.drawPageBorder = drawPageBorder;
            repaint();
        }

        /** Page i's size in pixels at the zoom percent, turned by the view's rotation. */
        Dimension pageSize(int i, double percent) {
            int w = (int) Math.ceil(pages[i].getWidth() * percent / 100);
            int h = (int) Math.ceil(pages[i].getHeight() * percent / 100);
            return rotation % 180 == 0 ? new Dimension(w, h) : new Dimension(h, w);
        }

        /** Where each page stands, null for a page not in the view. */
        Rectangle[] layoutPages() {
            Rectangle[] bounds = new Rectangle[pages.length];
            int y = margins.top;
            int inner = getWidth() - margins.left - margins.right;
            for (int i = 0; i < pages.length; i++) {
                if (!singlePageMode || i == pageIndex) {
                    Dimension size = pageSize(i, zoom);
                    bounds[i] = new Rectangle(margins.left + Math.max(0, (inner - size.width) / 2), y, size.width, size.height);
                    y += size.height + margins.top;
                }
            }
            return bounds;
        }

        boolean isSeen(Rectangle page, Rectangle visible) {
            return page != null && page.y < visible.y + visible.height && page.y + page.height > visible.y;
        }

        /** Drops the rendered pages, lays the view out again and brings the shown page into sight. */
        void refresh() {
            rendered.clear();
            revalidate();
            repaint();
            int shown = pageIndex;
            SwingUtilities.invokeLater(() -> {
                Rectangle[] bounds = layoutPages();
                if (shown >= 0 && shown < bounds.length && bounds[shown] != null) {
                    Rectangle page = bounds[shown];
                    scrollRectToVisible(new Rectangle(page.x, page.y - margins.top, 1, scrollPane.getViewport().getHeight()));
                }
            });
        }

        public Dimension getPreferredSize() {
            int width = 0;
            int height = margins.top;
            for (Rectangle page : layoutPages()) {
                if (page != null) {
                    width = Math.max(width, page.width);
                    height = page.y + page.height;
                }
            }
            return new Dimension(width + margins.left + margins.right, height + margins.bottom);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Rectangle clip = g.getClipBounds();
            Rectangle[] bounds = layoutPages();
            for (int i = 0; i < bounds.length; i++) {
                Rectangle page = bounds[i];
                if (page != null && (clip == null || clip.intersects(page))) {
                    g.drawImage(rendered.computeIfAbsent(i, this::renderForView), page.x, page.y, null);
                    if (drawPageBorder) {
                        g.setColor(Color.BLACK);
                        g.drawRect(page.x - 1, page.y - 1, page.width + 1, page.height + 1);
                    }
                }
            }
        }

        private BufferedImage renderForView(int i) {
            BufferedImage image = render(i, zoom / 100, rotation);
            fireDoc(DocEvent.PAGE_RENDERED_FOR_VIEWER, address, i, null);
            return image;
        }
    }
}
