/*
 * Binds one child row of an expandable list to an item whose key is a JSON string. Each bind
 * method parses that JSON, fills the title and subtitle, picks a file-type icon through
 * BitmapLoader and installs a click handler on the card. bindDocument and bindUrlDocument pass the
 * chosen address to AppUtils.downloadDocument after a toast, while bindLink opens its URL through
 * an ACTION_VIEW intent. A parse failure in any bind leaves both texts empty.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;
import app.image.AppUtils;
import app.image.BitmapLoader;

import org.json.JSONObject;

class DocumentViewHolder extends ChildViewHolder {
    /**
     * Not private, unlike the other views, so other code in this package can reach the card;
     * stopAnimation clears animations on it.
     */
    CardView cardView;
    private final TextView title, subtitle;
    private final ImageView icon;

    DocumentViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView)itemView.findViewById(R.id.cardView);
        title = (TextView) itemView.findViewById(R.id.textView);
        subtitle = (TextView) itemView.findViewById(R.id.textView2);
        icon = (ImageView) itemView.findViewById(R.id.imageView);
    }

    /**
     * Shows the short downloading toast first, then hands the address to
     * AppUtils.downloadDocument; bindDocument's card listener is the only caller.
     */
    private static void openDocument(final Activity activity, String url, View v) {
        Toast.makeText(activity,
                activity.getString(R.string.action_downloading_document),
                Toast.LENGTH_SHORT).show();
        AppUtils.downloadDocument(activity, url);
    }

    /**
     * Reads NOMBRE_DOC for the title, TIPO for the subtitle and the icon, and DOCUMENTO for the
     * download address.
     */
    void bindDocument(ResponseItem item, Activity activity)
    {
        // A fresh loader is built on every bind; it only loads drawable resources into the icon
        // view here.
        BitmapLoader pictureLoader = new BitmapLoader(activity);

        String strTitle = "";
        String strSubtitle = "";

        try
        {
            // getKey() must hold a JSON object. Anything else throws here and jumps to the catch,
            // so the row shows empty texts and this call sets no click listener.
            JSONObject jsdoc = new JSONObject(item.getKey());
            // getString throws when the key is missing, so a missing NOMBRE_DOC, TIPO or DOCUMENTO
            // also ends in the empty-text catch.
            strTitle = jsdoc.getString("NOMBRE_DOC").trim();
            strSubtitle = "Tipo: " + jsdoc.getString("TIPO").trim();
            String urlDownload = jsdoc.getString("DOCUMENTO");

            // valueOf needs the exact, case-sensitive constant name: "PDF" resolves, but "pdf"
            // throws IllegalArgumentException. The catch then wipes the title and subtitle that
            // were already read above.
            final AppUtils.FileType fileType = AppUtils.FileType.valueOf(jsdoc.getString("TIPO").trim());

            // Only XLS, PDF, DOC, IMG and ZIP get their own drawable here. Any other FileType
            // constant, such as JPG or MP3, shows the launcher icon.
            switch (fileType) {
                case XLS: {
                    pictureLoader.loadResource(R.drawable.xlsx, icon);
                    break;
                }
                case PDF: {
                    pictureLoader.loadResource(R.drawable.pdf, icon);
                    break;
                }
                case DOC: {
                    pictureLoader.loadResource(R.drawable.docx, icon);
                    break;
                }
                case IMG: {
                    pictureLoader.loadResource(R.drawable.img, icon);
                    break;
                }
                case ZIP: {
                    pictureLoader.loadResource(R.drawable.zip, icon);
                    break;
                }
                default: {
                    pictureLoader.loadResource(R.mipmap.ic_launcher, icon);
                    break;
                }
            }
            // Set only after TIPO has resolved, so an unrecognised type leaves the card without a
            // handler from this bind; the lambda captures activity and urlDownload.
            cardView.setOnClickListener((v)->{
                openDocument(activity, urlDownload, v);
            });
        }
        catch (Exception e)
        {
            // Resetting discards any title already read, so a failed parse never shows half-filled
            // text.
            strTitle = "";
            strSubtitle = "";
        }

        // Applied after the try so that the success path and the failure path both overwrite the
        // texts of a reused row.
        title.setText(strTitle);
        subtitle.setText(strSubtitle);
    }

    /**
     * Shows the downloading toast, then starts an ACTION_VIEW intent for the parsed URI and leaves
     * the system to pick the app that handles it.
     */
    private static void openUrl(final Activity activity, String urlDocument, View v) {
        Toast.makeText(activity,
                activity.getString(R.string.action_downloading_document),
                Toast.LENGTH_SHORT).show();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlDocument));

        activity.startActivity(i);
    }

    /**
     * Reads DESCRIPCION for the title, FSIZE and TIPO for the subtitle, and URL for the link the
     * card opens.
     */
    void bindLink(ResponseItem item, Activity activity)
    {
        BitmapLoader pictureLoader = new BitmapLoader(activity);

        String strTitle = "";
        String strSubtitle = "";

        try
        {
            JSONObject jsdoc = new JSONObject(item.getKey());
            strTitle = jsdoc.getString("DESCRIPCION").trim();
            // getLong throws when FSIZE is missing or not numeric, which sends control to the
            // outer catch and empties both texts.
            final long fsize = jsdoc.getLong("FSIZE");
            // Formats the subtitle resource with two arguments: the trimmed TIPO text and FSIZE
            // run through AppUtils.formatBytes.
            strSubtitle = activity.getString(R.string.sobre_virtual_subtitulo,
                    jsdoc.getString("TIPO").trim(),
                    AppUtils.formatBytes(activity, fsize));
            String spUrl = jsdoc.getString("URL");
            // This inner try isolates the icon choice. A TIPO that names no FileType constant only
            // swaps in the launcher icon, and the title, subtitle and click handler still apply.
            try{
                final AppUtils.FileType fileType = AppUtils.FileType.valueOf(jsdoc.getString("TIPO").trim());

                // This switch covers more types than the other two binds: JPG, JPEG, PNG and BMP
                // share the IMG drawable, MP3 gets the audio drawable, and MP4 and AVI get the
                // video drawable.
                switch (fileType) {
                    case XLS: {
                        pictureLoader.loadResource(R.drawable.xlsx, icon);
                        break;
                    }
                    case PDF: {
                        pictureLoader.loadResource(R.drawable.pdf, icon);
                        break;
                    }
                    case DOC: {
                        pictureLoader.loadResource(R.drawable.docx, icon);
                        break;
                    }
                    case IMG:
                    case JPG:
                    case JPEG:
                    case PNG:
                    case BMP: {
                        pictureLoader.loadResource(R.drawable.img, icon);
                        break;
                    }
                    case ZIP: {
                        pictureLoader.loadResource(R.drawable.zip, icon);
                        break;
                    }
                    case MP3: {
                        pictureLoader.loadResource(R.drawable.audio, icon);
                        break;
                    }
                    case MP4:
                    case AVI: {
                        pictureLoader.loadResource(R.drawable.video, icon);
                        break;
                    }
                    default: {
                        pictureLoader.loadResource(R.mipmap.ic_launcher, icon);
                        break;
                    }
                }
            }
            catch (Exception e) {
                pictureLoader.loadResource(R.mipmap.ic_launcher, icon);
            }

            // Reached even when the icon step fell back, because that failure is caught inside.
            cardView.setOnClickListener((v)->{
                openUrl(activity, spUrl, v);
            });
        }
        catch (Exception e)
        {
            strTitle = "";
            strSubtitle = "";
        }

        title.setText(strTitle);
        subtitle.setText(strSubtitle);
    }

    /**
     * Does the same toast and download as openDocument; bindUrlDocument's card listener calls it
     * with the URL field.
     */
    private static void downloadDocument(final Activity activity, String spPathFile, View v) {
        Toast.makeText(activity,
                activity.getString(R.string.action_downloading_document),
                Toast.LENGTH_SHORT).show();
        AppUtils.downloadDocument(activity, spPathFile);
    }

    /**
     * Works like bindDocument but takes the download address from URL instead of DOCUMENTO. An
     * unknown TIPO still aborts the whole bind and empties the texts.
     */
    void bindUrlDocument(ResponseItem item, Activity activity)
    {
        BitmapLoader pictureLoader = new BitmapLoader(activity);

        String strTitle = "";
        String strSubtitle = "";

        try
        {
            JSONObject jsdoc = new JSONObject(item.getKey());
            strTitle = jsdoc.getString("NOMBRE_DOC").trim();
            strSubtitle = "Tipo: " + jsdoc.getString("TIPO").trim();
            // Read before the type check, so a missing URL key fails the bind even when TIPO is
            // valid.
            String spPathFile = jsdoc.getString("URL");
            final AppUtils.FileType fileType = AppUtils.FileType.valueOf(jsdoc.getString("TIPO").trim());

            switch (fileType) {
                case XLS: {
                    pictureLoader.loadResource(R.drawable.xlsx, icon);
                    break;
                }
                case PDF: {
                    pictureLoader.loadResource(R.drawable.pdf, icon);
                    break;
                }
                case DOC: {
                    pictureLoader.loadResource(R.drawable.docx, icon);
                    break;
                }
                case IMG: {
                    pictureLoader.loadResource(R.drawable.img, icon);
                    break;
                }
                case ZIP: {
                    pictureLoader.loadResource(R.drawable.zip, icon);
                    break;
                }
                default: {
                    pictureLoader.loadResource(R.mipmap.ic_launcher, icon);
                    break;
                }
            }
            cardView.setOnClickListener((v)->{
                downloadDocument(activity, spPathFile, v);
            });
        }
        catch (Exception e)
        {
            strTitle = "";
            strSubtitle = "";
        }

        title.setText(strTitle);
        subtitle.setText(strSubtitle);
    }

    /**
     * Stops any animation still running on the card, for example when the row's view is reused.
     */
    void stopAnimation() {
        cardView.clearAnimation();
    }
}
