/*
 * Shows the logos of one pack, chosen by the packId argument, in a header-capable grid with a
 * subheader for the pack name, progress and a sort toggle. onCreateView looks up views, registers
 * for logo and answer events, inflates the subheader, does the first load and starts the tutorial.
 * loadLogos rebuilds the sorted list, the adapters and the header each time it runs. Event-driven
 * reloads are held back until 2.5 seconds after the last fresh load, and tapping a logo opens a
 * pager at that position. onDestroyView removes the event registration, the tutorial, the adapters
 * and any pending posts.
 */
package app.dashboard;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsSession;

import animation.AnimatedGridAdapter;

import app.dialogs.BaseAdapterWrapper;
import app.logo.holder.LogosGridAdapter;

import app.resources.AnimIds;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.ViewIds;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.HeaderGridView;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.PlayFragment;

import ui.SoundPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import util.AppLog;
import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

public class LogosFragment extends BaseFragment  {
	View rootView;
	AnimatedGridAdapter gridAdapter;
	LogosGridAdapter logosAdapter;

	private ArrayList<Logo> logos;
	private TutorialHelper tutorialHelper;

	TextView solvedText;
	TextView totalText;
	View subheaderView;
	ImageView sortIcon;

	Handler handler;
	private boolean loaded = false;
	private long loadStartTime = 0;

	HeaderGridView logosGrid;

	/**
	 * Runs the given runnable, delayed until 2.5 seconds have passed since the last load
	 * @param runnable The task to run
	 */
	private void postAfterMinimumDelay(Runnable runnable) {
		// Example: a reload requested 1000 ms after a fresh load is posted with a 1500 ms delay.
		// One requested at 3000 ms, or before any load, runs at once. loadStartTime is set only
		// when loaded changes from false to true.
		long pastTime = System.currentTimeMillis() - loadStartTime;

		//only delayed after initial load. dont delay before load.
		if (loaded && pastTime < 2500) {
			handler.postDelayed(runnable, 2500 - pastTime);
		} else {
			runnable.run();
		}
	}

	private void onEvent(AppEvent event) {
		// Both events lead to the same gated reload.
		if (event == AppEvent.LOGOS_UPDATED) {
			reloadLogos();
			Logger.log(EventBus.TAG, "Event: " + event + " -- LogosFragment");
		} else if (event == AppEvent.ANSWERS_UPDATED) {
			reloadLogos();
			Logger.log(EventBus.TAG, "Event: " + event + " -- LogosFragment");
		}
	}

	private void inflateSubheader() {
		ViewStub stub = rootView.findViewById(ViewIds.subheader_stub);
		// When the subheader is scrollable, it is detached from the stub's parent and added as a
		// non-selectable grid header, so it scrolls with the logos. The view fields then point
		// into the inflated subheader, replacing the lookups made in onCreateView.
		stub.setLayoutResource(ResourceIdsPrimary.logos_subheader);
		View subheader = stub.inflate();

		if(LayoutConfig.isSubheaderScrollable()) {
			if (subheader.getParent() != null) {
				((ViewGroup) subheader.getParent()).removeView(subheader);
			}
			logosGrid.addHeaderView(subheader, null, false);
		}

		solvedText = subheader.findViewById(ViewIds.pack_progress);
		totalText = subheader.findViewById(ViewIds.pack_name);
		sortIcon = subheader.findViewById(ViewIds.sort_icon);
		subheaderView = subheader.findViewById(ViewIds.subheader);
	}

	private void onLogoClick(AdapterView<?> adapterView, View view, int position, long id) {
		SoundPlayer.getInstance().play(SoundIds.click);

		//HeaderGridView includes header (3 items) in adapter position
		if (LayoutConfig.isSubheaderScrollable()) {
			// Example: with the scrollable header, tapping grid position 5 opens logo index 2.
			position -= 3;
		}
		openLogoPager(position);
	}

	private void onSortToggle(View view) {
		// Clearing loaded makes the next load count as fresh, so the grid animates again and the
		// reload delay window restarts.
		AppPrefs.toggleSortSolvedLast();
		if (sortIcon != null) {
			sortIcon.setSelected(AppPrefs.isSortSolvedLast());
		}

		//reload pack
		loaded = false;
		loadLogos();
	}

	public static LogosFragment newInstance(int packId) {
		LogosFragment frag = new LogosFragment();
		Bundle args = new Bundle();
		args.putInt("packId", packId);
		frag.setArguments(args);

		return frag;
	}

	private void updateSortIcon() {
		if (sortIcon != null) {
			// The click listener is attached here, after inflateSubheader has pointed sortIcon at
			// the subheader's icon, and again on every load.
			final int resId = AppPrefs.isSortSolvedLast() ? DrawableIds.ic_sort_active : DrawableIds.ic_sort;
			final int colorId = AppPrefs.isSortSolvedLast() ? ColorRes.sort_icon_active : ColorRes.sort_icon;
			final int color = ResourceUtils.getColor(colorId);

			sortIcon.setImageResource(resId);
			ImageViewCompat.setImageTintMode(sortIcon, PorterDuff.Mode.SRC_IN);
			ImageViewCompat.setImageTintList(sortIcon, ColorStateList.valueOf(color));

			sortIcon.setOnClickListener(view -> onSortToggle(view));
		}
	}

