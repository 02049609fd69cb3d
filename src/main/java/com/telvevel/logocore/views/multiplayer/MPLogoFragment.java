/*
 * Runs one match screen of a two-player logo quiz whose rounds are driven by socket callbacks
 * (answer results, opponent answers, next round, match end) that arrive off the UI thread and are
 * posted onto it through the activity. Each round runs showRoundHeader (round info panel), then
 * loadRound after questionDelayMs (question panel, timer reset), then the countdown and timer
 * colour animation after getFadeDuration. A next-round event schedules the following beginRound
 * after feedbackDelayMs. The answered and oppAnswered flags hold back the opponent's choice until
 * both sides have answered, and resultsShown stops further countdowns once the match result is
 * handled. Each delayed step has its own Handler so that cancelHandlers can drop every pending
 * step when the view is destroyed.
 */
package com.telvevel.logocore.views.multiplayer;

import adapters.AnswerAdapter;

import analytics.Analytics;
import analytics.AnalyticsSession;

import app.dashboard.BaseFragment;

import io.reactivex.functions.Consumer;

import config.AppConfig;

import app.dialogs2.MatchResultDialog;
import app.dialogs2.MessageDialogFragment;

import app.dialogs.DialogHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.resources.AnimIds;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.ViewIds;

import app.socket.MatchEvents;
import app.socket.SocketManager;

import ui.SoundPlayer;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.AnsResultObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OppAnsObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.views.LTextView;

import util.AppLog;
import util.ImageOptions;
import remote.RemoteConfig;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

import java.util.ArrayList;

/**
 * Registers itself as the socket connection and answer listener in onCreate. It also receives the
 * adapter's answer clicks and the back key through onKey.
 */
