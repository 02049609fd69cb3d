/*
 * Static entry points that build each dialog fragment of the app through its factory or
 * constructor and attach it to a FragmentManager under a fixed tag. Callers pass a FragmentManager
 * directly, an activity whose support fragment manager is used, or a fragment whose child fragment
 * manager is used. Most of the activity and fragment paths first check for null, and fragments
 * also for isAdded, then log and return without showing anything. Methods that return a boolean
 * pass back what showSafely or showAndReport reports, a few return the dialog instance, and
 * isDialogShown looks up these same tags.
 */
package app.dialogs;

import app.dialogs2.DetailDialog;
import app.dialogs2.LoginDialog;
import app.dialogs2.LoginOptionsDialogFragment;
import app.dialogs2.GuestLoginDialogFragment;
import app.dialogs2.MatchCancelDialogFragment;
import app.dialogs2.MatchInvitationDialog;
import app.dialogs2.MatchInviteDialog;
import app.dialogs2.MatchListFragment;
import app.dialogs2.MatchResultDialog;
import app.dialogs2.MatchWaitFragment;
import app.dialogs2.ConfirmLeaveDialog;
import app.dialogs2.MessageDialogFragment;
import app.dialogs2.ServerMessageDialog;
import app.dialogs2.SettingsDialogFragment;
import app.dialogs2.SignupDialog;
import app.dialogs2.SimpleMessageDialog;
import app.callbacks.ShareScoreDialog;
import app.dashboard.LogoDailyViewHolder;
import app.dashboard.PacksFragment;
import app.logo.holder.LogoViewHolder;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.ImageCredits;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.LogoPagerFragment;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import util.Logger;

/**
 * Holds no state; every member is static, so each call builds a fresh dialog instance and nothing
 * is shared between calls.
 */
public class DialogHelper {

    /**
     * The tag is MatchListFragment's simple name, so isDialogShown with that name finds this
     * dialog while it is attached.
     */
    public static void showOpponentMatchDialog(FragmentManager fragmentManager , OpponentMatch opponentMatch) {

        MatchListFragment.newInstance(opponentMatch)
                .showSafely(fragmentManager, MatchListFragment.class.getSimpleName());
    }

    /**
     * Builds the same dialog under the same tag as showMessageDialog, so isDialogShown cannot tell
     * which of the two methods showed it.
     */
    public static void showInfoDialog(FragmentManager fm, String message) {
        MessageDialogFragment f = MessageDialogFragment.newInstance(message);
        f.showSafely(fm, MessageDialogFragment.class.getSimpleName());
    }

    public static void showLoginDialog(FragmentManager fm) {
        LoginDialog f = LoginDialog.newInstance();
        f.showSafely(fm, LoginDialog.class.getSimpleName());
    }

    /**
     * Delegates to showMatchInviteDialog with dtFragment's child fragment manager, so the dialog
     * belongs to that fragment rather than to the activity. dtFragment must already be attached,
     * because getChildFragmentManager throws IllegalStateException otherwise and no check is made
     * here; the result is logged and returned unchanged.
     */
    public static boolean showInvitationDialog(Fragment dtFragment, MatchInviteObject matchInviteObject) {
        Logger.debug("Dialogs", "Show invitation dialog called!");

        boolean res = showMatchInviteDialog(dtFragment.getChildFragmentManager(), matchInviteObject);

        Logger.debug("Dialogs", "Show invitation dialog result: ! " + res);

        return res;

    }

    /**
     * Returns whatever showAndReport reports for MatchInvitationDialog, which showInvitationDialog
     * passes on to its caller.
     */
    public static boolean showMatchInviteDialog(FragmentManager fm, MatchInviteObject matchInviteObject) {
        MatchInvitationDialog f = MatchInvitationDialog.newInstance(matchInviteObject);
        return f.showAndReport(fm, MatchInvitationDialog.class.getSimpleName());

    }

    /**
     * The boolean from showAndReport is dropped here, so callers cannot learn whether the tutorial
     * appeared.
     */
    public static void showTutorialDialog(FragmentManager fm) {
        SimpleMessageDialog f = SimpleMessageDialog.newInstance();
        f.showAndReport(fm, SimpleMessageDialog.class.getSimpleName());
    }