	/**
	 * Holds the fragment only through a weak reference, so a pending post keeps no strong
	 * reference to it. It skips the load when the fragment is detached or hidden.
	 */
	private static class ReloadRunnable implements Runnable {
		private WeakReference<LogosFragment> fragment;

		public ReloadRunnable(LogosFragment logosFragment) {
			this.fragment = new WeakReference<>(logosFragment);
		}

		@Override
		public void run() {
			LogosFragment f = fragment.get();
			if (f != null) {
				if (!f.isAdded() || !f.isVisible()) {
					return;
				}

				f.loadLogos();
			}
		}
	}

	private void reloadLogos() {
		postAfterMinimumDelay(new ReloadRunnable(this));
	}

    public void openLogoPager(int position) {
        // The position indexes the current sorted logos list, which is the same order the adapter
        // shows.
        final Logo logo = this.logos.get(position);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.pop_enter, AnimIds.pop_exit);
        fragmentTransaction.replace(ViewIds.fragment_container, LogoPagerFragment.newInstance(logo.getPid(), position), "LogoPagerFragment");
        fragmentTransaction.addToBackStack("LogoPagerFragment");
        // Committing with state loss allowed lets the transaction go through after state is saved,
        // and the back stack entry returns to this grid.
        fragmentTransaction.commitAllowingStateLoss();
    }

		public void loadLogos() {
        int packId = getArguments().getInt("packId");
        // Every call builds new adapters from a freshly sorted list. The sort mode comes from the
        // saved preference.
        final String sort = AppPrefs.isSortSolvedLast() ? "solved_last" : "default";

        this.logos = Game.logos.getSortedPackLogosArray(packId, sort, true);
        updatePackHeader();
        this.logosAdapter = new LogosGridAdapter(getActivity(), this.logos);
        this.gridAdapter = new BaseAdapterWrapper(this.logosAdapter);
        this.gridAdapter.attachTo(this.logosGrid);
		if (this.gridAdapter.getAnimator()!=null) {
			this.gridAdapter.getAnimator().setInitialDelay(40);
			this.gridAdapter.getAnimator().setDuration(350);
		}

		// Only a fresh load animates the grid and starts the delay window. Later loads turn the
		// animation off, so a reload does not replay it.
		if (loaded) {
			if (this.gridAdapter.getAnimator()!=null) {
				this.gridAdapter.getAnimator().disableAnimation();
			}
		}
		else {
			loaded = true;
			loadStartTime = System.currentTimeMillis();
		}

		this.logosGrid.setAdapter(this.gridAdapter);

		this.logosGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

    }

    public void updatePackHeader() {
        int packId = getArguments().getInt("packId");
        Pack pack = Game.packs.getPack(packId);

		if (this.subheaderView != null) {
			this.subheaderView.setVisibility(View.VISIBLE);
		}

		if (this.totalText != null) {
            this.totalText.setText(pack.getName());
        }

		if (this.solvedText != null) {
			// Progress reads as answered over total, for example 12/40.
			this.solvedText.setText(pack.getAnswersCount()+"/" + pack.getLogosCount());
		}

		updateSortIcon();
    }

    @Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		AppLog.log("LogosFragment", "OnCreateView");

		rootView = inflater.inflate(ResourceIdsPrimary.fragment_logos, container, false);
		logosGrid = rootView.findViewById(ViewIds.logos_grid);
		subheaderView = rootView.findViewById(ViewIds.subheader);
		sortIcon = rootView.findViewById(ViewIds.sort_icon);
		solvedText = rootView.findViewById(ViewIds.pack_progress);
		totalText = rootView.findViewById(ViewIds.pack_name);
		handler = new Handler();

		// Registered before the first load and unregistered in onDestroyView.
		EventBus.register(this, AppEvent.class, event -> onEvent(event));

        inflateSubheader();
		loadLogos();

		logosGrid.setOnItemClickListener((adapterView, view, i, l) -> onLogoClick(adapterView, view, i, l));

		// The hint timer starts only if there is a parent fragment with a created view. The cast
		// assumes that parent is a PlayFragment.
		PlayFragment parentFrag = (PlayFragment) getParentFragment();
		if(parentFrag != null && parentFrag.getView() != null){
			parentFrag.startHintTimer();
		}

		// The tutorial targets item 3 when the header is scrollable, matching the offset in
		// onLogoClick, and item 0 otherwise.
		tutorialHelper = new TutorialHelper(this, "tutorial")
				.disableScreenInteractions()
				.withListView(logosGrid)
				.withListItemIndex(LayoutConfig.isSubheaderScrollable() ? 3 : 0)
				.withTutorialStyle("logos")
				.show();

		if (getActivity() != null) {
			((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics().trackScreen("LogosFragment");
		}

		return rootView;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();

		AppLog.log("LogosFragment", "OnDestroyView");

		ViewUtils.releaseView(logosGrid);

		if (tutorialHelper != null) {
			tutorialHelper.dismiss();
			tutorialHelper.release();
		}

		if (logosGrid != null) {
			logosGrid.setAdapter(null);
			logosGrid = null;
		}

		if (gridAdapter != null) {
			gridAdapter = null;
		}

		if (logosAdapter != null) {
			logosAdapter = null;
		}

		if (handler != null) {
			// Removes pending reload posts, so no ReloadRunnable runs after the view is destroyed.
			handler.removeCallbacksAndMessages(null);
		}

		EventBus.unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
