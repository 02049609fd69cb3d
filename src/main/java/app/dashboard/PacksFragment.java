/*
 * Shows the packs of the currently selected pack type as a list, with a side drawer for switching
 * types, a subheader holding the type title and a completed/total count, and a delayed tooltip
 * that points at the drawer button. The selected type id lives in Game's static state, not in the
 * fragment. onCreateView restores that id, builds the toolbar, subheader, drawer and list, and
 * subscribes to data events that later rebuild parts of the screen. Tapping a row goes through
 * PackLoader and then openPack, which picks the multiple choice, sequence or default flow and
 * replaces the container fragment. Download callbacks from PackDownloader update the visible rows
 * of the current type on the UI thread.
 */
package app.dashboard;

import app.dialogs.BaseAdapterWrapper;
import app.dialogs.DialogHelper;
import app.dialogs.OfflineModeDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.InterstitialAds;
import analytics.Analytics;
import analytics.AnalyticsSession;
import config.AppConfig;
import app.logo.holder.PackAdapter;
import app.logo.holder.PacksListAdapter;
import app.resources.AnimIds;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIdsExtended;
import app.resources.SoundIds;
import app.resources.ViewIds;
import io.reactivex.disposables.CompositeDisposable;
import app.stats.StatsHost;

import com.telvevel.logocore.helpers.ActivityHelper;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.PlayFragment;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import images.ErrorMessages;
import images.PackDownloader;
import images.PackLoader;
import images.ResumeTracker;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ui.LocaleHelper;
import ui.SoundPlayer;

import util.AppLog;
import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.ViewUtils;

public class PacksFragment extends BaseFragment implements OfflineModeDialog.OnOfflineModeListener {

    /**
     * Used as the log tag and also as the screen name passed to trackScreen in updateToolbar.
     */
    private static final String TAG = "PacksFragment";
    /**
     * Bundle key for Game.getTypeId(), written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SAVE_TYPE_ID = "typeId";

    View rootView;
    ListView packsList;
    ListView typesList;
    ImageView drawerButton;
    DrawerLayout drawerLayout;
    private PackAdapter packsAdapter;
    private ArrayList<PackType> packTypes;
    private Handler handler;
    private CompositeDisposable disposables;
    /**
     * Becomes true on the first setupPacksList call, and listLoadedTime then records that moment
     * in epoch millis; postWithMinDelay reads both to hold back early refreshes.
     */
    private boolean listLoaded = false;
    private long listLoadedTime = 0;
    private ToolTipView tooltip;
    /**
     * Set by onPackSelected and read by retryPack and startPackAttempt; startPackAttempt
     * dereferences it without a null check, so it must be set before that runs.
     */
    private Pack selectedPack;
    private Handler tooltipHideHandler;
    private Handler tooltipShowHandler;
    private Runnable tooltipHideRunnable;
    private Runnable tooltipShowRunnable;
    private TutorialHelper tutorial;
    /**
     * One-shot flag: when true, the next setupPacksList skips the remember-last-open scroll,
     * clears the flag and scrolls to the saved position instead.
     */
    public static boolean restoreScroll = false;

    public static PacksFragment newInstance() { return new PacksFragment(); }

    /**
     * The type is stored globally before the fragment exists, so the instance carries no argument;
     * onCreateView later reads it through Game.getTypeId().
     */
    public static PacksFragment newInstanceForType(int typeId) {
        Game.setTypeId(typeId);
        return new PacksFragment();
    }

    /**
     * Registered in onCreateView. Each callback maps the download event to a row state and a
     * percent (0 at start, reset or failure, 100 on completion), and updateDownloadState then
     * filters by type and posts the row update to the UI thread.
     */
    private PackDownloader.DownloadListener downloadListener = new PackDownloader.DownloadListener() {

        @Override
        public void onDownloadStarted(final Pack pack) {
            updateDownloadState(pack, PackAdapter.DownloadState.DOWNLOADING,0);
        }

        @Override
        public void onDownloadCompleted(final Pack pack) {
            updateDownloadState(pack, PackAdapter.DownloadState.DOWNLOADED,100);
        }

        @Override
        public void onDownloadProgress(final Pack pack, int progress) {
            updateDownloadState(pack, PackAdapter.DownloadState.DOWNLOADING,progress);
        }

        @Override
        public void onDownloadReset(final Pack pack, boolean successful) {
            updateDownloadState(pack, PackAdapter.DownloadState.NOT_DOWNLOADED,0);
        }

        @Override
        public void onDownloadFailed(Pack pack, int errorCode) {
            // A failure marks the row as ERROR and, only while attached to an activity, shows a
            // warning whose text is looked up from the error code.
            updateDownloadState(pack, PackAdapter.DownloadState.ERROR,0);
            if (getActivity() != null)
                com.telvevel.logocore.helpers.DialogHelper.showWarningDialog(getActivity(), ErrorMessages.getErrorMessage(errorCode));
        }

    };

