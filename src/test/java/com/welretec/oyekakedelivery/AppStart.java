/*
 * Runs a headless launch under Robolectric. An optional delboy.api system property replaces the
 * server base URL. MainActivity is then built through create, start and resume, and if it finished
 * after starting another activity, that activity is built from the captured intent. The final
 * screen's view tree is walked depth first, and each visible text is printed.
 */
package com.welretec.oyekakedelivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretec.oyekakedelivery.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: `mvn -q test -Dtest=AppStart [-Ddelboy.api=URL]` launches MainActivity as
 * the launcher does, follows the activity it opens and prints the screen's class and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String api = System.getProperty("delboy.api");
        if (api != null) {
            AppConfig.DELBOY_API = api;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // During setup, MainActivity finishes only when its session check fails and it starts the
        // login screen, so at most one hop is followed.
        if (next != null && activity.isFinishing()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("On screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // This branch also covers EditText and Button, since both are TextViews. An empty
            // field prints its hint instead, and a view with neither text nor hint is left out.
            CharSequence shown = TextUtils.isEmpty(text.getText()) ? text.getHint() : text.getText();
            if (!TextUtils.isEmpty(shown)) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
