/*
 * Shows one trade's details, fetched with the order number passed in the "ORDER_NUMBER" intent
 * extra. logic() requests the trade through config.getTradeDetail and, on success, parses the
 * response into an OrderItemInfo. It then fills the header, the mapped payment and shipping status
 * labels, the fees, the address and the note, and inflates one row per trade item into
 * layoutOrderItems. The deliver button is shown only for paid, open orders that have no
 * fulfillment status. Clicking it opens DeliverGoodActivity with the same order number.
 */
package com.cyneren.android.weidian.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack; // 返回
	private TextView textViewOrderId, 
			textViewStatus, 
			textViewCreatedAt,
			textViewFrom,
			textViewPayStatus,
			textViewShippStatus,
			textViewProductFee,
			textViewShippingFee,
			textViewDiscountFee,
			textViewTotalFee,
			textViewConsignee,
			textViewMobile,
			textViewPost,
			textViewAddress,
			textViewNote;
	private LinearLayout layoutOrderItems;
	private Button btnSendProduct;
	private JalvadorApplication application;
	/**
	 * Formats created_at once it has been converted from seconds to milliseconds.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String orderNumber;
	
	@Override
	protected void initContext() {
		setContentView(R.layout.order_detail);
		// The same value is used to fetch the trade and is passed on as "ORDER_ID" when
		// delivering.
		orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
		application = (JalvadorApplication) getApplication();
		// Registers this screen with the application object.
		application.addActivity(this);
	}

	@Override
	protected void findViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		textViewOrderId = (TextView) findViewById(R.id.textView_orderId);
		textViewStatus = (TextView) findViewById(R.id.textView_status);
		textViewCreatedAt = (TextView) findViewById(R.id.textView_createdAt);
		textViewFrom = (TextView) findViewById(R.id.textView_from);
		textViewPayStatus = (TextView) findViewById(R.id.textView_payStatus);
		textViewShippStatus = (TextView) findViewById(R.id.textView_shippingStatus);
		textViewProductFee = (TextView) findViewById(R.id.textView_productFee);
		textViewShippingFee = (TextView) findViewById(R.id.textView_shippingFee);
		textViewDiscountFee = (TextView) findViewById(R.id.textView_discountFee);
		textViewTotalFee = (TextView) findViewById(R.id.textView_totalFee);
		textViewConsignee = (TextView) findViewById(R.id.textView_consignee);
		textViewMobile = (TextView) findViewById(R.id.textView_mobile);
		textViewPost = (TextView) findViewById(R.id.textView_postCode);
		textViewAddress = (TextView) findViewById(R.id.textView_address);
		layoutOrderItems = (LinearLayout) findViewById(R.id.linearLayout_baseOrederProduct);
		textViewNote = (TextView) findViewById(R.id.textView_note);
		
		btnSendProduct = (Button) findViewById(R.id.btnSendProduct);
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(this);
		btnSendProduct.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		if (JalvadorUtil.isNetworkAvailable(this)) {
			showProgressDialog("",this);
			config.getTradeDetail("", this.orderNumber, new JalvadorAsyncResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// super.onSuccess runs first; the json and errerMsg read below come from the
					// handler.
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					if (null != errerMsg && !errerMsg.trim().equals("")) {
						ToastUtil.showMessage(OrderDetailActivity.this, errerMsg);
					} else {
						GetOrderDetailResp resp = gson.fromJson(json, GetOrderDetailResp.class);
						OrderItemInfo oInfo = resp.getData();
						
						// With no data, the views keep their layout defaults and the progress
						// dialog is already dismissed.
						if(oInfo == null){
							return;
						}
						textViewOrderId.setText("订单号："+oInfo.trade_id);
						textViewStatus.setText(oInfo.show_status);
						
						// created_at is in seconds; the L suffix makes the multiplication use long
						// arithmetic, for example 1500000000 becomes 1500000000000 ms.
						textViewCreatedAt.setText(format.format(new Date(oInfo.created_at*1000L)));
						
						// A source of "md" (any case) is labelled as a store order; every other
						// value is labelled as a micro-shop order.
						if(oInfo.source.equalsIgnoreCase("md")){
							textViewFrom.setText("有量门店");
						}else{
							textViewFrom.setText("有量微店");
						}
						
						// Each known financial_status maps to a Chinese label; an unmatched value
						// leaves the text as it is in the layout.
						if(oInfo.financial_status.equalsIgnoreCase("paid")){
							textViewPayStatus.setText("已支付");
						}else if(oInfo.financial_status.equalsIgnoreCase("partially_paid")){
							textViewPayStatus.setText("部分支付");
						}else if(oInfo.financial_status.equalsIgnoreCase("pending")){
							textViewPayStatus.setText("待支付");
						}else if(oInfo.financial_status.equalsIgnoreCase("authorized")){
							textViewPayStatus.setText("认证");
						}else if(oInfo.financial_status.equalsIgnoreCase("abandoned")){
							textViewPayStatus.setText("放弃");
						}else if(oInfo.financial_status.equalsIgnoreCase("refunded")){
							textViewPayStatus.setText("已退款");
						}else if(oInfo.financial_status.equalsIgnoreCase("partially_refunded")){
							textViewPayStatus.setText("部分退款");
						}
						
						// The visibility set in these branches is replaced by the check below.
						if(oInfo.fulfillment_status.equalsIgnoreCase("finished")){
							textViewShippStatus.setText("已确认收货");
						}else if(oInfo.fulfillment_status.equalsIgnoreCase("fulfilled")){
							textViewShippStatus.setText("已发货");
						}else if(oInfo.fulfillment_status.equalsIgnoreCase("partial")){
							textViewShippStatus.setText("部分发货");
							btnSendProduct.setVisibility(View.VISIBLE);
						}else{
							textViewShippStatus.setText("未发货");
							btnSendProduct.setVisibility(View.VISIBLE);
						}
						
						// This check runs last, so it alone decides the button's visibility. For
						// example, a paid, open order with fulfillment_status "partial" ends with
						// the button hidden.
						if(oInfo.financial_status.equalsIgnoreCase("paid") && 
								oInfo.status.equalsIgnoreCase("open") && 
								oInfo.fulfillment_status.equalsIgnoreCase("")){
							btnSendProduct.setVisibility(View.VISIBLE);
						}else{
							btnSendProduct.setVisibility(View.GONE);
						}
						
						// Amounts are shown exactly as received, each prefixed with the yuan sign.
						textViewProductFee.setText("￥"+oInfo.total_items_price);
						textViewDiscountFee.setText("￥"+oInfo.discount_price);
						textViewShippingFee.setText("￥"+oInfo.shipping_price);
						textViewTotalFee.setText("￥"+oInfo.total_price);
						
						if(oInfo.address != null){
							textViewConsignee.setText(oInfo.address.name);
							textViewMobile.setText(oInfo.address.mobile);
							textViewPost.setText(oInfo.address.zip);
							// Address parts are joined with no separators.
							textViewAddress.setText(oInfo.address.province+oInfo.address.city+oInfo.address.district+oInfo.address.address1+oInfo.address.address2);
						}
						// A blank note leaves the layout's default text.
						if(oInfo.note != null && !oInfo.note.trim().equals("")){
							textViewNote.setText(oInfo.note);
						}
						
						if(oInfo.trade_item_arr != null && oInfo.trade_item_arr.size() > 0){
							for (int i = 0; i < oInfo.trade_item_arr.size(); i++) {
								// Each item gets its own inflated row with no parent, and the rows
								// are appended in list order.
								View v = getLayoutInflater().inflate(R.layout.layout_trade_arr_item, null);
								TextView tvProp = (TextView) v.findViewById(R.id.textView_itemProps);
								TextView tvNumber = (TextView) v.findViewById(R.id.textView_itemNumber);
								TextView tvPrice = (TextView) v.findViewById(R.id.textView_itemPrice);
								
								TradeItemInfo tInfo = oInfo.trade_item_arr.get(i);
								ImageView imHead = (ImageView) v.findViewById(R.id.imageView_head);
								if(tInfo.props_arr != null && tInfo.props_arr.size() > 0){
									String props = "";
									for (PropertyInfo ifo : tInfo.props_arr) {
										// A property shows only its name when the label is blank,
										// only its label when the name is blank, and otherwise
										// "name : label". Each property is followed by two spaces,
										// so name "color" with label "red" gives "color : red  ".
										if((ifo.name != null && !ifo.name.trim().equals("")) && (ifo.label == null || ifo.label.trim().equals(""))){
											props = props+ifo.name;
										}else if((ifo.label != null && !ifo.label.trim().equals("")) && (ifo.name == null || ifo.name.trim().equals(""))){
											props = props+ifo.label;
										}else{
											props = props+ifo.name+" : "+ifo.label;
										}
										props = props+"  ";
									}
									tvProp.setText(props);
								}
								tvNumber.setText("数量："+tInfo.quantity);
								tvPrice.setText("单价：￥"+tInfo.price);
								
								try {
									// Image loading errors are caught, so one bad image does not
									// stop the remaining rows from being added.
									new ImageFetcher(OrderDetailActivity.this).loadImage(
											tInfo.img, imHead, 0, 0, -1);
								} catch (Exception e) {
									e.printStackTrace();
								}
								layoutOrderItems.addView(v);
							}
						}
						
						
					}

				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dismissProgressDialog();
					// A failed request only shows a centred toast; the view keeps its empty state.
					showCenterToast("订单详情调用失败");
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
		}
	}

	@Override
	protected String initTitleText() {
		return "订单详情";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if(v == btnSendProduct){
			Intent intent = new Intent(OrderDetailActivity.this, DeliverGoodActivity.class);
			// The deliver screen receives the order number under the "ORDER_ID" key.
			intent.putExtra("ORDER_ID", orderNumber);
			startActivity(intent);
		}

	}

}
