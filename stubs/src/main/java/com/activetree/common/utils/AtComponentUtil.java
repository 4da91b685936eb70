// Stands in for the SDK's AtComponentUtil.
package com.activetree.common.utils;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class AtComponentUtil {
    /** The window that holds the component, or null. */
    public static Window getWindowForComponent(Component component) {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }
}
