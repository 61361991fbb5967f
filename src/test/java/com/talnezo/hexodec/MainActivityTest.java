/*
 * Drives MainActivity under Robolectric the way a user would. Each test gets a freshly launched
 * activity from the manifest's launcher intent, presses keys only if they are shown and enabled,
 * and then reads the displays as plain text. The tests pin down the calculator's rules case by
 * case: digit entry, operator chaining, base conversion, word-size masking, bit operations, memory
 * keys and saved state. Only the state test reuses the controller, stopping it and launching again
 * to see what survives.
 */
package com.talnezo.hexodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * Kept so that a test can drive the lifecycle, as the state test does with pause and stop.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void launch() throws Exception {
        // Opens the launcher activity through the package manager rather than naming MainActivity,
        // so the first test also checks that the manifest launches it.
        controller = Start.launch();
        activity = controller.get();
    }

    // presses each key as a user does: only a key that is shown and enabled
    private void press(int... keys) {
        for(int key : keys) {
            View view = activity.findViewById(key);
            // A key that the current mode hides or disables fails the test here instead of being
            // clicked silently. Tests that expect a key to be off therefore check isEnabled
            // directly.
            assertTrue(view.isShown() && view.isEnabled());
            view.performClick();
        }
    }

    private String shown(int id) {
        // NUL characters and surrounding spaces are stripped, so only the visible characters are
        // compared.
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\0", "").trim();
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
        // In DEC the scientific keys are shown and the logic and word-size keys are hidden.
        assertEquals(View.INVISIBLE, visibility(R.id.btn_AND));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_64bit));
    }

    @Test
    public void adViewIsRemovedOnAShortScreen() {
        // Under the default qualifiers the ad view is absent from the layout.
        assertNull(activity.findViewById(R.id.adView));
    }

    /**
     * A screen height of 1100dp keeps the ad view in the layout.
     */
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

    @Test
    public void digitsPointAndSignChangeEnterANumber() {
        press(R.id.btn_1, R.id.btn_2, R.id.decPoint);
        assertEquals("12.", shown(R.id.digitDisplay));
        press(R.id.btn_5);
        assertEquals("12.5", shown(R.id.digitDisplay));
        press(R.id.neg_btn, R.id.equal_btn);
        assertEquals("-12.5", shown(R.id.digitDisplay));

        press(R.id.modeHex_btn, R.id.btn_A, R.id.btn_F);
        assertEquals("AF", shown(R.id.digitDisplay));
    }

    @Test
    public void arithmeticChainsLeftToRightAndARepeatedOperatorCountsOnce() {
        // 7 − 2 = 5 is worked out before × applies, then 5 × 3 = 15. Pressing × twice acts as a
        // single ×.
        press(R.id.btn_7, R.id.minus_btn, R.id.btn_2, R.id.mult_btn, R.id.mult_btn, R.id.btn_3, R.id.equal_btn);
        assertEquals("15", shown(R.id.digitDisplay));
        // A digit after = begins a new number, so 1 ÷ 4 gives 0.25 rather than extending 15.
        press(R.id.btn_1, R.id.div_btn, R.id.btn_4, R.id.equal_btn);
        assertEquals("0.25", shown(R.id.digitDisplay));

        // In HEX, F + 1 = 16 shows as 10.
        press(R.id.modeHex_btn, R.id.btn_F, R.id.plus_btn, R.id.btn_1, R.id.equal_btn);
        assertEquals("10", shown(R.id.digitDisplay));
    }

    @Test
    public void badInputShowsErrorAndTheNextDigitStartsAfresh() {
        // Division by zero shows Error, and the next digit replaces it instead of appending to it.
        press(R.id.btn_1, R.id.div_btn, R.id.btn_0, R.id.equal_btn);
        assertEquals("Error", shown(R.id.digitDisplay));
        press(R.id.btn_3);
        assertEquals("3", shown(R.id.digitDisplay));

        // The square root of a negative shown value also gives Error.
        press(R.id.btn_4, R.id.neg_btn, R.id.sqrt);
        assertEquals("Error", shown(R.id.digitDisplay));

        // Division by zero gives Error in HEX as well.
        press(R.id.modeHex_btn, R.id.btn_1, R.id.div_btn, R.id.btn_0, R.id.equal_btn);
        assertEquals("Error", shown(R.id.digitDisplay));
    }

    @Test
    public void scientificKeysWorkInDecAndLongResultsTakeScientificNotation() {
        // 2^70 = 1180591620717411303424 has too many digits, so it is shown as
        // 1.18059162071741E+21.
        press(R.id.btn_2, R.id.powers, R.id.btn_7, R.id.btn_0, R.id.equal_btn);
        assertEquals("1.18059162071741E+21", shown(R.id.digitDisplay));
        // The root index follows nroot: the 2nd root of 9 is 3.
        press(R.id.btn_9, R.id.nroot, R.id.btn_2, R.id.equal_btn);
        assertEquals("3", shown(R.id.digitDisplay));
        // log is base ten and acts at once: log 100 = 2.0, shown with its trailing .0.
        press(R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.log);
        assertEquals("2.0", shown(R.id.digitDisplay));
        // sin 90 in DEG comes out just below 1, and the display keeps every digit.
        press(R.id.btn_9, R.id.btn_0, R.id.sin);
        assertEquals("0.9999999999999989", shown(R.id.digitDisplay));
        // pi replaces the shown value, rounded to nine decimals.
        press(R.id.pi);
        assertEquals("3.141592654", shown(R.id.digitDisplay));
        // sqrt acts on the number being entered: 9 + √16 = 9 + 4 = 13.
        press(R.id.btn_9, R.id.plus_btn, R.id.btn_1, R.id.btn_6, R.id.sqrt, R.id.equal_btn);
        assertEquals("13", shown(R.id.digitDisplay));
    }

    @Test
    public void radDegKeyConvertsTheShownValue() {
        // With 180 in DEG, the key converts the value to radians, close to π, and swaps the mode
        // display with the key label. Pressing it again restores 180.
        press(R.id.btn_1, R.id.btn_8, R.id.btn_0, R.id.radDegButton);
        assertEquals("3.141592560", shown(R.id.digitDisplay));
        assertEquals("RAD", shown(R.id.degDisplay));
        assertEquals("DEG", shown(R.id.radDegButton));
        press(R.id.radDegButton);
        assertEquals("180", shown(R.id.digitDisplay));
        assertEquals("DEG", shown(R.id.degDisplay));
    }

    @Test
    public void memoryKeysAddSubtractRecallAndClear() {
        // After M+ and M−, memory holds 5 − 2 = 3, and MEM marks that it is set. Clearing memory
        // removes the mark, and recall then gives 0.
        press(R.id.btn_5, R.id.memadd, R.id.clr, R.id.btn_2, R.id.memsub);
        assertEquals("MEM", shown(R.id.memDisplay));
        press(R.id.clr, R.id.memrecall);
        assertEquals("3", shown(R.id.digitDisplay));
        press(R.id.memclr);
        assertEquals("", shown(R.id.memDisplay));
        press(R.id.memrecall);
        assertEquals("0", shown(R.id.digitDisplay));
    }

    @Test
    public void baseKeysConvertTheValueWithNegativesInTwosComplement() {
        // 255 is FF in HEX and 377 in OCT.
        press(R.id.btn_2, R.id.btn_5, R.id.btn_5, R.id.modeHex_btn);
        assertEquals("FF", shown(R.id.digitDisplay));
        press(R.id.modeOct_btn);
        assertEquals("377", shown(R.id.digitDisplay));

        // −5 becomes 64-bit two's complement in HEX and OCT, where 22 octal digits cover the 64
        // bits. Returning to DEC gives −5 again, so the sign survives the round trip.
        press(R.id.modeDec_btn, R.id.btn_5, R.id.neg_btn, R.id.modeHex_btn);
        assertEquals("FFFFFFFFFFFFFFFB", shown(R.id.digitDisplay));
        press(R.id.modeOct_btn);
        assertEquals("1777777777777777777773", shown(R.id.digitDisplay));
        press(R.id.modeDec_btn);
        assertEquals("-5", shown(R.id.digitDisplay));
    }

    @Test
    public void eachBaseEnablesOnlyItsOwnDigitsAndKeys() {
        // A to F are off in DEC. BIN turns off 2 and above and swaps the scientific keys for the
        // logic keys. OCT allows 7 but not 8, HEX allows F but no decimal point, and DEC brings
        // back the point and the scientific keys.
        assertFalse(activity.findViewById(R.id.btn_A).isEnabled());
        press(R.id.modeBin_btn);
        assertFalse(activity.findViewById(R.id.btn_2).isEnabled());
        assertEquals(View.VISIBLE, visibility(R.id.btn_AND));
        assertEquals(View.INVISIBLE, visibility(R.id.sin));
        press(R.id.modeOct_btn);
        assertTrue(activity.findViewById(R.id.btn_7).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_8).isEnabled());
        press(R.id.modeHex_btn);
        assertTrue(activity.findViewById(R.id.btn_F).isEnabled());
        assertFalse(activity.findViewById(R.id.decPoint).isEnabled());
        press(R.id.modeDec_btn);
        assertTrue(activity.findViewById(R.id.decPoint).isEnabled());
        assertEquals(View.VISIBLE, visibility(R.id.sin));
    }

    @Test
    public void wordSizeMasksTheValueAndSplitsBinOverTwoLines() {
        // In 64-bit BIN, −5 takes two lines of four-bit groups, with the high 32 bits above the
        // low 32 bits.
        press(R.id.btn_5, R.id.neg_btn, R.id.modeBin_btn);
        assertEquals("1111 1111 1111 1111 1111 1111 1111 1111", shown(R.id.highBinDisplay));
        assertEquals("1111 1111 1111 1111 1111 1111 1111 1011", shown(R.id.lowBinDisplay));
        // At 32 bits the high line empties; at 16 bits the one-line display is used instead.
        press(R.id.btn_32bit);
        assertEquals("", shown(R.id.highBinDisplay));
        assertEquals("1111 1111 1111 1111 1111 1111 1111 1011", shown(R.id.lowBinDisplay));
        press(R.id.btn_16bit);
        assertEquals(View.VISIBLE, visibility(R.id.digitDisplay));
        assertEquals("1111 1111 1111 1011", shown(R.id.digitDisplay));

        // A fifth F still leaves FFFF within 16 bits, which DEC reads as signed −1.
        press(R.id.modeHex_btn, R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.btn_F);
        assertEquals("FFFF", shown(R.id.digitDisplay));
        press(R.id.modeDec_btn);
        assertEquals("-1", shown(R.id.digitDisplay));
    }

    @Test
    public void logicKeysCombineTheTwoValues() {
        press(R.id.modeHex_btn);
        // C AND A is 1100 & 1010 = 1000 = 8. OR gives 1110 = E, XOR gives 0110 = 6, and XNOR is
        // NOT 6 over 64 bits, FFFFFFFFFFFFFFF9.
        press(R.id.btn_C, R.id.btn_AND, R.id.btn_A, R.id.equal_btn);
        assertEquals("8", shown(R.id.digitDisplay));
        press(R.id.btn_C, R.id.btn_OR, R.id.btn_A, R.id.equal_btn);
        assertEquals("E", shown(R.id.digitDisplay));
        press(R.id.btn_C, R.id.btn_XOR, R.id.btn_A, R.id.equal_btn);
        assertEquals("6", shown(R.id.digitDisplay));
        press(R.id.btn_C, R.id.btn_XNOR, R.id.btn_A, R.id.equal_btn);
        assertEquals("FFFFFFFFFFFFFFF9", shown(R.id.digitDisplay));
    }

    @Test
    public void notRotateAndShiftKeysWorkWithinTheWord() {
        // NOT of F flips all 64 bits. RoR moves bit 0 of 1 to bit 63 and RoL brings it back. Each
        // shift moves one place, so the second right shift drops the 1.
        press(R.id.modeHex_btn, R.id.btn_F, R.id.btn_NOT);
        assertEquals("FFFFFFFFFFFFFFF0", shown(R.id.digitDisplay));
        press(R.id.btn_1, R.id.btn_RoR);
        assertEquals("8000000000000000", shown(R.id.digitDisplay));
        press(R.id.btn_RoL);
        assertEquals("1", shown(R.id.digitDisplay));
        press(R.id.btn_shftLft);
        assertEquals("2", shown(R.id.digitDisplay));
        press(R.id.btn_shftRt, R.id.btn_shftRt);
        assertEquals("0", shown(R.id.digitDisplay));

        // a NOT, a sign change or an overflow leaves bits beyond the word that the keys must not see
        press(R.id.btn_16bit, R.id.btn_5, R.id.plus_btn, R.id.btn_3, R.id.btn_NOT, R.id.equal_btn);
        assertEquals("1", shown(R.id.digitDisplay));
        // NOT 1 = FFFE, and RoL carries bit 15 into bit 0, giving FFFD rather than a 17-bit value.
        press(R.id.btn_1, R.id.btn_NOT, R.id.btn_RoL);
        assertEquals("FFFD", shown(R.id.digitDisplay));
        // RoR moves bit 0, a zero, into bit 15, so FFFE becomes 7FFF.
        press(R.id.btn_1, R.id.btn_NOT, R.id.btn_RoR);
        assertEquals("7FFF", shown(R.id.digitDisplay));
        // A right shift brings a zero into bit 15, so FFFE becomes 7FFF.
        press(R.id.btn_1, R.id.btn_NOT, R.id.btn_shftRt);
        assertEquals("7FFF", shown(R.id.digitDisplay));
        // FFFF + 1 wraps to 0 before ÷ 2; without the mask it would give 8000.
        press(R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.plus_btn, R.id.btn_1, R.id.div_btn, R.id.btn_2, R.id.equal_btn);
        assertEquals("0", shown(R.id.digitDisplay));
    }

    @Test
    public void clearKeyZeroesTheValueAndDropsThePendingOperation() {
        // Clear zeroes the display and forgets 5 +, so 2 = stays 2.
        press(R.id.btn_5, R.id.plus_btn, R.id.btn_3, R.id.clr);
        assertEquals("0", shown(R.id.digitDisplay));
        press(R.id.btn_2, R.id.equal_btn);
        assertEquals("2", shown(R.id.digitDisplay));
    }

    @Test
    public void stateSavedOnStopIsRestoredByTheNextStart() throws Exception {
        // HEX, 16 bits, AB in memory and a pending + are all in place when the activity stops.
        press(R.id.modeHex_btn, R.id.btn_16bit, R.id.btn_A, R.id.btn_B, R.id.memadd, R.id.plus_btn);
        controller.pause().stop();

        // launch replaces the activity field, so shown and press now read the new instance.
        launch();
        assertEquals("HEX", shown(R.id.baseDisplay));
        assertEquals("AB", shown(R.id.digitDisplay));
        assertEquals("MEM", shown(R.id.memDisplay));
        assertEquals(View.VISIBLE, visibility(R.id.btn_AND));
        // The pending + comes back too: AB + FFFF = 100AA, masked to 16 bits gives AA, which also
        // shows that the 16-bit word size was kept.
        press(R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.btn_F, R.id.equal_btn);
        assertEquals("AA", shown(R.id.digitDisplay));
    }
}
