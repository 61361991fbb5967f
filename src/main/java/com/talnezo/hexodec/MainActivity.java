/*
 * A calculator screen that works in binary, octal, decimal and hexadecimal. Base 10 does its
 * arithmetic on BigDecimal fields. The other bases use BigInteger fields clipped to a 16, 32 or 64
 * bit width. The digitButton, functionButton and modeButton click handlers change the shared
 * fields and then redraw through displayDecimal or displayInteger. Two-operand operators are
 * deferred: each operator press applies the previously pending operator to the accumulator and the
 * current value, then becomes the pending one. onCreate restores all state from SharedPreferences
 * and onStop writes it back, and any exception inside a handler routes to showError.
 */
package com.talnezo.hexodec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public class MainActivity extends Activity {
    /**
     * When true, the next digit or decimal point starts a new number by zeroing the working value
     * first. Results, mode changes and errors set it, so typing after a result replaces the result
     * instead of extending it.
     */
    private boolean needsClear;
    /**
     * True right after an operator press. A second operator pressed while it is still true only
     * replaces pendingFunc, without applying anything again. Digit presses and single-value
     * functions set it back to false.
     */
    private boolean resultShown;
    /**
     * Expected values are 2, 8, 10 or 16. Only 10 uses the decimal fields and the scientific keys;
     * every other base works on binCurrValue and binAccum.
     */
    private int numBase;
    /**
     * Word width in bits: 16, 32 or 64. It sets bitMask, limits digit entry in integer bases,
     * chooses the one- or two-line binary display, and picks the bit that the rotates move.
     */
    private int bitMode;
    /**
     * Decimal operand being typed, or the last decimal result. It is converted to and from
     * binCurrValue when the base changes between 10 and another base.
     */
    private BigDecimal currValue;
    /**
     * Left-hand decimal operand. The pending operator combines it with currValue when the next
     * operator or equals is pressed.
     */
    private BigDecimal accum;
    /**
     * Zero while no decimal point has been typed. After the point it is 10, then gains a factor of
     * ten per fraction digit. It is the divisor that places the next digit: typing 3, point, 5
     * gives (3*10+5)/10 = 3.5, and mantissa becomes 100.
     */
    private BigDecimal mantissa;
    /**
     * Decimal memory register. binMemory is its integer-mode counterpart, and the two are
     * converted into each other when the base crosses 10.
     */
    private BigDecimal memory;
    /**
     * Factor applied to an angle before sin, cos or tan. ONE means radians; the other value used
     * here is the degree-to-radian factor 0.017453292.
     */
    private BigDecimal radConv;
    /**
     * Value loaded by the pi key, with ten significant digits.
     */
    private BigDecimal piValue = new BigDecimal("3.141592654");
    /**
     * Operator code below 100 that is waiting for its right-hand operand; 0 means none, and equals
     * also stores 0.
     */
    private int pendingFunc;
    /**
     * Integer-mode memory register. Memory add and subtract update it together with memory.
     */
    private BigInteger binMemory;
    /**
     * Integer working value for bases 2, 8 and 16. It can be negative after a sign change or NOT;
     * displayInteger masks it, so negatives appear as two's complement within the bit width.
     */
    private BigInteger binCurrValue;
    /**
     * Always 2^bitMode - 1 when set here, for example 0xFFFF for 16 bits. ANDing with it clips a
     * value to the current width.
     */
    private BigInteger bitMask;
    /**
     * Integer-mode left-hand operand, the counterpart of accum.
     */
    private BigInteger binAccum;

    /**
     * Swaps between two button groups that share screen space. With mode false, the logic, bit
     * width and shift keys are shown and enabled and the scientific keys are hidden. With mode
     * true it is the other way round. INVISIBLE keeps each hidden key's layout slot, so the grid
     * does not shift.
     */
    private void setScientificMode(boolean mode)
    {
        findViewById(R.id.btn_AND).setEnabled(!mode);
        findViewById(R.id.btn_AND).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_OR).setEnabled(!mode);
        findViewById(R.id.btn_OR).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_XOR).setEnabled(!mode);
        findViewById(R.id.btn_XOR).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_XNOR).setEnabled(!mode);
        findViewById(R.id.btn_XNOR).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_NOT).setEnabled(!mode);
        findViewById(R.id.btn_NOT).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_64bit).setEnabled(!mode);
        findViewById(R.id.btn_64bit).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_32bit).setEnabled(!mode);
        findViewById(R.id.btn_32bit).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_16bit).setEnabled(!mode);
        findViewById(R.id.btn_16bit).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_RoL).setEnabled(!mode);
        findViewById(R.id.btn_RoL).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_RoR).setEnabled(!mode);
        findViewById(R.id.btn_RoR).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_shftLft).setEnabled(!mode);
        findViewById(R.id.btn_shftLft).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btn_shftRt).setEnabled(!mode);
        findViewById(R.id.btn_shftRt).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.natLog).setEnabled(mode);
        findViewById(R.id.natLog).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.log).setEnabled(mode);
        findViewById(R.id.log).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.powers).setEnabled(mode);
        findViewById(R.id.powers).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.square).setEnabled(mode);
        findViewById(R.id.square).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.antiNatlog).setEnabled(mode);
        findViewById(R.id.antiNatlog).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.antilog).setEnabled(mode);
        findViewById(R.id.antilog).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.nroot).setEnabled(mode);
        findViewById(R.id.nroot).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.sqrt).setEnabled(mode);
        findViewById(R.id.sqrt).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.sin).setEnabled(mode);
        findViewById(R.id.sin).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.cos).setEnabled(mode);
        findViewById(R.id.cos).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.tan).setEnabled(mode);
        findViewById(R.id.tan).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.pi).setEnabled(mode);
        findViewById(R.id.pi).setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enables only the digit keys that are valid in the current base, and sets up the display for
     * the base. btn_1 is not touched here, so it stays enabled in every base. The decimal point
     * and the angle-mode key are enabled only in base 10.
     */
    private void updateDigitButtons()
    {
        switch(numBase)
        {
            case 2:
            {
                // Binary at 32 or 64 bits needs up to 64 digits plus spaces, so it switches from
                // the single digit line to the two binary lines.
                if(bitMode >= 32)
                {
                    findViewById(R.id.digitDisplay).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lowBinDisplay).setVisibility(View.VISIBLE);
                    findViewById(R.id.highBinDisplay).setVisibility(View.VISIBLE);

                    // At 32 bits every bit fits on the low line, which holds bits 31 to 0, so the
                    // high line is visible but left empty.
                    if(bitMode < 64) {
                        ((TextView) findViewById(R.id.highBinDisplay)).setText("");
                    }
                }
                else
                {
                    findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                    findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                    findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                }
                findViewById(R.id.btn_F).setEnabled(false);
                findViewById(R.id.btn_E).setEnabled(false);
                findViewById(R.id.btn_D).setEnabled(false);
                findViewById(R.id.btn_C).setEnabled(false);
                findViewById(R.id.btn_B).setEnabled(false);
                findViewById(R.id.btn_A).setEnabled(false);
                findViewById(R.id.btn_9).setEnabled(false);
                findViewById(R.id.btn_8).setEnabled(false);
                findViewById(R.id.btn_7).setEnabled(false);
                findViewById(R.id.btn_6).setEnabled(false);
                findViewById(R.id.btn_5).setEnabled(false);
                findViewById(R.id.btn_4).setEnabled(false);
                findViewById(R.id.btn_3).setEnabled(false);
                findViewById(R.id.btn_2).setEnabled(false);
                findViewById(R.id.decPoint).setEnabled(false);
                // Angles only matter in decimal mode, so the angle key is disabled and the RAD/DEG
                // label is blanked.
                findViewById(R.id.radDegButton).setEnabled(false);
                ((TextView)findViewById(R.id.degDisplay)).setText("");
            }
            break;
            case 8:
            {
                findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_F).setEnabled(false);
                findViewById(R.id.btn_E).setEnabled(false);
                findViewById(R.id.btn_D).setEnabled(false);
                findViewById(R.id.btn_C).setEnabled(false);
                findViewById(R.id.btn_B).setEnabled(false);
                findViewById(R.id.btn_A).setEnabled(false);
                findViewById(R.id.btn_9).setEnabled(false);
                findViewById(R.id.btn_8).setEnabled(false);
                findViewById(R.id.btn_7).setEnabled(true);
                findViewById(R.id.btn_6).setEnabled(true);
                findViewById(R.id.btn_5).setEnabled(true);
                findViewById(R.id.btn_4).setEnabled(true);
                findViewById(R.id.btn_3).setEnabled(true);
                findViewById(R.id.btn_2).setEnabled(true);
                findViewById(R.id.decPoint).setEnabled(false);
                findViewById(R.id.radDegButton).setEnabled(false);
                ((TextView)findViewById(R.id.degDisplay)).setText("");
            }
            break;

            case 10:
            {
                findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_F).setEnabled(false);
                findViewById(R.id.btn_E).setEnabled(false);
                findViewById(R.id.btn_D).setEnabled(false);
                findViewById(R.id.btn_C).setEnabled(false);
                findViewById(R.id.btn_B).setEnabled(false);
                findViewById(R.id.btn_A).setEnabled(false);
                findViewById(R.id.btn_9).setEnabled(true);
                findViewById(R.id.btn_8).setEnabled(true);
                findViewById(R.id.btn_7).setEnabled(true);
                findViewById(R.id.btn_6).setEnabled(true);
                findViewById(R.id.btn_5).setEnabled(true);
                findViewById(R.id.btn_4).setEnabled(true);
                findViewById(R.id.btn_3).setEnabled(true);
                findViewById(R.id.btn_2).setEnabled(true);
                findViewById(R.id.decPoint).setEnabled(true);
                findViewById(R.id.radDegButton).setEnabled(true);
                // The label shows the current angle mode: radConv equal to one means radians,
                // anything else degrees.
                if(radConv.compareTo(BigDecimal.ONE) == 0)
                {
                    ((TextView)findViewById(R.id.degDisplay)).setText("RAD");
                }
                else
                {
                    ((TextView)findViewById(R.id.degDisplay)).setText("DEG");
                }
            }
            break;

            case 16:
            {
                findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_F).setEnabled(true);
                findViewById(R.id.btn_E).setEnabled(true);
                findViewById(R.id.btn_D).setEnabled(true);
                findViewById(R.id.btn_C).setEnabled(true);
                findViewById(R.id.btn_B).setEnabled(true);
                findViewById(R.id.btn_A).setEnabled(true);
                findViewById(R.id.btn_9).setEnabled(true);
                findViewById(R.id.btn_8).setEnabled(true);
                findViewById(R.id.btn_7).setEnabled(true);
                findViewById(R.id.btn_6).setEnabled(true);
                findViewById(R.id.btn_5).setEnabled(true);
                findViewById(R.id.btn_4).setEnabled(true);
                findViewById(R.id.btn_3).setEnabled(true);
                findViewById(R.id.btn_2).setEnabled(true);
                findViewById(R.id.decPoint).setEnabled(false);
                findViewById(R.id.radDegButton).setEnabled(false);
                ((TextView)findViewById(R.id.degDisplay)).setText("");
            }
            break;
        }
    }

    /**
     * Redraws the whole screen from the fields, as needed after state is restored in onCreate. It
     * sets the base label, the button group, the angle labels, the value and the memory indicator.
     */
    private void refreshDisplays()
    {
        switch(numBase)
        {
            case 2:
            {
                ((TextView)findViewById(R.id.baseDisplay)).setText("BIN");
                setScientificMode(false);
            }
            break;

            case 8:
            {
                ((TextView)findViewById(R.id.baseDisplay)).setText("OCT");
                setScientificMode(false);
            }
            break;

            case 10:
            {
                ((TextView)findViewById(R.id.baseDisplay)).setText("DEC");
                setScientificMode(true);
            }
            break;

            case 16:
            {
                ((TextView)findViewById(R.id.baseDisplay)).setText("HEX");
                setScientificMode(false);
            }
            break;
        }

        // This sets the angle label in every base. onCreate calls updateDigitButtons afterwards,
        // which blanks the label again outside base 10, so that call order matters.
        if(radConv.compareTo(BigDecimal.ONE) == 0)
        {
            ((TextView)findViewById(R.id.degDisplay)).setText("RAD");
            ((TextView)findViewById(R.id.radDegButton)).setText("DEG");
        }
        else
        {
            ((TextView)findViewById(R.id.degDisplay)).setText("DEG");
            ((TextView)findViewById(R.id.radDegButton)).setText("RAD");
        }

        if(numBase == 10)
        {
            displayDecimal(currValue);
        }
        else
        {
            displayInteger(binCurrValue);
        }

        // MEM appears when either memory register is nonzero, because the register used depends on
        // the base.
        if ((memory.compareTo(BigDecimal.ZERO) == 0) && (binMemory.compareTo(BigInteger.ZERO) == 0)) {
            ((TextView) findViewById(R.id.memDisplay)).setText("");
        } else {
            ((TextView) findViewById(R.id.memDisplay)).setText("MEM");
        }
    }

    /**
     * Writes every field that onCreate reads back. The keys "needsCleared" and "quedFunc" differ
     * from the field names and must stay in step with onCreate. Big numbers are stored with
     * toString, which the BigDecimal(String) and BigInteger(String) constructors parse back.
     * resultShown is not stored, so after a restart it starts as the Java default, false.
     */
    public void savePreferences()
    {
        SharedPreferences prefs = getSharedPreferences("HexODec", MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("binMemory", binMemory.toString());
        prefEditor.putString("binCurrValue", binCurrValue.toString());
        prefEditor.putString("binAccum", binAccum.toString());
        prefEditor.putBoolean("needsCleared", needsClear);
        prefEditor.putString("accum", accum.toString());
        prefEditor.putString("currValue", currValue.toString());
        prefEditor.putInt("numBase", numBase);
        prefEditor.putInt("bitMode", bitMode);
        prefEditor.putString("bitMask", bitMask.toString());
        prefEditor.putString("mantissa", mantissa.toString());
        prefEditor.putInt("quedFunc", pendingFunc);
        prefEditor.putString("radConv", radConv.toString());
        prefEditor.putString("memory", memory.toString());

        // commit writes synchronously before onStop returns, unlike apply.
        prefEditor.commit();
    }

    /**
     * Changes only the displayed text, not any value. The decimal point uses it so "3." appears
     * before any fraction digit is typed.
     */
    public void appendDigit(String addIn)
    {
        String digitString = ((TextView)findViewById(R.id.digitDisplay)).getText().toString();
        ((TextView)findViewById(R.id.digitDisplay)).setText(digitString + addIn);
    }

    /**
     * Draws a decimal value, but only in base 10; in any other base s stays empty and the digit
     * line is blanked. Plain notation is used up to 19 characters. Longer text switches to
     * scientific notation with 2 to 15 significant digits and a signed exponent of at least two
     * digits.
     */
    public void displayDecimal(BigDecimal bdValue)
    {
        String s = "";

        if(numBase == 10) {
            if (mantissa.compareTo(BigDecimal.ZERO) == 0) {
                // toPlainString avoids exponent notation, which matters because stripTrailingZeros
                // in functionButton can turn 10 into 1E+1; this still shows "10".
                s = bdValue.toPlainString();
                if (s.length() > 19) {
                    s = new DecimalFormat("@@#############E+00").format(bdValue);
                }
            } else {
                // While a fraction is being typed, the number of decimal places shown comes from
                // mantissa. digitButton calls this before multiplying mantissa, so after "3.50"
                // mantissa is 100, log10 gives 2, and setScale(2) keeps the typed trailing zero.
                // Math.log10 is exact for powers of ten.
                int digits = (int) Math.log10(mantissa.doubleValue());
                if (digits > 19) {
                    digits = 19;
                }
                // setScale without a rounding mode throws ArithmeticException if digits would be
                // dropped; the calling handler's catch turns that into Error.
                s = bdValue.setScale(digits).toPlainString();
                if (s.length() > 19) {
                    s = new DecimalFormat("@@#############E+00").format(bdValue);
                }
            }
        }
        ((TextView) findViewById(R.id.digitDisplay)).setText(s);
    }

    /**
     * Draws an integer in the current base. Base 10 goes through displayDecimal. Every other base
     * first masks the value to bitMode bits, so negative values show their two's complement bits;
     * for example -1 at 16 bits displays as FFFF in hex.
     */
    public void displayInteger(BigInteger biValue)
    {
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

        if(numBase == 10)
        {
            displayDecimal(new BigDecimal(biValue));
        }
        else if(numBase == 2)
        {
            // Each line holds at most 32 bits plus 8 group spaces, so 65 characters are enough.
            char[] highLine = new char[65];
            char[] lowLine = new char[65];
            BigInteger compValue;
            BigInteger testValue;
            int lowIndex = 0;
            int highIndex = 0;
            compValue = biValue.and(bitMask);

            // Walks every bit position from the top of the word down. This prints leading zeros,
            // so the field always has bitMode digits. Because the remaining value is below
            // 2^(i+1), the quotient pos is always 0 or 1.
            for(int i = bitMode - 1;i >= 0;i--)
            {
                testValue = BigInteger.valueOf(numBase).pow(i);
                if((testValue.compareTo(compValue) <= 0) && (testValue.compareTo(BigInteger.ZERO) != 0))
                {
                    int pos = (compValue.divide(testValue)).intValue();
                    // Bits 31 to 0 go on the low line and bits 63 to 32 on the high line, so at 64
                    // bits each line shows half of the word.
                    if(i <= 31)
                    {
                        lowLine[lowIndex] = hexDigits[pos];
                        lowIndex++;
                    }
                    else
                    {
                        highLine[highIndex] = hexDigits[pos];
                        highIndex++;
                    }
                    compValue = compValue.subtract(testValue.multiply(BigInteger.valueOf(pos)));
                }
                else
                {
                    if(i <= 31)
                    {
                        lowLine[lowIndex] = '0';
                        lowIndex++;
                    }
                    else
                    {
                        highLine[highIndex] = '0';
                        highIndex++;
                    }
                }

                // A space follows every bit whose index is a multiple of four, grouping the output
                // into nibbles. The 16-bit value 5 becomes "0000 0000 0000 0101 ".
                if(i % 4 == 0)
                {
                    if(i <= 31)
                    {
                        lowLine[lowIndex] = ' ';
                        lowIndex++;
                    }
                    else
                    {
                        highLine[highIndex] = ' ';
                        highIndex++;
                    }
                }
            }
            // Below 32 bits the single digit line holds the whole value; at 32 and 64 bits the two
            // binary lines are used.
            if(bitMode < 32)
            {
                ((TextView)findViewById(R.id.digitDisplay)).setText(new String(lowLine));
            }
            else
            {
                ((TextView)findViewById(R.id.lowBinDisplay)).setText(new String(lowLine));
                if(bitMode < 64)
                {
                    ((TextView)findViewById(R.id.highBinDisplay)).setText("");
                }
                else
                {
                    ((TextView)findViewById(R.id.highBinDisplay)).setText((new String(highLine)));
                }
            }
        }
        else
        {
            // Octal and hex use positional division from base^21 down to base^0. 8^21 equals 2^63,
            // so 22 octal digits cover a full 64-bit word, and a 64-bit hex value needs far fewer.
            char altLine[] = new char[65];
            BigInteger testValue;
            int pos = 0;
            BigInteger compValue = biValue.and(bitMask);
            if(compValue.compareTo(BigInteger.ZERO) != 0)
            {
                for (int i = 21; i >= 0; i--) {
                    testValue = BigInteger.valueOf(numBase).pow(i);
                    if (testValue != bitMask) {
                        // A power that fits gives the next digit by division, and its contribution
                        // is subtracted. For 255 in hex, 16^1 gives F with 15 left, then 16^0
                        // gives F: "FF".
                        if ((testValue.compareTo(compValue) <= 0) && (testValue.compareTo(BigInteger.ZERO) != 0)) {
                            int digitValue = (compValue.divide(testValue)).intValue();
                            if (digitValue < 16) {
                                altLine[pos] = hexDigits[digitValue];
                            }
                            compValue = compValue.subtract(testValue.multiply(BigInteger.valueOf(digitValue)));
                            pos++;
                        } else {
                            // A zero digit is written only after the first nonzero digit, which
                            // suppresses leading zeros but keeps inner and trailing ones; 8 in
                            // octal prints "10".
                            if (pos > 0) {
                                altLine[pos] = '0';
                                pos++;
                            }
                        }
                    }
                }
                if (compValue.compareTo(BigInteger.ZERO) > 0) {
                    altLine[pos] = hexDigits[compValue.intValue()];
                }
            }
            else
            {
                // The loop would write nothing for zero, so a single '0' is placed explicitly.
                altLine[0] = '0';
            }
            ((TextView)findViewById(R.id.digitDisplay)).setText(new String(altLine));
        }
    }

    /**
     * Shows "Error" and resets the working values and the pending operator so the next input
     * starts clean. Both memory registers are left unchanged. needsClear makes the next digit
     * replace the error text.
     */
    public void showError()
    {
        ((TextView)findViewById(R.id.digitDisplay)).setText("Error");
        accum = BigDecimal.ZERO;
        currValue = BigDecimal.ZERO;
        mantissa = BigDecimal.ZERO;
        binCurrValue = BigInteger.ZERO;
        binAccum = BigInteger.ZERO;
        pendingFunc = 0;
        needsClear = true;
    }

    /**
     * Maps the pressed key to a value: 0 to 15 for digits, 16 for the decimal point, 17 for sign
     * change. A view id not in the switch keeps digit 0 and is entered as a zero digit.
     */
    public void digitButton(View v)
    {
        int buttonID = v.getId();
        int digit = 0;
        // Typing a new operand means the next operator press must apply the pending operation
        // again.
        resultShown = false;

        try {
            switch (buttonID) {
                case R.id.btn_F:
                    digit = 15;
                    break;
                case R.id.btn_D:
                    digit = 13;
                    break;
                case R.id.btn_E:
                    digit = 14;
                    break;
                case R.id.btn_C:
                    digit = 12;
                    break;
                case R.id.btn_B:
                    digit = 11;
                    break;
                case R.id.btn_A:
                    digit = 10;
                    break;
                case R.id.btn_9:
                    digit = 9;
                    break;
                case R.id.btn_8:
                    digit = 8;
                    break;
                case R.id.btn_7:
                    digit = 7;
                    break;
                case R.id.btn_6:
                    digit = 6;
                    break;
                case R.id.btn_5:
                    digit = 5;
                    break;
                case R.id.btn_4:
                    digit = 4;
                    break;
                case R.id.btn_3:
                    digit = 3;
                    break;
                case R.id.btn_2:
                    digit = 2;
                    break;
                case R.id.btn_1:
                    digit = 1;
                    break;
                case R.id.decPoint:
                    digit = 16;
                    break;
                case R.id.neg_btn:
                    digit = 17;
                    break;
            }
            if (digit < 16) // for digits 0 to 9, plus the hexadecimal digits
            {
                if (needsClear) {
                    currValue = BigDecimal.ZERO;
                    mantissa = BigDecimal.ZERO;
                    binCurrValue = BigInteger.ZERO;
                    needsClear = false;
                }
                // No decimal point yet, so the digit extends the integer part.
                if (mantissa.equals(BigDecimal.ZERO)) // no decimal point
                {
                    if (numBase == 10) {
                        // Shifts one decimal place and adds the digit: 12 followed by 3 gives
                        // 12*10+3 = 123.
                        currValue = (currValue.multiply(new BigDecimal(numBase))).add(new BigDecimal(digit));
                        displayDecimal(currValue);
                    } else {
                        // Digits shift in only while the value still fits the word; the mask then
                        // drops anything above the width. At 16 bits in hex, 0x1234 has bitLength
                        // 13, so 5 makes 0x12345, which the mask cuts to 0x2345. A value such as
                        // 0x8000 already fills 16 bits and ignores further digits.
                        if (binCurrValue.bitLength() < bitMode)
                        {
                            binCurrValue = binCurrValue.multiply(BigInteger.valueOf(numBase)).add(BigInteger.valueOf(digit));
                        }
                        binCurrValue = binCurrValue.and(bitMask);
                        displayInteger(binCurrValue);
                    }
                } else     // decimal point
                {
                    // Fraction entry stops after about 20 places. Later digits are silently
                    // ignored while mantissa stays unchanged.
                    if (Math.log10(mantissa.doubleValue()) < 20.0) // fewer than 20 decimal places entered
                    {
                        // Scales the value up by mantissa, adds the digit in the units place, then
                        // scales back. With 3.5 and mantissa 100, digit 2 gives (350+2)/100 =
                        // 3.52.
                        currValue = ((currValue.multiply(mantissa)).add(new BigDecimal(digit))).divide(mantissa);
                        this.displayDecimal(currValue);
                        // mantissa grows only after the display call, so displayDecimal sees the
                        // count of fraction digits including the one just typed.
                        mantissa = mantissa.multiply(BigDecimal.TEN);
                    }
                }
            } else     // advanced digits
            {
                switch (digit) {
                    case 17: // sign change
                        if (numBase == 10) {
                            currValue = currValue.negate();
                            displayDecimal(currValue);
                        } else {
                            // The display masks the negated value, so the sign change shows as
                            // two's complement of the current width.
                            binCurrValue = binCurrValue.negate();
                            displayInteger(binCurrValue);
                        }
                        break;
                    case 16: // decimal point
                        // A point typed right after a result starts a fresh 0 instead of adding a
                        // fraction to the result.
                        if (needsClear) {
                            currValue = BigDecimal.ZERO;
                            mantissa = BigDecimal.ZERO;
                            needsClear = false;
                            displayDecimal(currValue);
                        }
                        // Only the first point in a number sets mantissa; further presses are
                        // ignored because mantissa is already nonzero.
                        if (mantissa.equals(BigDecimal.ZERO)) {
                            // 10 makes the next digit land in the tenths place.
                            mantissa = BigDecimal.valueOf(10.0);
                            appendDigit(".");
                        }
                        break;
                }
            }
        }
        catch(Exception ex)
        {
            // Any exception from the arithmetic or display shows Error instead of crashing the
            // click handler.
            showError();
        }
    }

    /**
     * Codes below 100 are two-operand operators that are applied later. Codes from 100 up act at
     * once on the current value, the memory registers or the integer bits. Equals is code 0, so
     * after equals nothing is pending and the result becomes the next left operand.
     */
    public void functionButton(View v)
    {
        int buttonID = v.getId();
        int func = 0;

        try {
            switch (buttonID) {
                case R.id.plus_btn:
                    func = 1;
                    break;
                case R.id.minus_btn:
                    func = 2;
                    break;
                case R.id.div_btn:
                    func = 4;
                    break;
                case R.id.mult_btn:
                    func = 3;
                    break;
                case R.id.clr:
                    func = 100;
                    break;
                case R.id.memadd:
                    func = 104;
                    break;
                case R.id.memsub:
                    func = 105;
                    break;
                case R.id.memrecall:
                    func = 106;
                    break;
                case R.id.memclr:
                    func = 107;
                    break;
                case R.id.antilog:
                    func = 109;
                    break;
                case R.id.natLog:
                    func = 110;
                    break;
                case R.id.log:
                    func = 111;
                    break;
                case R.id.square:
                    func = 112;
                    break;
                case R.id.antiNatlog:
                    func = 108;
                    break;
                case R.id.equal_btn:
                    func = 0;
                    break;
                case R.id.sqrt:
                    func = 113;
                    break;
                case R.id.powers:
                    func = 8;
                    break;
                case R.id.nroot:
                    func = 9;
                    break;
                case R.id.sin:
                    func = 101;
                    break;
                case R.id.cos:
                    func = 102;
                    break;
                case R.id.tan:
                    func = 103;
                    break;
                case R.id.pi:
                    func = 114;
                    break;
                case R.id.btn_AND:
                    func = 5;
                    break;
                case R.id.btn_OR:
                    func = 6;
                    break;
                case R.id.btn_XOR:
                    func = 7;
                    break;
                case R.id.btn_XNOR:
                    func = 10;
                    break;
                case R.id.btn_NOT:
                    func = 115;
                    break;
                case R.id.btn_RoL:
                    func = 116;
                    break;
                case R.id.btn_RoR:
                    func = 117;
                    break;
                case R.id.btn_shftLft:
                    func = 118;
                    break;
                case R.id.btn_shftRt:
                    func = 119;
                    break;
            }
            if (func < 100) // Arithmetic and logic operations
            {
                // Skipping evaluation while resultShown is set lets a second operator replace the
                // first. With 2 + 3 ×, pressing × applies the pending + to give 5, displays 5, and
                // leaves × pending.
                if (!resultShown) {
                    switch (pendingFunc) {
                        // First operand: both accumulators are loaded, whatever the base, so a
                        // later base change still finds consistent values.
                        case 0: // no pending operation
                            accum = currValue;
                            binAccum = binCurrValue;
                            break;
                        case 1: // add
                            // Each operator updates only the accumulator of the active base; the
                            // other accumulator keeps its old value.
                            if (numBase == 10) {
                                accum = accum.add(currValue);
                            } else {
                                binAccum = binAccum.add(binCurrValue);
                            }
                            break;
                        case 2: // subtract
                            if (numBase == 10) {
                                accum = accum.subtract(currValue);
                            } else {
                                binAccum = binAccum.subtract(binCurrValue);
                            }
                            break;
                        case 5: // and
                            binAccum = binAccum.and(binCurrValue);
                            break;
                        case 6: // or
                            binAccum = binAccum.or(binCurrValue);
                            break;
                        case 7: // xor
                            binAccum = binAccum.xor(binCurrValue);
                            break;
                        case 10: // xnor
                            binAccum = (binAccum.xor(binCurrValue)).not();
                            break;
                        case 3: // multiply
                            if (numBase == 10) {
                                // DECIMAL64 rounds to 16 significant digits, which keeps results
                                // finite, for example when repeated products would otherwise keep
                                // growing in length.
                                accum = accum.multiply(currValue, MathContext.DECIMAL64);
                            } else {
                                binAccum = binAccum.multiply(binCurrValue);
                            }
                            break;
                        case 4: // divide
                            if (numBase == 10) {
                                // DECIMAL64 makes non-terminating quotients such as 1/3 round
                                // instead of throwing; division by zero still throws and shows
                                // Error.
                                accum = accum.divide(currValue, MathContext.DECIMAL64);
                            } else {
                                // Both operands are masked first, so division treats them as
                                // unsigned values of the current width, and the quotient is
                                // truncated toward zero.
                                binAccum = binAccum.and(bitMask).divide(binCurrValue.and(bitMask));
                            }
                            break;
                        case 8: // power
                            // The exponent is truncated to an int, so 2 power 3.9 gives 8.
                            // BigDecimal.pow rejects negative exponents with an exception, which
                            // shows Error.
                            accum = accum.pow(currValue.intValue());
                            break;
                        case 9: // n-th root
                            // Computed in double precision as accum^(1/n), with n truncated to an
                            // int. A non-finite result makes BigDecimal.valueOf throw, which shows
                            // Error.
                            accum = BigDecimal.valueOf(Math.pow(accum.doubleValue(), 1.0 / currValue.intValue()));
                            break;
                    }

                    mantissa = BigDecimal.ZERO;
                    // Removes trailing zeros left by entry or arithmetic, so 2.50 times 2 shows 5
                    // rather than 5.00.
                    accum = accum.stripTrailingZeros();
                    // The result becomes the current value of both kinds, so a following function,
                    // memory key or operator acts on it. binAccum is not masked here;
                    // displayInteger masks it for display.
                    currValue = accum;
                    binCurrValue = binAccum;
                    resultShown = true;
                    if (numBase == 10) {
                        displayDecimal(accum);
                    } else {
                        displayInteger(binAccum);
                    }
                }

                // Storing the new operator even when evaluation was skipped is what lets a second
                // operator replace the first.
                pendingFunc = func;
                needsClear = true;
                resultShown = true;
            } else  // Non-accumulating functions
            {
                switch (func) {
                    // Clears the working values and any pending operator, but keeps both memory
                    // registers and the MEM indicator.
                    case 100: // clear
                        accum = BigDecimal.ZERO;
                        currValue = BigDecimal.ZERO;
                        mantissa = BigDecimal.ZERO;
                        binCurrValue = BigInteger.ZERO;
                        binAccum = BigInteger.ZERO;

                        if (numBase == 10) {
                            displayDecimal(currValue);
                        } else {
                            displayInteger(binCurrValue);
                        }

                        pendingFunc = 0;
                        needsClear = true;
                        break;
                    case 101:
                        // radConv converts the entry to radians first: in degree mode 90 becomes
                        // about 1.5707963, whose sine is about 1. Like every function below, the
                        // result leaves resultShown false, so 2 + 9 sqrt = gives 2 + 3 = 5.
                        currValue = BigDecimal.valueOf(Math.sin(currValue.doubleValue() * this.radConv.doubleValue()));
                        mantissa = BigDecimal.ZERO;

                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 102:
                        currValue = BigDecimal.valueOf(Math.cos(currValue.doubleValue() * this.radConv.doubleValue()));
                        mantissa = BigDecimal.ZERO;

                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 103:
                        currValue = BigDecimal.valueOf(Math.tan(currValue.doubleValue() * this.radConv.doubleValue()));
                        mantissa = BigDecimal.ZERO;

                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 114: // pi
                        // Loads the constant as the new current value, discarding any partly typed
                        // fraction.
                        currValue = piValue;
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 104: // memory add
                        ((TextView)findViewById(R.id.memDisplay)).setText("MEM");
                        this.memory = this.memory.add(currValue);
                        binMemory = binMemory.add(binCurrValue);
                        break;
                    case 105: // memory subtract
                        ((TextView)findViewById(R.id.memDisplay)).setText("MEM");
                        this.memory = this.memory.subtract(currValue);
                        binMemory = binMemory.subtract(binCurrValue);
                        break;
                    case 106: // memory recall
                        // Recalls only the register that belongs to the active base.
                        if(numBase == 10) {
                            currValue = this.memory;
                            mantissa = BigDecimal.ZERO;
                            displayDecimal(currValue);
                        }
                        else
                        {
                            binCurrValue = binMemory;
                            displayInteger(binCurrValue);
                        }
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 107: // memory clear
                        ((TextView)findViewById(R.id.memDisplay)).setText("");
                        this.memory = BigDecimal.ZERO;
                        binMemory = BigInteger.ZERO;
                        break;
                    case 111:
                        // Common logarithm in double precision. Zero or negative input gives a
                        // non-finite double that BigDecimal.valueOf rejects, which shows Error;
                        // the same applies to ln and to sqrt of a negative number.
                        currValue = BigDecimal.valueOf(Math.log10(currValue.doubleValue()));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 109:
                        // Ten to the current value; results too large for a double overflow to
                        // infinity and show Error.
                        currValue = BigDecimal.valueOf(Math.pow(10.0, currValue.doubleValue()));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 110:
                        currValue = BigDecimal.valueOf(Math.log(currValue.doubleValue()));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 108:
                        currValue = BigDecimal.valueOf(Math.exp(currValue.doubleValue()));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 112:
                        currValue = BigDecimal.valueOf(Math.pow(currValue.doubleValue(), 2.0));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 113:
                        currValue = BigDecimal.valueOf(Math.sqrt(currValue.doubleValue()));
                        mantissa = BigDecimal.ZERO;
                        displayDecimal(currValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 116: // rotate left
                    {
                        // Moves bit bitMode-1 to bit 0. At 16 bits, 0x8001 shifts to 0x10002, ORs
                        // in the top bit to give 0x10003, and the mask leaves 0x0003.
                        BigInteger topBit = binCurrValue.shiftRight(bitMode - 1).and(BigInteger.ONE);
                        binCurrValue = (binCurrValue.shiftLeft(1).or(topBit)).and(bitMask);
                        displayInteger(binCurrValue);
                        needsClear = true;
                    }
                    resultShown = false;
                    break;
                    case 117: // rotate right
                    {
                        // Moves bit 0 to the top bit of the word. At 16 bits, 0x0003 shifts to
                        // 0x0001 and gains 0x8000, giving 0x8001. Masking before the shift brings
                        // in zeros even when the stored value is negative.
                        BigInteger botBit = binCurrValue.and(BigInteger.ONE);
                        botBit = botBit.shiftLeft(bitMode - 1);
                        binCurrValue = binCurrValue.and(bitMask).shiftRight(1).or(botBit);
                        displayInteger(binCurrValue);
                        needsClear = true;
                    }
                    resultShown = false;
                    break;
                    case 118: // shift left
                        // The mask drops the bit shifted past the word width, so 0x8001 at 16 bits
                        // becomes 0x0002.
                        binCurrValue = binCurrValue.shiftLeft(1).and(bitMask);
                        displayInteger(binCurrValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 119: // shift right
                        // Masking first makes this a logical shift that fills with zero: 0x8000 at
                        // 16 bits becomes 0x4000 even if the stored value is negative.
                        binCurrValue = binCurrValue.and(bitMask).shiftRight(1);
                        displayInteger(binCurrValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 115: // not
                        // BigInteger.not returns -x-1, and the masked display turns that into
                        // every bit of the word inverted.
                        binCurrValue = binCurrValue.not();
                        displayInteger(binCurrValue);
                        needsClear = true;
                        resultShown = false;
                        break;
                    case 120: // backspace
                        if (!needsClear) {
                            currValue = (currValue.multiply(mantissa)).divide(BigDecimal.valueOf(numBase));
                            currValue = currValue.divide(mantissa.divide(BigDecimal.TEN));
                            if (numBase == 10) {
                                displayDecimal(currValue);
                            } else {
                                displayInteger(binCurrValue);
                            }
                        }
                        break;
                }
            }
        }
        catch(Exception ex)
        {
            // Errors from any function, for example a logarithm of zero, end up here and show
            // Error.
            showError();
        }
    }

    public void infoBtn(View v)
    {
        Intent intent = new Intent(v.getContext(), CopyrightActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.card_flip_left_in,
                R.animator.card_flip_left_out);

        finish();
    }

    public void modeButton(View v)
    {
        int buttonID = v.getId();
        // The previous base is kept so that, after the switch, a base change can trigger value
        // conversion.
        int tempBase = this.numBase;

        try {
            switch (buttonID) {
                case R.id.modeBin_btn:
                    this.numBase = 2;
                    ((TextView) findViewById(R.id.baseDisplay)).setText("BIN");
                    // Entering binary picks one or two display lines from the current bit width,
                    // as updateDigitButtons does.
                    switch (bitMode) {
                        case 16:
                            findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                            findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                            break;
                        case 32:
                            findViewById(R.id.digitDisplay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.lowBinDisplay).setVisibility(View.VISIBLE);
                            findViewById(R.id.highBinDisplay).setVisibility(View.VISIBLE);
                            break;
                        case 64:
                            findViewById(R.id.digitDisplay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.lowBinDisplay).setVisibility(View.VISIBLE);
                            findViewById(R.id.highBinDisplay).setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case R.id.modeOct_btn:
                    this.numBase = 8;
                    ((TextView) findViewById(R.id.baseDisplay)).setText("OCT");
                    break;
                case R.id.modeDec_btn:
                    this.numBase = 10;
                    ((TextView) findViewById(R.id.baseDisplay)).setText("DEC");
                    break;
                case R.id.modeHex_btn:
                    this.numBase = 16;
                    ((TextView) findViewById(R.id.baseDisplay)).setText("HEX");
                    break;
                // Narrowing the width clips the current value at once: 0x12345678 becomes 0x5678
                // at 16 bits. This case shows the single line in every base, because 16 binary
                // digits fit on it.
                case R.id.btn_16bit:
                    findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                    findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                    findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);

                    bitMode = 16;
                    bitMask = BigInteger.valueOf(2).pow(bitMode).subtract(BigInteger.ONE);
                    binCurrValue = binCurrValue.and(bitMask);
                    break;
                case R.id.btn_32bit:
                    // The two-line binary display is used only when the base is binary; other
                    // bases at this width keep the single digit line.
                    if (this.numBase == 2) {
                        findViewById(R.id.digitDisplay).setVisibility(View.INVISIBLE);
                        findViewById(R.id.lowBinDisplay).setVisibility(View.VISIBLE);
                        findViewById(R.id.highBinDisplay).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                        findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                        findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                    }

                    bitMode = 32;
                    bitMask = BigInteger.valueOf(2).pow(bitMode).subtract(BigInteger.ONE);
                    binCurrValue = binCurrValue.and(bitMask);
                    break;
                case R.id.btn_64bit:
                    if (this.numBase == 2) {
                        findViewById(R.id.digitDisplay).setVisibility(View.INVISIBLE);
                        findViewById(R.id.lowBinDisplay).setVisibility(View.VISIBLE);
                        findViewById(R.id.highBinDisplay).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.digitDisplay).setVisibility(View.VISIBLE);
                        findViewById(R.id.lowBinDisplay).setVisibility(View.INVISIBLE);
                        findViewById(R.id.highBinDisplay).setVisibility(View.INVISIBLE);
                    }

                    bitMode = 64;
                    bitMask = BigInteger.valueOf(2).pow(bitMode).subtract(BigInteger.ONE);
                    binCurrValue = binCurrValue.and(bitMask);
                    break;
                case R.id.radDegButton:
                    // Switching from radians to degrees divides the current value by the factor,
                    // so an angle already entered keeps its meaning: 3.1415927 becomes about 180.
                    // The reverse branch multiplies it back and restores ONE.
                    if (radConv.compareTo(BigDecimal.ONE) == 0) {
                        radConv = BigDecimal.valueOf(0.017453292);
                        currValue = currValue.divide(radConv, MathContext.DECIMAL64);
                        mantissa = BigDecimal.ZERO;

                        ((TextView) findViewById(R.id.degDisplay)).setText("DEG");
                        ((TextView) findViewById(R.id.radDegButton)).setText("RAD");
                    } else {
                        currValue = currValue.multiply(radConv);
                        radConv = BigDecimal.ONE;
                        mantissa = BigDecimal.ZERO;

                        ((TextView) findViewById(R.id.degDisplay)).setText("RAD");
                        ((TextView) findViewById(R.id.radDegButton)).setText("DEG");
                    }
                    break;
            }
            if(tempBase != this.numBase)
            {
                // Leaving decimal truncates the fraction toward zero: 3.7 becomes 3 and -3.7
                // becomes -3. Memory is converted the same way and the scientific keys are hidden.
                if((tempBase == 10) && (this.numBase != 10))
                {
                    binCurrValue = currValue.toBigInteger();
                    binMemory = this.memory.toBigInteger();
                    setScientificMode(false);
                }
                else if ((tempBase != 10) && (this.numBase == 10))
                {
                    // Entering decimal reads the low bits as a signed number of the current width:
                    // 0xFFFF at 16 bits becomes -1. Decimal memory is set directly from binMemory.
                    switch(bitMode)
                    {
                        case 64:
                            currValue = new BigDecimal(binCurrValue.longValue());
                            break;
                        case 32:
                            currValue = new BigDecimal(binCurrValue.intValue());
                            break;
                        case 16:
                            currValue = new BigDecimal(binCurrValue.shortValue());
                            break;
                    }
                    mantissa = BigDecimal.ZERO;
                    this.memory = new BigDecimal(binMemory);
                    setScientificMode(true);
                }
                // Digit keys are reconfigured only when the base actually changed; width and angle
                // presses keep them as they are.
                updateDigitButtons();
            }

            // Redrawing after every mode press shows clipped or converted values at once.
            if (this.numBase == 10) {
                displayDecimal(currValue);
            } else {
                displayInteger(binCurrValue);
            }
        }
        catch(Exception ex)
        {
            showError();
        }

        // Set even after an error, so the next digit always starts a new number.
        needsClear = true;
    }

    /**
     * Restores every field saved by savePreferences, with defaults for a first run: base 10, 64
     * bits, zero values, and degree mode, because the default radConv is the degree factor rather
     * than one. Fields must be loaded before refreshDisplays, which reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = getSharedPreferences("HexODec", MODE_PRIVATE);

        binMemory = new BigInteger(prefs.getString("binMemory", "0"));
        binCurrValue = new BigInteger(prefs.getString("binCurrValue", "0"));
        binAccum = new BigInteger(prefs.getString("binAccum", "0"));
        needsClear = prefs.getBoolean("needsCleared", true);
        accum = new BigDecimal(prefs.getString("accum", "0"));
        currValue = new BigDecimal(prefs.getString("currValue", "0"));
        numBase = prefs.getInt("numBase", 10);
        bitMode = prefs.getInt("bitMode", 64);
        bitMask = BigInteger.valueOf(2).pow(bitMode).subtract(BigInteger.ONE);
        // The mask computed from bitMode is only a default; the saved mask string wins if one is
        // present.
        bitMask = new BigInteger(prefs.getString("bitMask", bitMask.toString()));
        mantissa = new BigDecimal(prefs.getString("mantissa", "0"));
        pendingFunc = prefs.getInt("quedFunc", 0);
        radConv = new BigDecimal(prefs.getString("radConv", ".017453292"));
        memory = new BigDecimal(prefs.getString("memory", "0"));

        // refreshDisplays must run before updateDigitButtons, so that the latter can blank the
        // angle label outside base 10.
        refreshDisplays();
        updateDigitButtons();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AdView adView = findViewById(R.id.adView);
        // On screens shorter than 1000 pixels the ad view is removed from its parent to leave room
        // for the keypad; otherwise an ad is requested.
        if(dm.heightPixels < 1000)
        {
            ViewManager parentView = (ViewManager) adView.getParent();
            parentView.removeView(adView);
        }
        else {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        savePreferences();
    }
}