public class MPLogoFragment extends BaseFragment implements AnswerAdapter.Listener,
        View.OnKeyListener, SocketManager.AnswerListener, SocketManager.ConnectionListener {
    private static final String TAG = MPLogoFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; onCreateView overwrites it from AppConfig. totalRounds
     * * pointsPerLogo is the score that fills a score bar to 100 percent.
     */
    public static int pointsPerLogo = 20;
    /**
     * Despite the default of 10, onCreateView replaces it with the configured seconds times 1000.
     * It is the countdown length, the colour animation length and the base of the tick-sound
     * bands.
     */
    public static int roundTimeMs = 10;
    /**
     * Configured result delay in ms. It is the pause before the next round starts and before the
     * match result is handled.
     */
    private static int feedbackDelayMs = 1;
    /**
     * Pause between the round header appearing and the question loading; onCreateView derives it
     * from the round interval.
     */
    public static int questionDelayMs = 1;

    /**
     * Created on the first startCountdown and restarted for every later round instead of being
     * rebuilt.
     */
    private CountDownTimer roundTimer;

    /**
     * One Handler per delayed step, created lazily by getOrCreateHandler; cancelHandlers clears
     * the pending posts on all of them.
     */
    private Handler loadLogoHandler;
    private Handler showRoundHandler;
    private Handler startRoundHandler;
    private Handler hideQuestionHandler;
    private Handler finishHandler;
    private Handler showRoundInfoHandler;
    private Handler inviteHandler;

    private User user;
    private MPPlayer opponent;
    /**
     * Replaced with the server's points on each correct answer rather than added to.
     */
    private int myScore = 0;
    private int opponentScore = 0;

    protected Activity activity;
    @Nullable
    private String matchId;

    private GameObject game;
    private MatchFinishedObject matchFinished;
    private int totalRounds = 0;
    private LogoObject logo;

    /**
     * Zero-based index into game.getLogos(), taken from the round the fragment was created for.
     */
    protected int roundIndex;
    private int lastAnimatedColor;
    /**
     * Milliseconds since the current countdown started; onAnswerSelected adds its whole seconds to
     * the answer time.
     */
    private long elapsedMs = 0;
    /**
     * Last whole elapsed second that played a tick, so each second ticks once although onTick
     * fires every 100 ms.
     */
    private long lastSecond = 0;
    private RoundObject round;
    protected RecyclerView answerList;
    public AnswerAdapter answerAdapter;

    private View roundPanel;

    /**
     * Both flags are reset in loadRound; showAnswerComparison needs both true.
     */
    private boolean answered;
    private boolean oppAnswered;
    private OppAnsObject oppAnswer;
    private boolean playSolo = false;
    /**
     * Whether the helper reported a match dialog as shown; saved in onSaveInstanceState and
     * checked by showEndDialog.
     */
    private boolean dialogShown;
    /**
     * Set once the match result has been handled; it blocks repeat handling and any later
     * countdown start.
     */
    private boolean resultsShown = false;
    /**
     * Set on socket disconnect; after that the back key and onResume show the end dialog instead
     * of the leave prompt.
     */
    private boolean gameFinished = false;
    /**
     * Picks the connection-lost text in showEndDialog; it is never reset.
     */
    private boolean networkLost = false;

    /**
     * Ids preloaded in preloadSounds and freed one by one in releaseSounds.
     */
    private ArrayList<Integer> soundIds = new ArrayList<>();

    private ImageView myAvatar;
    private LTextView myNameLabel;
    private LTextView myScoreText;

    private ImageView opponentAvatar;
    private LTextView opponentName;
    private LTextView opponentScoreText;

    private ProgressBar timerBar;
    private FrameLayout timerFrame;
    private LTextView timerText;
    private LTextView roundCounter;

    private LTextView questionText;
    private LTextView questionHint;

    private ImageView questionImage;
    private ProgressBar myScoreBar;
    private ProgressBar opponentScoreBar;
    private DonutProgress myDonut;
    private DonutProgress opponentDonut;
    private LinearLayout resultPanel;
    private LTextView roundLabel;
    private ConstraintLayout inviteLayout;
    private LTextView inviterName;
    private LTextView inviteText;
    private ImageView inviteAvatar;

    private ConstraintLayout contentLayout;
    private ConstraintLayout headerLayout;

    private Animation inviteInAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation slideInAnim;
    private Animation answerAnim;

    /**
     * Built once in showTimerAnimation and restarted for each round.
     */
    private ValueAnimator timerColorAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners stay registered until onDestroy, so callbacks can arrive after onDestroyView.
        // They are dropped there because activity is null by then.
        SocketManager.getInstance().addConnectionListener(TAG, this);
        SocketManager.getInstance().addAnswerListener(TAG, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        preloadSounds();
        View view = inflater.inflate(ResourceIdsPrimary.fragment_mp_logo, container, false);
        myAvatar = view.findViewById(ViewIds.iv_MyAvatar);
        myNameLabel = view.findViewById(ViewIds.tv_MyName);
        myScoreText = view.findViewById(ViewIds.tv_your_score);
        opponentAvatar = view.findViewById(ViewIds.iv_opponentAvatar);
        opponentName = view.findViewById(ViewIds.tv_opponentName);
        opponentScoreText = view.findViewById(ViewIds.tv_opponentScore);
        timerBar = view.findViewById(ViewIds.pb_timer);
        timerFrame = view.findViewById(ViewIds.timer_frame_layout);
        roundPanel = view.findViewById(ViewIds.round_panel);
        timerText = view.findViewById(ViewIds.tv_timer);
        roundCounter = view.findViewById(ViewIds.tv_month);
        questionText = view.findViewById(ViewIds.tv_question);
        questionHint = view.findViewById(ViewIds.tv_question_hint);
        contentLayout = view.findViewById(ViewIds.cl_question_elements);
        headerLayout = view.findViewById(ViewIds.cl_question_header);
        questionImage = view.findViewById(ViewIds.iv_question);
        answerList = view.findViewById(ViewIds.rv_answers);
        myScoreBar = view.findViewById(ViewIds.pb_yourScoreBar);
        opponentScoreBar = view.findViewById(ViewIds.pb_opponentScoreBar);
        myDonut = view.findViewById(ViewIds.dp_yourScoreBar);
        opponentDonut = view.findViewById(ViewIds.dp_opponentScoreBar);
        resultPanel = view.findViewById(ViewIds.ll_result_score);
        roundLabel = view.findViewById(ViewIds.tv_round);
        inviteLayout = view.findViewById(ViewIds.cl_invite);
        inviterName = view.findViewById(ViewIds.tv_invite_name);
        inviteText = view.findViewById(ViewIds.tv_invite_message);
        inviteAvatar = view.findViewById(ViewIds.iv_invite_avatar);
        // Kept hidden until showInvite shows an invitation banner.
        inviteLayout.setVisibility(View.GONE);

        activity = getActivity();
        user = User.getInstance();
        // The cancel, finish, invite and server-message handlers choose their behaviour from this
        // state.
        user.setMpUserState(User.MPUserState.IN_GAME);

        inviteInAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.invite_in);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_out);
        slideInAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.slide_in);
        answerAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.answer_out);

        // Timing and scoring values are read from AppConfig on each view creation and written into
        // the static fields.
        pointsPerLogo = AppConfig.getInstance().getPointsPerLogo();
        roundTimeMs = AppConfig.getInstance().getRoundTimeSeconds() * 1000;
        feedbackDelayMs = AppConfig.getInstance().getResultDelaySeconds() * 1000;
        // Round interval minus the result slide delay, the question fade time and 200 ms. Example:
        // an 8 s interval, 700 ms result delay and 1100 ms fade give 8000 - 700 - 1100 - 200 =
        // 6000 ms. A negative result makes the post run at once, because Handler clamps negative
        // delays to 0.
        questionDelayMs = (int) (AppConfig.getInstance().getRoundIntervalSeconds()*1000 - getResultDelay() - getFadeDuration()- 200L);

        // Keys match those written in newInstance; getArguments() must be set, as newInstance
        // does.
        game = (GameObject) getArguments().getSerializable("game_object");
        round = (RoundObject) getArguments().getSerializable("round_object");
        matchId = getArguments().getString("match_id");
        playSolo = getArguments().getBoolean("play_solo");

        // The starting round can be later than 0, and the matching logo is taken from that index.
        roundIndex = round.getRound();

        // May give no opponent; bindPlayers checks for null before binding one.
        opponent = MPPlayer.getSingleOpponent(game.getOpponents(user.getId()));
        logo = game.getLogos().get(roundIndex);
        // Also the divisor base for the score percentages.
        totalRounds = game.getLogos().size();

        // On restore the views are not rebound and no round is scheduled; only the answer list is
        // set up for the rounds the server still sends. The disconnect dialog appears only if the
        // result dialog had not been shown.
        if (savedInstanceState != null) {
            setupAdapter(getAnswerRowHeight());
            if (!savedInstanceState.getBoolean("mp_result_dialog_shown")) {
                showDisconnectDialog(MatchResultDialog.ResultType.USER_DISCONNECTED);
            }
        } else {
            // Fresh start: bind names and avatars, show both scores (0 at this point), then
            // schedule the first round through beginRound.
            bindPlayers();
            updateMyScore();
            updateOpponentScore();
            beginRound();
            // Requests the question image at once; loadRound requests the round's image again when
            // the question is shown.
            loadQuestionImage(logo.getQuestionImageUrl());
            // Receives the value from getAnswerRowHeight.
            setupAdapter(getAnswerRowHeight());
        }

        // Null when the host activity is not an analytics provider, in which case no screen is
        // tracked.
        AnalyticsSession analytics = getAnalytics();
        if (analytics != null) {
            analytics.trackScreen("MPLogoFragment");
        }

        return view;
    }

    /**
     * Only the ids added here are freed by releaseSounds.
     */
    private void preloadSounds() {
        soundIds.add(SoundIds.question_start);
        soundIds.add(SoundIds.answer_correct);
        soundIds.add(SoundIds.answer_wrong);
        soundIds.add(SoundIds.tick_early);
        soundIds.add(SoundIds.tick_middle);
        soundIds.add(SoundIds.tick_late);
        SoundPlayer.getInstance().preload(getContext(), soundIds);
    }

    /**
     * The game and round objects travel as Serializable arguments. onCreateView reads them back by
     * the same keys.
     */
    public static MPLogoFragment newInstance(GameObject game, RoundObject round, String matchId,
                                             boolean playSolo) {
        MPLogoFragment fragment = new MPLogoFragment();
        Bundle args = new Bundle();
        args.putSerializable("game_object", game);
        args.putSerializable("round_object", round);
        args.putString("match_id", matchId);
        args.putBoolean("play_solo", playSolo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handlers that were never used are still null and are skipped by removeHandlerCallbacks.
     */
    private void cancelHandlers() {
        removeHandlerCallbacks(showRoundHandler);
        removeHandlerCallbacks(startRoundHandler);
        removeHandlerCallbacks(loadLogoHandler);
        removeHandlerCallbacks(finishHandler);
        removeHandlerCallbacks(inviteHandler);
        removeHandlerCallbacks(hideQuestionHandler);
        removeHandlerCallbacks(showRoundInfoHandler);
    }

    private void removeHandlerCallbacks(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on that handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a new adapter bound to the current logo; later rounds keep this adapter and only swap
     * the logo in loadRound.
     */
    private void setupAdapter(int rowHeight) {
        answerAdapter = new AnswerAdapter(this, logo, opponent, rowHeight);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        answerList.setLayoutManager(mLayoutManager);
        answerList.setAdapter(answerAdapter);
        answerList.setHasFixedSize(true);
        answerList.setNestedScrollingEnabled(false);
    }

    private void bindPlayers() {
        myNameLabel.setText(ResourceUtils.getString(ResourceIdsExtended.my_name_label));
        MPPlayer.setProfileRoundImageView(myAvatar, user.getPicture(), 100);
        if (opponent != null) {
            opponentName.setText(opponent.getName());
            MPPlayer.setProfileRoundImageView(opponentAvatar, opponent.getPicture(), 100);
        }
    }

    /**
     * Places the round's question text. Without question support nothing changes. Otherwise the
     * image is shown and the text goes above it when the logo has a question image, or into the
     * hint view in place of the image when it has none. An empty question leaves both text views
     * hidden and the image visible.
     */
    private void setupQuestion() {
        AppLog.debug("MPLogoFragment", "setQuestionView");
        if (!ConfigManager.getInstance().hasQuestions()) {
            return;
        }
        if (questionText != null)
            questionText.setVisibility(View.GONE);
        if (questionHint != null)
            questionHint.setVisibility(View.GONE);
        if (questionImage != null)
            questionImage.setVisibility(View.VISIBLE);
        if (!ConfigManager.getInstance().hasQuestions() || TextUtils.isEmpty(logo.getQuestion())) {
            return;
        } else if (logo.hasQuestionImage() && questionText != null) {
            questionText.setText(logo.getQuestion());
            questionText.setVisibility(View.VISIBLE);
        } else {
            if (questionHint != null && questionImage != null) {
                questionImage.setVisibility(View.GONE);
                questionHint.setVisibility(View.VISIBLE);
                questionHint.setText(logo.getQuestion());
            }
        }
    }

    /**
     * Animates the bar's "progress" property from its current value to the target over 700 ms,
     * slowing toward the end.
     */
    private void animateProgress(ProgressBar progressBar, int progress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * The seconds are zero-padded, so 7 shows as "07s".
     */
    private void updateTimer(int progress, int second) {
        timerBar.setProgress(progress);
        timerText.setText(String.format("%02d", second) + "s");
    }

    /**
     * Splits the round into three bands of elapsed seconds. For 10000 ms: maxSec 10 and step 3, so
     * seconds 0-3 play the early tick, 4-6 the middle tick and 7-10 the late tick. Under 3 s, step
     * is 0 and the middle band is empty.
     */
    private void playTickSound(long second) {
        int maxSec = roundTimeMs / 1000;
        int step = maxSec / 3;
        if (second < maxSec - step * 2) {
            SoundPlayer.getInstance().play(SoundIds.tick_early);
        } else if (second < maxSec - step) {
            SoundPlayer.getInstance().play(SoundIds.tick_middle);
        } else {
            SoundPlayer.getInstance().play(SoundIds.tick_late);
        }
    }

    /**
     * Swaps the question image for the answer image. The question image fades out with answerAnim
     * shortened to 200 ms, then the answer image is loaded and slid in with slideInAnim set to 500
     * ms. Both shared Animation objects get their saved durations back afterwards, because other
     * steps read those durations. With no answer image URL the question image stays.
     */
    private void animateAnswerImage() {
        final String imageUrl = logo.getAnswerImageUrl();
        if (TextUtils.isEmpty(imageUrl))
            return;

        final long durationAnimation = answerAnim.getDuration();

        answerAnim.setDuration(200L);
        questionImage.startAnimation(answerAnim);
        // The listener goes on the animation just started on the view, so startAnimation must come
        // first.
        questionImage.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                questionImage.setVisibility(View.INVISIBLE);
                questionImage.getAnimation().setAnimationListener(null);
                questionImage.setAnimation(null);

                answerAnim.setDuration(durationAnimation);

                // The load is asynchronous; the slide-in starts only when the bitmap arrives.
                ImageLoader.getInstance().loadImage(imageUrl,
                        ImageOptions.getInstance().getDefaults(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                long duration = slideInAnim.getDuration();
                                slideInAnim.setDuration(500L);
                                questionImage.setBackgroundColor(Color.TRANSPARENT);
                                questionImage.setImageBitmap(loadedImage);
                                questionImage.startAnimation(slideInAnim);
                                questionImage.setVisibility(View.VISIBLE);
                                questionImage.getAnimation().setAnimationListener(new SimpleAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The view's animation may already be cleared by the time
                                        // this runs, hence the checks.
                                        if (questionImage != null && questionImage.getAnimation() != null) {
                                            questionImage.getAnimation().setAnimationListener(null);
                                            questionImage.setAnimation(null);
                                        }
                                        slideInAnim.setDuration(duration);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Uses the opponent-joined text for that invitation type and the generic invite text
     * otherwise. The banner is hidden 4500 ms later by hideInvite.
     */
    private void showInvite(MatchInviteObject object) {
        String text = ResourceUtils.getString(ResourceIdsExtended.invite_message);
        if (object.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
            text = ResourceUtils.getString(ResourceIdsExtended.opponent_joined_message);
        }
        MPPlayer inviter = object.getCreator();
        MPPlayer.setProfileRoundImageView(inviteAvatar, inviter.getPicture(), 50);
        inviterName.setText(inviter.getName());
        inviteText.setText(text);
        inviteLayout.setVisibility(View.VISIBLE);
        inviteLayout.startAnimation(inviteInAnim);
        inviteHandler = getOrCreateHandler(inviteHandler);
        inviteHandler.postDelayed(this::hideInvite, 4500);
    }

    /**
     * Stops the timer first so it does not keep ticking behind the dialog; dialogShown takes the
     * helper's result.
     */
    private void showMatchDialog(MatchResultDialog.ResultType resultType) {
        cancelCountdown();
        dialogShown = DialogHelper.showGameResultDialog(getChildFragmentManager(), matchId, game, resultType);
    }

    private void showResultDialog(MatchFinishedObject matchFinishedObject, boolean playSolo) {
        dialogShown = DialogHelper.showMatchGameDialog(getChildFragmentManager(), matchId, game, matchFinishedObject, playSolo);
    }

    /**
     * Does nothing while a result dialog is visible, so a disconnect notice is not stacked over
     * the results.
     */
    private void showDisconnectDialog(MatchResultDialog.ResultType resultType) {
        MatchResultDialog dialogFragment = findResultFragment();
        if (dialogFragment != null) {
            return;
        }
        showMatchDialog(resultType);
    }

    /**
     * Round numbers are zero-based, so round index 2 of 5 logos shows as "3/5".
     */
    private void showRoundHeader(RoundObject round) {
        int roundNum = round.getRound() + 1;
        String roundText = String.format(ResourceUtils.getString(ResourceIdsExtended.round_number_format),
                roundNum, totalRounds);
        roundLabel.setText(roundText);
        roundCounter.setText(roundNum + "/" + totalRounds);

        // Switches to the round-info layout, which shows the score panel only after the first
        // round.
        switchPanels(true, round.getRound());

        SoundPlayer.getInstance().play(SoundIds.round_start);
    }

    /**
     * No message is added while a message dialog is already visible or after a match dialog was
     * shown. The countdown is cancelled in every case.
     */
    private void showEndDialog() {
        MessageDialogFragment dialogFragment = findWaitingFragment();
        if (dialogFragment == null) {
            int errorMessage = ResourceIdsExtended.match_ended_message;
            if (networkLost) {
                errorMessage = ResourceIdsExtended.connection_lost_message;
            }
            if (!dialogShown) {
                DialogHelper.showMessageDialog(getChildFragmentManager(), ResourceUtils.getString(errorMessage));
            }
        }
        cancelCountdown();
    }

    /**
     * Resets the per-round answer flags, then switches logo, image, adapter and question text to
     * the given round. It resets the timer to full with the start tint, shows the question panel,
     * stops any running countdown and schedules the next countdown after the fade.
     */
    private void loadRound(RoundObject object) {
        answered = false;
        oppAnswered = false;

        logo = game.getLogos().get(object.getRound());
        loadQuestionImage(logo.getQuestionImageUrl());
        answerAdapter.setLogo(logo);
        setupQuestion();

        timerBar.setVisibility(View.INVISIBLE);
        // Full bar with the whole round length in seconds, for example "10s" for 10000 ms.
        updateTimer(100, roundTimeMs / 1000);
        ViewUtils.setProgressTint(timerBar, ResourceUtils.getColor(ColorRes.timer_start));
        timerBar.setVisibility(View.VISIBLE);
        showRoundView(object.getRound());
        cancelCountdown();
        SoundPlayer.getInstance().play(SoundIds.question_start);

        // The answer panel appears fadeIn + 500 ms after switchPanels(false), and getFadeDuration
        // is at least that plus another fadeIn, so the countdown starts after the answers are
        // visible.
        long fadeDuration = getFadeDuration();
        loadLogoHandler = getOrCreateHandler(loadLogoHandler);
        loadLogoHandler.postDelayed(this::onCountdownDue, fadeDuration);
    }

    /**
     * Interpolates the timer tint in ARGB from the start colour to the end colour over the round
     * length. The tint is reapplied only when the colour changes, and the duration is set again on
     * every start so it follows roundTimeMs.
     */
    private void showTimerAnimation() {
        if (timerColorAnimator == null) {
            timerColorAnimator = new ValueAnimator();
            timerColorAnimator.setIntValues(ResourceUtils.getColor(ColorRes.timer_start),
                    ResourceUtils.getColor(ColorRes.timer_end));
            timerColorAnimator.setEvaluator(new ArgbEvaluator());
            timerColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {

                    int color = (int) animator.getAnimatedValue();
                    if (timerBar != null && lastAnimatedColor != color) {
                        lastAnimatedColor = color;
                        ViewUtils.setProgressTint(timerBar, lastAnimatedColor);
                    }
                }
            });
        }
        timerColorAnimator.setDuration(roundTimeMs);
        timerColorAnimator.start();
    }

    private void showRoundView(int index) {
        switchPanels(false, index);
    }

    /**
     * Posted by switchPanels(false); it reveals the answers, timer and round panel, and slides in
     * both score bars.
     */
    private void showAnswerPanel() {
        answerList.setVisibility(View.VISIBLE);
        answerList.startAnimation(fadeInAnim);
        timerText.setVisibility(View.VISIBLE);
        timerFrame.setVisibility(View.VISIBLE);
        roundPanel.setVisibility(View.VISIBLE);

        // Sets the shared slideInAnim to 300 ms; showResultPanel and animateAnswerImage set their
        // own durations before using it.
        slideInAnim.setDuration(300L);
        myScoreBar.startAnimation(slideInAnim);
        myScoreBar.setVisibility(View.VISIBLE);

        opponentScoreBar.startAnimation(slideInAnim);
        opponentScoreBar.setVisibility(View.VISIBLE);
    }

    private void showResultPanel() {
        slideInAnim.setDuration(500L);
        resultPanel.startAnimation(slideInAnim);
        resultPanel.setVisibility(View.VISIBLE);
    }

    /**
     * With show true it enters round-info mode: the timer and round panel are hidden. After the
     * first round, the result panel slides in after 200 ms while the question content fades out.
     * For round 0 the content is simply hidden. With show false the result panel animates out and
     * the question content fades in; the answers return through showAnswerPanel after fadeIn + 500
     * ms.
     */
    private void switchPanels(boolean show, int index) {
        if (show) {
            timerFrame.setVisibility(View.INVISIBLE);
            roundPanel.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.INVISIBLE);

            if (index != 0) {
                showRoundInfoHandler = getOrCreateHandler(showRoundInfoHandler);
                showRoundInfoHandler.postDelayed(this::showResultPanel, 200);
                myScoreBar.setVisibility(View.GONE);
                opponentScoreBar.setVisibility(View.GONE);
                contentLayout.startAnimation(fadeOutAnim);
                // hideAfterAnimation reads the view's current animation, so it must follow
                // startAnimation.
                hideAfterAnimation(contentLayout, View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            resultPanel.startAnimation(answerAnim);
            hideAfterAnimation(resultPanel, View.GONE);
            answerList.setVisibility(View.GONE);
            myScoreBar.setVisibility(View.GONE);
            opponentScoreBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.startAnimation(fadeInAnim);
            hideQuestionHandler = getOrCreateHandler(hideQuestionHandler);
            hideQuestionHandler.postDelayed(this::showAnswerPanel, fadeInAnim.getDuration() + 500L);
        }
    }

    private void releaseSounds() {
        for (int id : soundIds) {
            SoundPlayer.getInstance().release(id);
        }
    }

    /**
     * Ticks every 100 ms. Example with 10000 ms and 6450 ms left: second = 6 % 60 + 1 = 7 is
     * shown, progress = 64, elapsedMs = 3550 and the elapsed whole second is 3. Resetting
     * lastSecond to 0 means no tick plays before the first full second.
     */
    public void startCountdown() {
        if (roundTimer == null) {
            roundTimer = new CountDownTimer(roundTimeMs, 100) {
                @Override
                public void onTick(long timeRemaining) {
                    int second = (int) (timeRemaining / 1000) % 60 + 1;
                    int progress = (int) (100 * timeRemaining / roundTimeMs);
                    elapsedMs = roundTimeMs - timeRemaining;
                    long seconds = (int) (elapsedMs / 1000);
                    if (seconds != lastSecond) {
                        lastSecond = seconds;
                        playTickSound(lastSecond);
                    }
                    updateTimer(progress, second);
                }

                @Override
                public void onFinish() {
                    // The last band's tick plays at the end and the display drops to 0 without
                    // waiting for another tick.
                    lastSecond = roundTimeMs / 1000;
                    playTickSound(lastSecond);
                    updateTimer(0, 0);
                }
            };
        }
        elapsedMs = 0;
        lastSecond = 0;
        roundTimer.start();
        showTimerAnimation();
    }

    /**
     * Stops the timer and the colour animation together; it does nothing when neither has been
     * created yet.
     */
    private void cancelCountdown() {
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        cancelTimerAnimation();
    }

    private void cancelTimerAnimation() {
        if (timerColorAnimator != null) {
            timerColorAnimator.cancel();
        }
    }

    /**
     * Example: slide-in 500 ms and fade-out 300 ms give max(700, 300) = 700 ms.
     */
    private long getResultDelay() {
        return Math.max(slideInAnim.getDuration() + 200L, fadeOutAnim.getDuration());
    }

    /**
     * Example: answerAnim 400 ms and fadeIn 300 ms give max(400, 300 + 500 + 300) = 1100 ms.
     */
    private long getFadeDuration() {
        return Math.max(answerAnim.getDuration(), fadeInAnim.getDuration() + 500L + fadeInAnim.getDuration());
    }

    /**
     * An empty URL keeps the current image; otherwise the bitmap replaces it asynchronously and
     * the background is cleared.
     */
    protected void loadQuestionImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, ImageOptions.getInstance().getDefaults(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                questionImage.setBackgroundColor(Color.TRANSPARENT);
                questionImage.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Does nothing if the adapter has not been built yet.
     */
    private void markCorrectAnswer(int correctAnswer) {
        if (answerAdapter != null)
            answerAdapter.showCorrectAnswer(correctAnswer);
    }

    private AnalyticsSession getAnalytics() {
        if (getActivity() instanceof AnalyticsSession.AnalyticsProvider) {
            return ((AnalyticsSession.AnalyticsProvider) getActivity()).getAnalytics();
        }
        return null;
    }

    /**
     * Runs only once both sides have answered. It is called from answer selection, the answer
     * result and the opponent answer, so whichever comes last reveals the opponent's choice, and
     * it can run more than once in a round.
     */
    private void showAnswerComparison() {
        if (answered && oppAnswered) {
            if (oppAnswer.correctResult()) {
                answerAdapter.showOpponentCorrect(oppAnswer.getAnswer());
            } else {
                answerAdapter.showOpponentWrong(oppAnswer.getAnswer());
            }
        }
    }

    /**
     * Called from the socket; the work is posted to the UI thread and dropped once activity is
     * null. The correct answer is marked whether or not the player was right, then the answer flag
     * is set and the image swap begins.
     */
    @Override
    public void onAnswerResult(AnsResultObject ansResultObject) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ansResultObject.correctResult()) {
                    answerAdapter.onAnswerCorrect();
                    SoundPlayer.getInstance().play(SoundIds.answer_correct);
                    myScore = ansResultObject.getPoints();
                    updateMyScore();
                } else {
                    SoundPlayer.getInstance().play(SoundIds.answer_wrong);
                    answerAdapter.onAnswerWrong();
                }
                markCorrectAnswer(ansResultObject.getCorrectAnswer());

                answered = true;
                showAnswerComparison();
                animateAnswerImage();
            });
        }
    }

    /**
     * The result is stored before posting so that scheduleFinish can read it.
     */
    @Override
    public void onEndGame(MatchFinishedObject object) {
        matchFinished = object;
        if (activity != null) {
            activity.runOnUiThread(this::scheduleFinish);
        }
    }

    /**
     * Runs once; resultsShown is set even when the remote switch keeps the dialog from showing,
     * which still stops later countdowns.
     */
    private void onResultReady() {
        if (resultsShown) {
            return;
        }
        resultsShown = true;

        cancelCountdown();

        if (RemoteConfig.getInstance().isResultDialogEnabled()) {
            showResultDialog(matchFinished, playSolo);
        }
    }

    /**
     * Waits the feedback delay so the last round's feedback stays visible, or proceeds at once
     * when the opponent surrendered.
     */
    private void scheduleFinish() {
        if (resultsShown) {
            return;
        }
        int delay = !matchFinished.getOpponentMatch().isSurrendered() ? feedbackDelayMs : 0;
        finishHandler = getOrCreateHandler(finishHandler);
        finishHandler.postDelayed(this::onResultReady, delay);
    }

    /**
     * The flags are set on the calling thread before the UI post. The opponent's score is replaced
     * only for a correct answer.
     */
    @Override
    public void onOpponentAnswered(OppAnsObject object) {
        oppAnswered = true;
        oppAnswer = object;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (oppAnswer.correctResult()) {
                        opponentScore = oppAnswer.getPoints();
                        updateOpponentScore();
                    }
                    showAnswerComparison();
                }
            });
        }
    }

    public void onOpponentQuit() {
        showMatchDialog(MatchResultDialog.ResultType.USER_DISCONNECTED);
    }

    /**
     * Solo play shows a fixed label, but the bar and donut still use opponentScore. Example: 5
     * rounds at 20 points makes 100 the maximum, so 60 points gives 60 percent.
     */
    private void updateOpponentScore() {
        if (!playSolo) {
            opponentScoreText.setText(String.valueOf(opponentScore));
        } else {
            opponentScoreText.setText(ResourceUtils.getString(ResourceIdsExtended.solo_opponent_score));
        }
        int percentage = opponentScore * 100 / (totalRounds * pointsPerLogo);
        animateProgress(opponentScoreBar, percentage);
        opponentDonut.setProgress(percentage);
    }

    private void updateMyScore() {
        myScoreText.setText(String.valueOf(myScore));
        // Integer division truncates: 50 of 120 gives 41 percent.
        int percentage = myScore * 100 / (totalRounds * pointsPerLogo);
        animateProgress(myScoreBar, percentage);
        myDonut.setProgress(percentage);
    }

    /**
     * Logs the zero-based round index over the logo count, for example "2/5" while on the third
     * logo, then sends the surrender and stops the timer.
     */
    public void onSurrender() {
        if (round != null && game != null) {
            String action = round.getRound() + "/" + game.getLogos().size();
            Analytics.logEvent(activity, "mp_match_surrender", "logo_position", action);
        }
        MatchEvents.surrenderMatch();
        cancelCountdown();
    }

    /**
     * While in a game, a cancellation for this match only clears it from EventCache. On the result
     * screen a cancellation dialog is shown. Other states ignore it.
     */
    public void onMatchCancelled(MatchCancelObject matchCancelled) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (user == null) {
                        return;
                    }
                    switch (user.getMpUserState()) {
                        case IN_GAME:
                            if (!TextUtils.isEmpty(matchId)
                                    && matchId.equals(matchCancelled.getMatch().getId())) {
                                EventCache.getInstance().removeCancelledMatch(matchCancelled.getMatch().getId());
                            }
                            break;
                        case ON_RESULT:
                            DialogHelper.showMatchCancelledDialog(getFragmentManager(), matchCancelled);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread. A finish for this match in a non-solo game is only removed from
     * EventCache. Otherwise a dialog is shown on the result screen.
     */
    public void onMatchFinished(MatchFinishedObject object) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(matchId) && matchId.equals(object.getOpponentMatch().getId())) {
            if (!playSolo) {
                EventCache.getInstance().removeFinishedMatch(object.getOpponentMatch().getId());
                return;
            }
        }
        switch (user.getMpUserState()) {
            case ON_RESULT:
                DialogHelper.showMatchFinishedDialog(getFragmentManager(), object);
                break;
            default:
                break;
        }
    }

    /**
     * An invite for this match's id is removed from EventCache and ignored. In a game a banner is
     * shown. On the result screen the invitation dialog is attached to the visible result dialog,
     * or to this fragment if there is none.
     */
    public void onMatchInvite(MatchInviteObject object) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(matchId) && matchId.equals(object.getOpponentMatch().getId())) {
            EventCache.getInstance().removeMatchInvite(matchId);
            return;
        }
        switch (user.getMpUserState()) {
            case IN_GAME:
                activity.runOnUiThread(() -> showInvite(object));
                break;
            case ON_RESULT:
                MatchResultDialog dialogFragment = findResultFragment();
                if (dialogFragment != null) {
                    DialogHelper.showInvitationDialog(dialogFragment, object);
                } else {
                    DialogHelper.showInvitationDialog(this, object);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The new round is stored on the calling thread; the UI post then schedules its start.
     */
    @Override
    public void onNextRound(RoundObject object) {
        round = object;
        if (activity != null) {
            activity.runOnUiThread(this::scheduleAdvance);
        }
    }

    /**
     * Skipped when the view is gone, detached or hidden. The delay leaves the previous round's
     * feedback on screen before the header replaces it.
     */
    private void scheduleAdvance() {
        if (!isViewActive()) {
            return;
        }
        showRoundHandler = getOrCreateHandler(showRoundHandler);
        showRoundHandler.postDelayed(this::advanceRound, feedbackDelayMs);
    }

    private boolean isViewActive() {
        return getView() != null && isAdded() && isVisible();
    }

    private void advanceRound() {
        beginRound();
    }

    /**
     * Shows the round header now and loads the question after questionDelayMs.
     */
    private void beginRound() {
        showRoundHeader(round);
        startRoundHandler = getOrCreateHandler(startRoundHandler);
        startRoundHandler.postDelayed(this::startRound, questionDelayMs);
    }

    private void startRound() {
        loadRound(round);
    }

    /**
     * A countdown that comes due after the result has been handled is not started.
     */
    private void onCountdownDue() {
        if (!resultsShown) {
            startCountdown();
        }
    }

    /**
     * Marks the game finished on the socket thread before posting the end dialog.
     */
    @Override
    public void onDisconnect(Object... args) {
        gameFinished = true;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEndDialog();
                }
            });
        }
    }

    @Override
    public void onSocketConnected(Object... args) {
    }

    public void onOpponentDisconnected() {
        showDisconnectDialog(MatchResultDialog.ResultType.USER_DISCONNECTED);
    }

    /**
     * Records only the loss; a later reconnect does not clear it.
     */
    public void onNetworkChanged(boolean connected) {
        if (!connected) {
            networkLost = true;
        }
    }

    /**
     * Server messages are shown only on the result screen.
     */
    public void onServerMessage(ServerMessage message) {
        if (user == null) {
            return;
        }
        switch (user.getMpUserState()) {
            case ON_RESULT:
                DialogHelper.showServerMessageDialog(getFragmentManager(), message);
                break;
            default:
                break;
        }
    }

    // Height of one answer row from the space left by the other panels, capped by the maximum row height.
    public int getAnswerRowHeight() {
        // Always four rows; the spacing below is counted once per row.
        final int answerRows = 4;

        // The casts require the answer list to sit in a ConstraintLayout and the other views in
        // RelativeLayouts; any other parent throws ClassCastException.
        ConstraintLayout.LayoutParams answerParams = (ConstraintLayout.LayoutParams) answerList.getLayoutParams();
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        RelativeLayout.LayoutParams timerFrameParams = (RelativeLayout.LayoutParams) timerFrame.getLayoutParams();
        RelativeLayout.LayoutParams roundPanelParams = (RelativeLayout.LayoutParams) this.roundPanel.getLayoutParams();
        RelativeLayout.LayoutParams timerTextParams = (RelativeLayout.LayoutParams) this.timerText.getLayoutParams();

        int totalHeight = AppConfig.getInstance().getScreenHeight();
        float inUseTotalHeight = headerParams.height + timerFrameParams.height + roundPanelParams.height + timerTextParams.height;
        int spaceBetweenAnswer = (int) ResourceUtils.getDimension(Dimens.answer_spacing) * answerRows;
        // The cast applies before the division by answerRows, so this is integer division. For
        // example, 1920 px screen, 600 px in use, 0.5 percent height and 10 px spacing: (1320 *
        // 0.5 - 40) / 4 = 155 px.
        int answerHeight = (int) ((totalHeight - inUseTotalHeight) * answerParams.matchConstraintPercentHeight - spaceBetweenAnswer) / answerRows;
        int availableMax = (int) ResourceUtils.getDimension(Dimens.answer_max_height);
        // Returns the smaller of the two, so a computed 155 px with a 120 px maximum gives 120 px.
        return availableMax > answerHeight ? answerHeight : availableMax;
    }

    /**
     * A new Handler binds to the calling thread's looper, and every caller runs on the UI thread.
     * Callers must store the result back into their field, or cancelHandlers cannot reach it.
     */
    private Handler getOrCreateHandler(Handler currentHandler) {
        return currentHandler == null ? new Handler() : currentHandler;
    }

    /**
     * Fades the invite banner out and hides it when the fade ends; the checks cover a view cleared
     * meanwhile.
     */
    private void hideInvite() {
        if (inviteLayout != null) {
            inviteLayout.startAnimation(fadeOutAnim);
            inviteLayout.getAnimation().setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (inviteLayout != null) {
                        inviteLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Replaces any listener on the view's running animation, so an animation must already be
     * started on the view.
     */
    private void hideAfterAnimation(View view, int visibility) {
        view.getAnimation().setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view takes focus so that key events, the back key included, reach onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is handled on release only and consumed in both branches.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!gameFinished) {
                DialogHelper.showConfirmLeaveDialog(getChildFragmentManager());
            } else {
                showEndDialog();
            }
            return true;
        }
        return false;
    }

    /**
     * Restores dialogs that could be lost while paused: the end dialog after a disconnect, or the
     * result dialog when the result was handled but no result dialog is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gameFinished) {
            showEndDialog();
        } else if (resultsShown && findResultFragment() == null) {
            cancelCountdown();
            showResultDialog(matchFinished, playSolo);
        }
    }

    public MatchResultDialog findResultFragment() {
        // Found by the class's simple name, and only when it is added and visible.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(MatchResultDialog.class.getSimpleName());
        if (fragment != null
                && fragment.isAdded()
                && fragment.isVisible()
                && fragment instanceof MatchResultDialog) {
            return (MatchResultDialog) fragment;
        }
        return null;
    }

    private MessageDialogFragment findWaitingFragment() {
        // Returns null whenever this fragment itself is not added and visible.
        if (isAdded() && isVisible()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(MessageDialogFragment.class.getSimpleName());
            if (fragment != null
                    && fragment.isAdded()
                    && fragment.isVisible()
                    && fragment instanceof MessageDialogFragment) {
                return (MessageDialogFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // App events are received only between onStart and onStop.
        EventBus.subscribe(this, AppEvent.class, new Consumer<AppEvent>() {
            @Override
            public void accept(AppEvent event) throws Exception {
                onAppEvent(event);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unsubscribe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView to decide whether a restored screen shows the disconnect
        // dialog.
        outState.putBoolean("mp_result_dialog_shown", dialogShown);
    }

    /**
     * Handles only network-change events that carry a Boolean payload.
     */
    private void onAppEvent(AppEvent event) {
        switch (event) {
            case NETWORK_CONNECTION_CHANGED:
                Object args = event.getData();
                if (args instanceof Boolean) {
                    onNetworkChanged((Boolean) args);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the activity first makes later socket callbacks skip their UI posts, then
        // pending steps, the timer and the sounds are released.
        activity = null;
        cancelHandlers();
        cancelCountdown();
        releaseSounds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal uses the same TAG key as the registration in onCreate.
        SocketManager.getInstance().removeConnectionListener(TAG);
        SocketManager.getInstance().removeAnswerListener(TAG);
    }

    /**
     * Marks the answer locally before the server's result arrives. Only whole elapsed seconds
     * count: 3550 ms adds 3 to round.getTime(), so a round time of 12 sends 15. The answer goes
     * out with the round number from the current round object.
     */
    @Override
    public void onAnswerSelected(int answerIndex) {
        answered = true;
        if (round != null) {
            int currentRound = round.getRound();
            double time = round.getTime() + (elapsedMs / 1000L);
            MatchEvents.sendAnswer(currentRound, answerIndex, time);
        }
        showAnswerComparison();
    }
}