    /* Data Event */
    private void onDataEvent(AppEvent event) {
        // A type change refreshes the header parts, a pack change rebuilds the list through the
        // delayed refresh, and an answer change does both. Any other event is ignored.
        if (event == AppEvent.PACK_TYPES_UPDATED) {
            refreshSubheader();
            Logger.log(EventBus.TAG, "Event: " + event + " -- " + TAG);
        }
        else if (event == AppEvent.PACKS_UPDATED) {
            scheduleListRefresh();
            Logger.log(EventBus.TAG, "Event: " + event + " -- " + TAG);
        }
        else if (event == AppEvent.ANSWERS_UPDATED) {
            refreshSubheader();
            scheduleListRefresh();
            Logger.log(EventBus.TAG, "Event: " + event + " -- " + TAG);
        }
    }

    /*****************************************
            Context Method Overrides
     *****************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log(TAG, "OnCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.PACKS, container, false);
        packsList = rootView.findViewById(ViewIds.PACKS_LIST);              // list of packs
        typesList = rootView.findViewById(ViewIds.TYPES_LIST);              // list of pack types
        drawerLayout = rootView.findViewById(ViewIds.DRAWER_LAYOUT);
        drawerButton = rootView.findViewById(ViewIds.DRAWER_BUTTON);

        // Created without a looper argument, so it binds to the thread that runs onCreateView. It
        // carries delayed RefreshTasks and is emptied in onDestroyView.
        handler = new Handler();

        /* Subscribe for data events */
        EventBus.subscribe(this, AppEvent.class, this::onDataEvent);
        // Disposed in onDestroyView; nothing shown here adds to it, so its logged size there
        // reflects only additions made through other code.
        disposables = new CompositeDisposable();

        PackDownloader.getInstance().addListener(downloadListener);

        // A saved id overrides the one set by newInstanceForType. It must be restored before
        // updateToolbar and the setup calls below, because each of them reads Game.getTypeId().
        if (savedInstanceState != null) {
            int savedTypeId = savedInstanceState.getInt(SAVE_TYPE_ID);
            Game.setTypeId(savedTypeId);
        }

        updateToolbar();

        // With a scrollable subheader, the header becomes row 0 of the pack list (see
        // setupPacksList), so the fixed stub is left uninflated.
        if (!LayoutConfig.isSubheaderScrollable())
            setupSubheader();

        setupDrawer();
        setupPacksList();

        // The tutorial points at the first pack row, which is index 1 when the subheader row takes
        // index 0.
        tutorial = new TutorialHelper(this, "tutorial")
                .disableScreenInteractions()
                .withListView(packsList)
                .withListItemIndex(LayoutConfig.isSubheaderScrollable() ? 1 : 0)    // +1 if we have subheader
                .withTutorialStyle("packs")
                .show();

        // Solved stats are pushed to the host only in multiple choice mode and only when the
        // tutorial is not showing.
        if(!tutorial.isEnabled() && ConfigManager.getInstance().isMultipleChoiceMode())
            updateSolvedStats();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling first removes the tooltip and any pending show callback, which would
        // otherwise call showTooltip after the view is gone.
        cancelTooltipTimers();

