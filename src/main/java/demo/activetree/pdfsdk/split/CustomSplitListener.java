/*
 * Prints a console trace around a PDF split job. Each of the three split strategies logs the
 * SPLIT_MODE attribute, then hands the same attribute set to the inherited implementation and
 * returns its map unchanged. Once the output documents exist, afterSplit reads the page count, the
 * input document and the SPLIT_DOC_LIST map from the event's attributes. It then prints one line
 * per output file with its page span.
 */
package demo.activetree.pdfsdk.split;

import com.activetree.common.data.PointData;
import com.activetree.common.object.OrderedMap;
import com.activetree.common.web.WebDoc;
import com.activetree.pdfsdk.split.DefaultPdfSplitListener;
import com.activetree.pdfsdk.split.SplitEvent;

public class CustomSplitListener extends DefaultPdfSplitListener {

    // Override to do your something before actual splitting occurs.
    public OrderedMap splitByBookmark(WebDoc docAttrs) {
        System.out.println("SPLIT MODE - by bookmark title (" + docAttrs.getAttribute("SPLIT_MODE") + ")");
        return super.splitByBookmark(docAttrs);
    }

    // Override to do your something before/after actual splitting occurs.
    protected OrderedMap splitByPageRange(WebDoc docAttrs) {
        System.out.println("SPLIT MODE - by page range (" + docAttrs.getAttribute("SPLIT_MODE") + ")");
        return super.splitByPageRange(docAttrs);
    }
    // Override to do your something before/after actual splitting occurs.
    protected OrderedMap splitByDataLength(WebDoc docAttrs) {
        System.out.println("SPLIT MODE - by output file size (" + docAttrs.getAttribute("SPLIT_MODE") + ")");
        return super.splitByDataLength(docAttrs);
    }

    // Will be called after all output documents are created.
    public void afterSplit(SplitEvent evt) {
        WebDoc docAttrs = evt.getDocAttributes();
        
        // Access returned document attributes
        int nPages = docAttrs.getPrimitiveIntegerAttribute("PAGE_COUNT");
        Object source = docAttrs.getAttribute("DOCUMENT");
        System.out.println("JOB_STATUS: Successful");
        System.out.println("Input Document\n" + source + " [" + nPages + " pages]" );
        System.out.println("Splitted documents \n--------------------------------");

        OrderedMap splitMap = (OrderedMap)docAttrs.getAttribute("SPLIT_DOC_LIST");
        // A missing SPLIT_DOC_LIST leaves splitMap null, and the null check in the loop condition
        // then prints only the header and footer lines.
        for (int i=0; splitMap!=null && i<splitMap.size(); i++) {
            Object file = splitMap.getKey(i);
            PointData range = (PointData)splitMap.getValue(i);
            // X is treated as a zero-based start index and Y as the one-based last page, so X=0,
            // Y=50 prints pages 1 - 50 and a count of 50 - 0 = 50.
            int fromIdx = (int)range.getX();
            int fromPageNo = fromIdx + 1;
            int toPageNo = (int)range.getY();
            
            System.out.println(file + " [" + fromPageNo + " - " + toPageNo + "] [" + (toPageNo-fromIdx) + " pages]");
        }
        System.out.println("--------------------------------");
    }
}
