package com.talnezo.hexodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void launch() throws Exception {
        controller = Start.launch();
        activity = controller.get();
    }

    // presses each key as a user does: only a key that is shown and enabled
    private void press(int... keys) {
        for(int key : keys) {
            View view = activity.findViewById(key);
            assertTrue(view.isShown() && view.isEnabled());
            view.performClick();
        }
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\0", "");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void firstStartOpensInDecDegShowingZeroWithScientificKeys() {
        assertTrue(activity instanceof MainActivity);
        assertEquals("DEC", shown(R.id.baseDisplay));
        assertEquals("DEG", shown(R.id.degDisplay));
        assertEquals("RAD", shown(R.id.radDegButton));
        assertEquals("0", shown(R.id.digitDisplay));
        assertEquals("", shown(R.id.memDisplay));
        assertEquals(View.VISIBLE, visibility(R.id.sin));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_AND));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_64bit));
    }

    @Test
    public void adViewIsRemovedOnAShortScreen() {
        assertNull(activity.findViewById(R.id.adView));
    }

    @Test
    @Config(qualifiers = "h1100dp")
    public void adViewStaysOnATallScreen() {
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void infoKeyFlipsToTheCopyrightScreenAndItsKeyBack() throws Exception {
        press(R.id.infoButton);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(CopyrightActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity copyright = Start.open(info).get();
        Start.key(copyright, "Calculator").performClick();
        Intent back = shadowOf(copyright).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(copyright.isFinishing());
    }
}