        // unregister things
        packsAdapter.release();
        // Removes every listener registered on the downloader singleton, including the
        // downloadListener added in onCreateView.
        PackDownloader.getInstance().clearListeners();
        if (disposables != null) {
            Logger.log("MainActivity", TAG + " Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
        if(tutorial != null) {
            tutorial.dismiss();
            tutorial.release();
            tutorial = null;
        }
        // Passing null drops every pending callback and message, including delayed RefreshTasks
        // queued by postWithMinDelay.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // remove event listener
        EventBus.unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // resume ads
        if (getActivity() instanceof InterstitialAds.AdHost) {
            InterstitialAds ads = ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();
            if (ads != null)
                ads.showAds();
        }

        if (ConfigManager.getInstance().isMultipleChoiceMode())
            ActivityHelper.applyMode(getActivity());

        // is tutorial active?
        boolean tutorialActive = tutorial != null && tutorial.isEnabled();

        // Display offline mode dialog if not shown before
        if (ConfigManager.getInstance().isOfflineModeEnabledByServer() && !AppPrefs.isOfflineDialogShown() && !tutorialActive) {

            // enabled by default
            if (ConfigManager.getInstance().isOfflineModeEnabledByDefault())
                showOfflineDialog(false);

            // not offline allowed and not tablet
            else if (!AppConfig.getInstance().isOfflineAllowed() && !ViewUtils.isTablet())
                showOfflineDialog(true);
        }

        ResumeTracker.trackResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current global type id is saved so that a recreated fragment shows the same type.
        outState.putInt(SAVE_TYPE_ID, Game.getTypeId());
        super.onSaveInstanceState(outState);
    }

    private void showOfflineDialog(boolean enforce) {
        // The preference is marked and the event logged only when the helper reports that it
        // showed the dialog, so an unshown dialog is offered again on the next resume.
        if (DialogHelper.showOfflineModeDialog(getChildFragmentManager(), enforce)) {
            AppPrefs.setOfflineDialogShown(true);
            Analytics.logEvent(getActivity(), "offline_mode_dialog_show", "source", "packs_screen");
        }
    }

    /*****************************************
                  Update UI
     *****************************************/
    @SuppressLint({"InlinedApi", "RtlHardcoded"})
    private void setupDrawer() {

        // Layouts without a drawer skip the types list, the drawer button handler and the tooltip
        // scheduling as well.
        if (drawerLayout == null)
            return;

        // drawer scrim and shadow
        drawerLayout.setScrimColor(0);
        drawerLayout.setDrawerShadow(DrawableIds.DRAWER_SHADOW, Gravity.START);

        setupTypesList();

        // drawer button action
        if (drawerButton != null)
            drawerButton.setOnClickListener(v -> {
                // Any tap on the button, opening or closing, also goes through turnOffTooltip, which
                // turns the tooltip state off and cancels its timers.
                if (!drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.openDrawer(Gravity.START);
                else
                    drawerLayout.closeDrawer(Gravity.START);

                turnOffTooltip();
            });

        // The tooltip is scheduled whenever setupDrawer runs, which is once per onCreateView.
        scheduleTooltip();

        AppLog.log(TAG, "setDrawerLayout");
    }

    private void scheduleListRefresh() {
        // The task holds the fragment only through a WeakReference, so a delayed post does not
        // keep a destroyed fragment strongly reachable.
        postWithMinDelay(new RefreshTask(this));
    }

    // runs the task no earlier than 2.5 seconds after the list was first loaded
    private void postWithMinDelay(Runnable runnable) {
        // Example: if the list loaded at t=10000 and a refresh arrives at t=11000, elapsed is 1000
        // and the task is posted 1500 ms later. At t=13000 it runs at once. Before the first load,
        // listLoaded is false and it always runs immediately.
        long elapsed = System.currentTimeMillis() - listLoadedTime;
        if (listLoaded && elapsed < 2500)
            handler.postDelayed(runnable, 2500 - elapsed);
        else
            runnable.run();
    }

    private static class RefreshTask implements Runnable {

        private WeakReference<PacksFragment> fragmentRef;

        public RefreshTask(PacksFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            PacksFragment fragment = fragmentRef.get();
            // A refresh that fires when the fragment is gone, detached or hidden is dropped, not
            // retried.
            if (fragment != null && fragment.isAdded() && fragment.isVisible())
                fragment.setupPacksList();
        }
    }

    /**
     * Rebuilds the whole list for the current type with a new adapter on each call. The row order
     * is an optional subheader row, then the type's packs, then an optional "more soon" row, and
     * click positions index this same packsData list.
     */
    private void setupPacksList() {
        AppLog.log(TAG, "setPacksList");
        List<Pack> packs;
        int typeId = Game.getTypeId();

        ArrayList<Pack> packsData = new ArrayList<>();

        if (LayoutConfig.isSubheaderScrollable())
            packsData.add(PackAdapter.subheaderItem());

        // inject pack data
        packs = Game.packs.getPacksListByType(typeId);
        packsData.addAll(packs);

        // inject "more soon" item
        if (ConfigManager.getInstance().isPacksMoreSoonMessageEnabled())
            packsData.add(PackAdapter.moreSoonItem());

        // save last type ID
        AppPrefs.saveLastTypeId(typeId);

        // initialize adapter
        packsAdapter = new PackAdapter(this, packsData, typeId);

        // init animation wrapper and set to list view
        BaseAdapterWrapper animAdapter = new BaseAdapterWrapper(packsAdapter);
        animAdapter.attachTo(packsList);
        animAdapter.getAnimator().setInitialDelay(250);
        animAdapter.getAnimator().setDuration(300);
        // Only the first build animates (250 ms initial delay, 300 ms per item) and records the
        // load time. Later rebuilds from refreshes or type switches appear without animation.
        if (listLoaded)     // disable animation if already list loaded
            animAdapter.getAnimator().disableAnimation();
        else {
            listLoaded = true;
            listLoadedTime = System.currentTimeMillis();
        }

        packsList.setAdapter(animAdapter);

        // open pack on item clicked (only list mode)
        if (ConfigManager.getInstance().getPackListAdapter() == 102)
            packsList.setOnItemClickListener((parent, view, position, id) -> {

                SoundPlayer.getInstance().play(SoundIds.CLICK);

                int type = packsAdapter.getItemViewType(position);

                // locked pack: show how many answers are still needed
                if (type == PackAdapter.TYPE_LOCKED) {
                    // Locale.US keeps the formatted number in ASCII digits. After that, the
                    // placeholders are replaced with the configured object words.
                    int remaining = packsAdapter.getItem(position).getUnlockRemainingAnswersCount();
                    String message = String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.UNLOCK_REMAINING_MESSAGE), remaining);
                    message = message.replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.PACK_OBJECT));
                    message = message.replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.OBJECT_PLURAL));

