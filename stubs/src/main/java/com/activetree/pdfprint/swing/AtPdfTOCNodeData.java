// Stands in for the SDK's AtPdfTOCNodeData: a bookmark's title and its one-based page number.
package com.activetree.pdfprint.swing;

public class AtPdfTOCNodeData {
    private final String title;
    private final String pageNo;

    public AtPdfTOCNodeData(String title, String pageNo) {
        this.title = title;
        this.pageNo = pageNo;
    }

    public String getTitle() {
        return title;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String toString() {
        return title;
    }
}
