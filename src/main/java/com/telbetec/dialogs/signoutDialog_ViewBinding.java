/*
 * Connects signoutDialog's annotated fields and its onClick method to views inside a given source
 * view, and undoes that in unbind. The constructor finds each view by id, failing if one is
 * missing or of the wrong type. It then attaches debounced click listeners to the cancel and
 * confirm views. unbind clears the fields and listeners and can succeed only once.
 */
package com.telbetec.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetec.www.R;

public class signoutDialog_ViewBinding<T extends signoutDialog> implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener later.
   */
  private View dialogCancelClick;

  private View dialogConfirmClick;

  @UiThread
  public signoutDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found; the quoted text names the field in the error message.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.dialogMsg = Utils.findRequiredViewAsType(source, R.id.dialog_msg, "field 'dialogMsg'", TextView.class);
    // Looked up first as a plain View because it serves both as the cast field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "field 'dialogCancel' and method 'onClick'");
    target.dialogCancel = Utils.castView(view, R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
    dialogCancelClick = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one tap cannot
    // run cancel or confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_confirm, "field 'dialogConfirm' and method 'onClick'");
    target.dialogConfirm = Utils.castView(view, R.id.dialog_confirm, "field 'dialogConfirm'", TextView.class);
    dialogConfirmClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dialogTitle = null;
    target.dialogMsg = null;
    target.dialogCancel = null;
    target.dialogConfirm = null;

    // Listeners are removed so the views no longer call into the dialog after unbinding.
    dialogCancelClick.setOnClickListener(null);
    dialogCancelClick = null;
    dialogConfirmClick.setOnClickListener(null);
    dialogConfirmClick = null;

    this.target = null;
  }
}
