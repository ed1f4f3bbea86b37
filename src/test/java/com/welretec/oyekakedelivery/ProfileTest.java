package com.welretec.oyekakedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends FakeServer {

    private MainActivity openProfile() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        return main;
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void showsTheServersProfileOfTheLoggedInPerson() throws Exception {
        answers.put("delboy_profile", "{\"error\":false,\"delboy_name\":\"Ravi\",\"delboy_mobile\":\"9000000001\",\"delboy_mobile2\":\"9000000002\","
                + "\"delboy_email\":\"ravi@example.com\",\"delboy_location\":\"North\",\"delboy_time_start\":\"09:00\","
                + "\"delboy_time_end\":\"18:00\",\"delboy_max_order\":\"4\"}");
        MainActivity main = openProfile();
        waitFor(() -> "Ravi".equals(text(main, R.id.profile_name)));

        assertTrue(sent("delboy_profile", "delboy_id=7"));
        assertEquals("Profile", main.getSupportActionBar().getSubtitle());
        String[] shown = {text(main, R.id.profile_mobile), text(main, R.id.profile_altmobile), text(main, R.id.profile_email),
                text(main, R.id.profile_area), text(main, R.id.profile_strtime), text(main, R.id.profile_endtime), text(main, R.id.profile_maxorder)};
        assertEquals("9000000001 9000000002 ravi@example.com North 09:00 18:00 4", String.join(" ", shown));
    }

    @Test
    public void aFailedFetchReleasesTheScreenAndALateReplyIsDropped() throws Exception {
        answers.put("delboy_profile", FAIL);
        openProfile();
        waitFor(() -> count("delboy_profile") == 1 && !ShadowDialog.getLatestDialog().isShowing());

        // rotated before the reply: the old view's fetch is dropped, the new view fetches again
        answers.put("delboy_profile", "{\"error\":true,\"error_msg\":\"Profile not found\"}");
        delay = 1000;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_profile);
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.recreate();
        waitFor(() -> "Profile not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedProfileToastsTheServersMessage() throws Exception {
        answers.put("delboy_profile", "{\"error\":true,\"error_msg\":\"Profile not found\"}");
        MainActivity main = openProfile();
        waitFor(() -> "Profile not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(main, R.id.profile_name));
    }
}