    /**
     * Returns false without showing anything unless the cancelled match was created by the current
     * user and was cancelled by someone else. Only in that case is the dialog built and the result
     * of showAndReport returned.
     */
    public static boolean showMatchCancelledDialog(FragmentManager fm, MatchCancelObject matchCancelObject) {

        User user = User.getInstance();

        Match match = matchCancelObject.getMatch();
        MPPlayer player = matchCancelObject.getPlayer();

        // A null creator is logged as a quick match, which has no owner to notify. Checking it
        // first also keeps the equals call below from running on null.
        if(match.getCreatedBy() == null) {
            Logger.info("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Quick Match");
            return false;
        }
        // For example, createdBy "u1" with current user "u1" goes on to the next check, while
        // createdBy "u2" returns false.
        boolean isMatchFromUser = match.getCreatedBy().equals(user.getId());

        if(!isMatchFromUser) {
            Logger.info("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Match is not created by user");
            return false;
        }

        // player is the one who cancelled. If that is the current user, they already know, so no
        // dialog is shown; player.getId() must be non-null for this equals call.
        boolean cancelledByPlayer = player.getId().equals(user.getId());

        if(cancelledByPlayer){
            Logger.debug("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Match is canceled by current user");
            return false;
        }

        MatchCancelDialogFragment f = MatchCancelDialogFragment.newInstance(matchCancelObject);
        return f.showAndReport(fm, MatchCancelDialogFragment.class.getSimpleName());
    }

    /**
     * Uses the finished-match factory; the tag is shared with the other MatchResultDialog methods
     * below.
     */
    public static boolean showMatchFinishedDialog(FragmentManager fm, MatchFinishedObject matchFinishedObject) {
        MatchResultDialog matchFinishedDialog = MatchResultDialog.newFinishedInstance(matchFinishedObject);
        return matchFinishedDialog.showAndReport(fm, MatchResultDialog.class.getSimpleName());
    }

    /**
     * Returns the instance whatever showSafely reports, because its boolean is ignored, so the
     * caller gets a dialog that may not be attached.
     */
    public static SignupDialog showSignupDialog(FragmentManager fm) {
        SignupDialog f = SignupDialog.newInstance();
        f.showSafely(fm, SignupDialog.class.getSimpleName());

        return f;
    }

    /**
     * Same factory, tag and return as showMatchFinishedDialog, so the two calls produce identical
     * dialogs.
     */
    public static boolean showMatchResultDialog(FragmentManager fm, MatchFinishedObject matchFinishedObject) {
        MatchResultDialog resultDialog = MatchResultDialog.newFinishedInstance(matchFinishedObject);
        return resultDialog.showAndReport(fm, MatchResultDialog.class.getSimpleName());
    }

    /**
     * newMatchInstance gets the match id, one game and a ResultType that selects which result
     * variant the dialog presents.
     */
    public static boolean showGameResultDialog(FragmentManager fm, String matchId, GameObject gameObject, MatchResultDialog.ResultType type) {
        MatchResultDialog resultDialog = MatchResultDialog.newMatchInstance(matchId, gameObject, type);
        return resultDialog.showAndReport(fm, MatchResultDialog.class.getSimpleName());
    }

    /**
     * newGameResultInstance combines the single game with the finished-match data, and playSolo is
     * passed through unchanged. All MatchResultDialog variants share one tag, so isDialogShown
     * cannot tell them apart.
     */
    public static boolean showMatchGameDialog(FragmentManager fm, String matchId, GameObject gameObject, MatchFinishedObject matchFinishedObject, boolean playSolo) {
        MatchResultDialog resultDialog = MatchResultDialog.newGameResultInstance(matchId, gameObject, matchFinishedObject, playSolo);
        return resultDialog.showAndReport(fm, MatchResultDialog.class.getSimpleName());
    }

