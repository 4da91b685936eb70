// Stands in for the SDK's SilentPdfConverter: converts PDFs to PostScript or images with PDFBox and the JDK.
package com.activetree.pdfprint;

import com.activetree.common.conversion.DocConverter;
import com.activetree.common.doc.DefaultDocListener;
import com.activetree.common.doc.DocEvent;
import com.activetree.common.doc.DocUtil;
import com.activetree.common.web.WebDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

public class SilentPdfConverter extends WebDoc implements DocConverter {
    /** ImageIO's TIFF compression type for each DocConverter code; null writes uncompressed. */
    private static final String[] TIFF_COMPRESSIONS =
        {null, null, "PackBits", "CCITT T.4", "CCITT T.4", "CCITT T.6", "LZW", "JPEG", "Deflate"};

    private DefaultDocListener listener;
    private String type;

    public void start() {
        listener = (DefaultDocListener) DocUtil.createInstance(getAttribute("DOC_LISTENER"), new DefaultDocListener());
        type = getStringAttribute("DOC_TYPE").toUpperCase();
        String docList = getStringAttribute("DOC_LIST");
        File outputDir = new File(getStringAttribute("OUTPUT_DIRECTORY"));
        outputDir.mkdirs();
        setAttribute("JOB_ID", Long.toString(System.currentTimeMillis(), 36));
        fire(DocEvent.JOB_STARTED, docList, 0, type + " conversion", null);
        List<PDDocument> openDocs = new ArrayList<>();
        Book psBook = new Book();
        try {
            File output = new File(outputDir, String.valueOf(getAttribute("OUTPUT_STREAM")));
            ImageWriter tiffWriter = type.equals("TIF") ? openTiff(output) : null;
            for (String doc : DocUtil.getBracketedList(docList)) {
                PDDocument pdf;
                try {
                    pdf = DocUtil.loadPdf(doc, getStringAttribute("PASSWORD"),
                        getStringAttribute("URL_AUTH_ID"), getStringAttribute("URL_AUTH_PASSWORD"));
                } catch (IOException e) {
                    fire(DocEvent.DOC_ERROR, doc, -1, e.toString(), null);
                    continue;
                }
                openDocs.add(pdf);
                Book pages = toBook(doc, pdf);
                fire(DocEvent.FILTER_PAGEABLE, doc, pages.getNumberOfPages(), pages, null);
                if (type.equals("PS")) {
                    for (int i = 0; i < pages.getNumberOfPages(); i++) {
                        psBook.append(pages.getPrintable(i), pages.getPageFormat(i));
                    }
                } else {
                    convertPages(doc, pdf, outputDir, tiffWriter);
                }
            }
            if (type.equals("PS")) {
                printPostScript(psBook, output);
            } else if (tiffWriter != null) {
                tiffWriter.endWriteSequence();
                ((ImageOutputStream) tiffWriter.getOutput()).close();
            }
        } catch (IOException | PrinterException e) {
            throw new RuntimeException(e);
        } finally {
            for (PDDocument pdf : openDocs) {
                try {
                    pdf.close();
                } catch (IOException ignored) {
                }
            }
        }
        fire(DocEvent.JOB_FINISHED, docList, 0, null, null);
    }

    private void fire(int eventType, Object source, int value, Object details, Object info) {
        listener.docEvent(new DocEvent(eventType, source, value, details, info, this));
    }

    /** The document's pages as a Book; printing a page tells PAGE_CONVERTED the first time. */
    private Book toBook(String doc, PDDocument pdf) {
        PDFPageable pageable = new PDFPageable(pdf);
        PDFPrintable printable = new PDFPrintable(pdf);
        boolean[] converted = new boolean[pdf.getNumberOfPages()];
        Book book = new Book();
        for (int i = 0; i < converted.length; i++) {
            final int index = i;
            book.append((graphics, format, bookIndex) -> {
                int result = printable.print(graphics, format, index);
                if (!converted[index]) {
                    converted[index] = true;
                    fire(DocEvent.PAGE_CONVERTED, doc, index, null, type);
                }
                return result;
            }, pageable.getPageFormat(i));
        }
        return book;
    }

    private void printPostScript(Book book, File output) throws IOException, PrinterException {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        try (FileOutputStream out = new FileOutputStream(output)) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(factories[0].getPrintService(out));
            job.setPageable(book);
            job.print();
        }
    }

    private ImageWriter openTiff(File output) throws IOException {
        output.delete();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        writer.setOutput(ImageIO.createImageOutputStream(output));
        writer.prepareWriteSequence(null);
        return writer;
    }

    /** Renders each page and writes it: one image file a page, or one page of the TIFF. */
    private void convertPages(String doc, PDDocument pdf, File outputDir, ImageWriter tiffWriter) throws IOException {
        float scale = "true".equalsIgnoreCase(getStringAttribute("AUTO_MATCH_OUTPUT_TO_PAGE_SIZE"))
            ? 1f : Float.parseFloat(getStringAttribute("RESIZE_FACTOR"));
        Integer compression = (Integer) getAttribute("COMPRESSION_ALGORITHM");
        boolean bilevel = compression != null && compression >= COMPRESSION_GROUP3_1D && compression <= COMPRESSION_GROUP4;
        String name = doc.replaceAll("[?#].*", "").replaceAll(".*[/\\\\:]", "").replaceAll("(?i)\\.pdf$", "");
        PDFRenderer renderer = new PDFRenderer(pdf);
        for (int i = 0; i < pdf.getNumberOfPages(); i++) {
            BufferedImage image = renderer.renderImage(i, scale, bilevel ? ImageType.BINARY : ImageType.RGB);
            if (tiffWriter != null) {
                writeTiffPage(tiffWriter, image, compression);
            } else if (type.equals("JPG")) {
                writeJpeg(image, new File(outputDir, name + "_" + (i + 1) + ".jpg"));
            } else {
                ImageIO.write(image, type, new File(outputDir, name + "_" + (i + 1) + "." + type.toLowerCase()));
            }
            fire(DocEvent.PAGE_CONVERTED, doc, i, null, type);
        }
    }

    private void writeJpeg(BufferedImage image, File file) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Float.parseFloat(getStringAttribute("QUALITY_FACTOR")));
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
    }

    private void writeTiffPage(ImageWriter writer, BufferedImage image, Integer compression) throws IOException {
        ImageWriteParam param = writer.getDefaultWriteParam();
        String compressionType = compression == null ? null : TIFF_COMPRESSIONS[compression];
        if (compressionType == null) {
            param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        } else {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compressionType);
        }
        long dpi = "true".equalsIgnoreCase(getStringAttribute("USE_DEFAULT_DPI"))
            ? 92 : Long.parseLong(getStringAttribute("DPI").trim());
        IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
        BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
        for (int tag : new int[] {BaselineTIFFTagSet.TAG_X_RESOLUTION, BaselineTIFFTagSet.TAG_Y_RESOLUTION}) {
            dir.addTIFFField(new TIFFField(tags.getTag(tag), TIFFTag.TIFF_RATIONAL, 1, new long[][] {{dpi, 1}}));
        }
        dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
        if (compression != null && (compression == COMPRESSION_GROUP3_1D || compression == COMPRESSION_GROUP3_2D)) {
            // T4Options bit 0: two-dimensional coding.
            long options = compression == COMPRESSION_GROUP3_2D ? 1 : 0;
            dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_T4_OPTIONS), TIFFTag.TIFF_LONG, 1, new long[] {options}));
        }
        writer.writeToSequence(new IIOImage(image, null, dir.getAsMetadata()), param);
    }
}
