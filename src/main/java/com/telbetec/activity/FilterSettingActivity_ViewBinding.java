/*
 * Butter Knife binding for FilterSettingActivity. The constructor looks up each view in the source
 * hierarchy by resource id, casts it and stores it in the activity's fields. It also attaches
 * click handlers to six row layouts, and all of them forward to target.onclick. unbind reverses
 * this: it clears every field, detaches the six listeners and drops the target. It must be called
 * after construction and only once, because a second call throws.
 */
package com.telbetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetec.www.R;

/**
 * The type parameter lets a subclass of FilterSettingActivity reuse this binding. Because the
 * activity's fields are assigned directly, they must be visible from this package.
 */
public class FilterSettingActivity_ViewBinding<T extends FilterSettingActivity> implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Kept apart from target.relSingleWaterMax so unbind can still remove the listener after it has
   * nulled the target's field. The five fields below do the same for their rows.
   */
  private View relSingleWaterMaxClick;

  private View relSingleWaterTimeMaxClick;

  private View relCleanIntervalClick;

  private View relCleanTimeClick;

  private View relCleanPercentClick;

  private View relAlertliftedClick;

  /**
   * Must run on the UI thread because it touches views and sets listeners. findRequiredViewAsType
   * throws IllegalStateException naming the field when an id is absent from source or the view has
   * another type, so the layout must contain every id used here.
   */
  @UiThread
  public FilterSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.setTestNow = Utils.findRequiredViewAsType(source, R.id.set_test_now, "field 'setTestNow'", RelativeLayout.class);
    target.restartSystem = Utils.findRequiredViewAsType(source, R.id.restart_System, "field 'restartSystem'", RelativeLayout.class);
    target.tvSingleWaterMax = Utils.findRequiredViewAsType(source, R.id.tv_singleWaterMax, "field 'tvSingleWaterMax'", TextView.class);
    View view;
    // Clickable rows are fetched once as a plain View and then cast, so one reference serves both
    // the typed field and the listener. The description names both the field and the method, so a
    // lookup failure reports both users of the view.
    view = Utils.findRequiredView(source, R.id.rel_singleWaterMax, "field 'relSingleWaterMax' and method 'onclick'");
    target.relSingleWaterMax = Utils.castView(view, R.id.rel_singleWaterMax, "field 'relSingleWaterMax'", RelativeLayout.class);
    relSingleWaterMaxClick = view;
    // DebouncingOnClickListener ignores a further click that arrives before its re-enable posts
    // back to the main thread, so a fast double tap does not call onclick twice. All six rows
    // share onclick, which must branch on v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.setException = Utils.findRequiredViewAsType(source, R.id.set_exception, "field 'setException'", RelativeLayout.class);
    target.setQuality = Utils.findRequiredViewAsType(source, R.id.set_quality, "field 'setQuality'", RelativeLayout.class);
    target.setSalt = Utils.findRequiredViewAsType(source, R.id.set_salt, "field 'setSalt'", RelativeLayout.class);
    target.tvSingleWaterTimeMax = Utils.findRequiredViewAsType(source, R.id.tv_singleWaterTimeMax, "field 'tvSingleWaterTimeMax'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_singleWaterTimeMax, "field 'relSingleWaterTimeMax' and method 'onclick'");
    target.relSingleWaterTimeMax = Utils.castView(view, R.id.rel_singleWaterTimeMax, "field 'relSingleWaterTimeMax'", RelativeLayout.class);
    relSingleWaterTimeMaxClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tvCleanInterval = Utils.findRequiredViewAsType(source, R.id.tv_cleanInterval, "field 'tvCleanInterval'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_cleanInterval, "field 'relCleanInterval' and method 'onclick'");
    target.relCleanInterval = Utils.castView(view, R.id.rel_cleanInterval, "field 'relCleanInterval'", RelativeLayout.class);
    relCleanIntervalClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tvCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_cleanTime, "field 'tvCleanTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_cleanTime, "field 'relCleanTime' and method 'onclick'");
    target.relCleanTime = Utils.castView(view, R.id.rel_cleanTime, "field 'relCleanTime'", RelativeLayout.class);
    relCleanTimeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tvCleanDay = Utils.findRequiredViewAsType(source, R.id.tv_cleanDay, "field 'tvCleanDay'", TextView.class);
    // relCleanDay, relCleanSeconds and relCleanSum get no listener from this binding, so taps on
    // them reach onclick only if the activity attaches one itself.
    target.relCleanDay = Utils.findRequiredViewAsType(source, R.id.rel_cleanDay, "field 'relCleanDay'", RelativeLayout.class);
    target.tvCleanSeconds = Utils.findRequiredViewAsType(source, R.id.tv_cleanSeconds, "field 'tvCleanSeconds'", TextView.class);
    target.relCleanSeconds = Utils.findRequiredViewAsType(source, R.id.rel_cleanSeconds, "field 'relCleanSeconds'", RelativeLayout.class);
    target.tvCleanSum = Utils.findRequiredViewAsType(source, R.id.tv_cleanSum, "field 'tvCleanSum'", TextView.class);
    target.relCleanSum = Utils.findRequiredViewAsType(source, R.id.rel_cleanSum, "field 'relCleanSum'", RelativeLayout.class);
    target.tvCleanPercent = Utils.findRequiredViewAsType(source, R.id.tv_cleanPercent, "field 'tvCleanPercent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_cleanPercent, "field 'relCleanPercent' and method 'onclick'");
    target.relCleanPercent = Utils.castView(view, R.id.rel_cleanPercent, "field 'relCleanPercent'", RelativeLayout.class);
    relCleanPercentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_alertlifted, "field 'relAlertlifted' and method 'onclick'");
    target.relAlertlifted = Utils.castView(view, R.id.rel_alertlifted, "field 'relAlertlifted'", RelativeLayout.class);
    relAlertliftedClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tvWaterSum = Utils.findRequiredViewAsType(source, R.id.tv_waterSum, "field 'tvWaterSum'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call super so these fields get cleared. A second call
   * throws, because target is set to null at the end of the first.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setTestNow = null;
    target.restartSystem = null;
    target.tvSingleWaterMax = null;
    target.relSingleWaterMax = null;
    target.setException = null;
    target.setQuality = null;
    target.setSalt = null;
    target.tvSingleWaterTimeMax = null;
    target.relSingleWaterTimeMax = null;
    target.tvCleanInterval = null;
    target.relCleanInterval = null;
    target.tvCleanTime = null;
    target.relCleanTime = null;
    target.tvCleanDay = null;
    target.relCleanDay = null;
    target.tvCleanSeconds = null;
    target.relCleanSeconds = null;
    target.tvCleanSum = null;
    target.relCleanSum = null;
    target.tvCleanPercent = null;
    target.relCleanPercent = null;
    target.relAlertlifted = null;
    target.tvWaterSum = null;

    // Listeners are removed through the saved view references because the target's fields were
    // just cleared. Removing them also drops the anonymous listeners' hold on target, which they
    // captured in the constructor.
    relSingleWaterMaxClick.setOnClickListener(null);
    relSingleWaterMaxClick = null;
    relSingleWaterTimeMaxClick.setOnClickListener(null);
    relSingleWaterTimeMaxClick = null;
    relCleanIntervalClick.setOnClickListener(null);
    relCleanIntervalClick = null;
    relCleanTimeClick.setOnClickListener(null);
    relCleanTimeClick = null;
    relCleanPercentClick.setOnClickListener(null);
    relCleanPercentClick = null;
    relAlertliftedClick.setOnClickListener(null);
    relAlertliftedClick = null;

    // Nulling target arms the check at the top against a repeated call.
    this.target = null;
  }
}
