/*
 * Closes a dialog when a view is clicked: onClick branches on type, but type 0 and every other
 * value reach handlers that both call dismiss on the dialog given to the constructor, so the type
 * changes nothing.
 */
package app.overlay;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final e.f dialog;
    public final int type;

    public DismissClickListener(e.f dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                onClickDismiss(view);
                break;
            default:
                onClickClockDismiss(view);
                break;
        }
    }

    void onClickDismiss(View v)
    {
        dialog.dismiss();
    }

    void onClickClockDismiss(View v)
    {
        dialog.dismiss();
    }


}
