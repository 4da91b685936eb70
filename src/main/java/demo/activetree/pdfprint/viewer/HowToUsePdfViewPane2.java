/*
 * Builds a plain frame around a viewer pane subclass whose own controls are mostly hidden, with
 * some of them placed in a custom bottom bar. MyPdfViewer sets up a single-page, borderless white
 * view with a zero-width split divider. Its getComponent fetches a named control and forces it
 * visible, and MyCustomSouthPane uses it to place print, navigation and zoom controls. The bottom
 * bar keeps an "n of m" label up to date by listening to the go-to-page field's text. pdfViewer
 * must be assigned before MyCustomSouthPane is built, and closing the window destroys the viewer
 * and ends the process.
 */
package demo.activetree.pdfprint.viewer;

import com.activetree.common.doc.DocUtil;
import com.activetree.common.resource.AtImageList;
import com.activetree.common.swing.AtImageCellWidget;
import com.activetree.pdfprint.AtPdfViewPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HowToUsePdfViewPane2 {

	/**
	 * Only the open and print menu items stay visible through makeVisible; the buttons the bottom
	 * bar needs are made visible one by one in getComponent.
	 */
	private static final String viewerControlList = "OPEN_LOCAL_DOCUMENT_MI,PRINT_MI";

	/**
	 * Assigned in showPdfviewer; the inner classes read it through the outer instance.
	 */
	private MyPdfViewer pdfViewer;

	public static void main(String[] args) {
		(new HowToUsePdfViewPane2()).showPdfviewer();
	}

	public void showPdfviewer() {
		final JFrame frame = new JFrame("Java PDF Viewer - ActiveTree");
		frame.setIconImage(AtImageList.IMAGE_LIST.ACTIVETREE_ICON_SMALL.getImage());

		pdfViewer = new MyPdfViewer();

		// create list of only those controls required
		List controlList = DocUtil.getSimpleList(viewerControlList);

		// iterate over the required controls
		Iterator iter = controlList.iterator();

		// hide everything
		pdfViewer.setAllControlsVisible(false);

		// turn on the ones I want
		pdfViewer.makeVisible(iter, true);

		// if need to tell swing to rebuild UI
		pdfViewer.validate();
		pdfViewer.invalidate();

		// Must come after pdfViewer is assigned, because this pane's constructor calls
		// pdfViewer.getComponent.
		Component customSouthPane = new MyCustomSouthPane();

		JPanel totalViewPane = new JPanel(new BorderLayout(0, 0));
		totalViewPane.add(customSouthPane, BorderLayout.SOUTH);
		totalViewPane.add(pdfViewer, BorderLayout.CENTER);

		frame.setContentPane(totalViewPane);
		// This size is replaced below by the saved bounds or by the default view size.
		frame.setSize(650, 800);

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				pdfViewer.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		Rectangle userPreferredViewSize = pdfViewer.getUserPreferredViewSize();
		Dimension defaultViewSize = pdfViewer.getDefaultViewSize();

		if (userPreferredViewSize != null) {
			frame.setBounds(userPreferredViewSize);
		} else {
			frame.setSize(defaultViewSize);
		}

		frame.setVisible(true);
	}

	class MyPdfViewer extends AtPdfViewPane {
		public MyPdfViewer() {
			// Saved preferences are restored and thumbnails are turned off.
			super(true, false); // restore user prefs
			super.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH);
			super.setSingePageMode(true);
			super.getPageView().setMargins(new Insets(0, 0, 0, 0));
			super.getPageView().setDrawPageBorder(false);
			super.splitPane.setBackground(SystemColor.white);
			super.splitPane.getRightComponent().setBackground(SystemColor.white);
			super.getPageView().setBackground(SystemColor.white);
			// The white backgrounds and the zero divider make the split pane look like a single
			// page area.
			super.splitPane.setDividerSize(0);
		}

		/**
		 * The control must be forced visible because setAllControlsVisible(false) hid it, and most
		 * controls used by the bottom bar are not in viewerControlList.
		 */
		public Component getComponent(String cmd) {

			Component comp = super.getViewerControl(cmd);
			comp.setVisible(true);
			return comp;
		}
	}

	class MyCustomSouthPane extends JPanel implements ActionListener {
		public final static String CLOSE_CMD = "Close";
		public final static String FIRST_CMD = "First";
		public final static String LAST_CMD = "Last";

		/**
		 * Returned by getInsets, giving a 5-pixel margin on every side of the bar.
		 */
		Insets insets = new Insets(5, 5, 5, 5);
		AtImageCellWidget close;
		JLabel label;

		public MyCustomSouthPane() {
			setLayout(new BorderLayout(0, 0));
			close =
				createFlatButton(
					CLOSE_CMD,
					AtImageList.IMAGE_LIST.CLOSE_X,
					CLOSE_CMD,
					this);
			// Must exist before updateLabel runs at the end of the constructor.
			label = new JLabel("", JLabel.CENTER);
			JPanel leftPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
			leftPane.add(close);
			leftPane.add(pdfViewer.getComponent("PRINT_BUTTON"));
			JPanel zoomButtons = createZoomToolPane();
			JPanel rightPane = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
			rightPane.add(zoomButtons);
			rightPane.add(label);
			rightPane.add(pdfViewer.getComponent("FIRST_PAGE_BUTTON"));
			rightPane.add(pdfViewer.getComponent("PREVIOUS_PAGE_BUTTON"));
			rightPane.add(pdfViewer.getComponent("NEXT_PAGE_BUTTON"));
			rightPane.add(pdfViewer.getComponent("LAST_PAGE_BUTTON"));
			add(leftPane, BorderLayout.WEST);
			add(rightPane, BorderLayout.EAST);
			// Sets the first text before any document is loaded; after that, the listener keeps it
			// current.
			updateLabel();
			addUpdateListener();
		}

		public JPanel createZoomToolPane() {
			JPanel pane = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			pane.add(pdfViewer.getComponent("ZOOM_TOOL"));
			pane.add(pdfViewer.getComponent("FIT_TO_HEIGHT_BUTTON"));
			pane.add(pdfViewer.getComponent("FIT_TO_WIDTH_BUTTON"));
			pane.add(pdfViewer.getComponent("FIT_TO_WINDOW_BUTTON"));
			return pane;
		}

		public Insets getInsets() {
			return insets;
		}

		private AtImageCellWidget createFlatButton(
			String caption,
			ImageIcon image,
			String tooltip,
			ActionListener l) {
			AtImageCellWidget button = new AtImageCellWidget(image);
			button.setActionCommand(caption);
			button.setFocusEnabled(true);
			button.setFont(getFont());
			button.setToolTipText(tooltip);
			button.addActionListener(l);
			return button;
		}

		/**
		 * Every command ends by refreshing the page label, including the close command, which only
		 * prints a message.
		 */
		public void actionPerformed(ActionEvent evt) {
			String cmd = evt.getActionCommand();
			if (cmd.equals(CLOSE_CMD)) {
				System.out.println("Implement your own close command.");
			} else if (cmd.equals(FIRST_CMD)) {
				pdfViewer.showFirst();
			} else if (cmd.equals(LAST_CMD)) {
				pdfViewer.showLast();
			}
			updateLabel();
		}

		/**
		 * Any change to the go-to-page field's text, whether an insert, a removal or an attribute
		 * change, refreshes the label.
		 */
		void addUpdateListener() {
			JTextField gotoPage =
				(JTextField) pdfViewer.getComponent("GO_TO_A_PAGE_FIELD");
			gotoPage.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					updateLabel();
				}
				public void insertUpdate(DocumentEvent e) {
					updateLabel();
				}
				public void removeUpdate(DocumentEvent e) {
					updateLabel();
				}
			});
		}

		void updateLabel() {
			int displayedPageIndex = pdfViewer.getDisplayedPageIndex();
			int pageCount = pdfViewer.getPageCount();
			// A negative index is shown as "0 of 0"; otherwise the label is 1-based, so index 2 of
			// 10 pages shows "3 of 10".
			if (displayedPageIndex < 0) {
				label.setText("0 of 0");
			} else {
				label.setText((displayedPageIndex + 1) + " of " + pageCount);
			}
		}
	}
}
