package app.overlay;

import android.view.View;

/**
 * Type 0 pushes 9 and type 1 erases the last digit. Types 2 through 10 push 0 through 8, and any
 * other type pushes 8.
 */
public final class KeypadClickListener implements View.OnClickListener {

    public final TimeInputDialog dialog;
    public final int type;

    public KeypadClickListener(TimeInputDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                onClickDot0_9(view);
                break;
            case 1:
                onClickErase0_1(view);
                break;
            case 2:
                onClickDot0_0(view);
                break;
            case 3:
                onClickDot0_1(view);
                break;
            case 4:
                onClickDot0_2(view);
                break;
            case 5:
                onClickDot0_3(view);
                break;
            case 6:
                onClickDot0_4(view);
                break;
            case 7:
                onClickDot0_5(view);
                break;
            case 8:
                onClickDot0_6(view);
                break;
            case 9:
                onClickDot0_7(view);
                break;
            default:
                onClickDot0_8(view);
                break;
        }
    }

    void onClickErase0_1(View v)
    {
        TimeInputDialog dialog = this.dialog;
        // With no digits entered there is nothing to erase.
        if (dialog.digitCount == 0) return;
        // clear the last entered digit
        dialog.digits[--dialog.digitCount] = 0;
        // The display is redrawn from the new last digit. When the count drops to 0 the position
        // is -1, which shows 00h00m00s.
        dialog.refreshDisplay(dialog.digitCount - 1);
    }

    void onClickDot0_0(View v)
    {
        dialog.pushDigit(0);
    }

    void onClickDot0_1(View v)
    {
        dialog.pushDigit(1);
    }

    void onClickDot0_2(View v)
    {
        dialog.pushDigit(2);
    }

    void onClickDot0_3(View v)
    {
        dialog.pushDigit(3);
    }

    void onClickDot0_4(View v)
    {
        dialog.pushDigit(4);
    }

    void onClickDot0_5(View v)
    {
        dialog.pushDigit(5);
    }

    void onClickDot0_6(View v)
    {
        dialog.pushDigit(6);
    }

    void onClickDot0_7(View v)
    {
        dialog.pushDigit(7);
    }

    void onClickDot0_8(View v)
    {
        dialog.pushDigit(8);
    }

    void onClickDot0_9(View v)
    {
        dialog.pushDigit(9);
    }


}
