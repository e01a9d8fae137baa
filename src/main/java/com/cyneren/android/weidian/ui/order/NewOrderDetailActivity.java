/*
 * Shows one order's details and lets the seller act on it. initContext reads the ORDER_NUMBER
 * extra, findViews and setListeners wire the widgets, and every onResume calls GetOrderDetail, so
 * data changed in the screens this activity opens is reloaded when the user returns. The detail
 * response fills the labels, decides whether the price-edit icon and the send button show, and
 * rebuilds one row per traded item. The trade_id and total_price from the last load are kept in
 * fields that onClick passes to the change-price and shop-note screens, so those clicks depend on
 * a completed load.
 */
package com.cyneren.android.weidian.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.product.DeliverGoodActivity;
import com.cyneren.android.weidian.application.JalvadorApplication;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.OrderItemInfo;
import com.cyneren.android.weidian.info.index.PropertyInfo;
import com.cyneren.android.weidian.info.index.TradeItemInfo;
import com.cyneren.android.weidian.resp.GetOrderDetailResp;
import com.cyneren.android.weidian.util.ImageFetcher;
import com.cyneren.android.weidian.util.LeeLogUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class NewOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btnBack;

	private JalvadorApplication application;
	private TextView orderDetail_ConsigneeName;
	private TextView orderDetail_ConsigneePhone;
	private TextView orderDetail_ConsigneeAddress;
	private TextView orderDetail_ConsigneeDesc;

	private ImageView orderDetail_Edit;

	private TextView orderDetail_ProductTotal;
	private TextView orderDetail_Freight;
	private TextView orderDetail_adjustPrice;
	private TextView orderDetail_FreeMoney;
	private TextView orderDetail_TotalMoney;

	private TextView orderDetail_OrderId;
	private TextView orderDetail_CreateTime;
	private TextView orderDetail_SendStatus;
	private TextView orderDetail_Express;
	private TextView orderDetail_ExpressId;
	private TextView orderDetail_Desc;
	private TextView textViewFrom;
	private TextView textViewPayStatus;
	private String orderNumber;

	private Button btnSendProduct;

	private RelativeLayout orderDetailDescRL;
	private LinearLayout orderDetail_Items;
	/**
	 * Minute precision in the device's default time zone, e.g. "2000-01-02 03:04"; the order list
	 * adapter shows seconds instead.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Holds total_price from the last successful load; it stays null until then, and the
	 * change-price click does nothing while it is empty.
	 */
	private String totoalPrice;//支付的总价
	/**
	 * Empty until a load succeeds; sent as the "id" extra to both the change-price and the
	 * shop-note screens.
	 */
	private String trade_id = "";//订单id

	/**
	 * Reassigned for every inflated item row, so after a load these point at the widgets of the
	 * last row.
	 */
	private TextView itemProductTitle;
	private TextView itemProductPrice;
	private TextView itemProductSpec;
	private ImageView itemProductImg;

	/**
	 * Called right after each startActivity so the new screen slides in from the left.
	 */
	private void defaultUpanim() {
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		// Clicks are told apart by comparing the view reference with the fields set in findViews.
		if (view == btnBack) {
			this.finish();
		} else if (view == btnSendProduct) {
			Intent intent = new Intent(this, DeliverGoodActivity.class);
			// The delivery screen gets the order number this activity was started with, not the
			// trade_id from the response.
			intent.putExtra("ORDER_ID", orderNumber);
			startActivity(intent);
			defaultUpanim();
		} else if (view == orderDetail_Edit) {
			Intent intent = new Intent(this,NewOrderChangePriceActivity.class);
			// Without a loaded total the click is ignored, so the change-price screen never opens
			// without an amount.
			if (!TextUtils.isEmpty(totoalPrice)){
				intent.putExtra("order_total",totoalPrice);//将订单总金额传递过去
				intent.putExtra("id",trade_id);
				startActivity(intent);
				defaultUpanim();
			}
		} else if (view == orderDetailDescRL){
			//订单备注，可编辑，点跳转到订单备注修改页面 跳转到订单修改页面，传订单id给相关逻辑参数
			Intent intent = new Intent(this,NewOrderChangeShopNoteActivity.class);
			// The current note text is sent trimmed, or an empty string when it is blank, so the
			// extra is always present.
			if (!TextUtils.isEmpty(orderDetail_Desc.getText().toString().trim())){
				intent.putExtra("shopNote",orderDetail_Desc.getText().toString().trim());//将订单备注传递过去
			}else{
				intent.putExtra("shopNote","");//将订单备注传递过去是空
			}
			intent.putExtra("id",trade_id);
			startActivity(intent);
			defaultUpanim();
		} else if (view == orderDetail_ConsigneePhone){
			//确认是否拨打此手机号
			TipsDialog.showCustomSelectDialog(this, "是否确认拨打此手机号", orderDetail_ConsigneePhone.getText().toString().trim(), "取消", "呼叫", new TipsDialog.DialogClickListener() {

				@Override
				public void confirm() {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel://"+ orderDetail_ConsigneePhone.getText().toString().trim()));
					startActivity(intent);
				}

				@Override
				public void cancel() {

				}
			});
		}
	}

	@Override
	protected void initContext() {
		setContentView(R.layout.new_activity_order_detail);
		this.orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
		application = (JalvadorApplication) getApplication();
		application.addActivity(this);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		orderDetail_ConsigneeName = (TextView) findViewById(R.id.orderDetail_ConsigneeName);
		orderDetail_ConsigneePhone = (TextView) findViewById(R.id.orderDetail_ConsigneePhone);
		orderDetail_ConsigneeAddress = (TextView) findViewById(R.id.orderDetail_ConsigneeAddress);
		orderDetail_ConsigneeDesc = (TextView) findViewById(R.id.orderDetail_ConsigneeDesc);
		orderDetail_Edit = (ImageView) findViewById(R.id.orderDetail_Edit);
		orderDetail_ProductTotal = (TextView) findViewById(R.id.orderDetail_ProductTotal);
		orderDetail_Freight = (TextView) findViewById(R.id.orderDetail_Freight);
		orderDetail_adjustPrice = (TextView) findViewById(R.id.orderDetail_adjustPrice);
		orderDetail_FreeMoney = (TextView) findViewById(R.id.orderDetail_FreeMoney);
		orderDetail_TotalMoney = (TextView) findViewById(R.id.orderDetail_TotalMoney);
		orderDetail_OrderId = (TextView) findViewById(R.id.orderDetail_OrderId);
		orderDetail_CreateTime = (TextView) findViewById(R.id.orderDetail_CreateTime);
		orderDetail_SendStatus = (TextView) findViewById(R.id.orderDetail_SendStatus);
		orderDetail_Express = (TextView) findViewById(R.id.orderDetail_Express);
		orderDetail_ExpressId = (TextView) findViewById(R.id.orderDetail_ExpressId);
		orderDetailDescRL = (RelativeLayout) findViewById(R.id.orderDetailDescRL);
		orderDetail_Desc = (TextView) findViewById(R.id.orderDetail_Desc);
		textViewFrom = (TextView) findViewById(R.id.textView_from);
		textViewPayStatus = (TextView) findViewById(R.id.textView_payStatus);
		orderDetail_Items = (LinearLayout) findViewById(R.id.orderDetail_Items);
		btnSendProduct = (Button) findViewById(R.id.btnSendProduct);

	}

	@Override
	protected void setListeners() {
		orderDetail_Edit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSendProduct.setOnClickListener(this);
		orderDetailDescRL.setOnClickListener(this);
		orderDetail_ConsigneePhone.setOnClickListener(this);
	}

	/**
	 * Left empty because loading happens in onResume, which also runs on the first start.
	 */
	@Override
	protected void logic() {

	}

	@Override
	protected String initTitleText() {
		return "订单详情";
	}

	@Override
	protected void onResume() {
		super.onResume();
		GetOrderDetail();
	}

	/**
	 * Requests the trade detail for orderNumber and fills the screen from the response. Without a
	 * network it only shows a message and sends nothing. The progress dialog opened here is
	 * dismissed in both onSuccess and onFailure.
	 */
	private void GetOrderDetail() {
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showProgressDialog("", this);
			config.getTradeDetail("", orderNumber,
					new JalvadorAsyncResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							// errerMsg and json are read only after the base handler's onSuccess
							// has run; a non-blank errerMsg is shown as a toast and the rest of
							// the screen is left untouched.
							super.onSuccess(statusCode, headers, responseBody);
							dismissProgressDialog();

							String pRegInfo = "";
							if (errerMsg != null
									&& !errerMsg.trim().equals("")) {
								pRegInfo = errerMsg;
								ToastUtil.showMessage(
										NewOrderDetailActivity.this, pRegInfo);
							} else {
								GetOrderDetailResp resp = gson.fromJson(json,
										GetOrderDetailResp.class);
								OrderItemInfo oInfo = resp.getData();
								// With no data the method returns early, and every widget keeps
								// the values from any earlier load.
								if (oInfo == null) {
									return;
								}
								trade_id = oInfo.trade_id;//获取到订单id，传递给相关请求接口
								if (oInfo != null) {
									// The edit icon is hidden first and shown again only for an
									// open, pending order with no fulfillment status; e.g. status
									// "open", financial "pending", fulfillment "" shows it, while
									// financial "paid" keeps it hidden.
									orderDetail_Edit.setVisibility(View.GONE);
									LeeLogUtil.i("BaseActivity","编辑状态不符合条件");
									if (oInfo.status.equals("open")
											&& oInfo.financial_status
													.equals("pending")
											&& TextUtils
													.isEmpty(oInfo.fulfillment_status)) {
										LeeLogUtil.i("BaseActivity","编辑状态符合条件");
										orderDetail_Edit
												.setVisibility(View.VISIBLE);
									}
								}
								if (oInfo != null) {
									orderDetail_OrderId
											.setText(oInfo.trade_id);
								}

								if (TextUtils.isEmpty(oInfo.shipping_rate)) {

								}
								if (oInfo.fulfill != null) {
									orderDetail_Express
											.setText(oInfo.fulfill.tracking_company);
									orderDetail_ExpressId
											.setText(oInfo.fulfill.tracking_number);
								}

								// created_at is in seconds and Date expects milliseconds; e.g. 60
								// becomes 60000 ms, one minute after the epoch.
								orderDetail_CreateTime.setText(format
										.format(new Date(
												oInfo.created_at * 1000L)));

								// Case-insensitive: "md" or "MD" selects the store label, any
								// other source selects the shop label.
								if (oInfo.source.equalsIgnoreCase("md")) {
									textViewFrom
											.setText("有量门店");
								} else {
									textViewFrom
											.setText("有量微店");
								}

								// A financial_status outside this list leaves the pay-status text
								// as it was.
								if (oInfo.financial_status
										.equalsIgnoreCase("paid")) {
									textViewPayStatus
											.setText("已支付");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("partially_paid")) {
									textViewPayStatus
											.setText("部分支付");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("pending")) {
									textViewPayStatus
											.setText("待支付");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("authorized")) {
									textViewPayStatus
											.setText("认证");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("abandoned")) {
									textViewPayStatus
											.setText("放弃");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("refunded")) {
									textViewPayStatus
											.setText("已退款");
								} else if (oInfo.financial_status
										.equalsIgnoreCase("partially_refunded")) {
									textViewPayStatus
											.setText("部分退款");
								}

								if (oInfo.fulfillment_status
										.equalsIgnoreCase("finished")) {
									orderDetail_SendStatus
											.setText("已确认收货");
								} else if (oInfo.fulfillment_status
										.equalsIgnoreCase("fulfilled")) {
									orderDetail_SendStatus
											.setText("已发货");
								} else if (oInfo.fulfillment_status
										.equalsIgnoreCase("partial")) {
									orderDetail_SendStatus
											.setText("部分发货");
									btnSendProduct.setVisibility(View.VISIBLE);
								} else {
									orderDetail_SendStatus
											.setText("未发货");
									btnSendProduct.setVisibility(View.VISIBLE);
								}

								// This check runs last and decides the send button's final
								// visibility, overriding the two VISIBLE calls above; e.g.
								// fulfillment "partial" ends GONE, and only paid, open and empty
								// fulfillment ends VISIBLE.
								if (oInfo.financial_status
										.equalsIgnoreCase("paid")
										&& oInfo.status
												.equalsIgnoreCase("open")
										&& oInfo.fulfillment_status
												.equalsIgnoreCase("")) {
									btnSendProduct.setVisibility(View.VISIBLE);
								} else {
									btnSendProduct.setVisibility(View.GONE);
								}

								// Amounts are shown exactly as the server sends them, with only
								// the currency sign in front.
								orderDetail_ProductTotal.setText("￥"
										+ oInfo.total_items_price);
								orderDetail_adjustPrice.setText("￥"
										+ oInfo.adjust_price);
								orderDetail_FreeMoney.setText("￥"
										+ oInfo.discount_price);
								orderDetail_Freight.setText("￥"
										+ oInfo.shipping_price);
								orderDetail_TotalMoney.setText("￥"
										+ oInfo.total_price);
								totoalPrice = oInfo.total_price;
								orderDetail_Desc.setText(oInfo.shop_note);

								if (oInfo.address != null) {
									orderDetail_ConsigneeName
											.setText(oInfo.address.name);
									orderDetail_ConsigneePhone
											.setText(oInfo.address.mobile);
									// The address parts are joined with no separator, unlike the
									// dashed form in the order list.
									orderDetail_ConsigneeAddress
											.setText(oInfo.address.province
													+ oInfo.address.city
													+ oInfo.address.district
													+ oInfo.address.address1
													+ oInfo.address.address2);
								}

								// A blank buyer note leaves the text view unchanged.
								if (oInfo.note != null
										&& !oInfo.note.trim().equals("")) {
									orderDetail_ConsigneeDesc
											.setText(oInfo.note);
								}

								// Rows are cleared before rebuilding, otherwise each onResume
								// reload would add the items again.
								orderDetail_Items.removeAllViews();
								if (oInfo.trade_item_arr != null
										&& oInfo.trade_item_arr.size() > 0) {

									for (int i = 0; i < oInfo.trade_item_arr
											.size(); i++) {
										View v = NewOrderDetailActivity.this
												.getLayoutInflater().inflate(
														R.layout.layout_trade_arr_item, null);
										itemProductTitle = (TextView) v.findViewById(R.id.itemProductTitle);
										itemProductPrice = (TextView) v.findViewById(R.id.itemProductPrice);
										itemProductSpec = (TextView) v.findViewById(R.id.itemProductSpec);
										TextView tvNumber = (TextView) v.findViewById(R.id.textView_itemNumber);
										TextView view = (TextView) v.findViewById(R.id.textView_itemPrice);

										TradeItemInfo tInfo = oInfo.trade_item_arr.get(i);
										itemProductImg = (ImageView) v.findViewById(R.id.itemProductImg);
										itemProductTitle.setText(tInfo.title);
										// Each property adds its name, or its label when the name
										// is blank and the label is not, followed by two spaces;
										// e.g. name "Red" with label "Color" gives "Red  ", and
										// name "" with label "Size" gives "Size  ".
										if (tInfo.props_arr != null && tInfo.props_arr.size() > 0) {
											String props = "";
											for (PropertyInfo ifo : tInfo.props_arr) {
												if (ifo.name != null
														&& !ifo.name.trim()
														.equals("")
														|| (ifo.label == null || ifo.label
														.trim().equals(
																""))) {
													if (ifo.label != null
															&& !ifo.label
															.trim()
															.equals("")
															|| (ifo.name == null || ifo.name
															.trim()
															.equals(""))) {
														props = props
																+ ifo.name;
													} else {
														props = props
																+ ifo.name;
													}
												} else {
													props = props + ifo.label;
												}
												props = props + "  ";
											}
											itemProductSpec.setText(props);
										}
										tvNumber.setText("数量：" + tInfo.quantity);
										// Shows unit price times quantity without multiplying;
										// e.g. price 9.9 and quantity 2 give "￥9.9  *2".
										itemProductPrice.setText("￥"
												+ tInfo.price + "  *"
												+ tInfo.quantity);
										// An image load failure is caught and printed, so one bad
										// image does not stop the remaining rows from being added.
										try {
											new ImageFetcher(
													NewOrderDetailActivity.this)
													.loadImage(tInfo.img,
															itemProductImg,
															0, 0, -1);
										} catch (Exception e) {
											e.printStackTrace();
										}
										orderDetail_Items.addView(v);
									}
								}
							}

						}

						// On a failed request the dialog is closed and a toast says the detail
						// call failed; the widgets keep their previous values.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissProgressDialog();
							showCenterToast("订单详情调用失败");
						}
					});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

}
