// Stands in for the SDK's DocUtil: lists, documents read from a path or a URL, and listeners named by class.
package com.activetree.common.doc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocUtil {
    private static final Pattern BRACKETED = Pattern.compile("\\[([^\\]]*)\\]");

    /** "A, B," gives [A, B]: trimmed, empty entries dropped. */
    public static List getSimpleList(String commaSeparated) {
        List list = new ArrayList();
        for (String entry : commaSeparated.split(",")) {
            if (!entry.trim().isEmpty()) {
                list.add(entry.trim());
            }
        }
        return list;
    }

    /** "[a][][c]" gives [a, "", c]; null gives an empty list. */
    public static List<String> getBracketedList(String list) {
        List<String> entries = new ArrayList<>();
        Matcher m = BRACKETED.matcher(list == null ? "" : list);
        while (m.find()) {
            entries.add(m.group(1).trim());
        }
        return entries;
    }

    public static byte[] getDocBytes(String pathOrUrl) throws IOException {
        return getDocBytes(pathOrUrl, null, null);
    }

    /** Reads a local path, or a URL with basic authentication when an id and password are given. */
    public static byte[] getDocBytes(String pathOrUrl, String authId, String authPassword) throws IOException {
        if (!pathOrUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
            return Files.readAllBytes(new File(pathOrUrl).toPath());
        }
        URLConnection connection = new URL(pathOrUrl).openConnection();
        if (authId != null && authPassword != null) {
            String token = Base64.getEncoder().encodeToString((authId + ":" + authPassword).getBytes(StandardCharsets.UTF_8));
            connection.setRequestProperty("Authorization", "Basic " + token);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens a PDF from a path or a URL, with its password when one is given. */
    public static PDDocument loadPdf(String pathOrUrl, String password, String authId, String authPassword) throws IOException {
        byte[] bytes = getDocBytes(pathOrUrl, authId, authPassword);
        return password == null || password.isEmpty() ? Loader.loadPDF(bytes) : Loader.loadPDF(bytes, password);
    }

    /** An instance of the named class, or the fallback when no name is given. */
    public static Object createInstance(Object className, Object fallback) {
        if (className == null) {
            return fallback;
        }
        try {
            return Class.forName(className.toString()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }
}
