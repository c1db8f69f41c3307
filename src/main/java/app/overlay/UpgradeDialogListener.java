/*
 * Handles the two buttons of an upgrade prompt. Type 0 saves PROTMP as true, hides the upgrade
 * item in the activity's options menu when a menu is held, and dismisses. Any other type starts an
 * ACTION_VIEW intent for a fixed store URI, then dismisses.
 */
package app.overlay;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import fr.melsanix.app.flaotingstopwatch.R;
import fr.melsanix.app.flaotingstopwatch.StopWatchMainActivity;

public final class UpgradeDialogListener implements View.OnClickListener {

    public final StopWatchMainActivity act;
    public final e.f dialog;
    public final int type;

    public UpgradeDialogListener(StopWatchMainActivity act, e.f dialog, int type) {
        this.act = act;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                onDismiss(view);
                break;
            default:
                onUpgrade(view);
                break;
        }
    }

    private void onDismiss(View v) {
        StopWatchMainActivity act = this.act;
        act.app.saveBoolean("PROTMP", true);
        // The null check covers the case where no options menu is held; findItem expects the menu
        // to contain action_upgrade.
        if (act.optionsMenu != null) {
            act.optionsMenu.findItem(R.id.action_upgrade).setVisible(false);
        }
        dialog.dismiss();
    }

    private void onUpgrade(View v) {
        Intent viewIntent = new Intent("android.intent.action.VIEW",
                Uri.parse("https://play.google.com/store/apps/details?id=fr.melsanix.app.flaotingstopwatchpro"));
        act.startActivity(viewIntent);
        dialog.dismiss();
    }
}
