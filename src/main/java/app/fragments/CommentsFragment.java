/*
 * Builds the likes page from the one post passed in the arguments: the size of its image list
 * fills the summary line, and the same list feeds the likes adapter.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;

import app.adapters.LikesAdapter;
import app.data.Article;

/**
 * Second page of a post's comments screen: who liked it (the post's image list holds its likes).
 */
public class CommentsFragment extends Fragment {
    /**
     * Created with the fragment, so it is bound to the looper of the thread that built the
     * fragment; it is handed on to LikesAdapter.
     */
    private final Handler handler = new Handler();

    public CommentsFragment() {
    }

    /**
     * Stores the post under "section_option", the key onCreateView reads back; putSerializable
     * only accepts it because Article is Serializable.
     */
    public static Fragment newInstance(Article anuncio) {
        Fragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", anuncio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_likes, container, false);
        Article anuncio = (Article) getArguments().getSerializable("section_option");
        // The comments screen may be opened without a post; that shows no likes.
        if (anuncio == null)
            anuncio = new Article();
        TextView summaryText = rootView.findViewById(R.id.tvResumenAnuncio);
        // The count is the list size turned into text; a post with three entries shows "3" in the
        // post_likes string.
        summaryText.setText(getString(R.string.post_likes, String.valueOf(anuncio.getImages().size())));
        ListView likesList = rootView.findViewById(R.id.listView);
        // The adapter gets the post's own image list, so the rows and the count above come from
        // the same list.
        likesList.setAdapter(new LikesAdapter(requireActivity(), handler, anuncio.getImages()));
        return rootView;
    }
}
