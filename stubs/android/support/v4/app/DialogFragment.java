// Stands in for the support library's DialogFragment: a fragment shown as the dialog onCreateDialog makes.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    /** A plain dialog, holding the fragment's view if it has one. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The support library also passes getTheme() here; this stub ignores the theme.
        return new Dialog(getActivity());
    }

    /** Closes the dialog now; its dismiss listener removes the fragment afterwards, as the async commit does. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (isAdded()) {
            manager.beginTransaction().remove(this).commit();
        }
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(0, this, tag).commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(0, this, tag).commit();
    }

    @Override
    void started() {
        // The support library makes the dialog before onCreateView; here it comes after.
        final Dialog d = onCreateDialog(null);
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
                        manager.beginTransaction().remove(DialogFragment.this).commit();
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