                    com.telvevel.logocore.helpers.DialogHelper.showErrorDialog(getContext(), message);
                    return;
                }

                // only these row types open a pack
                if (type != PackAdapter.TYPE_NEW && type != PackAdapter.TYPE_COMPLETED && type != PackAdapter.TYPE_IN_PROGRESS)
                    return;

                // The position maps straight into packsData because the adapter was built from it;
                // with a scrollable subheader, position 0 is the header and the first pack is at
                // 1.
                Pack pack = packsData.get(position);

                // The position is passed on so that openPack can save it for scroll restoring.
                loadPack(pack, position);
            });

        // scroll list to appropriate position
        if (ConfigManager.getInstance().isPackListRememberLastOpen() && !restoreScroll) {
            int position = AppPrefs.getLastOpenedPosition(typeId);
            packsList.post(()-> scrollToRestoredPosition(position));
        }

        if (restoreScroll) {
            restoreScroll = false;
            int position = AppPrefs.getLastOpenedPosition(typeId);
            // The saved position is used only when it is below the size of
            // Game.packs.getPacksList().
            if (position < Game.packs.getPacksList().size())
                packsList.post(() -> scrollToPosition(position));
        }

        // Image Scroll Listener
        packsList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
    }

    private void scrollToRestoredPosition(int position) {
        packsList.setSelection(position);
    }

    private void scrollToPosition(int position) {
        packsList.setSelection(position);
    }

    private void setupSubheader() {

        // load layout into stub if exists
        ViewStub stub = rootView.findViewById(ViewIds.SUBHEADER_STUB);
        if (stub != null) {
            stub.setLayoutResource(LayoutIds.PACKS_SUBHEADER);
            stub.inflate();
        }

        final TextView title = rootView.findViewById(ViewIds.SUBHEADER_TITLE);
        final ImageView icon = rootView.findViewById(ViewIds.SUBHEADER_ICON);
        final TextView completion = rootView.findViewById(ViewIds.SUBHEADER_COMPLETION);
        final ImageView badge = rootView.findViewById(ViewIds.SUBHEADER_BADGE);

        int typeId = Game.getTypeId();
        PackType type = Game.packTypesViewModel.getTypeList().get(typeId);

        // update subheader if available
        if (icon != null) {
            // The icon is loaded asynchronously by URL and shown only when the layout config
            // enables it; otherwise it is removed from layout with GONE.
            if (LayoutConfig.hasPackSubheaderIcon()) {
                ImageLoader.getInstance().displayImage(type.getImageUrl(), icon);
                icon.setVisibility(View.VISIBLE);
            }
            else {
                icon.setVisibility(View.GONE);
            }
        }

        if (title != null)
            title.setText(getTypeTitle(typeId));

        if (completion != null) {
            // Shows completed/total for the type, e.g. "3/10".
            completion.setText(getCompletionText(typeId));

            // trophy click
            if (LayoutConfig.hasBadgeSupport())
                completion.setOnClickListener(this::onCompletionClick);
        }

        // trophy click
        if (badge != null && LayoutConfig.hasBadgeSupport())
            badge.setOnClickListener(this::onBadgeClick);
    }

    /**
     * Type and answer events both land here, so the toolbar, the fixed subheader and the drawer
     * list all stay in step.
     */
    private void refreshSubheader() {
        updateToolbar();

        if (!LayoutConfig.isSubheaderScrollable())
            setupSubheader();

        setupTypesList();
    }

    private void updateToolbar() {
        final int typeId = Game.getTypeId();
        // The cast assumes the parent, when present, is a PlayFragment; nothing below runs unless
        // the parent still has a view.
        PlayFragment parent = (PlayFragment) getParentFragment();
        if (parent != null && parent.getView() != null) {

            parent.startHintTimer();

            // update dashboard card title
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                parent.setDashboardPlayMode(typeId);

                String alert;
                // With several types, the alert names the current type. With a single type, a
                // separate template carries only the lower-case object word.
                if (Game.packTypesViewModel.hasMultiple()) {
                    alert = ResourceUtils.getString(ResourceIdsExtended.TYPE_TITLE_FORMAT);
                    alert = alert.replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.OBJECT_PLURAL));
                    alert = alert.replace("[type_name]", Game.packTypesViewModel.getNameById(typeId));
                } else {
                    alert = ResourceUtils.getString(ResourceIdsExtended.TYPE_TITLE_SINGLE);
                    alert = alert.replace("[object_plural_lower]", ResourceUtils.getString(ResourceIdsExtended.OBJECT_PLURAL_LOWER));
                }

                parent.sendDashboardAlert(alert);
            }
        }

        // Runs on every toolbar update while attached, and the cast requires the host activity to
        // be an AnalyticsProvider.
        if (getActivity() != null) {
            ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics().trackScreen(TAG);
        }
    }

    /**
     * Counts the packs of one type against the completed ones, e.g. 4 completed of 12 gives
     * "4/12". It reads only Game state, so it needs no fragment instance.
     */
    public static String getCompletionText(int typeId) {
        int total = Game.packs.getPacksListByType(typeId).size();
        int completed = Game.packs.getCompletedPacksCountByType(typeId);
        return completed + "/" + total;
    }

    /**
     * With several types the title is the type's name. Otherwise it is the all-packs string with
     * its plural placeholder filled in.
     */
    public static String getTypeTitle(int typeId) {
        String title;
        if (Game.packTypesViewModel.hasMultiple()) {
            title = Game.packTypesViewModel.getNameById(typeId);
        } else {
            String allPacksTitle = ResourceUtils.getString(ResourceIdsExtended.ALL_PACKS_TITLE);
            title = allPacksTitle.replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.PACK_OBJECT_PLURAL));
        }
        return title;
    }

    private void onCompletionClick(View v) {
        // The completion text and the badge both open the same trophy dialog in the child fragment
        // manager.
        DialogHelper.showTrophyDialog(getChildFragmentManager());
    }

    private void onBadgeClick(View v) {
        DialogHelper.showTrophyDialog(getChildFragmentManager());
    }

    private void setupTypesList() {
        if (typesList == null)
            return;

        // get prioritized list of types
        packTypes = Game.packTypesViewModel.getPrioritizedTypesList(LocaleHelper.getLocale());

        // update types list
        typesList.setAdapter(new PacksListAdapter(getActivity(), LayoutIds.PACK_TYPE_ITEM, packTypes));
        typesList.setOnItemClickListener(this::onTypeItemClick);

        // stay on current pack type
        int typeId = Game.getTypeId();
        int position = -1;
        // Example: types with tids 5, 2, 9 and a current type of 2 stop at position 1, which gets
        // checked.
        for (PackType type : packTypes) {
            position++;
            if (type.getTid() == typeId)
                break;
        }

        if (position > -1)
            typesList.setItemChecked(position, true);
    }

    private void updateDownloadState(final Pack pack, final PackAdapter.DownloadState state, final int percent) {
        // Rows of other types are not in the current list, so their events are only logged.
        if (pack.getTid() != Game.getTypeId()) {
            Logger.log(TAG, "UpdatePackDownloadView: Download listener is not for current type");
            return; // listener is not for current pack type
        }

        // run in ui thread to update download UI
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> updatePackRow(pack, state, percent));
    }

    private void onTypeItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // close drawer when type selected
        drawerLayout.closeDrawer(Gravity.START);

        // set the type
        Game.setTypeId(packTypes.get(position).getTid());
        typesList.setItemChecked(position, true);
        refreshSubheader();
        setupPacksList();
    }

    private void hideTooltip() {
        if (tooltip != null)
            tooltip.remove();
    }

    private void showTooltipIfNeeded() {
        if (AppPrefs.isTooltipEnabled())
            showTooltip();
    }

    /*****************************************
              Update Pack Views
     *****************************************/

    private void updatePackRow(Pack pack, PackAdapter.DownloadState state, int percent) {
        int firstVisible = packsList.getFirstVisiblePosition();
        int lastVisible = packsList.getLastVisiblePosition();

        PackAdapter.ViewHolder holder = null;

        // Only the rows on screen are searched; if the pack is scrolled out of view, nothing is
        // updated here.
        for (int position = firstVisible; position <= lastVisible; position++) {
            Object object = packsList.getItemAtPosition(position);
            if (object != null && ((Pack) object).getPid() == pack.getPid()) {
                // ListView children cover only the visible rows, so the child index is offset by
                // firstVisible. For example, with first visible 7 and the pack at position 9, the
                // child is 2.
                View view = packsList.getChildAt(position - firstVisible);
                holder = (PackAdapter.ViewHolder) view.getTag();
                break;
            }
        }

        if (holder != null) {
            packsAdapter.updateRow(holder, state, percent);
        }
    }

    /*****************************************
                 On Action Methods
     *****************************************/
    public void loadPack(final Pack pack, final int position) {
        AppLog.log(TAG, "loadPack");

        PackLoader.load(getActivity(), pack, () -> openPackAt(pack, position));
    }

    private void openPackAt(final Pack pack, final int position) {
        openPack(pack, position);
    }

    private void openPack(Pack pack, int position) {

        // saving current pack position
        if (ConfigManager.getInstance().isPackListRememberLastOpen())
            AppPrefs.saveLastOpenedPosition(position);

        /** Multiple Choice Mode **/
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            openPackInList(pack);
        }

        /** Sequence Flow **/
        else if (ConfigManager.getInstance().isKbSequenceFlow())
            showLogoPagerFragment(pack);

        /** Default Flow **/
        else
            showLogosFragment(pack.getPid());
    }

    private void showLogosFragment(int pid) {
        FragmentManager fm;
        FragmentTransaction ft;

        // Without a fragment manager nothing opens and ads stay as they are.
        if (getFragmentManager() == null)
            return;

        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ft.setCustomAnimations(
                AnimIds.ENTER,
                AnimIds.EXIT,
                AnimIds.POP_ENTER,
                AnimIds.POP_EXIT);
        ft.replace(ViewIds.FRAGMENT_CONTAINER, LogosFragment.newInstance(pid), "LogosFragment");
        // With the back stack entry, Back returns to this list. commitAllowingStateLoss lets the
        // commit go through even after state is saved, at the risk of the change being lost on
        // restore.
        ft.addToBackStack("LogosFragment");
        ft.commitAllowingStateLoss();

        // hide ads
        hideAds();
    }

    private void showLogoPagerFragment(Pack pack) {
        // A completed pack reopens at index 0; otherwise it opens at its answer count, e.g. 3
        // answers opens at index 3.
        int initialIndex = pack.isCompleted() ? 0 : pack.getAnswersCount();

        FragmentManager fm;
        FragmentTransaction ft;

        if (getFragmentManager() == null)
            return;

        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ft.setCustomAnimations(
                AnimIds.ENTER,
                AnimIds.EXIT,
                AnimIds.POP_ENTER,
                AnimIds.POP_EXIT);
        ft.replace(ViewIds.FRAGMENT_CONTAINER, LogoPagerFragment.newInstance(pack.getPid(), initialIndex), "LogoPagerFragment");
        ft.addToBackStack("LogoPagerFragment");
        ft.commitAllowingStateLoss();

        // hide ads
        hideAds();

        // hide parent title
        clearParentTitle();
    }

    /**
     * Requires selectedPack, which onPackSelected sets. It resets the pack's retry time counter,
     * logs the retry while attached and starts a new attempt.
     */
    public void retryPack(final String from) {
        if (selectedPack == null)
            return;

        // reset timer
        Game.packs.setPackRetryTimeCounter(selectedPack.getPid(), 0);

        // track event
        if (getActivity() != null) {
            // The float cast avoids integer division, so 7 of 9 answered gives about 77.78.
            final double score = (float) selectedPack.getAnswersCount() / selectedPack.getLogosCount() * 100.0F;
            // The double-brace initializer builds an anonymous HashMap subclass filled inside its
            // instance initializer.
            HashMap<String, Object> params = new HashMap<String, Object>() {{
                put("pack", selectedPack.getNameEnglish());
                put("source", from);
                put("score",  score);
                put("elapsed_time", (int)AppPrefs.getElapsedTime(selectedPack.getPid()));
            }};
            Analytics.logEvent(getActivity(), "pack_retry", params);
        }

        startPackAttempt();
    }

    /*************
        Start Pack
     *************/
    private void startPackAttempt() {
        // Ensures multiple choice pack data exists and then opens the pager at the attempt's
        // progress. New data is saved to prefs at once and starts at 0.
        int pid = selectedPack.getPid();
        int packCompletion = 0;

        MCGameData game = GameData.getInstance().getMCGameData();
        MCPackData packData = game.getPackData(pid);

        if (packData == null) {
            packData = MCPackData.create(pid);
            game.getPackDataList().add(packData);

            // save packData in pref
            game.saveGameDataInPref(true);
            AppLog.log(TAG, "PackData created and saved in preference for PackId: " + pid);
        }
        else {
            CurrentAttempt attempt = packData.getCurrentAttempt();
            // An incomplete attempt is resumed at its current progress; only a complete attempt is
            // counted and reset first.
            if (attempt.isComplete()) {     // increment attempt and reset if complete
                packData.incrementAttempts();
                attempt.reset();
            }
            packCompletion = attempt.getProgress();
            AppLog.log(TAG, "PackData already present! PackId: " + pid);
        }

        // The pack data above is already created or changed even when this early return skips
        // opening the pager.
        if (getFragmentManager() == null)
            return;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(
                AnimIds.ENTER,
                AnimIds.EXIT,
                AnimIds.POP_ENTER,
                AnimIds.POP_EXIT);
        ft.replace(ViewIds.FRAGMENT_CONTAINER, LogoPagerFragment.newInstance(pid, packCompletion), "LogoPagerFragment");
        ft.addToBackStack("LogoPagerFragment");
        ft.commitAllowingStateLoss();

        // hide ads
        hideAds();

        // hide parent title
        clearParentTitle();
    }

    private void clearParentTitle() {
        // Sending an empty message blanks the parent's dashboard message while a pack screen is
        // open.
        if (getParentFragment() instanceof PlayFragment)
            ((PlayFragment) getParentFragment()).sendDashboardMessage("");
    }

    @Override
    public void onOfflineModeChanged() {
        // Offline mode can change how rows look, so the existing adapter redraws without a
        // rebuild.
        notifyAdapterChanged();
    }

    private void hideAds() {
        // While the tutorial is running, ads are left untouched.
        if (tutorial != null && tutorial.isEnabled())    // no ad for tutorial
            return;

        if (getActivity() instanceof InterstitialAds.AdHost) {
            InterstitialAds ads = ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();
            if (ads != null)
                ads.hideAds();
        }
    }

    private void updateSolvedStats() {
        // The cast requires the host activity to implement StatsHost.
        if (getActivity() != null)
            ((StatsHost) getActivity()).getStatsView().setLogosSolved(User.getInstance().getSpStats().getLogosSolved());
    }

    private void notifyAdapterChanged() {
        if (packsAdapter != null)
            packsAdapter.notifyDataSetChanged();
    }

    /*****************************************
        Toolbar Animation and Tutorial
     *****************************************/
    protected void turnOffTooltip() {
        // turn off tooltip status and cancel timers
        AppPrefs.resetTooltipState();
        // Besides resetting the preference state, this removes any tooltip already shown and
        // cancels the pending show.
        cancelTooltipTimers();
    }

    protected void showTooltip() {
        // It shows nothing unless the parent PlayFragment has a view and the drawer button exists.
        // The container found in the parent's view must be a ToolTipRelativeLayout.
        PlayFragment parent = (PlayFragment) getParentFragment();
        if (parent != null && parent.getView() != null && drawerButton != null) {

            // don't show if parent fragment already shows a tooltip
            if (parent.isTooltipShowing())
                return;

            String message = ResourceUtils.getString(ResourceIdsExtended.TOOLTIP_TYPE_MESSAGE);
            message = message.replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.OBJECT_PLURAL));
            message = message.replace("[pack_type_object_plural_lower]", ResourceUtils.getString(ResourceIdsExtended.PACK_TYPE_OBJECT_PLURAL_LOWER));

            // tooltip builder
            ToolTip builder = new ToolTip()
                    .withText(message)
                    .withTextColor(ResourceUtils.getColor(ColorRes.TOOLTIP_TEXT))
                    .withColor(ResourceUtils.getColor(ColorRes.TOOLTIP_BACKGROUND))
                    .withAnimationType(ToolTip.AnimationType.FROM_TOP)
                    ;

            ViewGroup root = parent.getView().findViewById(ViewIds.TOOLTIP_CONTAINER);
            tooltip = ((ToolTipRelativeLayout)root).showToolTipForView(builder, drawerButton);

            // tooltip click acts like a drawer button click
            tooltip.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTipView) {
                    // performClick runs the drawer button handler, so the tooltip tap toggles the
                    // drawer and turns the tooltip off.
                    drawerButton.performClick();
                }
            });

            // hide tooltip after 30 seconds
            tooltipHideRunnable = this::hideTooltip;
            // A new handler is created on each show, and the runnable field is overwritten;
            // cancelTooltipTimers removes only the latest one.
            tooltipHideHandler = new Handler();
            // If not dismissed earlier, the tooltip is removed 30000 ms after showing.
            tooltipHideHandler.postDelayed(tooltipHideRunnable, 30000);

        }
    }

    public void scheduleTooltip() {
        // The preference is checked here and again when the 2000 ms delay fires, inside
        // showTooltipIfNeeded.
        if (AppPrefs.isTooltipEnabled()) {
            tooltipShowRunnable = this::showTooltipIfNeeded;
            tooltipShowHandler = new Handler();
            tooltipShowHandler.postDelayed(tooltipShowRunnable, 2000);
        }
    }

    public boolean closeDrawerIfOpen() {
        // The return value tells the caller whether a drawer was actually closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    private void cancelTooltipTimers() {
        // The hide callback is removed only when a tooltip has been shown; the show callback is
        // removed whenever one was scheduled.
        if (tooltip != null) {
            tooltip.remove();
            if (tooltipHideHandler != null)
                tooltipHideHandler.removeCallbacks(tooltipHideRunnable);
        }

        if (tooltipShowHandler != null)
            tooltipShowHandler.removeCallbacks(tooltipShowRunnable);
    }

    /*****************************************
            Start Pack in List Mode
     *****************************************/
    public void openPackInList(Pack pack) {
        onPackSelected(pack, "list");
    }

    /**
     * A completed pack with a perfect score gets the perfect-retry dialog. A completed pack still
     * waiting to be retaken gets the retry dialog and an analytics event. Any other completed pack
     * is retried at once, and an incomplete pack starts or resumes its attempt.
     */
    public void onPackSelected(final Pack pack, final String from) {
        selectedPack = pack;

        if (pack.isCompleted()) {
            if (MCGameData.isPackPerfectScore(pack.getPid()))
                DialogHelper.showPerfectPackRetryDialog(this);
            else if (MCGameData.calcRetakeAvailableIn(selectedPack.getPid()) > 0) {
                DialogHelper.showRetryPackDialog(this, selectedPack);

                // track dialog open
                if (getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<String, Object>() {{
                        put("pack", pack.getNameEnglish());
                        put("source", "dialog");
                        // The int cast truncates, so 7 of 9 gives 77.
                        put("score",  (int) ((float) pack.getAnswersCount() / pack.getLogosCount() * 100.0F));
                    }};
                    Analytics.logEvent(getActivity(), "pack_retry_dialog_open", params);
                }
            }
            else
                retryPack(from);
        } else
            startPackAttempt();
    }

    public void downloadPack(final Pack mPack) {
        // Progress, completion and failure come back through downloadListener, which must be
        // registered with the downloader.
        PackDownloader.getInstance().download(getActivity(), mPack);
    }

}
