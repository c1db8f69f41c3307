/*
 * Builds an AlertDialog from the keypad layout where a duration is typed as up to six digits that
 * fill in from the right in HHMMSS order. KeypadClickListener instances add digits through
 * pushDigit or erase them directly, so digits and digitCount are the shared state. computeSeconds
 * and refreshDisplay read that state with the same rotated indexing, and the close button applies
 * the result according to mode.
 */
package app.overlay;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.melsanix.app.flaotingstopwatch.R;
import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;

public final class TimeInputDialog implements View.OnClickListener {

    public final StopWatchMainActivity activity;

    public final TextView display;

    public final View view;

    public final AlertDialog dialog;

    /**
     * Digits are stored in entry order from index 0; unused slots hold 0, which the modular reads
     * treat as leading zeros.
     */
    public final int[] digits = new int[6];
    public int digitCount;
    public int seconds;
    public int mode = 0; // 1 = timer 1 time, 2 = timer 2 time

    public TimeInputDialog(StopWatchMainActivity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.keypad,null);
        builder.setView(view);
        dialog = builder.create();
        display = (TextView) view.findViewById(R.id.keypad_display);
        // seconds still holds its default 0 while the constructor runs, so every initial digit is
        // 0 and each pushDigit call returns at the leading-zero check, leaving digitCount 0.
        int s=seconds;
        int ss=s%60;
        int mm=(s/60)%60;
        int hh=(s/3600);
        int[] initial = new int[6];
        initial[5] = hh/10;
        initial[4] = hh%10;
        initial[3] = mm/10;
        initial[2] = mm%10;
        initial[1] = ss/10;
        initial[0] = ss%10;
        digitCount = 0;
        for (int i = 5; i >= 0; i--) {
            pushDigit(initial[i]);
        }

        ((Button) view.findViewById(R.id.dot_1)).setOnClickListener(new KeypadClickListener(this,3));
        ((Button) view.findViewById(R.id.dot_2)).setOnClickListener(new KeypadClickListener(this,4));
        ((Button) view.findViewById(R.id.dot_3)).setOnClickListener(new KeypadClickListener(this,5));
        ((Button) view.findViewById(R.id.dot_4)).setOnClickListener(new KeypadClickListener(this,6));
        ((Button) view.findViewById(R.id.dot_5)).setOnClickListener(new KeypadClickListener(this,7));
        ((Button) view.findViewById(R.id.dot_6)).setOnClickListener(new KeypadClickListener(this,8));
        ((Button) view.findViewById(R.id.dot_7)).setOnClickListener(new KeypadClickListener(this,9));
        ((Button) view.findViewById(R.id.dot_8)).setOnClickListener(new KeypadClickListener(this,10));
        ((Button) view.findViewById(R.id.dot_9)).setOnClickListener(new KeypadClickListener(this,0));
        ((Button) view.findViewById(R.id.dot_0)).setOnClickListener(new KeypadClickListener(this,2));
        ((Button) view.findViewById(R.id.erase_one)).setOnClickListener(new KeypadClickListener(this,1));

        ((Button) view.findViewById(R.id.close)).setOnClickListener(this);

    }

    /**
     * A 0 typed first is dropped so it cannot become a leading digit, and a seventh digit is
     * ignored. The display is refreshed with the new digit's index before digitCount moves past
     * it, and then seconds is recomputed.
     */
    public final void pushDigit(int digit) {
        if (digit == 0 && digitCount == 0) return;
        if (digitCount >= digits.length) return;
        digits[digitCount] = digit;
        refreshDisplay(digitCount);
        ++digitCount;

        this.seconds = computeSeconds();
    }

    /**
     * With n digits entered, digits[n-1] is the seconds units; the offsets 4, 3, 2, 1 and 0 modulo
     * 6 reach entries n-2, n-3, n-4, n-5 and n-6, the zero slots when n is small. Example: typing
     * 1, 3, 0 gives 30 seconds plus 1 minute, so the result is 90. Pairs are not clamped, so 99 in
     * the minute pair adds 5940.
     */
    public final int computeSeconds() {
        int last = digitCount - 1;
        if (last < 0) return 0;
        int r = digits[(digitCount + 4) % digits.length] * 10 + digits[last];
        r += 60 * (digits[(digitCount + 2) % digits.length] * 10 + digits[(digitCount + 3) % digits.length]);
        r += 3600 * (digits[digitCount % digits.length] * 10 + digits[(digitCount + 1) % digits.length]);
        return r;
    }

    /**
     * startPos is the index of the most recent digit and uses the same mapping, so after 1, 3, 0
     * (startPos 2) the text is 00h01m30s; a negative startPos shows all zeros.
     */
    public final void refreshDisplay(int startPos) {
        if (display == null) return;
        if (startPos < 0) {
            display.setText("00h00m00s");
            return;
        }
        display.setText("" + digits[(startPos + 1) % digits.length] + digits[(startPos + 2) % digits.length] +
                "h" + digits[(startPos + 3) % digits.length] + digits[(startPos + 4) % digits.length] +
                "m" + digits[(startPos + 5) % digits.length] + digits[startPos] + "s");
    }

    @Override
    public final void onClick(View v) {
        // Mode 0, the field's initial value, only dismisses without applying anything.
        if (mode == 1) activity.setTimer1Time(computeSeconds());
        if (mode == 2) activity.setTimer2Time(computeSeconds());
        dialog.dismiss();
    }
}
