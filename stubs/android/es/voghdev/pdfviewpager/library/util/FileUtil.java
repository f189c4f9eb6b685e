/*
 * Stand-in for the PDF pager library (es.voghdev.pdfviewpager), which no registry serves: only the
 * members the app calls.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The file name a downloaded URL is kept under: its last path segment, without the query. */
    public static String extractFileNameFromURL(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
