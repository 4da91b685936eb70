// Stands in for the SDK's DefaultPdfSplitListener: splits a PDF by page range, output size or bookmark, with PDFBox.
package com.activetree.pdfsdk.split;

import com.activetree.common.data.PointData;
import com.activetree.common.doc.DocUtil;
import com.activetree.common.object.OrderedMap;
import com.activetree.common.web.WebDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Each split method writes its output files and returns them, in order, mapped to a PointData of the
 * zero-based first page index (x) and the one-based last page number (y).
 */
public class DefaultPdfSplitListener {
    private PDDocument document;

    /** Splits the document by the SPLIT_MODE of the attributes. */
    public OrderedMap split(WebDoc docAttrs, PDDocument document) {
        this.document = document;
        String mode = docAttrs.getStringAttribute("SPLIT_MODE");
        switch (mode) {
            case "SPLIT_BY_PAGE_RANGE":
                return splitByPageRange(docAttrs);
            case "SPLIT_BY_DATA_LENGTH":
                return splitByDataLength(docAttrs);
            case "SPLIT_BY_BOOKMARK":
                return splitByBookmark(docAttrs);
            default:
                throw new IllegalArgumentException("Unknown SPLIT_MODE: " + mode);
        }
    }

    /** One file for each top-level bookmark named in SPLIT_ARGS ([title-1][title-2]), up to the next one. */
    public OrderedMap splitByBookmark(WebDoc docAttrs) {
        List<String> titles = DocUtil.getBracketedList(docAttrs.getStringAttribute("SPLIT_ARGS"));
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        List<PDOutlineItem> chapters = new ArrayList<>();
        if (outline != null) {
            outline.children().forEach(chapters::add);
        }
        OrderedMap split = new OrderedMap();
        for (int k = 0; k < chapters.size(); k++) {
            String title = chapters.get(k).getTitle();
            int from = pageIndex(chapters.get(k));
            if (from >= 0 && titles.stream().anyMatch(t -> t.equalsIgnoreCase(title.trim()))) {
                int to = k + 1 < chapters.size() ? pageIndex(chapters.get(k + 1)) : document.getNumberOfPages();
                addPart(split, docAttrs, from, Math.max(to, from + 1));
            }
        }
        return split;
    }

    /** SPLIT_ARGS pages a file; the last file has the rest. */
    protected OrderedMap splitByPageRange(WebDoc docAttrs) {
        int pagesPerFile = docAttrs.getPrimitiveIntegerAttribute("SPLIT_ARGS");
        OrderedMap split = new OrderedMap();
        for (int from = 0; from < document.getNumberOfPages(); from += pagesPerFile) {
            addPart(split, docAttrs, from, Math.min(from + pagesPerFile, document.getNumberOfPages()));
        }
        return split;
    }

    /** Each file takes as many following pages as keep it at or under SPLIT_ARGS (200KB, 2MB, 1GB). */
    protected OrderedMap splitByDataLength(WebDoc docAttrs) {
        String size = docAttrs.getStringAttribute("SPLIT_ARGS").trim().toUpperCase();
        long unit = size.endsWith("GB") ? 1L << 30 : size.endsWith("MB") ? 1L << 20 : size.endsWith("KB") ? 1L << 10 : 1;
        long limit = Long.parseLong(size.replaceAll("[A-Z]", "").trim()) * unit;
        int count = document.getNumberOfPages();
        OrderedMap split = new OrderedMap();
        for (int from = 0, to; from < count; from = to) {
            to = from + 1;
            while (to < count && part(from, to + 1).length <= limit) {
                to++;
            }
            addPart(split, docAttrs, from, to);
        }
        return split;
    }

    /** Called after all output documents are written. */
    public void afterSplit(SplitEvent evt) {
    }

    private int pageIndex(PDOutlineItem item) {
        try {
            PDPage page = item.findDestinationPage(document);
            return page == null ? -1 : document.getPages().indexOf(page);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The PDF bytes of the pages from index from up to, not including, index to. */
    private byte[] part(int from, int to) {
        try (PDDocument part = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = from; i < to; i++) {
                part.importPage(document.getPage(i));
            }
            part.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void addPart(OrderedMap split, WebDoc docAttrs, int from, int to) {
        File dir = new File(docAttrs.getStringAttribute("OUTPUT_DIRECTORY"));
        File file = new File(dir, docAttrs.getStringAttribute("NAME_PREFIX") + (split.size() + 1) + ".pdf");
        try {
            dir.mkdirs();
            Files.write(file.toPath(), part(from, to));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        split.put(file, new PointData(from, to));
    }
}
