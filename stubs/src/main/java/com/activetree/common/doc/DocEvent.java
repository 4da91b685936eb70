// Stands in for the SDK's DocEvent: one step of a conversion, view or print job.
package com.activetree.common.doc;

public class DocEvent {
    public static final int JOB_STARTED = 1;
    public static final int FILTER_PAGEABLE = 2;
    public static final int PAGE_RENDERED_FOR_VIEWER = 3;
    public static final int PAGE_RENDERED_FOR_THUMBNAIL = 4;
    public static final int PAGE_LOADED = 5;
    public static final int PAGE_COUNT = 6;
    public static final int PAGE_CONVERTED = 7;
    public static final int PRINT_STARTING = 8;
    public static final int PRINTABLE_CALLED = 9;
    public static final int PAGE_PRINTED = 10;
    public static final int PRINT_FINISHED = 11;
    public static final int DOC_ERROR = 12;
    public static final int JOB_CANCELLED = 13;
    public static final int JOB_FINISHED = 14;

    private final int type;
    private final Object source;
    private final int value;
    private final Object details;
    private final Object info;
    private final Object webDoc;

    public DocEvent(int type, Object source, int value, Object details, Object info, Object webDoc) {
        this.type = type;
        this.source = source;
        this.value = value;
        this.details = details;
        this.info = info;
        this.webDoc = webDoc;
    }

    public int getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    public int getValue() {
        return value;
    }

    public Object getDetails() {
        return details;
    }

    public Object getInfo() {
        return info;
    }

    public Object getWebDoc() {
        return webDoc;
    }
}
