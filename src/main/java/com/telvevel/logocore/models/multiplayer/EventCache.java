/*
 * Keeps one shared holder for four kinds of match event, filled by the store methods and drained
 * by screens, dialogs and processPendingEvents. The three map kinds are keyed by a match id, so a
 * newer event for the same match replaces the older one. A LinkedHashMap keeps the replaced entry
 * in its first slot, so replay follows first-arrival order. Server messages have no key, so every
 * one of them is kept and replayed.
 */
package com.telvevel.logocore.models.multiplayer;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogHelper;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Match events kept until a screen handles them. Every event is stored on arrival; the screen that
 * handles one removes it by match id, a dialog that shows one removes it (removeShown), and
 * processPendingEvents shows what is left and empties the cache. Socket threads store while the UI
 * thread reads, so every access is synchronized.
 */
public class EventCache {

    /**
     * Created lazily on the first getInstance call; because that method is synchronized, racing
     * first calls still build exactly one instance.
     */
    private static EventCache instance;

    /**
     * A second cancellation for the same match id overwrites the first value but keeps the
     * position of the original entry.
     */
    private final LinkedHashMap<String, MatchCancelObject> cancelledMatches = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchFinishedObject> finishedMatches = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchInviteObject> matchInvites = new LinkedHashMap<>();
    /**
     * A list rather than a map, so duplicate messages are all kept and each one is shown on
     * replay.
     */
    private final ArrayList<ServerMessage> serverMessages = new ArrayList<>();

    public static synchronized EventCache getInstance() {
        if (instance == null) {
            instance = new EventCache();
        }
        return instance;
    }

    public synchronized void storeCancelledMatch(MatchCancelObject object) {
        // Keyed by the inner Match id, while finished matches and invites are keyed by their
        // OpponentMatch id; callers of the remove methods must pass the matching kind of id. A
        // payload without a match fails here.
        cancelledMatches.put(object.getMatch().getId(), object);
    }

    public synchronized void storeFinishedMatch(MatchFinishedObject object) {
        finishedMatches.put(object.getOpponentMatch().getId(), object);
    }

    public synchronized void storeMatchInvite(MatchInviteObject object) {
        matchInvites.put(object.getOpponentMatch().getId(), object);
    }

    public synchronized void storeServerMessage(ServerMessage message) {
        serverMessages.add(message);
    }

    public synchronized void removeCancelledMatch(String matchId) {
        cancelledMatches.remove(matchId);
    }

    public synchronized void removeFinishedMatch(String matchId) {
        finishedMatches.remove(matchId);
    }

    public synchronized void removeMatchInvite(String matchId) {
        matchInvites.remove(matchId);
    }

    /**
     * The events among a shown dialog's arguments have been shown, so no later replay shows them again.
     */
    public synchronized void removeShown(Bundle dialogArguments) {
        // Every argument value is tried against all four collections, and values that are not
        // events match nothing. Matching goes by equals, and removing from values() drops only the
        // first equal entry.
        for (String key : dialogArguments.keySet()) {
            Object event = dialogArguments.get(key);
            cancelledMatches.values().remove(event);
            finishedMatches.values().remove(event);
            matchInvites.values().remove(event);
            serverMessages.remove(event);
        }
    }

    public synchronized void processPendingEvents(FragmentManager fm) {
        // copies: each dialog shown takes its event out of the cache
        for (MatchCancelObject object : new ArrayList<>(cancelledMatches.values())) {
            DialogHelper.showMatchCancelledDialog(fm, object);
        }
        for (MatchFinishedObject object : new ArrayList<>(finishedMatches.values())) {
            DialogHelper.showMatchFinishedDialog(fm, object);
        }
        for (MatchInviteObject object : new ArrayList<>(matchInvites.values())) {
            DialogHelper.showMatchInviteDialog(fm, object);
        }
        for (ServerMessage message : new ArrayList<>(serverMessages)) {
            DialogHelper.showServerMessageDialog(fm, message);
        }
        // Clearing after the loops also drops any event whose dialog did not remove it, so one
        // replay shows each event at most once. An event stored after this call waits for the next
        // replay.
        cancelledMatches.clear();
        finishedMatches.clear();
        matchInvites.clear();
        serverMessages.clear();
    }
}