    /**
     * Its tag is SettingsDialogFragment's simple name, separate from the "settings" tag used by
     * showSettingsDialog.
     */
    public static void showMPSettingsDialog(FragmentManager fm) {
        SettingsDialogFragment settingsDialogFragment = SettingsDialogFragment.newInstance();
        settingsDialogFragment.showAndReport(fm, SettingsDialogFragment.class.getSimpleName());
    }

    /**
     * Identical to showInfoDialog: same dialog class, factory and tag.
     */
    public static void showMessageDialog(FragmentManager fm, String message) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(message);
        dialog.showSafely(fm, MessageDialogFragment.class.getSimpleName());
    }

    /**
     * The score string goes to the dialog as given, and the tag comes from ShareScoreDialog.TAG
     * rather than the class name.
     */
    public static void showShareDialog(FragmentManager fm, String score) {
        ShareScoreDialog dialog = ShareScoreDialog.newInstance(score);
        dialog.showSafely(fm, ShareScoreDialog.TAG);
    }

    /**
     * Show Daily Unlock Dialog
     *
     * @param activity FragmentActivity
     */
    public static void showDailyUnlockDialog(FragmentActivity activity) {
        // A null activity has no support fragment manager, so the method logs and returns without
        // showing.
        if (activity == null) {
            Log.e("Dialogs", "dailyUnlockDialog: FragmentActivity null");
            return;
        }
        DailyUnlockDialog unlockDialog = new DailyUnlockDialog();
        unlockDialog.showSafely(activity.getSupportFragmentManager(), "daily_unlock");
    }

    /**
     * Show Network Not Connected Dialog
     *
     * @param fm FragmentManager
     */
    public static void showNetworkDialog(FragmentManager fm) {
        // No null check: fm must be non-null.
        TryAgainDialog tryAgainDialog = new TryAgainDialog();
        tryAgainDialog.showSafely(fm, "network");
    }

    public static void showNoHintsDialog(FragmentActivity activity) {
        // Logs and returns when the activity is null; otherwise the dialog is tagged with
        // NoHintsDialog.simpleTag.
        if (activity == null) {
            Log.e("Dialogs", "NoHints: LogoFragment null");
            return;
        }
        new NoHintsDialog().showSafely(activity.getSupportFragmentManager(), NoHintsDialog.simpleTag);
    }

    public static GuestLoginDialogFragment showMPLoginDialog(MPPlayFragment fragment) {
        // Checking isAdded before getChildFragmentManager avoids the IllegalStateException thrown
        // by an unattached fragment. Null is returned in that case, so callers must check the
        // result.
        if (fragment == null || !fragment.isAdded()) {
            Logger.warn("Dialogs", "openMPLoginDialog: MPPlayFragment null or not added!");
            return null;
        }

        // The instance is returned after showSafely so the caller can keep a handle on the dialog
        // it just attached.
        GuestLoginDialogFragment f = GuestLoginDialogFragment.newInstance();

        f.showSafely(fragment.getChildFragmentManager(), GuestLoginDialogFragment.class.getSimpleName());
        return f;
    }

    public static LoginOptionsDialogFragment showMPLoginFullDialog(MPPlayFragment fragment) {
        // Same guard and null return as showMPLoginDialog, but it shows the full options dialog
        // instead of the guest login one.
        if (fragment == null || !fragment.isAdded()) {
            Logger.warn("Dialogs", "open MPLoginFullDialog: MPPlayFragment null or not added!");
            return null;
        }

        LoginOptionsDialogFragment f = LoginOptionsDialogFragment.newInstance();
        f.showSafely(fragment.getChildFragmentManager(), LoginOptionsDialogFragment.class.getSimpleName());
        return f;
    }

    /**
     * Show Pack Complete Dialog
     *
     * @param activity FragmentActivity
     * @param pack     Pack
     */
    public static void showPackCompleteDialog(FragmentActivity activity, Pack pack) {
        // A null activity is logged and ignored, so no pack-complete dialog appears in that case.
        if (activity == null) {
            Log.e("Dialogs", "packCompleteDialogAndAwardUser: FragmentActivity null");
            return;
        }
        PackCompleteDialog packCompleteDialog = PackCompleteDialog.createInstance(pack);
        packCompleteDialog.showSafely(activity.getSupportFragmentManager(), "pack_complete");
    }

    public static LoadingDialog showLoadingDialog(FragmentManager fragmentManager) {
        // Returned so the caller holds the instance; the showSafely result is not checked.
        LoadingDialog loadingDialog = LoadingDialog.createInstance();
        loadingDialog.showSafely(fragmentManager, LoadingDialog.class.getSimpleName());

        return loadingDialog;
    }

    /**
     * Show Pack Result Dialogue
     *
     * @param activity FragmentActivity
     * @param pack     Pack
     * @param score    int
     */
    public static void showPackResultDialog(FragmentActivity activity, Pack pack, int score) {
        if (activity == null) {
            Log.e("Dialogs", "packResultDialogAndAwardUser: FragmentActivity null");
            return;
        }

        // Any nonzero stored retake count counts as a retake.
        boolean retake = MCGameData.getPackRetakes(pack.getPid()) != 0;
        // Stays 0 for a retake, so the reward dialog then gets no hints.
        int hints = 0;

        // Only a first attempt earns hints; a result of 100 gets the full amount
        if (!retake) {
            // The stored result is read here instead of using the score parameter. For example, a
            // stored 100 (or more) gives the full config amount, 99 gives the imperfect-score
            // amount, and a retake skips both lookups.
            int result = MCGameData.getPackResult(pack.getPid());
            if (result >= 100) {
                hints = ConfigManager.getInstance().getPackCompleteHintsAmount();
            } else {
                hints = ConfigManager.getInstance().getPackCompleteImperfectScoreHintsAmount();
            }

        }
        // score and the computed hints go to the dialog separately, so the displayed score need
        // not match the stored result used above.
        PackRewardDialog rewardsDialog = PackRewardDialog.newInstance(pack, score, hints);
        rewardsDialog.showSafely(activity.getSupportFragmentManager(), "pack_result");
    }

    /**
     * A null activity is logged and the badge dialog is skipped.
     */
    public static void showPackTypeBadgeDialog(FragmentActivity activity, PackType packType) {

        if (activity == null) {
            Log.e("Dialogs", "packTypeBadgeUnlockDialog: FragmentActivity null");
            return;
        }
        PackTypeBadgeDialog packTypeBadgeDialog = PackTypeBadgeDialog.newInstance(packType);
        packTypeBadgeDialog.showSafely(activity.getSupportFragmentManager(), "pack_type_badge_unlock");

    }

    /**
     * Show Pack Type Dialog
     *
     * @param activity FragmentActivity
     * @param tid      int
     */
    public static void showPackTypeDialog(FragmentActivity activity, int tid) {
        // No null check on activity. The tid is resolved through Game.packTypesViewModel.getByTid,
        // and whatever that returns is passed to the dialog unchanged.
        PackTypeInfoDialog packTypeInfoDialog = PackTypeInfoDialog.newInstance(Game.packTypesViewModel.getByTid(tid));
        packTypeInfoDialog.showSafely(activity.getSupportFragmentManager(), "pack_type");
    }

    /**
     * Show Trophy Dialog
     *
     * @param fragmentManager FragmentManager
     */
    public static void showTrophyDialog(FragmentManager fragmentManager) {
        // PackTypeListDialog is shown under the "trophy_dialog" tag.
        PackTypeListDialog trophyDialog = PackTypeListDialog.newInstance();
        trophyDialog.showSafely(fragmentManager, "trophy_dialog");
    }

    /**
     * Show Game (App) Info Dialog
     * @param fragmentManager FragmentManager
     */
    public static void showGameInfoDialog(FragmentManager fragmentManager){
        // Tagged with SimpleInfoDialog's simple name.
        SimpleInfoDialog gameInfoDialog = SimpleInfoDialog.create();
        gameInfoDialog.showSafely(fragmentManager, SimpleInfoDialog.class.getSimpleName());
    }

    /**
     * Show Pack Type Unlock Dialog
     *
     * @param activity FragmentActivity
     * @param tid      int
     */
    public static void showPackTypeUnlockDialog(FragmentActivity activity, int tid) {
        if (activity == null) {
            Log.e("Dialogs", "packTypeUnlockDialog: FragmentActivity null");
            return;
        }
        // The pack type is looked up by tid as in showPackTypeDialog. The "pack_unlock" tag is
        // also used by showPackUnlockDialog, so isDialogShown("pack_unlock") is true for either
        // dialog.
        PackTypeResultDialog packTypeUnlockDialog = PackTypeResultDialog.newInstance(Game.packTypesViewModel.getByTid(tid));
        packTypeUnlockDialog.showSafely(activity.getSupportFragmentManager(), "pack_unlock");
    }

    public static void showAppInfoDialog(FragmentManager fragmentManager) {
        // Calls the fragment's plain show rather than showSafely, so nothing is returned.
        AppInfoDialog d = new AppInfoDialog();
        d.show(fragmentManager, "app_info");
    }

    /**
     * Show Pack Unlock Dialog
     *
     * @param activity FragmentActivity
     * @param pack     Pack
     */
    public static void showPackUnlockDialog(FragmentActivity activity, Pack pack) {
        if (activity == null) {
            Log.e("Dialogs", "packUnlockDialogAndAwardUser: FragmentActivity null");
            return;
        }
        // Shares the "pack_unlock" tag with showPackTypeUnlockDialog.
        PackUnlockDialog packUnlockDialog = PackUnlockDialog.newInstance(pack);
        packUnlockDialog.showSafely(activity.getSupportFragmentManager(), "pack_unlock");
    }

    public static void showLogoInfoDialog(FragmentManager fragmentManager, Logo logo) {
        // The logo is handed to LogoActionsDialog, tagged with its simple name.
        LogoActionsDialog logoActionsDialog = LogoActionsDialog.newInstance(logo);
        logoActionsDialog.showSafely(fragmentManager, LogoActionsDialog.class.getSimpleName());
    }

    public static void showPermissionsDialog(FragmentManager fragmentManager, ArrayList<String> list) {
        // The permission list is passed to the dialog as given.
        PermissionsDialog permissionsDialog = PermissionsDialog.newInstance(list);
        permissionsDialog.showSafely(fragmentManager, PermissionsDialog.class.getSimpleName());
    }

    public static void showPerfectPackRetryDialog(PacksFragment packsFragment) {

        // The fragment must be attached before its child fragment manager is used; otherwise the
        // method logs and returns.
        if (packsFragment == null || !packsFragment.isAdded()) {
            Log.e("Dialogs", "confirmPerfectPackRetry: PacksFragment null or not added!");
            return;
        }
        // PackLockedDialog is shown under the "packsFragment" tag.
        PackLockedDialog perfectPackRetryDialog = PackLockedDialog.newInstance();
        perfectPackRetryDialog.showSafely(packsFragment.getChildFragmentManager(), "packsFragment");
    }

    public static boolean showFbPermissionDialog(FragmentManager fm, ActionConfirmDialog.Callback callback) {
        // Returns the showSafely result. The tag is the same as in showFbLoginPermissionDialog, so
        // isDialogShown cannot tell the two apart.
        ActionConfirmDialog f = ActionConfirmDialog.newInstance(callback);
        return f.showSafely(fm, "RequestFbPermissionDialog");
    }

    public static boolean showFbLoginPermissionDialog(FragmentManager fm, PromptDialog.PromptListener listener) {
        // PromptDialog is attached under the same tag as ActionConfirmDialog above.
        PromptDialog promptDialog = PromptDialog.createInstance(listener);
        return promptDialog.showSafely(fm, "RequestFbPermissionDialog");
    }

    public static void showInviteFriendsDialog(FragmentManager fm) {
        // The showAndReport result is dropped.
        MatchInviteDialog f = MatchInviteDialog.newInstance();
        f.showAndReport(fm, MatchInviteDialog.class.getSimpleName());
    }

    public static void showRevealHintDialog(LogoViewHolder holder) {
        // holder must be non-null; the fragment manager comes from
        // holder.getHostFragmentManager().
        RevealHintDialog.createInstance(holder).showSafely(holder.getHostFragmentManager(), RevealHintDialog.simpleTag);
    }


    public static boolean showServerMessageDialog(FragmentManager fm, ServerMessage serverMessage) {

        // Returns showAndReport's result for the server message.
        ServerMessageDialog f = ServerMessageDialog.newInstance(serverMessage);
        return f.showAndReport(fm, ServerMessageDialog.class.getSimpleName());
    }

    public static void showHintDialog(LogoViewHolder holder, int hintCost) {
        // hintCost is passed unchanged, and the host fragment manager comes from the holder.
        HintCostDialog f = HintCostDialog.createInstance(holder, hintCost);
        f.showSafely(holder.getHostFragmentManager(), HintCostDialog.simpleTag);
    }

    public static boolean showSessionExpiredDialog(FragmentManager fm, String via) {
        // via is passed to the dialog as given, and the showSafely result is returned.
        SessionExpiredDialog f = SessionExpiredDialog.newInstance(via);
        return f.showSafely(fm, SessionExpiredDialog.class.getSimpleName());
    }

    public static void showUseClueDialog(LogoViewHolder holder, int clueNum) {
        UseClueDialog f = UseClueDialog.newInstance(holder, clueNum);
        // holder must be non-null; clueNum is handed to the dialog unchanged.
        f.showSafely(holder.getHostFragmentManager(), UseClueDialog.TAG);
    }

    public static void showSettingsDialog(FragmentManager fm){
        // Constructed directly, not through a factory, and tagged "settings".
        SettingsDialog settingsDialog = new SettingsDialog();
        settingsDialog.showSafely(fm, "settings");
    }

    public static void showCopyrightDialog(FragmentManager fragmentManager) {
        // Like showAppInfoDialog, this uses plain show rather than showSafely.
        TakedownDialog takedownDialog = new TakedownDialog();
        takedownDialog.show(fragmentManager, "copyright");
    }

    public static void showLogoImageDialog(FragmentManager fm, Logo logo, boolean correct) {
        // correct is passed to the dialog along with the logo.
        LogoImageDialog f = LogoImageDialog.newInstance(logo, correct);
        f.showSafely(fm, "logo_image");
    }

    public static void showCorrectAnswerDailyDialog(LogoDailyViewHolder holder, Logo logo) {
        // The host fragment is read from holder's host field, so holder itself must be non-null
        // before the check below.
        Fragment pagerFragment = holder.host;
        if (pagerFragment == null || !pagerFragment.isAdded()) {
            Log.e("Dialogs", "correctAnswerDailyDialogAndAwardUser: LogoPagerFragment null or not added!");
            return;
        }
        // Shown on the host's child fragment manager with DailyChallengeDialog.simpleTag.
        DailyChallengeDialog.createInstance(holder, logo).showSafely(pagerFragment.getChildFragmentManager(), DailyChallengeDialog.simpleTag);
    }

    public static void showLogoClueDialog(FragmentManager fm, int checkCount, String hint) {
        // checkCount and hint are passed through unchanged under the "logo_clue" tag.
        ClueDialog f = ClueDialog.newInstance(checkCount, hint);
        f.showSafely(fm, "logo_clue");
    }

    public static void showCorrectAnswerDialog(LogoPagerFragment logoPagerFragment, LogoViewHolder holder, Logo logo) {
        // Only the pager fragment is guarded; holder and logo go to the dialog as given.
        if (logoPagerFragment == null || !logoPagerFragment.isAdded()) {
            Log.e("Dialogs", "correctAnswerDialog: LogoPagerFragment null or not added!");
            return;
        }
        CorrectAnswerDialog f = CorrectAnswerDialog.newInstance(holder, logo);
        f.showSafely(logoPagerFragment.getChildFragmentManager(), CorrectAnswerDialog.TAG);
    }

    public static boolean showOfflineModeDialog(FragmentManager fm, boolean showToggleButton) {
        // Returns the showSafely result; showToggleButton is passed into the factory.
        OfflineModeDialog dialog = OfflineModeDialog.createInstance(showToggleButton);
        return dialog.showSafely(fm, OfflineModeDialog.simpleTag);
    }

    public static void showDailyPuzzleDialog(FragmentManager fm) {
        // Tagged with DailyPuzzleDialog.TAG.
        DailyPuzzleDialog dialog = DailyPuzzleDialog.newInstance();
        dialog.showSafely(fm, DailyPuzzleDialog.TAG);
    }

    public static void showRemoveAdsDialog(FragmentManager fm, String userId) {
        // userId is passed to the dialog unchanged.
        RemoveAdsDialog dialog = RemoveAdsDialog.newInstance(userId);
        dialog.showSafely(fm, "remove_ads");
    }

    public static void showDailyRewardDialog(FragmentActivity activity) {
        // This is a PackDialog, yet it uses the "daily_unlock" tag also used by
        // showDailyUnlockDialog, so isDialogShown("daily_unlock") matches either.
        if (activity == null) {
            Log.e("Dialogs", "dailyUnlockDialog: FragmentActivity null");
            return;
        }
        PackDialog packDialog = new PackDialog();
        packDialog.showSafely(activity.getSupportFragmentManager(), "daily_unlock");

    }

    /**
     * Show Retry Pack Dialog
     *
     * @param packsFragment PacksFragment
     * @param pack          Pack
     */
    public static void showRetryPackDialog(PacksFragment packsFragment, Pack pack) {
        // Same attached-fragment guard as showPerfectPackRetryDialog, then the pack goes to
        // PackRetryDialog under "retake_quiz".
        if (packsFragment == null || !packsFragment.isAdded()) {
            Log.e("Dialogs", "showRetryPackDialog: PacksFragment null or not added!");
            return;
        }
        PackRetryDialog retryDialog = PackRetryDialog.newInstance(pack);
        retryDialog.showSafely(packsFragment.getChildFragmentManager(), "retake_quiz");
    }

    public static void showStoreDialog(FragmentManager fragmentManager) {
        // StoreDialog.tag is its simple class name, the same value StoreDialog passes when
        // disabling interstitials.
        StoreDialog storeDialog = new StoreDialog();
        storeDialog.showSafely(fragmentManager, StoreDialog.tag);
    }

    public static void showSalesDialog(FragmentManager fragmentManager) {
        // ShopDialog is shown under the "SalesDialog" tag.
        ShopDialog shopDialog = ShopDialog.newInstance();
        shopDialog.showSafely(fragmentManager, "SalesDialog");
    }

    public static void showDetailDialog(FragmentManager fm, String userId) {

        // userId is passed unchanged to the detail dialog.
        DetailDialog dialog = DetailDialog.newInstance(userId);
        dialog.showSafely(fm, DetailDialog.class.getSimpleName());

    }

    public static void showStatsDialog(FragmentManager fragmentManager) {
        // Constructed directly and tagged "stats".
        StatsDialog statsDialog = new StatsDialog();
        statsDialog.showSafely(fragmentManager, "stats");
    }

    public static void showGameCompleteDialog(FragmentActivity activity) {
        // No null check on activity, unlike the other activity-based methods.
        MoreSoonDialog f = new MoreSoonDialog();
        f.showSafely(activity.getSupportFragmentManager(), "dialog_game_complete");
    }

    public static void showConfirmLeaveDialog(FragmentManager fm) {
        // Tagged with ConfirmLeaveDialog's simple name.
        ConfirmLeaveDialog s = ConfirmLeaveDialog.newInstance();
        s.showSafely(fm, ConfirmLeaveDialog.class.getSimpleName());
    }

    /**
     * Show Hints Earned Dialog
     *
     * @param fragmentManager FragmentManager
     * @param points          points
     * @return boolean
     */
    public static boolean showHintsEarnedDialog(FragmentManager fragmentManager, int points) {
        HintsEarnedDialog hintsEarnedDialog = HintsEarnedDialog.newInstance(points);
        // Returns whatever showSafely reports.
        return hintsEarnedDialog.showSafely(fragmentManager, "hints_earned");
    }

    public static void showWatchVideoDialog(FragmentManager fragmentManager, WatchVideoDialog.OnCloseListener listener) {
        WatchVideoDialog watchVideoDialog = new WatchVideoDialog();
        // The listener is set on the instance before it is shown.
        watchVideoDialog.setListener(listener);
        watchVideoDialog.showSafely(fragmentManager, WatchVideoDialog.simpleTag);
    }

    /**
     * Show Purchase Hints Dialogue
     *
     * @param fragmentManager FragmentManager
     * @param hints           int
     */
    public static void showHintsPurchasedDialog(FragmentManager fragmentManager, int hints) {
        HintsDialog hintsDialog = HintsDialog.newInstance(hints);
        // hints is passed unchanged under "hints_purchased".
        hintsDialog.showSafely(fragmentManager, "hints_purchased");
    }

    public static void showImageCreditsDialog(FragmentManager fm, ArrayList<ImageCredits> brands, boolean store) {
        // brands and store are passed to the dialog as given.
        ImageCreditsDialog f = ImageCreditsDialog.newInstance(brands, store);
        f.showSafely(fm, "image_credits");
    }

    public static boolean isDialogShown(String tag, FragmentManager fm) {
        // True when fm finds any fragment with this tag, whatever its class. Shared tags such as
        // "pack_unlock", "daily_unlock", "RequestFbPermissionDialog" and the MatchResultDialog and
        // MatchWaitFragment names cannot be told apart.
        return fm.findFragmentByTag(tag) != null;
    }

    public static void showLevelUpDialog(FragmentActivity activity, int level) {
        // A null activity is logged and the level dialog is skipped.
        if (activity == null) {
            Log.e("Dialogs", "levelUpDialog: FragmentActivity null");
            return;
        }
        LevelDialog levelDialog = LevelDialog.newInstance(level);
        levelDialog.showSafely(activity.getSupportFragmentManager(), "level");
    }

    public static ConfirmDialog showBonusDialog(FragmentManager fragmentManager, ConfirmDialog.Listener listener) {
        // The listener is set before showing, and the instance is returned to the caller.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(listener);
        confirmDialog.showSafely(fragmentManager, ConfirmDialog.class.getSimpleName());
        return confirmDialog;
    }

    /*    Multiplayer Dialogs   */

    public static void showMultiplayerDialog(FragmentManager fm) {
        // All four multiplayer methods use MatchWaitFragment under one tag; the factory picks the
        // mode, and this one starts a random match and drops the result.
        MatchWaitFragment d = MatchWaitFragment.newRandomMatch();
        d.showAndReport(fm, MatchWaitFragment.class.getSimpleName());
    }

    public static boolean showMultiplayerPlayerDialog(FragmentManager fm, MPPlayer mpPlayer) {
        // A rematch against mpPlayer; returns showAndReport's result.
        MatchWaitFragment d = MatchWaitFragment.newRematch(mpPlayer);
        return d.showAndReport(fm, MatchWaitFragment.class.getSimpleName());
    }

    public static boolean showMultiplayerInviteDialog(FragmentManager fm, MatchInviteObject matchInviteObject) {
        // Joins the match described by the invite.
        MatchWaitFragment d = MatchWaitFragment.newJoinInstance(matchInviteObject);
        return d.showAndReport(fm, MatchWaitFragment.class.getSimpleName());
    }

    /**
     * Creates a new match for the chosen friends through newCreateInstance and returns
     * showAndReport's result.
     */
    public static boolean showChallengeFriendsDialog(FragmentManager fragmentManager, ArrayList<MPFriend> friends,
                                                     ChallengeRequestObject challengeRequestObject, int matchSize) {
        // friends and matchSize are passed through without being checked against each other.
        MatchWaitFragment d = MatchWaitFragment.newCreateInstance(friends, challengeRequestObject, matchSize);

        return d.showAndReport(fragmentManager, MatchWaitFragment.class.getSimpleName());
    }

}
