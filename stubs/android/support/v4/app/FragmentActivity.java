// Stands in for the support library's FragmentActivity: holds the fragment manager, moving its fragments with it.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.moveTo(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveTo(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveTo(Fragment.STARTED);
        super.onPause();
    }

    /**
     * There is no onStop override, unlike the support library, so fragments stay started while the
     * activity is stopped, until onDestroy.
     */
    @Override
    protected void onDestroy() {
        fragments.moveTo(0);
        super.onDestroy();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= fragments.createMenu(menu, getMenuInflater());
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item)
                || featureId == Window.FEATURE_OPTIONS_PANEL && fragments.itemSelected(item);
    }
}
