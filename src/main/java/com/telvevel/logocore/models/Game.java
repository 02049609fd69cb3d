/*
 * Holds application-wide state in static fields: the content and user view models, shared
 * preferences and the current pack type id. init performs app-level setup for any activity. Only
 * when called from MainActivity does it also create and initialize the view models, start loading
 * pack-type stats and categories on a background thread, and signal the activity's startup
 * handler. The reload methods refresh existing models, so they depend on that MainActivity
 * initialization having run, since the model fields start null.
 */
package com.telvevel.logocore.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.AnswersViewModel;
import com.telvevel.logocore.models.viewModels.CategoriesViewModel;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;
import com.telvevel.logocore.models.viewModels.LanguagesViewModel;
import com.telvevel.logocore.models.viewModels.LogosViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesStatsViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesViewModel;
import com.telvevel.logocore.models.viewModels.PacksViewModel;
import com.telvevel.logocore.models.viewModels.UserLevelsViewModel;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;

import config.AppConfig;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import com.facebook.FacebookSdk;

import startup.AppInitializer;

import ui.LocaleHelper;

import util.AppLog;
import util.UiHost;
import util.InitializationException;
import util.Logger;
import util.BaseObserver;

public class Game {

    public static final String TAG = "Game";

    public static PackTypesViewModel packTypesViewModel;
    public static PackTypesStatsViewModel packTypesStatsViewModel;
    public static CategoriesViewModel categories;
    public static LanguagesViewModel languages;
    public static UserLevelsViewModel user_levels;
    public static PacksViewModel packs;
    public static LogosViewModel logos;
    public static AnswersViewModel answers;
    public static DailyPuzzleViewModel daily_puzzle;

    /**
     * A plain static value, read and written through getTypeId and setTypeId.
     */
    static public int tid = 0;                        // current type id

    /**
     * Loads pack-type stats and then categories synchronously on whichever thread subscribes. The
     * Observable emits no items and only completes, because RxJava cannot emit a null Void value.
     * If either load throws, the stream ends with an error instead of completing.
     */
    private static Observable<Void> executeBackgroundTask() {

        return Observable.<Void>create((emitter) -> {
            Logger.debug(TAG, "InitBackground started!");
            packTypesStatsViewModel.loadData();
            categories.loadData();
            Logger.debug(TAG, "InitBackground ended!");

            emitter.onComplete();
        });
    }

    /**
     * Assigned in init only when the application context is non-null; until then both stay null.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor pref_editor;

    /**
     * Returns the activity's disposable container when the activity is a UiHost, otherwise null so
     * the caller skips tracking.
     */
    private static CompositeDisposable getGlobalCompositeDisposable(Activity activity) {
        CompositeDisposable disposables = null;
        if (activity instanceof UiHost) {
            disposables = ((UiHost) activity).getDisposables();
        }

        return disposables;
    }

    public static void setTypeId(int typeId) {
        tid = typeId;
    }

    public static int getTypeId() {
        return tid;
    }

    public static void reset() {
    }

    /**
     * App-wide services are set up before any view model is created, and every view model is
     * created before any of them is initialized.
     */
    public static void init(Activity activity) throws InitializationException {

        // main application context
        Context app_context = activity.getApplicationContext();
        if (app_context != null) {
            AppInitializer.init(app_context);

            AppConfig.getInstance().init(app_context);
            ConfigManager.getInstance().init(app_context);
            FacebookSdk.sdkInitialize(app_context);
            LayoutConfig.init(app_context);

            pref = app_context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            pref_editor = pref.edit();

            LocaleHelper.setLocale(app_context);
        }

        if (activity instanceof MainActivity) {

            // Saved content sync data is loaded before the view models are constructed.
            ContentSyncResponse.load();
            packTypesViewModel = new PackTypesViewModel();
            packTypesStatsViewModel = new PackTypesStatsViewModel();
            categories = new CategoriesViewModel();
            languages = new LanguagesViewModel();
            user_levels = new UserLevelsViewModel();
            packs = new PacksViewModel();
            logos = new LogosViewModel();
            answers = new AnswersViewModel();
            daily_puzzle = new DailyPuzzleViewModel();

            packs.init();
            User.getInstance().init();
            // The id is read only after User init, so AppLog receives the initialized user's id.
            AppLog.setUserId(User.getInstance().getId());
            answers.init();
            daily_puzzle.init();

            // Background loading is asynchronous, so onInitialized below runs while stats and
            // categories may still be loading.
            startLoadingInBackground(activity);

            ((MainActivity) activity).getStartupHandler().onInitialized();
        }
        else if (activity instanceof MPMainActivity) {
        }
    }

    /**
     * No observeOn is set, so onComplete runs on the IO thread, as the thread-name log shows. The
     * subscription is added to the activity's disposables when the activity is a UiHost and is
     * disposed with them; otherwise it is not tracked.
     */
    private static void startLoadingInBackground(Activity activity) {
        Disposable d = executeBackgroundTask()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new BaseObserver<Void>() {
                    @Override
                    public void onComplete() {
                        Logger.debug(TAG, "Init background completed!");
                        Logger.debug(TAG, "Current Thread: " + Thread.currentThread().getName());
                    }
                });

        CompositeDisposable disposables = getGlobalCompositeDisposable(activity);

        if (disposables != null) {
            disposables.add(d);
        }
    }

    /**
     * Updates the daily puzzle, reloads answers and then dispatches a user update. The view-model
     * fields must already be set by a MainActivity init.
     */
    public static void reloadUserModels() {
        Logger.debug("LogosSynchronizer", "Game reloadUserModels called!");
        daily_puzzle.update();
        answers.reload();
        User.getInstance().dispatchUserUpdated();
    }

    /**
     * Reloads pack types, packs (passing true) and logos. In multiple-choice mode, each pack is
     * then passed to MCGameData.checkPackConsistency.
     */
    public static void reloadContentModels() {
        packTypesViewModel.reload();
        packs.reload(true);
        logos.reload();

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            // This local list shadows the static packs field, so the field is reached through
            // Game.packs.
            List<Pack> packs = Game.packs.getPacksList();
            for (Pack p : packs) {
                MCGameData.checkPackConsistency(p);
            }
        }
    }
}
