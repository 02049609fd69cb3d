/*
 * Shows every match of one group as a full-screen dialog, paging them in from the server in blocks
 * of PAGE_SIZE. The group name comes from the arguments. The accumulated matches list is both the
 * data handed to the adapter and the offset for the next request. The loading and hasMore flags
 * gate loadPage, which the scroll listener and refreshMatches both drive; each server callback
 * clears loading and rebuilds the adapter's rows. addMatch, updateMatch and removeMatch let the
 * parent matches screen push live changes into the adapter without a reload, and they do nothing
 * once the view is destroyed.
 */
package app.dialogs2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MatchesAdapter;

import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import builders.MatchListBuilder;

import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.helpers.network.MultiplayerApi;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;

/**
 * All matches of one group, opened from the group's "see all" row, loaded from the server a page
 * at a time as the list is scrolled to its end. Match events that the matches screen receives are
 * passed on here.
 */
public class MatchListFragment extends BaseDialogFragment {

    /**
     * A page shorter than this ends paging; a full page means another may follow.
     */
    static final int PAGE_SIZE = 20;

    public static MatchListFragment newInstance(OpponentMatch match) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle args = new Bundle();
        // Only the group is kept, not the match; the list is fetched again from the server.
        args.putString("group", match.getGroup());
        fragment.setArguments(args);
        return fragment;
    }

    private String group;
    private MatchesAdapter adapter;
    private View progressBar;
    private final ArrayList<OpponentMatch> matches = new ArrayList<>();
    /**
     * True while a request is out, so repeated scroll callbacks at the bottom don't send duplicate
     * requests.
     */
    private boolean loading;
    /**
     * Starts true so the first load runs; a short page or any error clears it.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.full_screen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setDismissible(true);
        setFullScreen(true);
        group = getArguments().getString("group");

        View view = inflater.inflate(ResourceIdsPrimary.dialog_match_list, container, false);
        ((TextView) view.findViewById(ViewIds.title)).setText(MatchesAdapter.getGroupTitle(group));
        view.findViewById(ViewIds.close_button).setOnClickListener(v -> dismissAllowingStateLoss());
        progressBar = view.findViewById(ViewIds.progressBar);

        RecyclerView list = view.findViewById(ViewIds.matchList);
        adapter = new MatchesAdapter(getActivity(), getFragmentManager(), MatchesAdapter.Mode.GROUP, new ArrayList<>());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list can't move further down, that is,
                // at its end. This fires on every scroll event there, and loadPage's guards make
                // sure only one request is sent.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });

        // Starts the first page as soon as the view exists; progressBar and adapter must already
        // be set, because loadPage and showMatches use them.
        refreshMatches();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter is nulled so that late callbacks and pushed events see no list and skip
            // their updates.
            adapter.release();
            adapter = null;
        }
    }

    /**
     * Loads the group again from its first page, on the main thread (a finished match's socket event calls it on
     * the socket's thread).
     */
    public void refreshMatches() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::refreshMatches);
            return;
        }
        // Resetting loading lets this load start even if an earlier request is still out.
        matches.clear();
        hasMore = true;
        loading = false;
        loadPage();
    }

    private void loadPage() {
        // getActivity() is null once the fragment is detached, and then nothing is sent, because
        // the API is built from the activity.
        if (loading || !hasMore || getActivity() == null) {
            return;
        }
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // The offset is the number of matches already held: after two full pages, the third
        // request asks for 20 matches from offset 40.
        new MultiplayerApi(getActivity()).fetchOpponentMatches(matches.size(), PAGE_SIZE, group,
                new AuthManager.Callback<ArrayList<OpponentMatch>>() {
                    @Override
                    public void onSuccess(ArrayList<OpponentMatch> page) {
                        loading = false;
                        // For example, 20 results keep paging on, while 7 results or a null page
                        // stop it.
                        hasMore = page != null && page.size() >= PAGE_SIZE;
                        if (page != null) {
                            matches.addAll(page);
                        }
                        showMatches();
                    }

                    @Override
                    public void onError(String message) {
                        loading = false;
                        // An error stops paging until refreshMatches resets hasMore; the matches
                        // already loaded stay shown.
                        hasMore = false;
                        showMatches();
                    }
                });
    }

    private void showMatches() {
        if (adapter == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Rebuilds all rows from the whole accumulated list each time, not just from the new page.
        adapter.setMatches(null, new MatchListBuilder().build(matches, group));
    }

    private boolean inGroup(OpponentMatch match) {
        // A null group never counts as a match, so in that case every match is treated as outside
        // the group.
        return group != null && group.equals(match.getGroup());
    }

    public void addMatch(OpponentMatch match) {
        if (adapter != null && inGroup(match)) {
            adapter.addMatch(match);
        }
    }

    public void updateMatch(OpponentMatch match) {
        if (adapter != null) {
            if (inGroup(match)) {
                adapter.updateMatch(match);
            } else {
                adapter.removeMatch(match.getId());
            }
        }
    }

    public void removeMatch(String matchId) {
        if (adapter != null) {
            // Removes by id with no group check, whatever group the match was in.
            adapter.removeMatch(matchId);
        }
    }
}
