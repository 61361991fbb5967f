package com.talnezo.hexodec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Starts Hex-O-Dec under Robolectric, the Android host here: opens the launcher activity of the manifest,
// presses the keys named in -Dkeys (by label, or by id where two keys share a label) and prints the screen after each.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        ActivityController<? extends Activity> shown = launch();
        System.out.println("start: " + screen(shown.get()));
        // An unset property gives one empty name, which is skipped below.
        for(String name : System.getProperty("keys", "").trim().split("\\s+")) {
            if(name.isEmpty()) {
                continue;
            }
            View key = key(shown.get(), name);
            // Unlike the tests, a key that cannot be used is reported and skipped.
            if(key == null || !key.isShown() || !key.isEnabled()) {
                System.out.println(name + ": no such key in use");
                continue;
            }
            key.performClick();
            // A key that starts another activity, such as the info key, moves the run on to the
            // new screen.
            Intent next = shadowOf(shown.get()).getNextStartedActivity();
            if(next != null) {
                // Stopping the old activity first lets it save its state before the next one
                // starts.
                shown.pause().stop();
                shown = open(next);
            }
            System.out.println(name + ": " + screen(shown.get()));
        }
    }

    // the launcher activity of the manifest
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talnezo.hexodec"));
    }

    // the activity that the intent names, started as Android starts it
    static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a shown screen would be.
        return Robolectric.buildActivity(type, intent).setup();
    }

    // the key with this id, else the shown key with this label
    static View key(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // getIdentifier gives 0 for an unknown name, and a known id may not be on this screen.
        if(id != 0 && activity.findViewById(id) != null) {
            return activity.findViewById(id);
        }
        return find(activity.getWindow().getDecorView(), name);
    }

    private static View find(View view, String label) {
        View found = null;
        if(view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            found = view;
        }
        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), label);
            // A later match replaces an earlier one only if that one is hidden or disabled. The
            // result is the first usable match, parent before children, else the last match.
            if(child != null && (found == null || !found.isShown() || !found.isEnabled())) {
                found = child;
            }
        }
        return found;
    }

    // every shown text that is not a key, by the name of its view
    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if(view instanceof TextView && !(view instanceof Button) && view.isShown()) {
            String text = ((TextView) view).getText().toString().replace("\0", "");
            if(!text.isEmpty()) {
                // Views with no id are listed as "text".
                String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "text";
                out.append(" [").append(name).append("] ").append(text);
            }
        }
        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
