/*
 * Connects AgentWebFragment to its inflated layout. The constructor fills the fragment's nine view
 * fields from the root view and installs the click listeners. unbind undoes both. A binding may be
 * unbound only once: unbind clears target and clickViews, and a second call throws
 * IllegalStateException.
 */
package com.free.anyvideodownloader.browser.Fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lightday.anydownloader.R;

/**
 * Binds AgentWebFragment's nine views from the given view, and its click methods: image_download
 * calls addDownload then downloadClick; the five site logos and text_demo call logoClick.
 */
public class AgentWebFragment_ViewBinding
implements Unbinder {
    /**
     * Null once unbind has run; unbind checks this to reject a second call.
     */
    private AgentWebFragment target;
    /**
     * Every view given a listener, kept so unbind can remove them all. Index 0 is downImageView
     * with its own listener, and the other six share logoListener.
     */
    private View[] clickViews;

    public AgentWebFragment_ViewBinding(final AgentWebFragment agentWebFragment, View view) {
        this.target = agentWebFragment;
        // findRequiredViewAsType fails when the id is absent or the view has another type. The
        // quoted text names the field in that error.
        agentWebFragment.buttonClose = Utils.findRequiredViewAsType(view, R.id.button_close, "field 'buttonClose'", ImageView.class);
        agentWebFragment.demoTextView = Utils.findRequiredViewAsType(view, R.id.text_demo, "field 'demoTextView' and method 'logoClick'", TextView.class);
        agentWebFragment.downImageView = Utils.findRequiredViewAsType(view, R.id.image_download, "field 'downImageView' and methods 'addDownload' and 'downloadClick'", ImageView.class);
        agentWebFragment.imageviewMenu = Utils.findRequiredViewAsType(view, R.id.imageview_menu, "field 'imageviewMenu'", ImageView.class);
        agentWebFragment.loadingView = Utils.findRequiredViewAsType(view, R.id.loadingContainer, "field 'loadingView'", LinearLayout.class);
        agentWebFragment.main = Utils.findRequiredViewAsType(view, R.id.main, "field 'main'", RelativeLayout.class);
        agentWebFragment.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        agentWebFragment.webFrame = Utils.findRequiredViewAsType(view, R.id.webFrame, "field 'webFrame'", FrameLayout.class);
        agentWebFragment.webLayout = Utils.findRequiredViewAsType(view, R.id.webLayout, "field 'webLayout'", RelativeLayout.class);
        // One tap runs both handlers, addDownload first, then downloadClick.
        agentWebFragment.downImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agentWebFragment.addDownload(v);
                agentWebFragment.downloadClick(v);
            }
        });
        // A single listener instance serves text_demo and the five site layouts. Each one passes
        // its own view to logoClick.
        View.OnClickListener logoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agentWebFragment.logoClick(v);
            }
        };
        // downImageView must stay at index 0, because the loop below skips that index.
        this.clickViews = new View[]{agentWebFragment.downImageView, agentWebFragment.demoTextView,
                Utils.findRequiredView(view, R.id.layout_google, "method 'logoClick'"),
                Utils.findRequiredView(view, R.id.layout_inst, "method 'logoClick'"),
                Utils.findRequiredView(view, R.id.layout_facebook, "method 'logoClick'"),
                Utils.findRequiredView(view, R.id.layout_yahoo, "method 'logoClick'"),
                Utils.findRequiredView(view, R.id.layout_twitter, "method 'logoClick'")};
        // Starts at 1 so the download listener set on index 0 is not replaced by logoListener.
        for (int i = 1; i < this.clickViews.length; i++) {
            this.clickViews[i].setOnClickListener(logoListener);
        }
    }

    @Override
    public void unbind() {
        AgentWebFragment agentWebFragment = this.target;
        if (agentWebFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        agentWebFragment.buttonClose = null;
        agentWebFragment.demoTextView = null;
        agentWebFragment.downImageView = null;
        agentWebFragment.imageviewMenu = null;
        agentWebFragment.loadingView = null;
        agentWebFragment.main = null;
        agentWebFragment.toolbar = null;
        agentWebFragment.webFrame = null;
        agentWebFragment.webLayout = null;
        // Removes the listeners from all seven views, the download button included, so they stop
        // referring to the fragment.
        for (View clickView : this.clickViews) {
            clickView.setOnClickListener(null);
        }
        this.clickViews = null;
    }
}
