/*
 * Shows the end-of-match screen of a multiplayer game as a dialog fragment. One of three factory
 * methods packs a result type and match data into the arguments. onCreateView reads them back,
 * works out an outcome word and both players' scores, and fills the views and colors from them.
 * The rematch and random-match buttons first connect the socket through SocketManager, then pass a
 * one-second debounce, then run an interstitial ad through runAdThen, and only then start the next
 * match. That start goes through DialogHelper when the dialog sits in a parent fragment, or
 * through the activity's GameHost otherwise. hostActivity is shared by these paths and is cleared
 * in onDestroyView.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ads.InterstitialAds;
import analytics.Analytics;
import app.dialogs.DialogHelper;
import app.listeners.Listeners;
import game.GameHost;
import app.resources.ColorRes;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.socket.SocketManager;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.PlayerStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AdjustableImageView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.BaseActivity;
import com.telvevel.logocore.views.multiplayer.MPLogoFragment;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import ui.SoundPlayer;

import util.OnCompleteCallback;
import util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchResultDialog extends BaseDialogFragment implements Listeners.DismissListener
{
    //------------------------------------------------------------------------------------//

    static public enum ResultType
    {
        /**
         * Shown as a Loss for this user, with both scores at 0.
         */
        USER_DISCONNECTED,
        /**
         * Keeps the default Canceled outcome with 0 - 0 and hides the rematch button.
         */
        MATCH_CANCELLED,
        /**
         * Carries a MatchFinishedObject whose outcome, scores and surrender flag are used.
         */
        WITH_GAME_RESULT_OBJECT,
        /**
         * Built by newFinishedInstance. It needs no GameObject and leaves the user's multiplayer
         * state untouched.
         */
        WITH_MATCH_FINISHED_NOTIFICATION,
    }

    //------------------------------------------------------------------------------------//

    private ResultType resultType;
    /**
     * Set only for result types other than the notification. reportScorePercent needs it, so no
     * score percent is logged on the notification path.
     */
    private GameObject gameObject;

    //------------------------------------------------------------------------------------//

    private LTextView waitingText;
    private LTextView opponentScoreText;
    private LTextView myScoreText;
    private LTextView myScoreCaption;
    private LTextView myCountryText;
    private LTextView opponentCountryText;

    private LTextView opponentResultText;
    private LTextView myNameText;

    /**
     * Text built during onCreateView: reset to "0", "0" and "", then overwritten by updateScores
     * and the surrender and cancel handling before it is put into the views.
     */
    private String opponentScore;
    private String myScore;
    private String recordSummary;

    private LTextView outcomeText;
    private LTextView surrenderText;
    private LTextView recordText;
    private LTextView titleText;

    /**
     * Cleared only for MATCH_CANCELLED. It decides whether the rematch button is shown.
     */
    private boolean canRematch = true;

    private LButton myLevelView;
    private LButton opponentLevelView;
    private LImageView myPictureView;
    private LImageView opponentPictureView;
    private LImageView myFlagView;
    private LImageView opponentFlagView;

    private LButton rematchButton;
    private LButton closeButton;
    private LButton randomMatchButton;

    /**
     * Captured in onCreateView and nulled in onDestroyView. closeDialog and both socket connect
     * calls read it.
     */
    private Activity hostActivity;

    /**
     * Set only for WITH_GAME_RESULT_OBJECT.
     */
    private MatchFinishedObject finishedResult;
    /**
     * The other player. Name, country, level and picture are read from it, and a rematch targets
     * it, so it must be set before the views are filled.
     */
    private MPPlayer opponent;

    /**
     * elapsedRealtime of the last accepted click. Rematch and random match share it, so one
     * debounce window covers both buttons.
     */
    private long lastClickTime = 0;

    /**
     * Set by onResume and read by onStart to choose the window animation.
     */
    private boolean resumed;

    //------------------------------------------------------------------------------------//

    private void updateScores(OpponentMatch match, String userId)
    {
        // Walks every player stat. The one whose id matches userId becomes myScore and is reported
        // as a percent. Any other becomes opponentScore and also builds the win-loss summary, so
        // with several other players the last one wins. Example: own score 40, other 30, and match
        // wins 3 with losses 2 give "40", "30" and "3 - 2".
        for (PlayerStats p : match.getPlayerStats())
        {
            if (p.getId().equals(userId))
            {
                myScore = String.valueOf(p.getScore());
                reportScorePercent(p.getScore());
            }
            else
            {
                opponentScore = String.valueOf(p.getScore());
                recordSummary = buildRecordText(match);
            }
        }
    }

    // ignores clicks that come less than a second after the last accepted one
    private boolean isClickAllowed()
    {
        long currentTime = SystemClock.elapsedRealtime();

        // Example: last accepted click at 5000 ms and a new one at 5600 ms gives 600 < 1000, so it
        // is rejected and lastClickTime stays 5000. The window counts from the last accepted
        // click, not the last attempt.
        if ((currentTime - lastClickTime) < 1000)
        {
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        return true;
    }


    private void closeDialog()
    {
        // When nested in a parent fragment, the host is cast to BaseActivity and switched to tab 1
        // before dismissing. This is skipped once onDestroyView has nulled hostActivity.
        if (getParentFragment() != null && hostActivity != null)
        {
            ((BaseActivity) hostActivity).selectTab(1);
        }

        dismissAllowingStateLoss();
    }

    private InterstitialAds getInterstitialAds()
    {
        // Returns null when the activity does not implement AdHost, including when getActivity is
        // null, since instanceof is false for null.
        if (getActivity() instanceof InterstitialAds.AdHost)
            return ((InterstitialAds.AdHost) getActivity()).getInterstitialAds();

        return null;
    }

    //------------------------------------------------------------------------------------//

    public static String getOutcomeText(String outcome)
    {
        // Maps the outcome words to localized strings, and any other value gives an empty string.
        // A null outcome throws NullPointerException from the String switch.
        switch (outcome)
        {
            case "Win":
                return ResourceUtils.getString(ResourceIdsExtended.STR_WIN);

            case "Loss":
                return ResourceUtils.getString(ResourceIdsExtended.STR_LOSS);

            case "Tie":
                return ResourceUtils.getString(ResourceIdsExtended.STR_TIE);

            case "Canceled":
                return ResourceUtils.getString(ResourceIdsExtended.STR_CANCELED);

            case "Waiting":
                return ResourceUtils.getString(ResourceIdsExtended.STR_WAITING);

            default:
                return "";
        }
    }

    private String buildRecordText(OpponentMatch match)
    {
        // Counts only wins and losses: 3 wins and 2 losses give "3 - 2".
        return match.getMyWins() + " - " + match.getMyLosses();
    }

    private int getOpponentColor(String outcome)
    {
        // Anything but Win, Loss or Tie gets the neutral color; outcome must be non-null.
        // It is the player's own outcome: the opponent's score shows in the other side's color.
        switch (outcome)
        {
            case "Win":
                return ResourceUtils.getColor(ColorRes.COLOR_LOSS);

            case "Loss":
                return ResourceUtils.getColor(ColorRes.COLOR_WIN);

            case "Tie":
                return ResourceUtils.getColor(ColorRes.COLOR_TIE);

            case "Canceled":
            case "Waiting":
                return ResourceUtils.getColor(ColorRes.COLOR_NEUTRAL);

            default:
                return ResourceUtils.getColor(ColorRes.COLOR_NEUTRAL);
        }
    }

    private int getMyColor(String outcome)
    {
        // The user's own outcome colors the user's score directly, the mirror of getOpponentColor.
        // Unknown outcomes get the neutral color.
        switch (outcome)
        {
            case "Win":
                return ResourceUtils.getColor(ColorRes.COLOR_WIN);

            case "Loss":
                return ResourceUtils.getColor(ColorRes.COLOR_LOSS);

            case "Tie":
                return ResourceUtils.getColor(ColorRes.COLOR_TIE);

            case "Canceled":
            case "Waiting":
                return ResourceUtils.getColor(ColorRes.COLOR_NEUTRAL);

            default:
                return ResourceUtils.getColor(ColorRes.COLOR_NEUTRAL);
        }
    }

    private void onSurrendered(String outcome)
    {
        // The outcome is the user's own. A Loss zeroes the user's score. Any other outcome zeroes
        // the opponent's score and shows the surrender message with the opponent's name, so
        // opponent must already be set. It runs after updateScores, so these zeros replace the
        // reported scores.
        if (outcome.equals("Loss"))
        {
            myScore = "0";
        }
        else
        {
            opponentScore = "0";
            surrenderText.setVisibility(View.VISIBLE);
            surrenderText.setText(String.format(ResourceUtils.getString(ResourceIdsExtended.STR_OPPONENT_SURRENDERED), opponent.getName()));
        }
    }

    //------------------------------------------------------------------------------------//

    private void startRematch()
    {
        // When nested, it closes first and then opens the player dialog for the opponent on the
        // parent's fragment manager. Otherwise it asks the activity's GameHost, if any, to
        // challenge the opponent, then closes. Only the nested path logs the rematch event.
        if (getParentFragment() != null)
        {
            closeDialog();
            DialogHelper.showMultiplayerPlayerDialog(getParentFragment().getFragmentManager(), opponent);

            trackRematch();
            return;
        }

        if (hostActivity instanceof GameHost.HostListener)
        {
            GameHost gameHost = ((GameHost.HostListener) hostActivity).getGameHost();

            if (gameHost != null)
            {
                gameHost.challengePlayer(opponent);
            }
        }

        closeDialog();
    }

    private void onRematchReady()
    {
        // The debounce is checked when the socket callback arrives, not at the tap. Callbacks that
        // land within a second of an accepted one start nothing.
        if (!isClickAllowed())
        {
            return;
        }

        // The rematch starts only after the ad is dismissed or fails, or at once when there is no
        // ad host.
        runAdThen(this::startRematch);
    }

    private void onRematchClick(View view)
    {
        // A tap only asks SocketManager to connect for hostActivity, with onRematchReady as the
        // callback. The path is connect, then debounce, then ad, then start.
        SocketManager.getInstance().connectSocket(hostActivity, true, this::onRematchReady);
    }

    //------------------------------------------------------------------------------------//

    private void startRandomMatch()
    {
        // Same two paths as startRematch. Nested, it opens the multiplayer dialog on the parent's
        // fragment manager; otherwise it asks GameHost for a random match and then closes.
        if (getParentFragment() != null)
        {
            closeDialog();
            DialogHelper.showMultiplayerDialog(getParentFragment().getFragmentManager());
        }
        else
        {
            if (hostActivity instanceof GameHost.HostListener)
            {
                GameHost gameHost = ((GameHost.HostListener) hostActivity).getGameHost();

                if (gameHost != null)
                {
                    gameHost.startRandomMatch();
                }
            }

            closeDialog();
        }
    }

    private void onRandomReady()
    {
        if (!isClickAllowed())
        {
            return;
        }

        runAdThen(this::startRandomMatch);

        // Logged right after the ad is requested, so the event goes out before the match starts,
        // even while the ad is still showing.
        trackRandomStart("random");
    }

    private void onRandomClick(View view)
    {
        // Connects the socket first, then runs onRandomReady as the callback.
        SocketManager.getInstance().connectSocket(hostActivity, true, this::onRandomReady);
    }

    private void onCloseClick(User user, View view)
    {
        // Behaves exactly like the back key.
        onDismissed(user);
    }

    //------------------------------------------------------------------------------------//

    public static MatchResultDialog newFinishedInstance(MatchFinishedObject matchFinished)
    {
        // The only factory that stores no GameObject. onCreateView reads this object back under
        // the same key.
        MatchResultDialog dialog = new MatchResultDialog();

        Bundle args = new Bundle();
        args.putSerializable("result_type", ResultType.WITH_MATCH_FINISHED_NOTIFICATION);
        args.putSerializable("match_finished_notification", matchFinished);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The resultType given decides the branch onCreateView takes. game_object is read there and
     * getOpponents is called on it.
     */
    public static MatchResultDialog newMatchInstance(String matchId, GameObject gameObject, ResultType resultType)
    {
        MatchResultDialog dialog = new MatchResultDialog();

        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putSerializable("game_object", gameObject);
        args.putSerializable("result_type", resultType);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Stores the finished result next to the game. canContinue is stored under "play_solo".
     */
    public static MatchResultDialog newGameResultInstance(String matchId, GameObject gameObject, MatchFinishedObject resultObject, boolean canContinue)
    {
        MatchResultDialog dialog = new MatchResultDialog();

        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putSerializable("game_object", gameObject);
        args.putSerializable("result_type", ResultType.WITH_GAME_RESULT_OBJECT);
        args.putSerializable("game_result_object", resultObject);
        args.putBoolean("play_solo", canContinue);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, StyleIds.STYLE_DIALOG);
        // The enter animation applies to the first showing. onStart swaps it for the resumed one
        // on later starts.
        setAnimationStyle(StyleIds.ANIM_ENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // the back button closes the result like the close button does
        return new Dialog(getActivity(), getTheme())
        {
            @Override
            public void onBackPressed()
            {
                User user = User.getInstance();
                onDismissed(user);
            }
        };
    }

    private void onDismissed(User user)
    {
        // The notification type never set ON_RESULT in onCreateView, so it is not moved to
        // ON_RESULT_CLOSE either.
        if (resultType != ResultType.WITH_MATCH_FINISHED_NOTIFICATION)
        {
            user.setMpUserState(User.MPUserState.ON_RESULT_CLOSE);
        }

        // Shows an ad with no follow-up. closeDialog runs straight away without waiting for the
        // ad.
        runAdThen(null);

        closeDialog();
    }

    private void playOutcomeSound(String outcome)
    {
        int soundId = SoundIds.SOUND_NEUTRAL;

        // Only Loss gets its own sound. Win, Tie, Canceled and Waiting all play the neutral one,
        // though four sounds are preloaded.
        if ("Loss".equals(outcome)) soundId = SoundIds.SOUND_LOSS;

        SoundPlayer.getInstance().play(soundId);
    }

    private void runAdThen(final OnCompleteCallback callback)
    {
        InterstitialAds ads = getInterstitialAds();
        
        // Both ad outcomes run the callback, so the follow-up happens whether or not the ad was
        // shown. With no ad host it runs immediately, and a null callback only shows the ad.
        if (ads != null)
        {
            ads.showInterstitial("mp_result_dialog", new InterstitialAds.HostCallback()
            {
                @Override
                public void onAdDismissed()
                {
                    if (callback != null)
                        callback.onComplete();
                }

                @Override
                public void onAdFailed()
                {
                    if (callback != null)
                        callback.onComplete();
                }
            });
        }
        else if (callback != null)
        {
            callback.onComplete();
        }
    }

    private void reportScorePercent(int score)
    {
        // The best possible score is the logo count times pointsPerLogo, with integer division: a
        // max of 150 and a score of 50 give 5000 / 150 = 33. It is skipped when gameObject is
        // null, as on the notification path.
        if (gameObject != null)
        {
            int max = gameObject.getLogos().size() * MPLogoFragment.pointsPerLogo;
            int percent = (score * 100) / max;
            Analytics.logScorePercent(hostActivity, percent);
        }
    }

    private void trackRematch()
    {
        Analytics.logEvent(getActivity(), "mp_rematch", "source", "result_screen");
    }

    private void trackRandomStart(String type)
    {
        // Double-brace initialization builds an anonymous HashMap subclass holding the two event
        // parameters.
        Analytics.logEvent(getActivity(), "mp_match_start", new HashMap<String, Object>()
        {{
            put("type", type);
            put("source", "result_screen");
        }});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Taps outside do not close the dialog; only the buttons and the back key do.
        setTouchOutsideCancelable(false);

        // Loads all four outcome sounds so playOutcomeSound can play without delay.
        ArrayList<Integer> soundIds = new ArrayList<>();
        soundIds.add(SoundIds.SOUND_WIN);
        soundIds.add(SoundIds.SOUND_TIE);
        soundIds.add(SoundIds.SOUND_NEUTRAL);
        soundIds.add(SoundIds.SOUND_LOSS);

        SoundPlayer.getInstance().preload(getContext(), soundIds);

        // Stored for the later click, ad and socket callbacks.
        hostActivity = getActivity();
        User user = User.getInstance();

        ConstraintLayout root = (ConstraintLayout) inflater.inflate(ResourceIdsPrimary.LAYOUT_MATCH_RESULT, container, false);

        myNameText = root.findViewById(ViewIds.MY_NAME);
        myLevelView = root.findViewById(ViewIds.MY_LEVEL);
        myScoreText = root.findViewById(ViewIds.MY_SCORE);
        myCountryText = root.findViewById(ViewIds.MY_COUNTRY);
        myFlagView = root.findViewById(ViewIds.MY_FLAG);
        myPictureView = root.findViewById(ViewIds.MY_PICTURE);
        myScoreCaption = root.findViewById(ViewIds.MY_SCORE_CAPTION);
        titleText = root.findViewById(ViewIds.TITLE);

        opponentLevelView = root.findViewById(ViewIds.OPPONENT_LEVEL);

        opponentScoreText = root.findViewById(ViewIds.OPPONENT_SCORE);
        waitingText = root.findViewById(ViewIds.WAITING_TEXT);
        opponentCountryText = root.findViewById(ViewIds.OPPONENT_COUNTRY);
        opponentFlagView = root.findViewById(ViewIds.OPPONENT_FLAG);
        opponentPictureView = root.findViewById(ViewIds.OPPONENT_PICTURE);
        opponentResultText = root.findViewById(ViewIds.OPPONENT_RESULT);

        AdjustableImageView resultImageView = root.findViewById(ViewIds.RESULT_IMAGE);

        outcomeText = root.findViewById(ViewIds.OUTCOME);
        surrenderText = root.findViewById(ViewIds.SURRENDER);

        recordText = root.findViewById(ViewIds.RECORD);

        ToolTipRelativeLayout toolTipRelativeLayout = root.findViewById(ViewIds.TOOLTIP_LAYOUT);

        rematchButton = root.findViewById(ViewIds.REMATCH_BUTTON);
        randomMatchButton = root.findViewById(ViewIds.RANDOM_MATCH_BUTTON);
        closeButton = root.findViewById(ViewIds.CLOSE_BUTTON);

        Bundle args = getArguments();
        resultType = (ResultType) args.getSerializable("result_type");

        // Defaults before any branch: outcome Canceled, 0 - 0 and an empty record. MATCH_CANCELLED
        // keeps them as they are.
        String outcome = "Canceled";
        opponentScore = "0";
        myScore = "0";
        recordSummary = "";

        if (resultType == ResultType.WITH_MATCH_FINISHED_NOTIFICATION)
        {
            MatchFinishedObject result = (MatchFinishedObject) args.getSerializable("match_finished_notification");
            // A missing notification object falls back to a Win with 0 - 0 and leaves opponent
            // unset.
            if (result == null)
            {
                outcome = "Win";
            }
            else
            {
                updateScores(result.getOpponentMatch(), user.getId());

                // The opponent becomes the last listed player whose id differs from the user's.
                for (MPPlayer player : result.getOpponentMatch().getOpponents())
                {
                    if (!player.getId().equals(user.getId()))
                    {
                        opponent = player;
                    }
                }

                // Runs before outcome is assigned, so it reads the outcome straight from the
                // result.
                if (result.getOpponentMatch().isSurrendered())
                {
                    onSurrendered(result.getOutcome());
                }

                outcome = result.getOutcome();

                // The notification path relabels the close button and uses its own background
                // color.
                closeButton.setText(ResourceUtils.getString(ResourceIdsExtended.STR_CLOSE));
                root.setBackgroundColor(ResourceUtils.getColor(ColorRes.COLOR_FINISHED_BACKGROUND));
            }
        }
        else
        {
            gameObject = (GameObject) args.getSerializable("game_object");

            // Marks the user as being on the result screen. onDismissed later moves the state to
            // ON_RESULT_CLOSE.
            user.setMpUserState(User.MPUserState.ON_RESULT);

            // Picks the single opponent from the game's players other than this user. It must
            // precede onSurrendered and the cancel message, which read its name.
            opponent = MPPlayer.getSingleOpponent(gameObject.getOpponents(user.getId()));

            if (resultType == ResultType.USER_DISCONNECTED)
            {
                outcome = "Loss";
            }
            else if (resultType == ResultType.MATCH_CANCELLED)
            {
                canRematch = false;
            }
            else if (resultType == ResultType.WITH_GAME_RESULT_OBJECT)
            {
                finishedResult = (MatchFinishedObject) args.getSerializable("game_result_object");

                // The server's outcome replaces the Canceled default before the scores are read.
                outcome = finishedResult.getOutcome();

                updateScores(finishedResult.getOpponentMatch(), user.getId());

                if (finishedResult.getOpponentMatch().isSurrendered())
                {
                    onSurrendered(finishedResult.getOutcome());
                }

                // a canceled match resets both scores
                if (outcome.equals("Canceled"))
                {
                    opponentScore = "0";
                    myScore = "0";

                    surrenderText.setVisibility(View.VISIBLE);
                    surrenderText.setText(String.format(ResourceUtils.getString(ResourceIdsExtended.STR_OPPONENT_CANCELED), opponent.getName()));
                }
            }
            else
            {
                // Any other result type passed to newMatchInstance shows as a Win with 0 - 0.
                outcome = "Win";
            }
        }

        // From here the views are filled only from outcome, myScore, opponentScore, recordSummary,
        // user and opponent.
        outcomeText.setText(getOutcomeText(outcome));
        recordText.setText(recordSummary);

        playOutcomeSound(outcome);

        // The user's score and its caption share one color taken from the user's own outcome.
        int myOutcomeColor = getMyColor(outcome);

        myNameText.setText(ResourceUtils.getString(ResourceIdsExtended.STR_MY_NAME));
        myScoreText.setText(myScore);
        myScoreText.setTextColor(myOutcomeColor);

        myScoreCaption.setTextColor(myOutcomeColor);

        MPPlayer.setCountryName(myCountryText, user.getCountry());
        MPPlayer.setPlayerLevel(myLevelView, user.getLevel());
        MPPlayer.setProfileRoundImageView(myPictureView, user.getPicture(), 250);
        MPPlayer.setCountryFlag(myFlagView, user.getCountry());

        titleText.setText(opponent.getFirstNameWithFallback());

        MPPlayer.setCountryName(opponentCountryText, opponent.getCountry());
        MPPlayer.setPlayerLevel(opponentLevelView, opponent.getLevel());
        MPPlayer.setProfileRoundImageView(opponentPictureView, opponent.getPicture(), 250);
        MPPlayer.setCountryFlag(opponentFlagView, opponent.getCountry());

        // For Waiting, INVISIBLE keeps the space of the opponent's score and result while the
        // waiting text shows. Other outcomes show them and remove the waiting text with GONE.
        if (outcome.equals("Waiting"))
        {
            waitingText.setText(ResourceUtils.getString(ResourceIdsExtended.STR_WAITING_FOR_OPPONENT));
            waitingText.setVisibility(View.VISIBLE);

            opponentScoreText.setVisibility(View.INVISIBLE);
            opponentResultText.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Colored from the user's outcome through getOpponentColor, so a user Win colors the
            // opponent's score as a loss.
            int opponentOutcomeColor = getOpponentColor(outcome);

            opponentScoreText.setTextColor(opponentOutcomeColor);
            opponentScoreText.setText(opponentScore);
            opponentScoreText.setVisibility(View.VISIBLE);

            opponentResultText.setTextColor(opponentOutcomeColor);
            opponentResultText.setVisibility(View.VISIBLE);

            waitingText.setVisibility(View.GONE);
        }

        // Hidden only when canRematch was cleared by MATCH_CANCELLED.
        rematchButton.setVisibility((canRematch)
                ? View.VISIBLE
                : View.GONE);

        rematchButton.setOnClickListener(view -> onRematchClick(view));
        randomMatchButton.setOnClickListener(view -> onRandomClick(view));
        // The close listener captures the same User instance read at the top.
        closeButton.setOnClickListener((view) -> onCloseClick(user, view));

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Once nulled, closeDialog no longer switches tabs, and later socket connects get a null
        // activity.
        hostActivity = null;

        // Releases the activity's interstitial ads together with this view.
        InterstitialAds ads = getInterstitialAds();

        if (ads != null)
            ads.release();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After the first resume, any later onStart uses the resumed animation.
        resumed = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The first start uses the enter animation. Starts after a resume use ANIM_RESUMED, so
        // returning to the dialog does not replay the entrance.
        int style = (!resumed)
            ? StyleIds.ANIM_ENTER
            : StyleIds.ANIM_RESUMED;

        // change the dialog animations
        Dialog dialog = getDialog();
        if(dialog != null)
        {
            Window window = getDialog().getWindow();
            window.setWindowAnimations(style);
        }
    }

    @Override
    public void onDismissRequested()
    {
        // Dismisses without changing the user's state or showing an ad, unlike onDismissed.
        closeDialog();
    }
}
