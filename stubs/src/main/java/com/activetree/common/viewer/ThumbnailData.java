// Stands in for the SDK's ThumbnailData: the page of a selected thumbnail.
package com.activetree.common.viewer;

public class ThumbnailData {
    public int pageIndex;

    public ThumbnailData(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
