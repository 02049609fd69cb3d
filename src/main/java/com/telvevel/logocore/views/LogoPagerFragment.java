/*
 * Shows logos as horizontally snapping pages in a RecyclerView: either one Logo passed in the
 * arguments, or every logo of the pack given by packId, opening at logoPos. onCreateView must run
 * its steps in order: read arguments, build the list (initLogoList), then in multiple-choice mode
 * reorder it solved-first (initCurrentAttempt), wire the adapter and layout manager, and only then
 * scroll to the start position. EventBus events reload the list while the fragment is resumed.
 * Each scroll and each reload tells the first visible LogoViewHolder it is shown, and a
 * PlayFragment parent is asked to refresh or update its dashboard.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.dashboard.BaseFragment;
import logo.LogoAdapter;
import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import analytics.AnalyticsSession;

import util.AppLog;
import util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class LogoPagerFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener scrollListener;
    public LogoAdapter adapter;
    public LogoLayoutManager layoutManager;
    /**
     * Created only when a Context is available; scrollToNext and scrollToPrevious reuse this one
     * instance for every animated move.
     */
    private RecyclerView.SmoothScroller scroller;
    public View overlayView;


    /**
     * True when the arguments carried a Logo; logos then holds only that logo, and refreshLogos
     * never reloads it.
     */
    boolean singleLogo;
    private ArrayList<Logo> logos;
    private Logo currentLogo;
    /**
     * Both are read from the arguments in onCreateView and stay 0 when absent, as in the
     * single-logo factory.
     */
    private int packId;
    private int logoPos;
    /**
     * Set only in multiple-choice pack mode when pack data exists; otherwise it stays null and
     * getCurrentAttempt returns null.
     */
    private CurrentAttempt currentAttempt;

    /**
     * False while a smooth scroll runs, so next or previous requests made during an animation are
     * dropped rather than queued.
     */
    private boolean isScrollable() {
        return !layoutManager.isSmoothScrolling() && layoutManager.canScrollHorizontally();
    }

    /**
     * The first visible position is taken as the active page, since the snap helper settles one
     * page in view. Returns null when nothing is visible (-1), the view is gone, or that position
     * has no LogoViewHolder bound yet.
     */
    private LogoViewHolder getActiveLogoViewHolder() {
        AppLog.log("LogoPagerFragment", "getActiveLogoViewHolder called before");
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos > -1 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(pos);
            if (holder instanceof LogoViewHolder) {
                return ((LogoViewHolder) holder);
            }
        }
        AppLog.log("LogoPagerFragment", "getActiveLogoViewHolder called after");
        return null;
    }

    /**
     * LOGOS_UPDATED always reloads; ANSWERS_UPDATED reloads only outside multiple-choice mode; any
     * other event is ignored.
     */
    private void handleEvent(AppEvent event) {
        if (event == AppEvent.LOGOS_UPDATED) {
            refreshLogos();
            Logger.log(EventBus.TAG, "Event: " + event + " -- LogoPagerFragment");
        } else if (event == AppEvent.ANSWERS_UPDATED
                && !ConfigManager.getInstance().isMultipleChoiceMode()) {
            refreshLogos();
        }
    }

    /**
     * Called from onDestroyView; acts only when the parent is a PlayFragment whose view still
     * exists.
     */
    private void refreshParent() {
        if (getParentFragment() instanceof PlayFragment) {
            PlayFragment parent = (PlayFragment) getParentFragment();
            if (parent != null && parent.getView() != null) {
                parent.refreshDashboard();
            }
        }
    }

    /**
     * Must follow initLogoList, because it reads singleLogo and sorts logos in place.
     * Collections.sort is stable, so logos with the same solved state keep their loaded, possibly
     * shuffled, order. With no pack data, currentAttempt stays null and nothing is sorted.
     */
    private void initCurrentAttempt() {
        if (singleLogo) return;
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            AppLog.log("LogoPagerFragment", "initCurrentAttempt called! Pack Id: " + packId);
            MCPackData packData = MCGameData.getInstance().getPackData(packId);
            if (packData != null) {
                currentAttempt = packData.getCurrentAttempt();
                Collections.sort(logos, (logo, other) -> compareSolvedState(logo, other));
            }
        }
    }

    /**
     * A "logo" argument selects single-logo mode; without it the pack list is loaded. Both
     * newInstance factories set arguments, which getArguments() here depends on.
     */
    private void initLogoList() {
        AppLog.log("LogoPagerFragment", "initLogoList called before");
        this.currentLogo = (Logo) getArguments().getSerializable("logo");
        this.singleLogo = false;
        if (this.currentLogo == null) {
            this.loadLogos();
        } else {
            this.logos = new ArrayList<Logo>();
            this.logos.add(currentLogo);
            this.singleLogo = true;
        }
        AppLog.log("LogoPagerFragment", "initLogoList called after");
    }

    /**
     * The adapter receives this fragment and singleLogo. The scroll listener fires on every
     * onScrolled call, so the active page is re-announced during drags, not only once the view
     * settles.
     */
    private void initRecyclerAdapter() {
        AppLog.log("LogoPagerFragment", "initRecyclerAdapter called before");
        adapter = new LogoAdapter(getActivity(), logos, this, singleLogo);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateLogoViewVisibility();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LogoLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (getContext() != null) {
            scroller = new LinearSmoothScroller(this.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return super.getHorizontalSnapPreference();
                }
            };
        }
        AppLog.log("LogoPagerFragment", "initRecyclerAdapter called after");
    }

    /**
     * Comparator for the solved-first order: it returns solved(other) - solved(logo). If logo is
     * solved and other is not, it returns 0 - 1 = -1, so logo sorts first. Requires currentAttempt
     * to be set.
     */
    private int compareSolvedState(Logo logo, Logo other) {
        boolean otherSolved = currentAttempt.isLogoSolved(other.getLid());
        boolean logoSolved = currentAttempt.isLogoSolved(logo.getLid());
        return (otherSolved ? 1 : 0) - (logoSolved ? 1 : 0);
    }

    /**
     * Pack mode: index is the page within the pack list that is shown first.
     */
    public static LogoPagerFragment newInstance(int packId, int index) {
        LogoPagerFragment fragment = new LogoPagerFragment();
        Bundle args = new Bundle();
        args.putInt("packId", packId);
        args.putInt("logoPos", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-logo mode; no packId is stored, so it reads as 0.
     */
    public static LogoPagerFragment newInstance(Logo logo) {
        LogoPagerFragment fragment = new LogoPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With infinite scroll the adapter reports more items than there are logos, and starting from
     * the middle leaves room to scroll both ways. For example, if the adapter reported 1000 items,
     * position 3 would scroll to 503.
     */
    private void setRecyclerCurrentPosition(int recyclerCurrentPosition) {
        AppLog.log("LogoPagerFragment", "setRecyclerCurrentPosition called before");
        if (ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled()) {
            recyclerView.scrollToPosition(adapter.getItemCount() / 2 + recyclerCurrentPosition);
        } else {
            recyclerView.scrollToPosition(recyclerCurrentPosition);
        }
        AppLog.log("LogoPagerFragment", "setRecyclerCurrentPosition called after");
    }

    /**
     * Acts only in multiple-choice mode and only when the parent PlayFragment still has its view.
     */
    private void notifyParentChoice() {
        PlayFragment parent;
        if (getParentFragment() instanceof PlayFragment) {
            parent = (PlayFragment) getParentFragment();
        } else {
            parent = null;
        }
        if (parent != null && parent.getView() != null
                && ConfigManager.getInstance().isMultipleChoiceMode()) {
            parent.updateDashboardMessage();
        }
    }

    /**
     * Nothing happens unless the fragment is resumed. The visibility update is posted so that it
     * runs after the RecyclerView has laid out the new data and a holder exists at the first
     * visible position.
     */
    private void refreshLogos() {
        if (isResumed()) {
            if (!singleLogo) {
                loadLogos();
            }
            adapter.setLogos(logos);
            recyclerView.post(() -> updateLogoViewVisibility());
        }
    }

    private void updateLogoViewVisibility() {
        AppLog.log("LogoPagerFragment", "updateLogoViewVisibility called before");
        LogoViewHolder holder = getActiveLogoViewHolder();
        if (holder != null) {
            holder.onPageShown();
        }
        AppLog.log("LogoPagerFragment", "updateLogoViewVisibility called after");
    }

    /**
     * overlayView is null until onCreateView has run, so earlier calls do nothing.
     */
    public void setOverlayClickable(boolean clickable) {
        if (overlayView != null) {
            overlayView.setClickable(clickable);
        }
    }

    public CurrentAttempt getCurrentAttempt() {
        return currentAttempt;
    }

    public boolean hasPrevious(int pos) {
        return adapter.hasPrevious(pos);
    }

    public boolean hasNext(int pos) {
        return adapter.hasNext(pos);
    }

    /**
     * Compares against logos.size(), not the adapter's item count; with infinite scroll the
     * position is taken modulo the logo count, as the adapter binds it.
     */
    public boolean isOnLastLogo() {
        int pos = layoutManager.findFirstVisibleItemPosition();
        // With 10 logos, position 9 gives 9 % 10 + 1 = 10, which is true; position 19 is also
        // true. An empty list makes the modulo throw ArithmeticException.
        return pos % logos.size() + 1 == logos.size();
    }

    /**
     * The guard uses the last visible position, so nothing happens once the final adapter item is
     * in view; for example, with 10 items and last visible 9, no scroll starts.
     */
    public void scrollToNext() {
        if (!isScrollable()) return;
        int pos = layoutManager.findLastVisibleItemPosition();
        if (pos < adapter.getItemCount() - 1) {
            scroller.setTargetPosition(layoutManager.findFirstVisibleItemPosition() + 1);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    /**
     * Position 0 is the first adapter item, so there is nothing before it to scroll to.
     */
    public void scrollToPrevious() {
        if (!isScrollable()) return;
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos > 0) {
            scroller.setTargetPosition(layoutManager.findFirstVisibleItemPosition() - 1);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    /**
     * In multiple-choice mode the shuffle is seeded with the retake count, so the same retake
     * always yields the same order for a list of the same size, and the first attempt (0) keeps
     * pack order. Other modes use the solved-first sort or the buffer, falling back to the full
     * pack array when the buffer is null.
     */
    public void loadLogos() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            logos = Game.logos.getPackLogosArray(packId);
            // Retake randomizer
            int attempt = MCGameData.getPackRetakes(packId);
            // Not the first time, randomize based on retake number!
            if (attempt > 0) {
                Collections.shuffle(logos, new Random(attempt));
            }
            Logger.debug("DebugLog", "Attempt: " + attempt);
        } else if (ConfigManager.getInstance().isKbSequenceFlow()) {
            logos = Game.logos.getSortedPackLogosArray(packId, "solved_first", false);
        } else {
            logos = Game.logos.getLogoBuffer(packId);
            if (logos == null) {
                logos = Game.logos.getPackLogosArray(packId);
            }
        }
    }

    public void setScrollEnabled(boolean enabled) {
        layoutManager.setScrollingEnabled(enabled);
    }

    /**
     * The activity must implement AnalyticsSession.AnalyticsProvider, or the cast below throws
     * ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIdsPrimary.fragment_logo_pager, container, false);
        AppLog.log("LogoPagerFragment", "onCreateView called before");
        EventBus.register(this, AppEvent.class, event -> handleEvent(event));
        if (getArguments() != null) {
            packId = getArguments().getInt("packId");
            logoPos = getArguments().getInt("logoPos");
        }
        initLogoList();
        initCurrentAttempt();
        overlayView = rootView.findViewById(ViewIds.logo_pager_overlay);
        recyclerView = rootView.findViewById(ViewIds.logo_pager_recycler);
        initRecyclerAdapter();
        notifyParentChoice();
        // Must come after initRecyclerAdapter, because it reads adapter.getItemCount().
        setRecyclerCurrentPosition(logoPos);
        if (getActivity() != null) {
            ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics().trackScreen("LogoPagerFragment");
        }
        AppLog.log("LogoPagerFragment", "onCreateView called after");
        return rootView;
    }

    /**
     * Multiple-choice and sequence flows refresh the parent's dashboard on exit. The listener is
     * removed and the adapter detached before the fields are cleared, and the bus registration
     * from onCreateView is dropped last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.release();
        if (ConfigManager.getInstance().isMultipleChoiceMode()
                || ConfigManager.getInstance().isKbSequenceFlow()) {
            refreshParent();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        EventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
