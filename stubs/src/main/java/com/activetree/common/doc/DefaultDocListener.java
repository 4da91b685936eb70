// Stands in for the SDK's DefaultDocListener: hands each DocEvent to the method for its type.
package com.activetree.common.doc;

import java.util.ArrayList;
import java.util.List;

public class DefaultDocListener {
    /** The documents that a DOC_ERROR was told for. */
    protected List failedDocs = new ArrayList();

    public void docEvent(DocEvent evt) {
        Object source = evt.getSource();
        int value = evt.getValue();
        switch (evt.getType()) {
            case DocEvent.JOB_STARTED -> jobStarted(evt, source);
            case DocEvent.FILTER_PAGEABLE -> filterPageable(evt, source);
            case DocEvent.PAGE_RENDERED_FOR_VIEWER -> pageRenderedForViewer(evt, value);
            case DocEvent.PAGE_RENDERED_FOR_THUMBNAIL -> pageRenderedForThumbnailView(evt, value);
            case DocEvent.PAGE_LOADED -> pageLoaded(evt, value);
            case DocEvent.PAGE_COUNT -> pageCount(evt, value);
            case DocEvent.PAGE_CONVERTED -> pageConverted(evt, value + 1);
            case DocEvent.PRINT_STARTING -> printStarting(evt, source, String.valueOf(evt.getDetails()));
            case DocEvent.PRINTABLE_CALLED -> printableCalled(evt, value);
            case DocEvent.PAGE_PRINTED -> pagePrinted(evt, value + 1);
            case DocEvent.PRINT_FINISHED -> printFinished(evt, source, String.valueOf(evt.getDetails()));
            case DocEvent.DOC_ERROR -> {
                failedDocs.add(source);
                docError(evt, source, value, evt.getDetails());
            }
            case DocEvent.JOB_CANCELLED -> jobCancelled(evt, source);
            case DocEvent.JOB_FINISHED -> jobFinished(evt);
            default -> { }
        }
    }

    protected void jobStarted(DocEvent evt, Object docList) { }

    protected void filterPageable(DocEvent evt, Object docList) { }

    protected void pageRenderedForViewer(DocEvent evt, int pageIndex) { }

    protected void pageRenderedForThumbnailView(DocEvent evt, int thumbnailIndex) { }

    protected void pageLoaded(DocEvent evt, int pageIndex) { }

    protected void pageCount(DocEvent evt, int pageCount) { }

    protected void pageConverted(DocEvent evt, int pageNo) { }

    protected void printStarting(DocEvent evt, Object source, String printerName) { }

    protected void printableCalled(DocEvent evt, int pageIndex) { }

    protected void pagePrinted(DocEvent evt, int pageNo) { }

    protected void printFinished(DocEvent evt, Object source, String printerName) { }

    protected void docError(DocEvent evt, Object failedDoc, int value, Object details) { }

    protected void jobCancelled(DocEvent evt, Object docList) { }

    protected void jobFinished(DocEvent evt) { }
}
