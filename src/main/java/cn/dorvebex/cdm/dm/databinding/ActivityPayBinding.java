/*
 * Holds direct references to the views of the activity_pay layout, so callers reach them through
 * fields instead of repeated lookups. Either inflate overload builds the tree from
 * R.layout.activity_pay and hands its root to bind, which is also the entry point when the tree
 * already exists. bind looks up every required id in a fixed order and wraps the header view in a
 * TitlebarCommonBinding. It calls the constructor only if every lookup succeeds. The object keeps
 * no state beyond the final references it was built with.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

/**
 * Each public field is assigned once in the constructor and never changes. Every view field except
 * rootView is a descendant that bind found under the root, while header holds the
 * TitlebarCommonBinding built from such a descendant.
 */
public final class ActivityPayBinding implements ViewBinding {
  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final CheckBox cbAliPay;

  @NonNull
  public final CheckBox cbWeChat;

  /**
   * Holds a binding object for the title bar rather than the raw header view; bind builds it with
   * TitlebarCommonBinding.bind before storing it here.
   */
  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final ImageView imageAlipay;

  @NonNull
  public final ImageView imageWechat;

  @NonNull
  public final LinearLayout layoutAgreement;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout ll0;

  @NonNull
  public final LinearLayout llAlipay;

  @NonNull
  public final RelativeLayout llPayMethodContainer;

  @NonNull
  public final RelativeLayout rlALiPay;

  @NonNull
  public final RelativeLayout rlWeChatPay;

  @NonNull
  public final TextView textSum;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTopPrice;

  @NonNull
  public final TextView tvTopTip;

  @NonNull
  public final View viewLine;

  /**
   * The top-level view returned by getRoot; bind obtains it by casting the view it was given, so
   * the layout's root element must be a RelativeLayout.
   */
  public final RelativeLayout rootView;

  public ActivityPayBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull CheckBox cbAliPay, @NonNull CheckBox cbWeChat, @NonNull TitlebarCommonBinding header,
      @NonNull RelativeLayout headerTop, @NonNull ImageView imageAlipay,
      @NonNull ImageView imageWechat, @NonNull LinearLayout layoutAgreement,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout ll0, @NonNull LinearLayout llAlipay,
      @NonNull RelativeLayout llPayMethodContainer, @NonNull RelativeLayout rlALiPay,
      @NonNull RelativeLayout rlWeChatPay, @NonNull TextView textSum,
      @NonNull TextView tvAgreement, @NonNull TextView tvBuy, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull TextView tvTime, @NonNull TextView tvTopPrice,
      @NonNull TextView tvTopTip, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.cbAliPay = cbAliPay;
    this.cbWeChat = cbWeChat;
    this.header = header;
    this.headerTop = headerTop;
    this.imageAlipay = imageAlipay;
    this.imageWechat = imageWechat;
    this.layoutAgreement = layoutAgreement;
    this.layoutBottom = layoutBottom;
    this.ll0 = ll0;
    this.llAlipay = llAlipay;
    this.llPayMethodContainer = llPayMethodContainer;
    this.rlALiPay = rlALiPay;
    this.rlWeChatPay = rlWeChatPay;
    this.textSum = textSum;
    this.tvAgreement = tvAgreement;
    this.tvBuy = tvBuy;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTime = tvTime;
    this.tvTopPrice = tvTopPrice;
    this.tvTopTip = tvTopTip;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attachment is always left to the next step. With attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a required view is absent, the root is already inside
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Assigning id before each lookup is what makes the error name the right view. When several
      // views are absent, the one earliest in this sequence is reported, so reordering these steps
      // changes the message.
      id = R.id.cb_agreement;
      // findChildViewById is generic and takes its type from the assignment, so a view with this
      // id but of another class throws ClassCastException here instead of taking the null path.
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.cbAliPay;
      CheckBox cbAliPay = ViewBindings.findChildViewById(rootView, id);
      if (cbAliPay == null) {
        break missingId;
      }

      id = R.id.cbWeChat;
      CheckBox cbWeChat = ViewBindings.findChildViewById(rootView, id);
      if (cbWeChat == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is looked up as a plain View and converted before the next lookup, so anything
      // TitlebarCommonBinding.bind throws surfaces before header_top and the later ids are
      // checked.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      TitlebarCommonBinding binding_header = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.image_alipay;
      ImageView imageAlipay = ViewBindings.findChildViewById(rootView, id);
      if (imageAlipay == null) {
        break missingId;
      }

      id = R.id.image_wechat;
      ImageView imageWechat = ViewBindings.findChildViewById(rootView, id);
      if (imageWechat == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.ll0;
      LinearLayout ll0 = ViewBindings.findChildViewById(rootView, id);
      if (ll0 == null) {
        break missingId;
      }

      id = R.id.llAlipay;
      LinearLayout llAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llAlipay == null) {
        break missingId;
      }

      id = R.id.llPayMethodContainer;
      RelativeLayout llPayMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPayMethodContainer == null) {
        break missingId;
      }

      id = R.id.rlALiPay;
      RelativeLayout rlALiPay = ViewBindings.findChildViewById(rootView, id);
      if (rlALiPay == null) {
        break missingId;
      }

      id = R.id.rlWeChatPay;
      RelativeLayout rlWeChatPay = ViewBindings.findChildViewById(rootView, id);
      if (rlWeChatPay == null) {
        break missingId;
      }

      id = R.id.textSum;
      TextView textSum = ViewBindings.findChildViewById(rootView, id);
      if (textSum == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_top_price;
      TextView tvTopPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPrice == null) {
        break missingId;
      }

      id = R.id.tv_top_tip;
      TextView tvTopTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTip == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded; a root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view error.
      return new ActivityPayBinding((RelativeLayout) rootView, cbAgreement, cbAliPay, cbWeChat,
          binding_header, headerTop, imageAlipay, imageWechat, layoutAgreement, layoutBottom, ll0,
          llAlipay, llPayMethodContainer, rlALiPay, rlWeChatPay, textSum, tvAgreement, tvBuy,
          tvName, tvPrice, tvTime, tvTopPrice, tvTopTip, viewLine);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // string, so if tv_buy is absent the message ends in id/tv_buy.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of both inflate overloads as well as bind without needing a
    // catch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
