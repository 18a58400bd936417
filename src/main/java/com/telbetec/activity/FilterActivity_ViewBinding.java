/*
 * Binds FilterActivity's view fields to the views under source and sends clicks on four of them to
 * target.onClick through debouncing listeners. The four are the in switch, the out switch, the
 * filter setting view and the back image. The view behind each of the four clicks is kept in its
 * own field, so unbind can detach its listener later. unbind nulls every bound field and then
 * clears target, so a second unbind throws.
 */
package com.telbetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentFrameLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetec.www.R;

public class FilterActivity_ViewBinding<T extends FilterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove this view's click listener. The three fields below serve
   * the same purpose for their views.
   */
  private View tvInSwitchClick;

  private View tvOutSwitchClick;

  private View tvFilterSetClick;

  private View imgBackClick;

  @UiThread
  public FilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error.
    target.relayFiter = Utils.findRequiredViewAsType(source, R.id.relay_fiter, "field 'relayFiter'", RelativeLayout.class);
    target.tvWaterTemp = Utils.findRequiredViewAsType(source, R.id.tv_waterTemp, "field 'tvWaterTemp'", TextView.class);
    target.tvWaterPress = Utils.findRequiredViewAsType(source, R.id.tv_waterPress, "field 'tvWaterPress'", TextView.class);
    target.tvFlowSpeed = Utils.findRequiredViewAsType(source, R.id.tv_flowSpeed, "field 'tvFlowSpeed'", TextView.class);
    target.filterPerf = Utils.findRequiredViewAsType(source, R.id.filter_perf, "field 'filterPerf'", PercentFrameLayout.class);
    target.tvWaterSum = Utils.findRequiredViewAsType(source, R.id.tv_waterSum, "field 'tvWaterSum'", TextView.class);
    target.tvWaterTime = Utils.findRequiredViewAsType(source, R.id.tv_waterTime, "field 'tvWaterTime'", TextView.class);
    // The view is looked up once, cast into the field, kept for unbind and given a listener, so
    // all four steps apply to the same view.
    view = Utils.findRequiredView(source, R.id.tv_inSwitch, "field 'tvInSwitch' and method 'onClick'");
    target.tvInSwitch = Utils.castView(view, R.id.tv_inSwitch, "field 'tvInSwitch'", TextView.class);
    tvInSwitchClick = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, then calls
    // target.onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_outSwitch, "field 'tvOutSwitch' and method 'onClick'");
    target.tvOutSwitch = Utils.castView(view, R.id.tv_outSwitch, "field 'tvOutSwitch'", TextView.class);
    tvOutSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_set, "field 'tvFilterSet' and method 'onClick'");
    target.tvFilterSet = Utils.castView(view, R.id.tv_filter_set, "field 'tvFilterSet'", TextView.class);
    tvFilterSetClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back_img id is bound to the imgBack field.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
    imgBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgFlowSpeed = Utils.findRequiredViewAsType(source, R.id.img_flowspeed, "field 'imgFlowSpeed'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMarqueeView = Utils.findRequiredViewAsType(source, R.id.tv_marqueeView, "field 'tvMarqueeView'", TextView.class);
  }

  /**
   * Releases the activity's views so they are no longer reachable through the target. It must be
   * called only once per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking target first means a repeated call throws before touching the click fields, which
    // by then are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.relayFiter = null;
    target.tvWaterTemp = null;
    target.tvWaterPress = null;
    target.tvFlowSpeed = null;
    target.filterPerf = null;
    target.tvWaterSum = null;
    target.tvWaterTime = null;
    target.tvInSwitch = null;
    target.tvOutSwitch = null;
    target.tvFilterSet = null;
    target.imgBack = null;
    target.imgFlowSpeed = null;
    target.tvTitle = null;
    target.tvMarqueeView = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the target.
    tvInSwitchClick.setOnClickListener(null);
    tvInSwitchClick = null;
    tvOutSwitchClick.setOnClickListener(null);
    tvOutSwitchClick = null;
    tvFilterSetClick.setOnClickListener(null);
    tvFilterSetClick = null;
    imgBackClick.setOnClickListener(null);
    imgBackClick = null;

    // Clearing target marks the binding as released, which is what the check at the top of unbind
    // tests.
    this.target = null;
  }
}
