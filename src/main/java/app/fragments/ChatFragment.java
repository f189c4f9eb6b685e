/*
 * Shows a course's comment thread and lets the user post to it, talking to the server through
 * ApiRequest. onCreateView wires the input box, send button and list, reads the UPSAOptions from
 * the arguments, may subscribe to a push topic, and then loads the thread with requestChats(false,
 * ...). Sending adds a local SurveyAnswer to the adapter at once, clears the box, and posts the
 * same text with requestChats(true, ...). Both requests come back through handleChatResponse,
 * which refreshes the list or opens an error dialog. Every list refresh goes through scrollToEnd,
 * which posts notifyDataSetChanged and the scroll onto the list view's queue.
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.CommentAdapter;
import app.data.SurveyAnswer;
import app.image.AppUtils;
import app.image.DateUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat-style comment list for a course.
 */
public class ChatFragment extends Fragment {
    /**
     * Created along with the fragment. It is handed to the adapter and to AppUtils.dispatchError,
     * and it posts the error dialogs from handleChatResponse.
     */
    private final Handler handler = new Handler();
    private Activity activity;
    private ListView comentariosListView;
    private CommentAdapter chatAdapter;
    private UPSAOptions options;
    private ImageButton sendButton;
    private EditText messageInput;

    public ChatFragment() {
    }

    /**
     * The option is stored under "section_option". onCreateView reads it back with no null check
     * on getArguments(), so the fragment must be built here or given the same argument.
     */
    public static Fragment newInstance(UPSAOptions option) {
        final Fragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat, container, false);
        this.activity = getActivity();
        comentariosListView = view.findViewById(R.id.comentarios_listview);
        messageInput = view.findViewById(R.id.editText);
        sendButton = view.findViewById(R.id.button);
        // Starts disabled because the box is empty. afterTextChanged turns it on only while the
        // text length is above zero.
        sendButton.setEnabled(false);
        // With ALWAYS_SCROLL the list view jumps to the bottom whenever its data changes, so new
        // comments stay in sight.
        comentariosListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The adapter starts with an empty list. setupListView attaches it to the list later, and
        // handleChatResponse fills it.
        chatAdapter = new CommentAdapter(activity,
                R.layout.item_comentarios, new ArrayList<>(), handler);
        messageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.toString().length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the newest comments visible while the user types. The item count is used
                // as the scroll target.
                comentariosListView.smoothScrollToPosition(chatAdapter.getCount());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        messageInput.setOnFocusChangeListener(this::onInputFocusChanged);
        view.findViewById(R.id.button).setOnClickListener(this::onSendClick);

        // This must run before requestChats and before the token callback, because both read
        // options through the field or getOptions().
        options = (UPSAOptions) getArguments().getSerializable("section_option");

