// Stands in for the SDK's PointData: a pair of whole numbers x and y.
package com.activetree.common.data;

import java.awt.Point;

public class PointData extends Point {
    public PointData(int x, int y) {
        super(x, y);
    }
}
