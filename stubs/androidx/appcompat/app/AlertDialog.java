package androidx.appcompat.app;

import android.widget.ListView;

/** Stand-in for androidx's AlertDialog (not served here): hands on to the platform AlertDialog it wraps. */
public class AlertDialog {
    private final android.app.AlertDialog myDialog;

    public AlertDialog(android.app.AlertDialog dialog) {
        myDialog = dialog;
    }

    public ListView getListView() {
        return myDialog.getListView();
    }

    public void show() {
        myDialog.show();
    }

    public void dismiss() {
        myDialog.dismiss();
    }
}
