package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.user.User;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 1: the launcher icon opens the splash screen, which forwards to the main screen.
 */
@RunWith(ServerTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        try (GameStart game = GameStart.launch()) {
            assertTrue(game.activity instanceof MainActivity);
            assertNotNull(game.find(MainFragment.class));
            assertEquals(View.VISIBLE, game.activity.findViewById(ViewIds.play_button).getVisibility());
            assertNotNull(game.activity.findViewById(ViewIds.daily_puzzle_button));
            assertNotNull(game.activity.findViewById(ViewIds.multiplayer_button));
            TextView hints = game.activity.findViewById(ViewIds.progress_text);
            assertEquals(String.valueOf(User.getInstance().getHints()), hints.getText().toString());
        }
    }
}
