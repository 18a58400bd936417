/*
 * Binds the views of SaatchiCActivity's layout into the activity's fields, and routes clicks on
 * eleven of those views to the activity's single onclick method. The constructor looks up each
 * view by resource id under the source view, casts it to the field's declared type and assigns it.
 * For clickable views it also keeps its own reference and installs a DebouncingOnClickListener.
 * unbind reverses all of this once: it nulls every field, detaches each listener and clears the
 * target. A second call finds the target already null and throws IllegalStateException.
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

import com.telbetec.utils.CircleProgressView;
import com.telbetec.www.R;

/**
 * The bound type is T rather than SaatchiCActivity itself, so the same binding code also fills the
 * fields of a subclass of the activity.
 */
public class SaatchiCActivity_ViewBinding<T extends SaatchiCActivity> implements Unbinder {
  /**
   * This is non-null from construction until unbind, and unbind uses null here as its "already
   * cleared" marker.
   */
  protected T target;

  /**
   * Each of these *Click fields keeps the clickable view apart from the activity's field, so
   * unbind can still remove the listener after it has nulled target's fields.
   */
  private View backImgClick;

  private View circleViewC1Click;

  private View circleViewC2Click;

  private View tvRestorClick;

  private View tvOffClick;

  private View endChunLayoutClick;

  private View endAllLayoutClick;

  private View circleViewPpClick;

  private View circleViewRoClick;

  private View circleViewUfClick;

  private View viewClick;

