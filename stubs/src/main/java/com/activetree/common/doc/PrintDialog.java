// Stands in for the SDK's PrintDialog: asks for the job name, the copies and the pages to print.
package com.activetree.common.doc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class PrintDialog extends JDialog {
    public static final int RANGE_ALL = 1;
    public static final int RANGE_CURRENT_PAGE = 2;
    public static final int RANGE_PAGES = 3;

    private final JTextField jobName = new JTextField("Document", 20);
    private final JSpinner copies = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    private final JSpinner fromPage = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    private final JSpinner toPage = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    private final JRadioButton[] ranges =
        {new JRadioButton("All pages", true), new JRadioButton("Current page"), new JRadioButton("Pages")};
    private boolean approved;

    public PrintDialog(Window owner, String title, boolean modal) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Job name"));
        form.add(jobName);
        form.add(new JLabel("Copies"));
        form.add(copies);
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton range : ranges) {
            group.add(range);
        }
        form.add(ranges[0]);
        form.add(ranges[1]);
        form.add(ranges[2]);
        JPanel pages = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
        pages.add(fromPage);
        pages.add(new JLabel("to"));
        pages.add(toPage);
        form.add(pages);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> close(true));
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private void close(boolean approve) {
        approved = approve;
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            approved = false;
        }
        super.setVisible(visible);
    }

    /** Whether OK closed the dialog the last time it was shown. */
    public boolean isApproved() {
        return approved;
    }

    public void setPrintJobName(String name) {
        jobName.setText(name);
    }

    public String getPrintJobName() {
        return jobName.getText();
    }

    public void setCopies(int n) {
        copies.setValue(n);
    }

    public int getCopies() {
        return (Integer) copies.getValue();
    }

    /** One of RANGE_ALL, RANGE_CURRENT_PAGE and RANGE_PAGES. */
    public void setRangeSelectionType(int type) {
        ranges[type - 1].setSelected(true);
    }

    public int getRangeSelectionType() {
        return ranges[0].isSelected() ? RANGE_ALL : ranges[1].isSelected() ? RANGE_CURRENT_PAGE : RANGE_PAGES;
    }

    public int getFromPage() {
        return (Integer) fromPage.getValue();
    }

    public int getToPage() {
        return (Integer) toPage.getValue();
    }
}