        // The callback subscribes to the course topic only after the task completes. Without
        // Firebase (not initialised, no Google services) the room works without push.
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::subscribeIfAllowed);
        } catch (Exception ignored) {
        }

        // The adapter is attached through a post, while the load request starts right away. Any
        // later results reach the list through scrollToEnd.
        initListView();
        requestChats(false, options.getSubopcion(), "");
        return view;
    }

    private void onSendClick(View v) {
        // The button is already disabled on empty text, and this check also keeps an empty click
        // from posting.
        if (messageInput.getText().toString().length() > 0)
            sendMessage();
    }

    private void onInputFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            comentariosListView.smoothScrollToPosition(chatAdapter.getCount());
        }
    }

    /**
     * Loads the chat messages, or posts a new comment when {@code posting} is true.
     */
    private void requestChats(boolean posting, String subject, String comment) {
        List<NameValuePair> filter = new ArrayList<>();
        // The type value picks the operation: "chatsjson" loads the thread and "newchatsjson"
        // posts to it. The comment is sent only when posting, so the "" passed on load is never
        // used.
        filter.add(new NameValuePair("type", posting ? "newchatsjson" : "chatsjson"));
        filter.add(new NameValuePair("codmat", subject));
        if (posting) {
            filter.add(new NameValuePair("comentario", comment));
        }
        // The option's admin query goes with both kinds of request.
        ApiRequest request = new ApiRequest(activity, filter, options.getAdminQuery());
        // The posting flag is captured in the lambda, so a single handler tells a load reply from
        // a post reply.
        request.setCallback((response, error, errorType, message) -> handleChatResponse(posting, response, error, errorType, message));
        request.execute();
    }

    private void subscribeIfAllowed(Task<String> task) {
        // A failed token task skips the subscription. Otherwise the topic is the option's
        // subopcion, and it is subscribed only while the AppUtils flag for that same value is on.
        if (!task.isSuccessful()) {
            return;
        }
        if (AppUtils.isFlagEnabled(activity, getOptions().getSubopcion())) {
            FirebaseMessaging.getInstance().subscribeToTopic(getOptions().getSubopcion());
        }
    }

    public UPSAOptions getOptions() {
        return options;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles the server response to loading the chat or posting a comment.
     */
    private void handleChatResponse(boolean posting, Object response, boolean networkError, AppUtils.ErrorType errorType, String message) {
        if (networkError) {
            // A network failure goes to AppUtils.dispatchError, and the response object is not
            // read.
            AppUtils.dispatchError(activity, handler, errorType, 0);
        } else {
            final Respuesta respuesta = (Respuesta) response;
            if (posting) {
                // A successful post does not reload the thread. The entry that sendMessage added
                // locally stays, and the list is only refreshed and scrolled.
                if (respuesta.getError() == 0) {
                    scrollToEnd();
                } else {
                    handler.post(() -> showErrorDialog(respuesta));
                }
            } else {
                if (respuesta.getError() == 0) {
                    // The reply's data is decoded and parsed under the key "comentarios". A result
                    // that is not an ArrayList leaves items empty, and non-SurveyAnswer elements
                    // are dropped. For example, a list of three where one element has another type
                    // adds two.
                    ArrayList<SurveyAnswer> items = new ArrayList<>();
                    Object parsedResponse = ResponseParser.parseArray(
                            "comentarios",
                            JsonUtils.decode(respuesta.getData()), activity);
                    if (parsedResponse instanceof ArrayList) {
                        for (Object item : (ArrayList<?>) parsedResponse) {
                            if (item instanceof SurveyAnswer)
                                items.add((SurveyAnswer) item);
                        }
                    }
                    chatAdapter.addNewItems(items);
                    scrollToEnd();
                } else {
                    handler.post(() -> showResponseError(respuesta));
                }
            }
        }
    }

    /**
     * Opens ActivityDialog with the error icon and the server's message. Any exception while
     * building or starting it is swallowed.
     */
    private void showErrorDialog(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            this.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a comment to the chat list and scrolls to the end.
     */
    public void addComment(SurveyAnswer answer) {
        chatAdapter.add(answer);
        scrollToEnd();
    }

    /**
     * Opens the same dialog as showErrorDialog, for a failed load. Exceptions are swallowed here
     * too.
     */
    private void showResponseError(Respuesta respuesta) {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", respuesta.getMensaje());
            this.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void sendMessage() {
        String comment;
        try {
            // The text is encoded as UTF-8 bytes in Base64 with the DEFAULT flags, which wrap
            // lines and end with a newline, so "hi" becomes "aGk=\n". If encoding throws, the raw
            // text is used instead. The same string is shown in the local entry and sent to the
            // server.
            comment = Base64.encodeToString(messageInput.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (Exception ignored) {
            comment = messageInput.getText().toString();
        }
        SurveyAnswer answer = new SurveyAnswer();
        // A comment id of -1 marks this as a local entry with no server comment id yet.
        answer.setCommentId(-1L);
        // Shown in the local list before the server responds
        answer.setPictureUrl(AppUtils.getUserImage(activity));
        // Author, picture and date come from the device user and clock, so the entry can be shown
        // before any reply.
        answer.setAuthor(AppUtils.getUsername(activity));
        answer.setMessage(comment);
        answer.setDate(DateUtils.formatDateTime(DateUtils.currentTimeMillis()));
        answer.setMine(true);
        chatAdapter.add(answer);
        scrollToEnd();
        // Clearing the box fires afterTextChanged, which disables the send button again.
        messageInput.getText().clear();
        // answer.getMessage() is the encoded text set above, so the server receives the same
        // string the local list shows.
        requestChats(true, options.getSubopcion(), answer.getMessage());
    }

    private void scrollToEnd() {
        // View.post runs the refresh on the list view's UI thread after the work already queued,
        // so callers such as the request callback need not be on that thread.
        comentariosListView.post(() -> refreshAndScroll());
    }

    private void refreshAndScroll() {
        chatAdapter.notifyDataSetChanged();
        comentariosListView.smoothScrollToPosition(chatAdapter.getCount());
    }

    private void initListView() {
        // Attaching through post lets the adapter be set after the view in onCreateView has been
        // returned and queued for layout.
        comentariosListView.post(this::setupListView);
    }

    private void setupListView() {
        comentariosListView.setAdapter(chatAdapter);
        comentariosListView.smoothScrollToPosition(chatAdapter.getCount());
    }
}