  /**
   * Must run on the UI thread, after the layout containing every listed id has been inflated into
   * source.
   */
  @UiThread
  public SaatchiCActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // This local is reused for each clickable view in turn, and it is separate from the activity's
    // own field named view.
    View view;
    // A clickable view is looked up and cast in two steps, because the raw View is needed both for
    // the field and for the listener; the quoted description is used in the error raised when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onclick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgClick = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous debounced
    // click is re-enabled on the next main-thread pass, so a quick double tap calls onclick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven clickable views forward here to the same method, so onclick must tell them
        // apart by the View it receives.
        target.onclick(p0);
      }
    });
    // Views without a click handler are found and cast in one call. A view of the wrong type fails
    // here at bind time rather than later at use.
    target.jinshui = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'jinshui'", TextView.class);
    target.tvJtds = Utils.findRequiredViewAsType(source, R.id.tds1, "field 'tvJtds'", TextView.class);
    target.chushui = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'chushui'", TextView.class);
    target.shuizhi = Utils.findRequiredViewAsType(source, R.id.shuizhi, "field 'shuizhi'", TextView.class);
    target.tvCtds = Utils.findRequiredViewAsType(source, R.id.tds2, "field 'tvCtds'", TextView.class);
    target.relC1 = Utils.findRequiredViewAsType(source, R.id.rel_c1, "field 'relC1'", RelativeLayout.class);
    target.end_hint4 = Utils.findRequiredViewAsType(source, R.id.end_hint4, "field 'end_hint4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.circleView_c1, "field 'circleView_c1' and method 'onclick'");
    target.circleView_c1 = Utils.castView(view, R.id.circleView_c1, "field 'circleView_c1'", CircleProgressView.class);
    circleViewC1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.relC2 = Utils.findRequiredViewAsType(source, R.id.rel_c2, "field 'relC2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.circleView_c2, "field 'circleView_c2' and method 'onclick'");
    target.circleView_c2 = Utils.castView(view, R.id.circleView_c2, "field 'circleView_c2'", CircleProgressView.class);
    circleViewC2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.end_hint5 = Utils.findRequiredViewAsType(source, R.id.end_hint5, "field 'end_hint5'", RelativeLayout.class);
    target.text_hint = Utils.findRequiredViewAsType(source, R.id.text_hint, "field 'text_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_restor, "field 'tvRestor' and method 'onclick'");
    target.tvRestor = Utils.castView(view, R.id.tv_restor, "field 'tvRestor'", TextView.class);
    tvRestorClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_off, "field 'tvOff' and method 'onclick'");
    target.tvOff = Utils.castView(view, R.id.tv_off, "field 'tvOff'", TextView.class);
    tvOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_chun = Utils.findRequiredViewAsType(source, R.id.tv_chun, "field 'tv_chun'", TextView.class);
    target.tv_jing = Utils.findRequiredViewAsType(source, R.id.tv_jing, "field 'tv_jing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_chun_layout, "field 'end_chun_layout' and method 'onclick'");
    target.end_chun_layout = Utils.castView(view, R.id.end_chun_layout, "field 'end_chun_layout'", RelativeLayout.class);
    endChunLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.litre1 = Utils.findRequiredViewAsType(source, R.id.litre1, "field 'litre1'", TextView.class);
    target.litre2 = Utils.findRequiredViewAsType(source, R.id.litre2, "field 'litre2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_all_layout, "field 'end_all_layout' and method 'onclick'");
    target.end_all_layout = Utils.castView(view, R.id.end_all_layout, "field 'end_all_layout'", RelativeLayout.class);
    endAllLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // This is the support-library PercentFrameLayout, so the cast succeeds only if the layout
    // declares that same class.
    target.filterPerf = Utils.findRequiredViewAsType(source, R.id.filter_perf, "field 'filterPerf'", PercentFrameLayout.class);
    target.relPP = Utils.findRequiredViewAsType(source, R.id.rel_pp, "field 'relPP'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.circleView_pp, "field 'circleView_pp' and method 'onclick'");
    target.circleView_pp = Utils.castView(view, R.id.circleView_pp, "field 'circleView_pp'", CircleProgressView.class);
    circleViewPpClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.end_hint1 = Utils.findRequiredViewAsType(source, R.id.end_hint1, "field 'end_hint1'", RelativeLayout.class);
    target.relRO = Utils.findRequiredViewAsType(source, R.id.rel_ro, "field 'relRO'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.circleView_ro, "field 'circleView_ro' and method 'onclick'");
    target.circleView_ro = Utils.castView(view, R.id.circleView_ro, "field 'circleView_ro'", CircleProgressView.class);
    circleViewRoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.end_hint2 = Utils.findRequiredViewAsType(source, R.id.end_hint2, "field 'end_hint2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.circleView_uf, "field 'circleView_uf' and method 'onclick'");
    target.circleView_uf = Utils.castView(view, R.id.circleView_uf, "field 'circleView_uf'", CircleProgressView.class);
    circleViewUfClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.end_hint3 = Utils.findRequiredViewAsType(source, R.id.end_hint3, "field 'end_hint3'", RelativeLayout.class);
    // Here R.id.view is bound to the activity field also named view, and it is cast to
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onclick'");
    target.view = Utils.castView(view, R.id.view, "field 'view'", RelativeLayout.class);
    viewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or unbind after clearing, fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the activity no longer holds its views once the screen is torn
    // down.
    target.backImg = null;
    target.jinshui = null;
    target.tvJtds = null;
    target.chushui = null;
    target.shuizhi = null;
    target.tvCtds = null;
    target.relC1 = null;
    target.end_hint4 = null;
    target.circleView_c1 = null;
    target.relC2 = null;
    target.circleView_c2 = null;
    target.end_hint5 = null;
    target.text_hint = null;
    target.tvRestor = null;
    target.tvOff = null;
    target.tv_chun = null;
    target.tv_jing = null;
    target.end_chun_layout = null;
    target.litre1 = null;
    target.litre2 = null;
    target.end_all_layout = null;
    target.filterPerf = null;
    target.relPP = null;
    target.circleView_pp = null;
    target.end_hint1 = null;
    target.relRO = null;
    target.circleView_ro = null;
    target.end_hint2 = null;
    target.circleView_uf = null;
    target.end_hint3 = null;
    target.view = null;

    // Each anonymous listener captured target, so removing it stops a surviving view from keeping
    // the activity reachable.
    backImgClick.setOnClickListener(null);
    backImgClick = null;
    circleViewC1Click.setOnClickListener(null);
    circleViewC1Click = null;
    circleViewC2Click.setOnClickListener(null);
    circleViewC2Click = null;
    tvRestorClick.setOnClickListener(null);
    tvRestorClick = null;
    tvOffClick.setOnClickListener(null);
    tvOffClick = null;
    endChunLayoutClick.setOnClickListener(null);
    endChunLayoutClick = null;
    endAllLayoutClick.setOnClickListener(null);
    endAllLayoutClick = null;
    circleViewPpClick.setOnClickListener(null);
    circleViewPpClick = null;
    circleViewRoClick.setOnClickListener(null);
    circleViewRoClick = null;
    circleViewUfClick.setOnClickListener(null);
    circleViewUfClick = null;
    viewClick.setOnClickListener(null);
    viewClick = null;

    // This is cleared last, after every listener is detached, so the null check above marks a
    // complete unbind.
    this.target = null;
  }
}
