/*
 * Wires the three view fields of WhiteListActivity and the back button click from a source view,
 * and clears them again in unbind. The one-argument constructor uses the window's decor view as
 * that source. Each required lookup throws when its view id is missing from the layout. unbind
 * works once; a second call throws IllegalStateException.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.simplecameradisable.R;

public class WhiteListActivity_ViewBinding implements Unbinder {
  private WhiteListActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewIvBack;

  public WhiteListActivity_ViewBinding(WhiteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListActivity_ViewBinding(final WhiteListActivity target, View source) {
    this.target = target;

    View view;
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'rvAppList'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPress'");
    viewIvBack = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap calls
    // onBackPress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListActivity target = this.target;
    // A null target means unbind has already run, so repeated unbinding fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAppList = null;
    target.tvHeaderTitle = null;
    target.mAdView = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
