// Stands in for the support library's DialogFragment (shrunk name f): a fragment shown as the dialog a(Bundle) makes.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class f extends Fragment {
    private Dialog dialog;

    /** onCreateDialog: a plain dialog, holding the fragment's view if it has one. */
    public Dialog a(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Dismiss: closes the dialog now; its dismiss listener removes the fragment afterwards, as the async commit does. */
    public void a() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (isAdded()) {
            manager.a().a(this).c();
        }
    }

    public void show(l manager, String tag) {
        manager.a().a(0, this, tag).c();
    }

    public int show(r transaction, String tag) {
        return transaction.a(0, this, tag).c();
    }

    public int a(r transaction, String tag) {
        return show(transaction, tag);
    }

    @Override
    void started() {
        final Dialog d = a(null);
        View v = getView();
        if (v != null) {
            d.setContentView(v);
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == d) {
                    dialog = null;
                    if (isAdded()) {
                        manager.a().a(f.this).c();
                    }
                }
            }
        });
        dialog = d;
        d.show();
    }

    @Override
    void stopped() {
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            d.dismiss();
        }
    }
}
