// Stands in for the SDK's AbstractPage: a page that the viewer sizes, draws and prints.
package com.activetree.common.page;

import java.awt.Graphics2D;
import java.io.IOException;

public abstract class AbstractPage {
    /** Width in points. */
    public abstract float getWidth();

    /** Height in points. */
    public abstract float getHeight();

    /** Draws the page at the origin, scale 1 being one unit a point. */
    public abstract void draw(Graphics2D g, float scale) throws IOException;
}
