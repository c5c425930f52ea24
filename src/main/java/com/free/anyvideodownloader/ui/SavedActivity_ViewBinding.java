/*
 * Butter Knife view binding for SavedActivity: the constructor finds the required TabLayout and
 * ViewPager by id in the given view and stores them in the activity's fields, and unbind clears
 * both fields and its own target reference.
 */
package com.free.anyvideodownloader.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lightday.anydownloader.R;

public class SavedActivity_ViewBinding
implements Unbinder {
    private SavedActivity target;

    public SavedActivity_ViewBinding(SavedActivity savedActivity, View view) {
        this.target = savedActivity;
        savedActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        savedActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SavedActivity savedActivity = this.target;
        if (savedActivity == null) {
            // The target is nulled on the first unbind, so any later call fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        savedActivity.tabLayout = null;
        savedActivity.viewPager = null;
    }
}
