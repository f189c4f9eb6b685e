/*
 * Shows a swipe-to-refresh list of announcements fetched from the server and kept in a local
 * NotificationStore. A load starts from onStart when the device is online, from a pull on the
 * refresh layout, or from a refresh broadcast while the receiver is registered between onResume
 * and onStop. Each load goes through ApiRequest, whose callback handleLoadResult saves the
 * received notices, reads the stored list back, copies the received images and entries onto it,
 * and hands it to the adapter. View updates and the spinner reset are posted through the shared
 * handler. onCreateView must run before onStart, since onStart uses the RecyclerView and the
 * activity that it sets.
 */
package app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import app.adapters.AnnouncementFeedAdapter;
import app.data.Article;
import app.image.AppUtils;
import app.json.ApiRequest;
import app.json.JsonUtils;
import app.json.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import app.dao.NotificationStore;

public class AnnouncementsFragment extends Fragment {

    private Activity activity;
    private RecyclerView announcementsList;

    /**
     * Backing list given to the adapter; each onStart replaces it with a new empty list and builds
     * a new adapter around it.
     */
    ArrayList announcements;
    private AnnouncementFeedAdapter announcementsAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; UI changes from the request callback go through it.
     */
    private final Handler handler = new Handler();
    /**
     * Any broadcast matching the filter built in onResume starts a reload, with no network check.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAnnouncements();
        }
    };

    private void hideRefreshSpinner() { refreshLayout.setRefreshing(false); }

    /**
     * Runs on a pull gesture; when offline no request is sent, so the spinner is turned off here
     * instead of in handleLoadResult, and a timeout message is shown.
     */
    private void handleRefresh() {
        if (AppUtils.isNetworkConnected(activity)) {

            loadAnnouncements(); }

        else {
            handler.post(this::hideRefreshSpinner);
            Toast.makeText(activity, activity.getString(R.string.action_timeoutexception) , Toast.LENGTH_SHORT).show();}
    }

    private void hideRefreshSpinnerLater() { refreshLayout.setRefreshing(false); }

    /**
     * With three persisted items this reports an insertion at index 2, then a full data change
     * that redraws every row.
     */
    private void notifyItemAdded(ArrayList persisted) {
        announcementsAdapter.notifyItemInserted(persisted.size() - 1);
        announcementsAdapter.notifyDataSetChanged(); }

    private void clearAnnouncements() {
        announcementsAdapter.clearItems();
        announcementsAdapter.notifyDataSetChanged(); }

    private void handleLoadResult(Object result, boolean hasError, AppUtils.ErrorType errorType, String message) {
        // Hiding the spinner is posted before any branch, so every outcome (network error, server
        // error or success) ends the refresh animation.
        handler.post(this::hideRefreshSpinnerLater);
        ArrayList extractedNotices = new ArrayList();
        if (hasError) {
            // A failure reported by the request goes to AppUtils.dispatchError with its error
            // type, and the shown list is left unchanged.
            AppUtils.dispatchError(activity, handler, errorType, 0);
            return; }

        Respuesta response = (Respuesta) result;
        // A server error leaves the stored notices as they are and shows the server's message.
        if (response.getError() != 0) {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", response.getMensaje());
            activity.startActivity(intent);
            return; }
        NotificationStore notificationStore = new NotificationStore(activity);
        // The decoded payload is parsed as the type requested in loadAnnouncements; a result that
        // is not an ArrayList yields no notices, and entries that are not Article are skipped.
        Object parsedObject = ResponseParser.parseObject("notificacionupsajson", JsonUtils.decode(response.getData()), activity);

        if (parsedObject instanceof ArrayList) {
            for (Object entry : (ArrayList) parsedObject) {
                if (!(entry instanceof Article)) continue;
                Article notice = (Article) entry;
                notificationStore.save(notice);
                extractedNotices.add(notice); } }
        notificationStore.deleteList(extractedNotices);
        // The list shown is the one read back from the store
        ArrayList persistedNotices = notificationStore.getAll();
        // The store keeps no likes or comments, so each row read back takes those of the
        // announcement just received with the same rank: the counts, the like state and the
        // comments page then show the server's.
        for (Object stored : persistedNotices) {
            for (Object received : extractedNotices) {
                // Each stored row is compared with each received notice. Example: a stored row
                // with rank 7 takes the images and entries of the received notice with rank 7, and
                // a stored row whose rank matches none keeps what the store returned.
                if (((Article) stored).getRank() == ((Article) received).getRank()) {
                    ((Article) stored).setImages(((Article) received).getImages());
                    ((Article) stored).setEntries(((Article) received).getEntries()); } } }
        // An empty store after the load clears the adapter, so rows from an earlier load
        // disappear.
        if (persistedNotices.size() > 0) {
            announcementsAdapter.setItems(persistedNotices);
            handler.post(() -> notifyItemAdded(persistedNotices)); }
        else {
            handler.post(this::clearAnnouncements); }

    }

    public static Fragment newInstance() { return new AnnouncementsFragment(); }

    /**
     * The request carries a single type parameter, and its result arrives in handleLoadResult.
     */
    private void loadAnnouncements() {
        List params = new ArrayList();
        params.add(new NameValuePair("type", "notificacionupsajson"));
        ApiRequest apiRequest = new ApiRequest(activity, params, "");
        apiRequest.setCallback(this::handleLoadResult);
        apiRequest.execute(); }

    @Override
    public void onResume() {
        super.onResume();
        // Registering can fail when this is called again. The error is ignored so that start-up
        // carries on. From API 33 the receiver is not exported (Android 14 refuses one without
        // the flag), so only this app's own broadcasts reach it.
        IntentFilter filter = new IntentFilter("com.jalvera.androidupsanet.NOTIFICATIONS_REFRESH");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                activity.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                activity.registerReceiver(refreshReceiver, filter); } catch (Exception e) { /* noop */} }

    @Override
    public void onStart() {
        super.onStart();
        announcements = new ArrayList();
        announcementsAdapter = new AnnouncementFeedAdapter(announcements, activity, handler);
        this.announcementsList.setAdapter(announcementsAdapter);
        if (AppUtils.isNetworkConnected(activity)) {
            loadAnnouncements(); }
        else {
            Toast.makeText(activity, activity.getString(R.string.action_timeoutexception) , Toast.LENGTH_SHORT).show(); }

    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws when the receiver is not registered, for example when
        // registration in onResume failed, so the call is wrapped.
        try {
            if (activity != null) activity.unregisterReceiver(refreshReceiver); }
        catch (Exception e) {
            /* noop */} }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anuncios_lista, container, false);
        // The host activity is cached here and used by every later callback, including the
        // receiver and the request callback.
        activity = getActivity();
        announcementsList = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        this.announcementsList.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this::handleRefresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return rootView;
    }



}
