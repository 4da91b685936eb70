// Stands in for the SDK's AtImageCellWidget: a flat button showing an icon.
package com.activetree.common.swing;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class AtImageCellWidget extends JButton {
    public AtImageCellWidget(ImageIcon icon) {
        super(icon);
        setBorderPainted(false);
        setContentAreaFilled(false);
    }

    public void setFocusEnabled(boolean enabled) {
        setFocusable(enabled);
    }
}
