// Stands in for the SDK's PdfSdk: merges or splits PDF documents with PDFBox.
package com.activetree.pdfsdk;

import com.activetree.common.doc.DocUtil;
import com.activetree.common.web.WebDoc;
import com.activetree.pdfsdk.split.DefaultPdfSplitListener;
import com.activetree.pdfsdk.split.SplitEvent;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class PdfSdk extends WebDoc {

    /** Runs the job that JOB_TARGET names: MERGE or SPLIT. */
    public void start() {
        String target = getStringAttribute("JOB_TARGET");
        try {
            if ("MERGE".equalsIgnoreCase(target)) {
                merge();
            } else if ("SPLIT".equalsIgnoreCase(target)) {
                split();
            } else {
                throw new IllegalArgumentException("Unknown JOB_TARGET: " + target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** All pages of DOC_LIST, in order, into OUTPUT_STREAM; PASSWORD holds one password a document. */
    private void merge() throws IOException {
        List<String> docs = DocUtil.getBracketedList(getStringAttribute("DOC_LIST"));
        List<String> passwords = DocUtil.getBracketedList(getStringAttribute("PASSWORD"));
        List<PDDocument> sources = new ArrayList<>();
        try (OutputStream out = (OutputStream) getAttribute("OUTPUT_STREAM"); PDDocument merged = new PDDocument()) {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (int i = 0; i < docs.size(); i++) {
                PDDocument source = DocUtil.loadPdf(docs.get(i), i < passwords.size() ? passwords.get(i) : null, null, null);
                sources.add(source);
                merger.appendDocument(merged, source);
            }
            merged.save(out);
        } finally {
            for (PDDocument source : sources) {
                source.close();
            }
        }
    }

    private void split() throws IOException {
        try (PDDocument document = DocUtil.loadPdf(getStringAttribute("DOCUMENT"), getStringAttribute("PASSWORD"), null, null)) {
            setAttribute("PAGE_COUNT", document.getNumberOfPages());
            DefaultPdfSplitListener listener = (DefaultPdfSplitListener)
                DocUtil.createInstance(getAttribute("DOC_LISTENER"), new DefaultPdfSplitListener());
            setAttribute("SPLIT_DOC_LIST", listener.split(this, document));
            listener.afterSplit(new SplitEvent(this));
        }
    }
}
