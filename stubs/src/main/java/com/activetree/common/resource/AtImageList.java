// Stands in for the SDK's AtImageList: its icons are blank placeholders.
package com.activetree.common.resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class AtImageList {
    public static final AtImageList IMAGE_LIST = new AtImageList();

    public final ImageIcon ACTIVETREE_ICON_SMALL = blank();
    public final ImageIcon CLOSE_X = blank();

    private static ImageIcon blank() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        return new ImageIcon(image);
    }
}
