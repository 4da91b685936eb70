/*
 * Logs each document event from the conversion and printing library to standard output, and keeps
 * running statistics for the job. jobStarted stores the job id and the start time. filterPageable
 * adds each pageable's page count to totalPages, and jobFinished reads all three to print the
 * duration, the pages per minute and the inherited failedDocs list. The other callbacks only print
 * their arguments. The statistics mean something only when jobStarted runs before jobFinished on
 * the same instance.
 */
package demo.activetree.pdfprint;

import com.activetree.common.attr.reader.CommonAttributeReader;
import com.activetree.common.doc.DefaultDocListener;
import com.activetree.common.doc.DocEvent;

import java.awt.print.Book;
import java.util.Date;

public class PdfDocListener extends DefaultDocListener {

    private Object jobId = null;
    /**
     * Stays -1 until jobStarted sets it to milliseconds since the epoch; jobFinished subtracts it
     * from the current time to get the duration.
     */
    private long startTime = -1;
    /**
     * Summed across every pageable of the job and never reset in this class, so reusing an
     * instance for a later job carries the earlier count forward.
     */
    protected int totalPages = 0;

    protected void jobStarted(DocEvent evt, Object docList){
        Object ctx = evt.getWebDoc();
        // Shadows the field and keeps its initial value when the event's document is not a
        // CommonAttributeReader; otherwise it takes the JOB_ID attribute.
        Object jobId = "";
        if(ctx instanceof CommonAttributeReader){
            CommonAttributeReader webDoc = (CommonAttributeReader) ctx;
            jobId = webDoc.getAttribute("JOB_ID");
        }
        this.jobId = jobId ;

        System.out.println("BEGIN ["+"jobID:"+jobId+"]");
        System.out.println("JOB_STARTED (jobName:"+evt.getDetails()+", DOC_LIST "+docList+")");
        startTime = (new Date()).getTime();
    }

    protected void filterPageable(DocEvent evt, Object docList){
        int pageCount = evt.getValue();
        // The cast throws ClassCastException if the event details are not a Book; the page count
        // itself comes from the event value, not from the Book.
        Book docPages = (Book) evt.getDetails();
        totalPages += pageCount;
    }
    protected void pageRenderedForViewer(DocEvent evt, int pageIndex){
      System.out.println("PAGE RENDERED (for viewing) index of page:"+pageIndex);
    }
    protected void pageRenderedForThumbnailView(DocEvent evt, int thumbnailIndex){
      System.out.println("PAGE RENDERED (for thumbnail loading) index of page:"+thumbnailIndex);
    }
    protected void pageLoaded(DocEvent evt, int pageIndex){
      System.out.println("PAGE LOADED (index of page):"+pageIndex);
    }
    protected void pageCount(DocEvent evt, int pageCount){
      System.out.println( evt.getSource());
      System.out.println("PAGE COUNT: "+pageCount);
    }
    protected void pageConverted(DocEvent evt, int pageNo){
        Object info = evt.getInfo();
        System.out.println("PAGE RENDERED (for convertion to "+info+") index "+evt.getValue()+", page# "+pageNo);
    }

    protected void printStarting(DocEvent evt, Object source, String printerName){
        System.out.println("Printing STARTING (pages="+evt.getValue()+", printerName="+printerName+")");
    }

    protected void printableCalled(DocEvent evt, final int pageIndex){
        System.out.println("Page printed (index of page):"+pageIndex);
    }
    protected void pagePrinted(DocEvent evt, int pageNo){
        System.out.println("PAGE RENDERED (for printing) index "+evt.getValue()+", page# "+pageNo);
    }

    protected void printFinished(DocEvent evt, Object source, String printerName){
        System.out.println("Printing DONE (pages="+evt.getValue()+", printerName="+printerName+")");
    }

    protected void docError(DocEvent evt, Object failedDoc, int value, Object details){
        System.out.println("DOC_ERROR: [source="+failedDoc+"][value="+value+"][message="+details+"]");
    }
    protected void jobCancelled(DocEvent evt, Object docList){
        System.out.println("JOB_CANCELLED: [source="+docList+"][value="+evt.getValue()+"][details="+evt.getDetails()+"]");
    }
    protected void jobFinished(DocEvent evt){

        Object source = evt.getSource();
        System.out.println("JOB_FINISHED: [source="+source+"][value="+evt.getValue()+"][details="+evt.getDetails()+"]");

        System.out.println("---Job Finished---");
        System.out.println("Following docs processed.\n"+source);
        System.out.println("Pages processed: "+totalPages);

        long endTime = (new Date()).getTime();
        long elapsedTime = endTime - startTime;
        // Example: 120 pages over 60000 ms gives 0.002 pages/ms, and times 60000 that is 120
        // pages/min. If elapsedTime is 0, the double division yields Infinity, or NaN when there
        // are no pages, and the int cast turns these into Integer.MAX_VALUE or 0.
        double pagesPerMillis =((double) totalPages)/elapsedTime;
        double pagePerMinute = pagesPerMillis*60000;
        System.out.println("STATISTICS (Duration: "+elapsedTime+", Speed: "+((int) pagePerMinute)+" pages/min)");
        // print errors
        if(failedDocs.size()>0){
            // failedDocs is inherited from the base listener; any entry in it switches the report
            // from the success line to the failure list.
            System.out.println(">>\nFollwings docs failed. \n"+failedDocs+"\n<<");
        }else{
            System.out.println("All docs successfully processed! ");
        }
        System.out.println("END [jobId:"+jobId+"]");
    }
}
