/*
 * Binds DownUrlActivity's videoplayer field to the R.id.videoplayer view in the constructor and
 * clears it on unbind, which may run once.
 */
package com.free.anyvideodownloader.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.lightday.anydownloader.R;

public class DownUrlActivity_ViewBinding implements Unbinder {
  private DownUrlActivity target;

  public DownUrlActivity_ViewBinding(DownUrlActivity target, View source) {
    this.target = target;

    // Throws if the view is missing from source or has another type, naming the field in the
    // message.
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JZVideoPlayerStandard.class);
  }

  @Override
  public void unbind() {
    DownUrlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoplayer = null;
  }
}
