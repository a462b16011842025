/*
 * Binds the driver detail screen's views onto fields of the activity via ButterKnife's Utils
 * helpers. The constructor looks up each view by id inside the source view and assigns it to the
 * target. unbind() later nulls the same fields, so the activity no longer holds onto views after
 * teardown. The binding is one-shot: once unbind() has run, a second call throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;
import me.xiaopan.android.widget.LinearLineWrapLayout;

/**
 * Generic over subclasses of the activity, so a subclass can be bound with the same field
 * assignments.
 */
public class SpecialCarDriverDetailActivity_ViewBinding<T extends SpecialCarDriverDetailActivity> implements Unbinder {
  /**
   * The bound activity. It is non-null between construction and unbind(), and unbind() uses it to
   * tell whether it has already run.
   */
  protected T target;

  /**
   * Must run on the UI thread. Each lookup fails with an IllegalStateException naming the quoted
   * field if the id is absent from source or the view has the wrong type.
   */
  @UiThread
  public SpecialCarDriverDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    // The portrait field is filled from the view with id img_isdi_portrait, not img_portrait.
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_isdi_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.txtAuthStatus = Utils.findRequiredViewAsType(source, R.id.txt_authStatus, "field 'txtAuthStatus'", TextView.class);
    target.txtDriverName = Utils.findRequiredViewAsType(source, R.id.txt_driverName, "field 'txtDriverName'", TextView.class);
    target.txtDriverTel = Utils.findRequiredViewAsType(source, R.id.txt_driverTel, "field 'txtDriverTel'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.txtDriverScore = Utils.findRequiredViewAsType(source, R.id.txt_driverScore, "field 'txtDriverScore'", TextView.class);
    target.lineWrapTalkTag = Utils.findRequiredViewAsType(source, R.id.lineWrap_talkTag, "field 'lineWrapTalkTag'", LinearLineWrapLayout.class);
    // A plain View lookup with no type check, because the field only needs View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llOftenLineContainer = Utils.findRequiredViewAsType(source, R.id.ll_oftenLineContainer, "field 'llOftenLineContainer'", LinearLayout.class);
    target.txtOftenLineTips = Utils.findRequiredViewAsType(source, R.id.txt_oftenLineTips, "field 'txtOftenLineTips'", TextView.class);
    target.txtChat = Utils.findRequiredViewAsType(source, R.id.txt_chat, "field 'txtChat'", TextView.class);
    target.txtCallDriver = Utils.findRequiredViewAsType(source, R.id.txt_callDriver, "field 'txtCallDriver'", TextView.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    target.llBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottomView, "field 'llBottomView'", LinearLayout.class);
    // Like line, llTopView is bound as an untyped View.
    target.llTopView = Utils.findRequiredView(source, R.id.ll_topView, "field 'llTopView'");
  }

  /**
   * Subclasses overriding unbind() must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), which would otherwise silently null fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.imgPortrait = null;
    target.txtAuthStatus = null;
    target.txtDriverName = null;
    target.txtDriverTel = null;
    target.txtCarInfo = null;
    target.txtDriverScore = null;
    target.lineWrapTalkTag = null;
    target.line = null;
    target.llOftenLineContainer = null;
    target.txtOftenLineTips = null;
    target.txtChat = null;
    target.txtCallDriver = null;
    target.txtRightText = null;
    target.llBottomView = null;
    target.llTopView = null;

    // Dropping the target reference marks the binding as cleared for the guard above.
    this.target = null;
  }
}
