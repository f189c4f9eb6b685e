/*
 * Stand-in for the PDF pager library (es.voghdev.pdfviewpager), which no registry serves: only the
 * members the app calls. The download callbacks of RemotePDFViewPager.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
