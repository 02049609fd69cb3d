/*
 * Drives the dashboard header that shows level, score, solved count and hints, a message box, and
 * two panels where tapping the main one briefly swaps in the other. onCreateView binds every view,
 * sorts the panels into main and secondary through refreshStats, and registers for app events; the
 * events then rerun refreshStats or refreshHints. The message methods and the tap handlers show
 * and hide the panels around the message box. selectedType and pendingMessage are static, so they
 * outlive any single instance and are shared by all of them. onDestroyView cancels the timer,
 * unregisters from the bus and releases the views.
 */
package app.dashboard;

import app.dialogs.DialogHelper;
import app.dialogs.StoreDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.SPStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.views.PlayFragment;

import shop.GameActivityHost;
import dashboard.PlayController;
import app.stats.StatsHost;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ui.HintsView;
import ui.SoundPlayer;

import util.LimitedClickListener;
import util.Logger;
import util.ViewUtils;

public class DashboardFragment extends BaseFragment implements StatsHost.StatsView {
    /**
     * Only created on a hint tap in the panel-swap mode, so it stays null until then;
     * onDestroyView checks for null before cancelling.
     */
    private CountDownTimer hintTimer;
    /**
     * panelOne and panelTwo are the inflated views, which refreshStats assigns to mainPanel and
     * secondaryPanel depending on the config.
     */
    private RelativeLayout messageBox, panelOne, panelTwo;
    private View rootView, mainPanel, secondaryPanel;
    private ImageView loginImage;
    private HintsView hintsView;
    private TextView levelText, messageText, scoreText, solvedText, titleText, subtitleText;
    /**
     * Set only by updateMessageVisibility and hideMessage; refreshStats reads it to decide whether
     * both panels stay hidden.
     */
    private boolean hasMessage = false;

    /**
     * -1 means no type is chosen, and solvedText then shows the user's total solved count instead
     * of a per-type count.
     */
    private static int selectedType = -1;
    /**
     * Shown as a toast on a main-panel tap when the swap mode is off; empty or null means no
     * toast.
     */
    private static String pendingMessage = "";
    
    /**
     * Returns null when the hosting activity does not provide a shop host, and refreshHints then
     * skips binding.
     */
    private GameActivityHost getGameActivityHost() {
        if (getActivity() instanceof GameActivityHost.ShopProvider) {
            return ((GameActivityHost.ShopProvider) getActivity()).getGameActivityHost();
        }
        return null;
    }
    
    private void onAppEvent(AppEvent event) {
        // Stat-changing events redraw the whole stats block, while EARN_HINTS_UPDATED only rebinds
        // the hints view; other events are ignored.
        if (event == AppEvent.HINTS_DEDUCTED || event == AppEvent.HINTS_EARNED || event == AppEvent.USER_UPDATED) {
            refreshStats();
            Logger.log(EventBus.TAG, "Event: " + event + " -- DashboardFragment");
        } else if (event == AppEvent.EARN_HINTS_UPDATED) {
            refreshHints();
            Logger.log(EventBus.TAG, "Event: " + event + " -- DashboardFragment");
        }
    }

    /**
     * Ends the swap early when the secondary panel is tapped; the timer is cancelled so its
     * onFinish does not run later.
     */
    private void onHintCancel(View view) {
        mainPanel.setVisibility(View.VISIBLE);
        secondaryPanel.setVisibility(View.GONE);
        hintTimer.cancel();
    }

