// Stands in for the SDK's SplitEvent: tells a split listener the job's attributes after the split.
package com.activetree.pdfsdk.split;

import com.activetree.common.web.WebDoc;

public class SplitEvent {
    private final WebDoc docAttributes;

    public SplitEvent(WebDoc docAttributes) {
        this.docAttributes = docAttributes;
    }

    public WebDoc getDocAttributes() {
        return docAttributes;
    }
}
