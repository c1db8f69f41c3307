/*
 * Routes keypad button clicks into a TimeInputDialog. The type code picks one digit handler, which
 * calls pushDigit, or erase, which edits the dialog's digits array and digitCount directly and
 * repaints; the listener keeps no state of its own.
 */
package app.overlay;

import android.view.View;

public final class KeypadClickListener implements View.OnClickListener {

    public final TimeInputDialog dialog;
    public final int type;

    public KeypadClickListener(TimeInputDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // The codes are not in digit order: 0 enters 9, 1 erases, 2 enters 0, 3 to 9 enter 1 to 7,
        // and any other value enters 8 (TimeInputDialog passes 10 for that key).
        switch (type) {
            case 0:
                onClickDot9(view);
                break;
            case 1:
                onClickErase(view);
                break;
            case 2:
                onClickDot0(view);
                break;
            case 3:
                onClickDot1(view);
                break;
            case 4:
                onClickDot2(view);
                break;
            case 5:
                onClickDot3(view);
                break;
            case 6:
                onClickDot4(view);
                break;
            case 7:
                onClickDot5(view);
                break;
            case 8:
                onClickDot6(view);
                break;
            case 9:
                onClickDot7(view);
                break;
            default:
                onClickDot8(view);
                break;
        }
    }

    void onClickErase(View v)
    {
        // With nothing entered there is no slot to clear; decrementing would make digitCount -1
        // and index digits[-1].
        if (dialog.digitCount == 0) return;
        // clear the last entered digit
        dialog.digits[--dialog.digitCount] = 0;
        // Repaints from the new last digit's index; after erasing the only digit this is -1, which
        // refreshDisplay shows as all zeros. seconds is not recomputed here, but the close handler
        // calls computeSeconds itself.
        dialog.refreshDisplay(dialog.digitCount - 1);
    }

    void onClickDot0(View v)
    {
        dialog.pushDigit(0);
    }

    void onClickDot1(View v)
    {
        dialog.pushDigit(1);
    }

    void onClickDot2(View v)
    {
        dialog.pushDigit(2);
    }

    void onClickDot3(View v)
    {
        dialog.pushDigit(3);
    }

    void onClickDot4(View v)
    {
        dialog.pushDigit(4);
    }

    void onClickDot5(View v)
    {
        dialog.pushDigit(5);
    }

    void onClickDot6(View v)
    {
        dialog.pushDigit(6);
    }

    void onClickDot7(View v)
    {
        dialog.pushDigit(7);
    }

    void onClickDot8(View v)
    {
        dialog.pushDigit(8);
    }

    void onClickDot9(View v)
    {
        dialog.pushDigit(9);
    }


}