    private void onHintClicked(View view) {
        // The swap runs only when the significant value is 1 and multiple choice is off, which is
        // also the case where refreshStats makes panelOne the main panel.
        if(ConfigManager.getInstance().getUserSignificantValue() == 1 &&
           !ConfigManager.getInstance().isMultipleChoiceMode()) 
        {
            // Runs for 4000 ms with 1000 ms ticks that do nothing, so only onFinish matters: four
            // seconds after the tap, the panels swap back.
            hintTimer = new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    mainPanel.setVisibility(View.VISIBLE);
                    secondaryPanel.setVisibility(View.GONE);
                }
            };
            hintTimer.start();
            mainPanel.setVisibility(View.GONE);
            secondaryPanel.setVisibility(View.VISIBLE);
            secondaryPanel.setOnClickListener(this::onHintCancel);
            showPointsToNextLevel(getActivity());
        } else
            showPendingMessage(getActivity());
        
        SoundPlayer.getInstance().play(SoundIds.click);
    }
    
    private void onLoginClicked(View view) {
        SoundPlayer.getInstance().play(SoundIds.click);
        // Assumes this fragment is nested inside a PlayFragment; the cast fails if the parent is
        // anything else.
        PlayFragment playFragment = (PlayFragment)getParentFragment();
        PlayController cont = playFragment.getPlayController(); 
        if (cont != null)
            cont.onHelpRequested();
    }

    public static Fragment newInstance() {
        return new DashboardFragment();
    }

    private void refreshStats() {
        levelText.setText("" + User.getInstance().getSpStats().getLevel());
        scoreText.setText("" + User.getInstance().getSpStats().getScore());
        // A per-type count is shown only in multiple-choice mode, with a type selected and more
        // than one pack type; for example, selectedType 3 with two types shows the answers count
        // for type 3.
        if(ConfigManager.getInstance().isMultipleChoiceMode() &&
                selectedType != -1 && Game.packTypesViewModel.getTypeList().size() > 1)
            solvedText.setText("" + Game.answers.getTypeAnswersCount(selectedType));
        else
            solvedText.setText("" + User.getInstance().getSpStats().getLogosSolved());
       
        // Which panel is shown first depends on the game mode
        if (ConfigManager.getInstance().getUserSignificantValue() == 2 || 
            ConfigManager.getInstance().isMultipleChoiceMode()) 
        {
            // These reassignments are why mainPanel must be read only after a refreshStats call;
            // before the first one, both fields are null.
            mainPanel = panelTwo;
            secondaryPanel = panelOne;
        } else {
            mainPanel = panelOne;
            secondaryPanel = panelTwo;
        }

        // An active message hides both panels only in multiple-choice or kb-sequence mode;
        // otherwise the main panel is shown again.
        if (hasMessage && (ConfigManager.getInstance().isMultipleChoiceMode() || 
                           ConfigManager.getInstance().isKbSequenceFlow())) 
        {
            mainPanel.setVisibility(View.GONE);
            secondaryPanel.setVisibility(View.GONE);
        } else {
            mainPanel.setVisibility(View.VISIBLE);
            secondaryPanel.setVisibility(View.GONE);
        }
        
        hintsView.setHintCount(User.getInstance().getHints());
    }

    private void showPointsToNextLevel(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            SPStats stats = User.getInstance().getSpStats();
            // The toast is skipped when the calculated remaining score is zero or less.
            int points_to_next_level = Game.user_levels.calcScoreUntilNextLevel(stats.getLevel(), stats.getScore());
            if (points_to_next_level > 0) {
                // The resource text must contain the literal placeholder [points], which is
                // replaced with the number.
                String notifyTxt = getString(ResourceIdsExtended.pointsToNextLevel).replace("[points]", points_to_next_level + "");
                showToast(activity, notifyTxt);
            }
        }
    }
    
    private void showPendingMessage(Activity activity) {
        if (activity != null && !activity.isFinishing() && pendingMessage != null && !pendingMessage.isEmpty())
            showToast(activity, pendingMessage);
    }
    
    private void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Pins the toast to the top centre, 60 dp down, converted to pixels for the current screen
        // density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int)ViewUtils.dpToPx(60, context));
        toast.show();
    }
    
    /**
     * Clears the flag and restores the main panel; messageText keeps its text, so a later
     * updateMessageVisibility would show the box again.
     */
    public void hideMessage() {
        hasMessage = false;
        messageBox.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        secondaryPanel.setVisibility(View.GONE);
    }
    
    public void setMessage(String message) {
        messageText.setText(message);
        updateMessageVisibility();
    }
    
    @Override
    public void setLogosSolved(int count) {
        solvedText.setText("" + count);
    }

    public void setPendingMessage(String message) {
        pendingMessage = message;
    }

    /**
     * Clearing the static type also affects later instances, because refreshStats reads the same
     * static field.
     */
    public void resetType() {
        selectedType = -1;
        solvedText.setText("" + User.getInstance().getSpStats().getLogosSolved());
    }

    public void setSelectedType(int type) {
        selectedType = type;
        // With one type or none, a per-type count adds nothing, so the user's total is shown
        // instead.
        if (Game.packTypesViewModel.getTypeList().size() > 1)
            solvedText.setText("" + Game.answers.getTypeAnswersCount(type));
        else
            solvedText.setText("" + User.getInstance().getSpStats().getLogosSolved());
    }
    
    public void refreshHints() {
        GameActivityHost host = getGameActivityHost();
        if (host == null)
            return;
        hintsView.bind(host);
    }

    /**
     * Both panels end up hidden in every case, even when the text is empty and the box is hidden.
     */
    public void updateMessageVisibility() {
        if (!messageText.getText().toString().isEmpty()) {
            hasMessage = true;
            messageBox.setVisibility(View.VISIBLE);
        }
        else {
            hasMessage = false;
            messageBox.setVisibility(View.GONE);
        }

        mainPanel.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceIdsPrimary.dashboardLayout, container, false);
        View storeButton = rootView.findViewById(ViewIds.storeButton);
        titleText = rootView.findViewById(ViewIds.titleText);
        subtitleText = rootView.findViewById(ViewIds.subtitleText);
        levelText = rootView.findViewById(ViewIds.levelText);
        panelOne = rootView.findViewById(ViewIds.panelOne);
        scoreText = rootView.findViewById(ViewIds.scoreText);
        panelTwo = rootView.findViewById(ViewIds.panelTwo);
        solvedText = rootView.findViewById(ViewIds.solvedText);
        messageBox = rootView.findViewById(ViewIds.messageBox);
        messageText = rootView.findViewById(ViewIds.messageText);
        loginImage = rootView.findViewById(ViewIds.loginImage);
        // HintsView draws into the title and subtitle views and is released in onDestroyView.
        hintsView = new HintsView(getContext(), titleText, subtitleText);
        
        if(LayoutConfig.layout_header_background_image_enabled) {
            final RelativeLayout headerBackground = rootView.findViewById(ViewIds.headerBackground);
            ViewUtils.loadImage(DrawableIds.headerBackground, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ViewUtils.setBackground(headerBackground, loadedImage);
                }
            });
        }

        // Registering before refreshStats lets events arriving after creation update the views
        // that were just bound.
        EventBus.register(this, AppEvent.class, this::onAppEvent);
        refreshStats();
        refreshHints();
       
        storeButton.setOnClickListener(new LimitedClickListener() {
            @Override
            public void onLimitedClick(View v) {
                SoundPlayer.getInstance().play(SoundIds.click);
                // The tag lookup keeps a second store dialog from opening while one is already
                // showing.
                if (getFragmentManager().findFragmentByTag(StoreDialog.tag) == null) 
                    DialogHelper.showStoreDialog(getFragmentManager());
            }
        });
        // Attached after refreshStats, because mainPanel is null until that call picks a panel.
        mainPanel.setOnClickListener(this::onHintClicked);
        // The login image shows when either Google or Facebook login is enabled.
        loginImage.setVisibility(ConfigManager.getInstance().isGoogleLoginEnabled() || ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        loginImage.setOnClickListener(this::onLoginClicked);

        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hintsView.release();
        if (hintTimer != null)
            hintTimer.cancel();
        EventBus.unregister(this);
        ViewUtils.releaseView(rootView);
    }
}
