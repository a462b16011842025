/*
 * Binds eight views of the address input screen to the fields of OrderInputAddressActivity by id
 * and clears them on unbind; a second unbind throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class OrderInputAddressActivity_ViewBinding<T extends OrderInputAddressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderInputAddressActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Header trio: back icon, title and right-hand text.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    target.txtSsq = Utils.findRequiredViewAsType(source, R.id.txt_ssq, "field 'txtSsq'", TextView.class);
    target.editInputAddress = Utils.findRequiredViewAsType(source, R.id.edit_inputAddress, "field 'editInputAddress'", EditText.class);
    // llSelectLine is bound untyped, so any view class under ll_selectLine passes.
    target.llSelectLine = Utils.findRequiredView(source, R.id.ll_selectLine, "field 'llSelectLine'");
    // listView must be a ListView; the views inside its rows are bound separately by the MyAdapter
    // ViewHolder binding.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // The activity also binds txt_addressTitle, the same id the row holder uses. A lookup from the
    // activity's root gets whichever match findViewById reaches first.
    target.txtAddressTitle = Utils.findRequiredViewAsType(source, R.id.txt_addressTitle, "field 'txtAddressTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.txtRightText = null;
    target.txtSsq = null;
    target.editInputAddress = null;
    target.llSelectLine = null;
    target.listView = null;
    target.txtAddressTitle = null;

    this.target = null;
  }
}
