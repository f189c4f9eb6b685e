/*
 * Shows the comments of one announcement and posts new ones. onCreateView reads the Article from
 * the arguments, shows a summary line and fills the list from the article's entries through
 * addComment. Tapping send checks the input and the network, then sendComment posts the comment as
 * JSON through ApiRequest. The request callback uses the shared handler to get back to the UI: on
 * success it lists the comment, broadcasts a refresh and clears the input; on a server error it
 * opens an error dialog. The adapter is created in showComments, and the text watcher and focus
 * listener read its count, so they rely on showComments having run.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.Mensajes;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Persona;
import com.jalvera.androidupsanet.models.Respuesta;

import app.adapters.CommentAdapter2;
import app.data.Article;
import app.json.ApiRequest;
import app.image.AppUtils;
import app.image.DateUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ComentariosFragment extends Fragment {
    /**
     * Bound to the looper of the thread that builds the fragment. Request callbacks post their UI
     * work through it, and it is also passed to the adapter and to AppUtils.dispatchError.
     */
    private final Handler handler = new Handler();
    private CommentAdapter2 commentsAdapter;
    private ImageButton sendButton;
    private EditText commentInput;
    private Article announcement;
    private ListView commentsList;
    private TextView summaryText;
    private Activity activity;

    public ComentariosFragment() {
    }

    /**
     * The article is stored as a Serializable under "section_option", the same key onCreateView
     * reads back.
     */
    public static Fragment newInstance(Article anuncio) {
        Fragment fragment = new ComentariosFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", anuncio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_social_comentarios, container, false);
        commentsList = (ListView) rootView.findViewById(R.id.listView);
        commentInput = (EditText) rootView.findViewById(R.id.editText);
        sendButton = (ImageButton) rootView.findViewById(R.id.button);
        summaryText = (TextView) rootView.findViewById(R.id.tvResumenAnuncio);
        ImageView emojiButton = rootView.findViewById(R.id.emoji_btn);
        // Always-scroll transcript mode keeps the list pinned to its last row as comments are
        // added.
        commentsList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        commentInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the input has at least one character; onSendClicked
                // checks the length again before sending.
                sendButton.setEnabled(s.toString().length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Jumps to the end of the list as soon as typing starts, so the newest comments
                // stay in view.
                commentsList.smoothScrollToPosition(commentsAdapter.getCount());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        commentInput.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(view, hasFocus));
        rootView.findViewById(R.id.likes_resumen_layout).setOnClickListener((view) -> onLikesClicked(view));
        rootView.findViewById(R.id.button).setOnClickListener((view) -> onSendClicked(view));
        // An empty Article stands in when there are no arguments, and also when reading or casting
        // them throws, since that exception is swallowed. This means showComments always receives
        // an object.
        announcement = new Article();
        try {
            if (getArguments() != null)
                announcement = (Article) getArguments().getSerializable("section_option");
        } catch (Exception ignored) {
        }
        showComments(announcement);
        return rootView;
    }

    private void showComments(Article anuncio) {
        // The number put into the summary string is the size of the article's image list, passed
        // as text.
        summaryText.setText(activity.getString(R.string.post_comentarios_likes, String.valueOf(anuncio.getImages().size())));
        // A fresh adapter with an empty list replaces any earlier one, so the entries are added
        // one at a time below instead of being shared with the article.
        commentsAdapter = new CommentAdapter2(activity, handler, new ArrayList<>());
        commentsList.setAdapter(commentsAdapter);
        // The entries are cast to an ArrayList of Mensajes. Each addComment call notifies the
        // adapter and scrolls to the end.
        for (Mensajes mensaje : (ArrayList<Mensajes>) anuncio.getEntries())
            addComment(mensaje);
    }

    private void scrollToLast() {
        // Only called after an item has been added, so the count is at least 1 and the index is
        // never negative.
        commentsList.setSelection(commentsList.getCount() - 1);
    }

    public void addComment(Mensajes comment) {
        commentsAdapter.addItem(comment);
        commentsAdapter.notifyDataSetChanged();
        scrollToLast();
    }

    /**
     * announcementId is the article's rank, passed in by onSendClicked.
     */
    private void sendComment(int announcementId) {
        String texto;
        // the comment is sent Base64-encoded, or as plain text if encoding fails
        try {
            // Base64.DEFAULT wraps lines and ends with a newline, so "hi" is sent as "aGk="
            // followed by a line break.
            texto = Base64.encodeToString(commentInput.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (Exception exception) {
            texto = commentInput.getText().toString();
        }
        Mensajes comentario = new Mensajes();
        // The same object is both sent and, on success, shown in the list. Its timestamp comes
        // from the device clock, for example 05/03/2024 14:07.
        comentario.setFecha(DateUtils.formatDate(DateUtils.currentTimeMillis(), "dd/MM/yyyy HH:mm"));
        comentario.setCrypted(1);
        comentario.setIdx(0);
        comentario.setIdanuncio(announcementId);
        comentario.setComentario(texto);
        // The author is built from the name, image and registration number that AppUtils keeps for
        // the signed-in user.
        comentario.setUsuario(new Persona(AppUtils.getUsername(activity), AppUtils.getUserImage(activity), AppUtils.getRegistrationNumber(activity)));
        String json = AppUtils.toJson(comentario);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", "msgalumnoownjson"));
        params.add(new NameValuePair("opt", "comment"));
        // The whole comment travels as one JSON string in the "datacoment" field, next to the type
        // and opt selectors.
        params.add(new NameValuePair("datacoment", json));
        ApiRequest request = new ApiRequest(activity, params, "");
        request.setCallback((result, hasError, errorType, message) ->
                {
                    if (hasError)
                        AppUtils.dispatchError(activity, handler, errorType, 0);
                    else {
                        Respuesta respuesta = (Respuesta) result;
                        // Only on success is the comment listed and the input cleared, so failed
                        // text stays for a retry and is listed once.
                        if (respuesta.getError() == 0)
                            handler.post(() -> { addComment(comentario); refreshComments(); });
                        else
                            handler.post(() -> showCommentError(respuesta));
                    }
                }
        );
        request.execute();
    }

    private void refreshComments() {
        Intent intent = new Intent("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
        // setPackage limits the refresh broadcast to receivers in this app's own package.
        intent.setPackage("com.jalvera.androidupsanet");
        activity.sendBroadcast(intent);
        // Clearing the input fires afterTextChanged, which disables the send button again.
        commentInput.setText("");
    }

    private void showCommentError(Respuesta respuesta) {
        try {
            // Started with startActivity rather than a result launcher, so closing the dialog
            // leaves this screen open. Any failure to start it is ignored.
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        // Gaining focus scrolls to the end; losing focus does nothing.
        if (hasFocus)
            commentsList.smoothScrollToPosition(commentsAdapter.getCount());
    }

    private void onLikesClicked(View view) {
        // Asks the parent pager, through a package-limited broadcast, to move to page 1.
        Intent intent = new Intent("com.jalvera.androidupsanet.VIEWPAGER_PARENT_MOVE");
        intent.putExtra("position", 1);
        intent.setPackage("com.jalvera.androidupsanet");
        activity.sendBroadcast(intent);
    }

    private void onSendClicked(View view) {
        // With empty input nothing happens. With no network, no request is made and a
        // timeoutException is dispatched with code 0.
        if (commentInput.getText().toString().length() > 0)
            if (AppUtils.isNetworkConnected(activity))
                sendComment(announcement.getRank());
            else
                AppUtils.dispatchError(activity, handler, AppUtils.ErrorType.timeoutException, 0);
    }
}
