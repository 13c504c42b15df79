/*
 * Finds each required view by id in the source view, casts it into the matching field of the
 * activity, and wires three buttons to the activity's click methods. The one-argument constructor
 * uses the window's decor view as the source, so it must run after setContentView. A missing id or
 * a wrong view type fails right here with an exception naming the field or method. unbind nulls
 * those fields and listeners so the activity no longer holds the views.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvevan.simplecameradisable.R;

/**
 * Connects the views and the three button clicks to BuyProVersionActivity. unbind() reverses this.
 */
public class BuyProVersionActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private BuyProVersionActivity target;

  /**
   * Kept only so that unbind can clear the listeners set on these three buttons.
   */
  private View viewSendButton;
  private View viewButtonBuyProMic;
  private View viewButtonBuyProForFree;

  public BuyProVersionActivity_ViewBinding(BuyProVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyProVersionActivity_ViewBinding(final BuyProVersionActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.button_buy_pro_for_free, "field 'buyProForFree' and method 'onClickBuyProForFree'");
    target.buyProForFree = Utils.castView(view, R.id.button_buy_pro_for_free, "field 'buyProForFree'", AppCompatButton.class);
    viewButtonBuyProForFree = view;
    // A debouncing listener ignores further clicks until the main thread has run its posted
    // re-enable, so a fast double tap on any of the three buttons runs only the first click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyProForFree();
      }
    });
    // Views without clicks are found and cast in one step.
    target.loadingRewardedAdView = Utils.findRequiredViewAsType(source, R.id.loading_rewarded_ad_view, "field 'loadingRewardedAdView'", LinearLayout.class);
    target.defaultProVersionDescriptionView = Utils.findRequiredViewAsType(source, R.id.default_pro_version_description_view, "field 'defaultProVersionDescriptionView'", LinearLayout.class);
    target.autoUnblockNotice = Utils.findRequiredViewAsType(source, R.id.auto_unblock_notice, "field 'autoUnblockNotice'", TextView.class);
    target.alternateDescriptionOfPro = Utils.findRequiredViewAsType(source, R.id.alternate_description_of_pro, "field 'alternateDescriptionOfPro'", TextView.class);
    target.dontShowThisAgainCheckboxView = Utils.findRequiredViewAsType(source, R.id.dont_show_this_again_checkbox_view, "field 'dontShowThisAgainCheckboxView'", LinearLayout.class);
    target.dontShowThisAgainCheckbox = Utils.findRequiredViewAsType(source, R.id.dont_show_this_again_checkbox, "field 'dontShowThisAgainCheckbox'", CheckBox.class);
    target.textViewProVersion = Utils.findRequiredViewAsType(source, R.id.text_view_pro_version, "field 'textViewProVersion'", TextView.class);
    target.locationPic = Utils.findRequiredViewAsType(source, R.id.locationPic, "field 'locationPic'", ImageView.class);
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.locationTitle, "field 'locationTitle'", TextView.class);
    target.locationDesc = Utils.findRequiredViewAsType(source, R.id.locationDescription, "field 'locationDesc'", TextView.class);
    // send_button and button_buy_pro_mic get no field of the activity, only a listener, so each
    // view is kept in its own member for unbind.
    view = Utils.findRequiredView(source, R.id.send_button, "method 'onClick'");
    viewSendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_buy_pro_mic, "method 'onClickButtonButProMic'");
    viewButtonBuyProMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonButProMic();
      }
    });
  }

  @Override
  public void unbind() {
    BuyProVersionActivity target = this.target;
    // A second unbind throws here instead of reaching the listener views below, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here.
    target.buyProForFree = null;
    target.loadingRewardedAdView = null;
    target.defaultProVersionDescriptionView = null;
    target.autoUnblockNotice = null;
    target.alternateDescriptionOfPro = null;
    target.dontShowThisAgainCheckboxView = null;
    target.dontShowThisAgainCheckbox = null;
    target.textViewProVersion = null;
    target.locationPic = null;
    target.locationTitle = null;
    target.locationDesc = null;

    // Clearing the listeners drops the anonymous classes that hold the activity.
    viewButtonBuyProForFree.setOnClickListener(null);
    viewButtonBuyProForFree = null;
    viewSendButton.setOnClickListener(null);
    viewSendButton = null;
    viewButtonBuyProMic.setOnClickListener(null);
    viewButtonBuyProMic = null;
  }
}
