/*
 * Runs the converter demos' `main` methods on PDFs written into a temporary folder, then checks
 * the files they produce and the text they print. Sources are given as one argument of bracketed
 * entries such as "[a.pdf][b.pdf]". The tests check page counts in PostScript, pixel widths of
 * per-page images, compression and resolution tags of multi-page TIFFs, and reading encrypted
 * inputs over a password-protected HTTP address or a file URL.
 */
package demo.activetree.pdfprint.converter;

import static demo.activetree.TestSupport.pdf;
import static demo.activetree.TestSupport.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class ConverterDemosTest {
    @TempDir
    File dir;

    @Test
    void postScriptHoldsEveryPageOfTheReadableDocumentsAndNamesTheOthers() throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 2, null);
        File b = pdf(new File(dir, "b.pdf"), 3, null);
        File missing = new File(dir, "missing.pdf");
        // The middle source does not exist, so the run must still convert the 2 + 3 pages of the
        // other two files and name the missing one as failed.
        String out = stdout(() -> Pdf2PSDemo.main(new String[] {"[" + a + "][" + missing + "][" + b + "]", dir + "/ps", "out.ps"}));

        String ps = Files.readString(new File(dir, "ps/out.ps").toPath());
        // Splitting on the page comment that starts each line gives one more piece than there are
        // pages, so 5 pages give 6 pieces.
        assertEquals(5, ps.split("\n%%Page: ").length - 1);
        assertTrue(out.contains("BEGIN [jobID:"), out);
        // Index 2 with page number 3 can only come from b, since a has just two pages, so this
        // shows b's pages were rendered too.
        assertTrue(out.contains("PAGE RENDERED (for convertion to PS) index 2, page# 3"), out);
        assertTrue(out.contains("Pages processed: 5"), out);
        // The expected text is matched exactly as the demo prints it.
        assertTrue(out.contains("Follwings docs failed. \n[" + missing + "]"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"BMP", "GIF", "PNG", "JPG"})
    void imagesArePageSizeTimesResizeFactorOrThePageSizeWhenMatched(String type) throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 2, null);
        // Each run holds a resize factor, the match-page-size flag and the output folder name:
        // "half" scales by 0.5 with no matching, and "page" asks for factor 3 but turns matching
        // on.
        for (String[] run : new String[][] {{"0.5", "false", "half"}, {"3", "true", "page"}}) {
            String outDir = dir + "/" + run[2];
            switch (type) {
                case "BMP" -> Pdf2ResizedBMPDemo.main(new String[] {"[" + a + "]", outDir, run[0], run[1]});
                case "GIF" -> Pdf2ResizedGIFDemo.main(new String[] {"[" + a + "]", outDir, run[0], run[1]});
                case "PNG" -> Pdf2ResizedPNGDemo.main(new String[] {"[" + a + "]", outDir, run[0], run[1]});
                // The JPEG demo takes an extra quality argument, 0.8 here, before the match flag.
                default -> Pdf2ResizedJPGDemo.main(new String[] {"[" + a + "]", outDir, run[0], "0.8", run[1]});
            }
            // One image per page of the 2-page input.
            assertEquals(2, new File(outDir).list().length);
            BufferedImage page2 = ImageIO.read(new File(outDir, "a_2." + type.toLowerCase()));
            // The A6 width 297.6 times 0.5 is 148.8, so 148 within the tolerance of 1; with
            // matching on, the width is the page's own width, 297, even though the factor is 3.
            int expectedWidth = run[2].equals("half") ? 148 : 297; // A6 is 297.6 points wide
            assertEquals(expectedWidth, page2.getWidth(), 1);
        }
    }

    @Test
    void jpegQualityFactorSetsTheCompression() throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 1, null);
        // Same page and resize factor 1; only the quality argument differs, 0.1 here and 1.0 in
        // the next run.
        Pdf2ResizedJPGDemo.main(new String[] {"[" + a + "]", dir + "/low", "1", "0.1", "false"});
        Pdf2ResizedJPGDemo.main(new String[] {"[" + a + "]", dir + "/high", "1", "1.0", "false"});
        // The low-quality JPEG must be less than half the size of the full-quality one.
        assertTrue(new File(dir, "low/a_1.jpg").length() * 2 < new File(dir, "high/a_1.jpg").length());
    }

    /**
     * Columns: compression name, dpi, use-default-dpi flag, then the expected TIFF compression
     * code, T4 options (-1 when the tag must be absent) and X resolution. Where the flag is true,
     * 92 is expected whatever dpi is passed.
     */
    @ParameterizedTest
    @CsvSource({
        "NONE, 300, false, 1, -1, 300", "PACKBITS, 150, false, 32773, -1, 150", "GROUP3_1D, 200, false, 3, 0, 200",
        "GROUP3_2D, 200, false, 3, 1, 200", "GROUP4, 300, true, 4, -1, 92", "LZW, 72, false, 5, -1, 72",
        "JPEG_TTN2, 100, false, 7, -1, 100", "DEFLATE, 100, true, 32946, -1, 92"})
    void tiffHasEveryPageWithTheNamedCompressionAndDpi(String name, String dpi, String useDefaultDpi,
                                                       int tiffCompression, long t4Options, long resolution) throws Throwable {
        File a = pdf(new File(dir, "a.pdf"), 2, null);
        File b = pdf(new File(dir, "b.pdf"), 1, null);
        // Arguments: sources, output folder, file name, resize factor 2, compression name, dpi,
        // use-default-dpi flag, and "false" as the final option.
        Pdf2ResizedTiffDemo.main(new String[] {"[" + a + "][" + b + "]", dir.getPath(), "out.tif", "2", name, dpi, useDefaultDpi, "false"});

        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(dir, "out.tif"))) {
            reader.setInput(in);
            // a's 2 pages plus b's 1 page give 3 images in the one TIFF file.
            assertEquals(3, reader.getNumImages(true));
            // Image index 2 is b's only page: 297.6 points times factor 2 is 595.2, so 595 within
            // 1.
            assertEquals(595, reader.getWidth(2), 1);
            TIFFDirectory tags = TIFFDirectory.createFromMetadata(reader.getImageMetadata(2));
            // TIFF tags 259, 282 and 292 are Compression, XResolution and T4Options in the TIFF
            // standard; the resolution is checked through the numerator of the rational.
            assertEquals(tiffCompression, tags.getTIFFField(259).getAsInt(0));
            assertEquals(resolution, tags.getTIFFField(282).getAsRational(0)[0]);
            // T4Options is expected only for the two Group 3 cases, with 0 for 1D and 1 for 2D.
            assertEquals(t4Options, tags.containsTIFFField(292) ? tags.getTIFFField(292).getAsLong(0) : -1);
        }
    }

    @Test
    void protectedDocumentsAreReadFromAnAuthenticatedUrlAndAFileUrl() throws Throwable {
        File secret = pdf(new File(dir, "secret.pdf"), 2, "pw");
        File other = pdf(new File(dir, "other.pdf"), 1, "pw");
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back from `getAddress`.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler ignores the request path and always serves secret.pdf, closing the exchange
        // after the body is written.
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(secret.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }).setAuthenticator(new BasicAuthenticator("pdfs") {
            public boolean checkCredentials(String user, String password) {
                return user.equals("me") && password.equals("secret");
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/secret.pdf";
            // The extra arguments give the document password "pw" and the HTTP user and password.
            // The file URL of other.pdf opens with the same "pw", so 2 + 1 = 3 pages convert.
            String out = stdout(() -> Pdf2PSDemo.main(
                new String[] {"[" + url + "][" + other.toURI() + "]", dir.getPath(), "out.ps", "pw", "me", "secret"}));
            assertTrue(out.contains("Pages processed: 3") && out.contains("All docs successfully processed!"), out);

            // Without the HTTP credentials the authenticated address cannot be read, so it must be
            // listed as failed.
            out = stdout(() -> Pdf2PSDemo.main(new String[] {"[" + url + "]", dir.getPath(), "out.ps", "pw"}));
            assertTrue(out.contains("Follwings docs failed. \n[" + url + "]"), out);
        } finally {
            // Stopped in `finally` so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
