/*
 * Connects InstallActivity's view fields to the views of a layout and routes clicks on six of them
 * to the activity's onclick method, then undoes all of it on unbind. The constructor looks up each
 * view by resource id under the given root and casts it to the field's type. For each clickable
 * view it also keeps the raw View in a private field so that unbind can later detach the listener.
 * unbind is meant to run once after construction: it nulls every target field, clears the six
 * listeners and drops the target reference, so a second call throws.
 */
package com.telbetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetec.utils.MyGridView;
import com.telbetec.www.R;

public class InstallActivity_ViewBinding<T extends InstallActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Raw views that carry click listeners, kept so that unbind can detach each listener without
   * going through the target's fields, which it has already nulled by then.
   */
  private View linInstallAddressClick;
  private View linInstallDateClick;
  private View linAddproductionClick;
  private View tvCancelClick;
  private View tvSubmitClick;
  private View linProductClick;

  @UiThread
  public InstallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for every clickable element: it is found once, cast into the target's field,
    // remembered in a private field, then given a listener.
    View view;
    target.tvAgentCode = Utils.findRequiredViewAsType(source, R.id.tv_agent_code, "field 'tvAgentCode'", TextView.class);
    target.edCustomerName = Utils.findRequiredViewAsType(source, R.id.ed_customer_name, "field 'edCustomerName'", EditText.class);
    target.tvInstallAddress = Utils.findRequiredViewAsType(source, R.id.tv_install_address, "field 'tvInstallAddress'", TextView.class);
    target.edDetailAddress = Utils.findRequiredViewAsType(source, R.id.ed_detail_address, "field 'edDetailAddress'", EditText.class);
    target.edCustomerPhone = Utils.findRequiredViewAsType(source, R.id.ed_customer_phone, "field 'edCustomerPhone'", EditText.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.tvInstallDate = Utils.findRequiredViewAsType(source, R.id.tv_install_date, "field 'tvInstallDate'", TextView.class);
    target.gridViewInstallPhoto = Utils.findRequiredViewAsType(source, R.id.gridView_install_photo, "field 'gridViewInstallPhoto'", MyGridView.class);
    // The description string names both the field and the method so that the error message for a
    // missing view points at both uses.
    view = Utils.findRequiredView(source, R.id.lin_install_address, "field 'linInstallAddress' and method 'onclick'");
    target.linInstallAddress = Utils.castView(view, R.id.lin_install_address, "field 'linInstallAddress'", LinearLayout.class);
    linInstallAddressClick = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed a
    // posted reset, so a fast double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners pass the clicked view into the same onclick, which has to tell them
        // apart by id.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_install_date, "field 'linInstallDate' and method 'onclick'");
    target.linInstallDate = Utils.castView(view, R.id.lin_install_date, "field 'linInstallDate'", LinearLayout.class);
    linInstallDateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.deleteMenu = Utils.findRequiredViewAsType(source, R.id.delete_menu, "field 'deleteMenu'", TextView.class);
    target.productInfo = Utils.findRequiredViewAsType(source, R.id.product_info, "field 'productInfo'", LinearLayout.class);
    target.layoutProductInfo = Utils.findRequiredViewAsType(source, R.id.layout_product_info, "field 'layoutProductInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lin_addproduction, "field 'linAddproduction' and method 'onclick'");
    target.linAddproduction = Utils.castView(view, R.id.lin_addproduction, "field 'linAddproduction'", LinearLayout.class);
    linAddproductionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onclick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onclick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tvProductId = Utils.findRequiredViewAsType(source, R.id.tv_product_id, "field 'tvProductId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_product, "field 'linProduct' and method 'onclick'");
    target.linProduct = Utils.castView(view, R.id.lin_product, "field 'linProduct'", LinearLayout.class);
    linProductClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tvProductItemid = Utils.findRequiredViewAsType(source, R.id.tv_product_itemid, "field 'tvProductItemid'", TextView.class);
    target.proInfo = Utils.findRequiredViewAsType(source, R.id.pro_info, "field 'proInfo'", TextView.class);
    target.tvProductNum = Utils.findRequiredViewAsType(source, R.id.tv_product_num, "field 'tvProductNum'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the last step of the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected even if the activity object outlives its
    // layout.
    target.tvAgentCode = null;
    target.edCustomerName = null;
    target.tvInstallAddress = null;
    target.edDetailAddress = null;
    target.edCustomerPhone = null;
    target.tvProductName = null;
    target.edBarcode = null;
    target.tvInstallDate = null;
    target.gridViewInstallPhoto = null;
    target.linInstallAddress = null;
    target.linInstallDate = null;
    target.deleteMenu = null;
    target.productInfo = null;
    target.layoutProductInfo = null;
    target.linAddproduction = null;
    target.tvCancel = null;
    target.tvSubmit = null;
    target.tvProductId = null;
    target.linProduct = null;
    target.tvProductItemid = null;
    target.proInfo = null;
    target.tvProductNum = null;

    // The listeners are removed because each anonymous listener holds the target, so a view still
    // referenced elsewhere would otherwise keep the activity reachable.
    linInstallAddressClick.setOnClickListener(null);
    linInstallAddressClick = null;
    linInstallDateClick.setOnClickListener(null);
    linInstallDateClick = null;
    linAddproductionClick.setOnClickListener(null);
    linAddproductionClick = null;
    tvCancelClick.setOnClickListener(null);
    tvCancelClick = null;
    tvSubmitClick.setOnClickListener(null);
    tvSubmitClick = null;
    linProductClick.setOnClickListener(null);
    linProductClick = null;

    // This is cleared last, and it doubles as the already-unbound marker checked at the top.
    this.target = null;
  }
}
