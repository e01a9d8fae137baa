/*
 * Shows the signed-in shop's own products in a list or a grid and lets the user filter, sort,
 * unlist, relist and delete them. Every change of filter, sort or page ends in getProducts, which
 * builds one request from the shared fields published, stock, currentId, orderByItem and offset,
 * then fills whichever adapter is on screen. shouldClear decides whether a response replaces the
 * shown items or is appended to them, so each caller sets it and offset before calling
 * getProducts. Edit mode is shown by the visibility of allCheckLayout, which the click handlers
 * read to choose between checking an item and opening its preview. Publish and delete calls reload
 * the first page once the server reports success.
 */
package com.cyneren.android.weidian.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.ProductShowActivity;
import com.cyneren.android.weidian.adapter.index.ProductGridAdapter;
import com.cyneren.android.weidian.adapter.index.ProductListAdapter;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.http.JalvadorAsyncResponseHandler;
import com.cyneren.android.weidian.info.index.ProductArrInfo;
import com.cyneren.android.weidian.info.index.ProductInfo;
import com.cyneren.android.weidian.req.GetProductsReq;
import com.cyneren.android.weidian.req.PublishProductReq;
import com.cyneren.android.weidian.resp.GetProductListResp;
import com.cyneren.android.weidian.util.PreferenceUtil;
import com.cyneren.android.weidian.util.JalvadorUtil;
import com.cyneren.android.weidian.util.ToastUtil;
import com.cyneren.android.weidian.view.TipsDialog;
import com.cyneren.android.weidian.widget.BaseSwipeListViewListener;
import com.cyneren.android.weidian.widget.OnListRefreshListener;
import com.cyneren.android.weidian.widget.XListView;
import com.cyneren.android.weidian.widget.swipemenu.SwipeMenu;
import com.cyneren.android.weidian.widget.swipemenu.SwipeMenuCreator;
import com.cyneren.android.weidian.widget.swipemenu.SwipeMenuItem;
import com.cyneren.android.weidian.widget.swipemenu.SwipeMenuListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header buttons, the four tab texts, the action
 * texts and both adapters' item buttons, so onClick tells the sources apart by identity or view
 * id.
 */
public class MyProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        OnListRefreshListener {

    /**
     * Tab ids stored in currentId and passed to setCurrentTab; currentId starts at 0, so the
     * source tab counts as current when the screen opens.
     */
    public static final int FRAGMENT_PRODUCT_WHERE = 0;

    public static final int FRAGMENT_SELL_OUT = 1;

    public static final int FRAGMENT_SEEL_OFF = 2;

	public static final int FRAGMENT_PRODUCT_AUTO = 3;
	private static final String PRODUCT_WHERE = "PRODUCT_WHERE";
	private static final String ORDER_STATUS_ALL = "ALL";
	private static final String PRODUCT_SELL_OUT = "SELL_UT";
	private static final String PRODUCT_SEEL_OFF = "SELL_OFF";
	private static final String PRODUCT_AUTO = "PRODUCT_AUTO";
	/**
	 * Sort key that getProducts reads only while currentId is FRAGMENT_PRODUCT_AUTO; the sort
	 * popup sets it to "sell_count", "stock", "price&asc" or "price&desc".
	 */
	private String orderByItem = "sell_count";

    private ImageButton btnBack, btnAdd;

    private ImageView previewMode;

    private SwipeMenuListView listView;

    /**
     * Which source choice carries the check mark in the source popup: 2 for the first row, 0 for
     * the second, 1 for the third; the popup rows set it and showSellWhereWindow reads it.
     */
    public int showType = 2;

    private LinearLayout layout_Search;

    private String shopId;
    /**
     * Published filter for the next request; -1 means the request carries no published value,
     * while 0 and 1 are sent as they are. logic and the sell-out tab set -1, the sell-off tab sets
     * 0, and the popups set 1 or -1.
     */
    public int published = 1;
    private TextView textViewProductWhere, textViewSellOut, textViewSellOff;
	private TextView textViewProductAuto, textViewDelete, textViewXiaJia;
	private LinearLayout mNoDataTip;

	private PreferenceUtil mPreference;

	private ProductGridAdapter gAdapter;

	private GridView gridView;

	private TextView gridViewHeaderText;

	private TextView gridViewFooterText;

	private ProductListAdapter adapter;

	private ImageView editBtn;

    private LinearLayout allCheckLayout;

    private boolean ischeckAll;

	private long allCount;

	/**
	 * Stock filter, sent only while currentId is FRAGMENT_SELL_OUT and the value is not blank; the
	 * sell-out tab sets "empty" and the sell-off tab sets "".
	 */
	private String stock;

	/**
	 * Start index of the next page. A load-more sets it to the number of items loaded, and it is
	 * reset to 0 on refresh, on resume, on a tab change and when a choice is made in a popup.
	 */
	private int offset = 0;

    /**
     * True means the next successful response clears the visible adapter before adding its items;
     * load-more sets it false so pages are appended.
     */
    private boolean shouldClear = false;

    /**
     * True while the list is on screen and false while the grid is; the preview button flips it
     * after swapping views, so the value is inverted right after a switch to the grid.
     */
    private boolean isShowGrid = true;

    /**
     * One list handed to both adapters; the swipe-menu delete reads the product id from it by the
     * swiped position.
     */
    private ArrayList<ProductInfo> pInfos = new ArrayList<ProductInfo>();

    /**
     * Direction of the next publish call: 0 asks the server to publish (1), 1 asks it to unpublish
     * (0). setCurrentTab sets it to 0 on the sell-off tab and to 1 on every other tab.
     */
    private int doPublished = 0;
    /**
     * Current tab, one of the FRAGMENT_ constants; it gates the stock filter and the sort mapping
     * in getProducts.
     */
    private int currentId = 0;
    private LinearLayout layoutModifyProduct;
	private boolean fromWherehasShow = false;
    //排序
	private TextView textViewSellSorted;
	private TextView textViewCountSorted;
	private TextView textViewPriceIncrease;
	private TextView textViewPriceDecrease;
	private RelativeLayout layoutSellSorted;
	private RelativeLayout layoutCountSorted;
	private RelativeLayout layoutPriceIncrease;
	private RelativeLayout layoutPriceDecrease;
	private ImageView imageViewSellSorted;
	private ImageView imageViewCountSorted;
	private ImageView imageViewPriceIncrease,imageViewPriceDecrease;

    //哪里的商品
    private PopupWindow popWindow;
    /**
     * These views exist only once the source popup has been inflated; imageAllProduct stays null
     * until then, which showSellWhereWindow tests.
     */
    private ImageView imageAllProduct = null,imageWdProduct = null,imageMdProduct = null;;
    private RelativeLayout layoutAllProduct = null,layoutWdProduct = null,layoutMdProduct = null;
    
    //自动排序
    private PopupWindow popWindowAutoSorted;

	@Override
	protected void initContext() {
		// The layout must be set here because findViews looks up every view by id in it.
		setContentView(R.layout.layout_activity_my_product);
		preferenceUtil = new PreferenceUtil(this);
		// The user id read here serves as the shop id for both adapters and for every request.
		shopId = preferenceUtil.getUserId();

	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels= metric.widthPixels;

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		layout_Search = (LinearLayout) findViewById(R.id.layout_searchBar);
		btnBack.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.VISIBLE);

        // Both views stay in the layout, and the preview button shows one and hides the other.
        listView = (SwipeMenuListView) findViewById(R.id.listView_products);
        gridView = (GridView) findViewById(R.id.gridView_products);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            		
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        break;
                    case 1:
                        // Asks for confirmation first; on confirm a one-element id list is built
                        // from pInfos at the swiped position, and deleteProducts reloads the list
                        // if the server reports success.
                        TipsDialog.showSelectDialog(activity, "温馨提示", "您确定删除该商品", new TipsDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                ArrayList<String> pIds = new ArrayList<String>();
                                pIds.add(pInfos.get(position).getProduct_id());
                                deleteProducts(pIds, position);
                            }

                            @Override
                            public void cancel() {

                            }

                        });
                        break;
                }
            }
        });

        // set creator
        listView.setMenuCreator(creator);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts from the first page and replaces the shown items.
				offset = 0;
				shouldClear = true;
				getProducts();
			}

			@Override
			public void onLoadMore() {
				shouldClear = false;
				// The next page starts right after the items already loaded. For example, with 16
				// items loaded the request asks for offset 16, which is items 16 to 23. shouldClear
				// is false, so the page is appended.
				offset = adapter.getCount();
				getProducts();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A visible check-all bar means edit mode, so a tap toggles the item's check in
				// both adapters instead of opening it; list positions are shifted by one, so
				// position 1 is adapter item 0.
				if (allCheckLayout.getVisibility() == View.VISIBLE) {
					adapter.checkPosition(position - 1);
					gAdapter.checkPosition(position - 1);
				} else {
					// Passes the product id, its url_item and the whole ProductInfo as a
					// serializable extra to the preview screen.
					if (adapter.getItem(position - 1) != null) {
						Intent intent = new Intent(MyProductActivity.this, ProductShowActivity.class);
						intent.putExtra("PRODUCT_ID", ((ProductInfo) adapter.getItem(position - 1)).product_id);
						intent.putExtra("HTML", false);
						intent.putExtra("NAME", ((ProductInfo) adapter.getItem(position - 1)).url_item);

						Bundle bundle = new Bundle();
						bundle.putSerializable("PRODUCT", (ProductInfo) adapter.getItem(position - 1));
						intent.putExtras(bundle);
						intent.putExtra("TITLE", "宝贝预览");
						startActivity(intent);
					}
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press reveals the operation buttons for that grid item and forces edit
				// mode off, hiding the check-all bar, so the per-item buttons and the check boxes
				// are not shown together.
				gAdapter.setShowOperateLayout(true,position);
				boolean isEdit = false;
				gAdapter.setEditMode(isEdit);
				adapter.setEditMode(isEdit);
				if (isEdit) {
					editBtn.setImageResource(R.drawable.icon_my_babyok);
					allCheckLayout.setVisibility(View.VISIBLE);
				} else {
					editBtn.setImageResource(R.drawable.icon_edit);
					allCheckLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				gAdapter.setShowOperateLayout(true,position);
				boolean isEdit = false;
				gAdapter.setEditMode(isEdit);
				adapter.setEditMode(isEdit);
				if (isEdit) {
					editBtn.setImageResource(R.drawable.icon_my_babyok);
					allCheckLayout.setVisibility(View.VISIBLE);
				} else {
					editBtn.setImageResource(R.drawable.icon_edit);
					allCheckLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});

		previewMode = (ImageView) findViewById(R.id.myproduct_preview_mode);
		previewMode.setOnClickListener(this);

		// Both adapters are built over the same list and shop id; only the list view gets its
		// adapter here, and the grid gets gAdapter when the user first switches to it.
		adapter = new ProductListAdapter(this, pInfos, shopId);
		gAdapter = new ProductGridAdapter(this, pInfos, shopId);
		gAdapter.setOnItemBtnClickListener(this);
		textViewXiaJia = (TextView) findViewById(R.id.textView_xiajia);
		textViewDelete = (TextView) findViewById(R.id.textView_delete);

		mNoDataTip = (LinearLayout) findViewById(R.id.product_noitems);

		textViewProductWhere = (TextView) findViewById(R.id.textView_ProductWhere);
		textViewSellOut = (TextView) findViewById(R.id.textView_sellOut);
		textViewSellOff = (TextView) findViewById(R.id.textView_sellOff);
		textViewProductAuto = (TextView) findViewById(R.id.textView_productAuto);

		layoutModifyProduct = (LinearLayout) findViewById(R.id.layout_modifyProduct);

		findViewById(R.id.textView_check_all).setOnClickListener(this);
		findViewById(R.id.textView_delete).setOnClickListener(this);

		editBtn = (ImageView) findViewById(R.id.myproduct_edit);
		editBtn.setOnClickListener(this);

		// Same id as layoutModifyProduct, so both fields refer to the one bar that holds
		// check-all, unlist and delete.
		allCheckLayout = (LinearLayout) findViewById(R.id.layout_modifyProduct);

		adapter.setOnItemBtnClickListener(this);

        // CHOICE_MODE_MULTIPLE_MODAL and MultiChoiceModeListener exist from API 11, so both calls
        // are guarded by the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Here you can do something when items are selected/de-selected,
                    // such as update the title in the CAB
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                // Returning false from onCreateActionMode stops the framework from starting the
                // contextual action mode.
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Here you can make any necessary updates to the activity when
                    // the CAB is removed. By default, selected items are deselected/unchecked.
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Here you can perform updates to the CAB due to
                    // an invalidate() request
                    return false;
                }
            });
        }

        // Set after all views and listeners are ready so the first rows are drawn with the
        // adapters already wired.
        listView.setAdapter(adapter);

	}

    private int dp2px(int dp) {
        // Converts through the display metrics and truncates. For example, 90 dp at a density of
        // 2.0 gives 180 px, and at 1.5 gives 135 px.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
        return px;
    }

	@Override
	protected void setListeners() {
		// The check-all text is registered in findViews, so it is not listed here.
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		layout_Search.setOnClickListener(this);

		textViewProductAuto.setOnClickListener(this);
		textViewProductWhere.setOnClickListener(this);
		textViewSellOff.setOnClickListener(this);
		textViewSellOut.setOnClickListener(this);
		textViewXiaJia.setOnClickListener(this);
		textViewDelete.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		// Starts with no published filter, so the first load fetches all products.
		published = -1;
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the activity comes to the front, so returning from the
        // preview or search screen shows the current server data.
        shouldClear = true;
		offset = 0;
		getProducts();
    }

	@Override
	protected String initTitleText() {
		return "我的宝贝";
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}else if (v.getId() == R.id.myproduct_preview_mode) {

            // When the list is showing, switch to the grid and attach gAdapter; otherwise switch
            // back to the list. The flag is flipped after the swap.
            if(isShowGrid){
                gridView.setAdapter(gAdapter);
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                previewMode.setImageResource(R.drawable.icon_gallery);
            }else {
                previewMode.setImageResource(R.drawable.icon_listview);
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            isShowGrid = !isShowGrid;
        }else if (v.getId() == R.id.myproduct_edit) {
			boolean isEdit;
			// The new edit state is taken from gAdapter and applied to both adapters, so the list
			// and grid stay in the same mode.
			if (gAdapter.isEditMode()) {
				isEdit = false;
			} else {
				isEdit = true;
			}
            // Hides every grid item's operation buttons before entering or leaving edit mode, so a
            // long-press layout does not stay open.
            for(int i = 0; i < pInfos.size();i++){
                gAdapter.setShowOperateLayout(false,i);
            }
			gAdapter.setEditMode(isEdit);
			adapter.setEditMode(isEdit);
			
			if (isEdit) {
				editBtn.setImageResource(R.drawable.icon_my_babyok);
				allCheckLayout.setVisibility(View.VISIBLE);
			} else {
				editBtn.setImageResource(R.drawable.icon_edit);
				allCheckLayout.setVisibility(View.GONE);
			}
		} else if (v == btnAdd) {
            // the add button has no action here
		} else if (v == layout_Search) {
			Intent intent = new Intent(this,SearchActivity.class);
		intent.putExtra("TAG", "PRODUCT");
		startActivity(intent);
	}else if (v == textViewProductWhere) {
			// Set before the popup opens so that whatever choice follows replaces the list rather
			// than appending to it.
			shouldClear = true;
            // Opens the popup only when it is not already on screen, so repeated taps do not stack
            // animations.
            if (popWindow == null) {
                showSellWhereWindow(v);
            }else if(popWindow != null){
                if(!popWindow.isShowing()){
                    showSellWhereWindow(v);
                }
            }
		} else if (v == textViewSellOut ) {
			// Re-queries only when the tab actually changes. This tab sends no published value and
			// asks for stock "empty", starting from the first page.
			if (currentId != FRAGMENT_SELL_OUT) {
                published = -1;
				offset = 0;
				stock = "empty";
                currentId = FRAGMENT_SELL_OUT;
                setCurrentTab(currentId);
				shouldClear = true; 
				showProgressDialog("",this);
				getProducts();
			}
		}else if (v == textViewSellOff) {
			// Sell-off asks for published 0 and clears stock; because currentId is no longer
			// FRAGMENT_SELL_OUT, no stock value is sent in any case.
			if (currentId != FRAGMENT_SEEL_OFF) {
				offset = 0;
                published = 0;
                stock = "";
                currentId = FRAGMENT_SEEL_OFF;
                setCurrentTab(currentId);
				shouldClear = true; 
				showProgressDialog("",this);
				getProducts();
			}
		} else if (v == textViewProductAuto) {
			// Like the source popup, it clears on the next load and opens only when not already
			// showing.
			shouldClear = true;
            if (popWindowAutoSorted == null) {
            	showAutoSort(v);
            }else if(popWindowAutoSorted != null){
                if(!popWindowAutoSorted.isShowing()){
                	showAutoSort(v);
                }
            }
		} else if (v == textViewXiaJia) {
                ArrayList<ProductInfo> resultInfos;
                // When isShowGrid is false the grid is on screen, so the checked items are read
                // from gAdapter; otherwise from the list adapter.
                if(!isShowGrid){
                    resultInfos = gAdapter.getList();
                }else{
                    resultInfos = adapter.getList();
                }
                // At least one checked item is required, which also keeps publshProducts from
                // receiving an empty id list.
                if(ProductInfoisCheck(resultInfos)){
                    ArrayList<String> ids = new ArrayList<>();
                    for(ProductInfo pI : resultInfos){
                        if(pI.isCheck()){
                            ids.add(pI.product_id);
                        }
                    }
                    // The direction, unlist or relist, comes from doPublished, which setCurrentTab
                    // set for the current tab.
                    publshProducts(ids);
                }else {
                    ToastUtil.showMessage(activity, "您至少选中一个需要下架的商品");
                }
		} else if (v == textViewDelete) {
            ArrayList<ProductInfo> resultInfos;
            if(!isShowGrid){
                resultInfos = gAdapter.getList();
            }else{
                resultInfos = adapter.getList();
            }
            if(ProductInfoDelisCheck(resultInfos)){
                ArrayList<String> ids = new ArrayList<>();
                for(ProductInfo pI : resultInfos){
                    if(pI.isCheck()){
                        ids.add(pI.product_id);
                    }
                }
                // -1 is passed as the position because a multi-item delete has no single row.
                deleteProducts(ids,-1);
            }else {
                ToastUtil.showMessage(activity, "您至少选中一个需要删除的商品");
            }
		} else if (v.getId() == R.id.textView_check_all) {
            boolean checkAllState;
            // Toggles based on gAdapter's check-all state and applies the result to both adapters,
            // so they stay in step.
            if(gAdapter.isCheckAll()){
                checkAllState = false;
            }else{
                checkAllState = true;
            }
            adapter.checkAll(checkAllState);
            gAdapter.checkAll(checkAllState);
		}
	}

    /**
     * Returns true at the first checked item; an empty list or one with no checked item gives
     * false.
     */
    private boolean ProductInfoisCheck(ArrayList<ProductInfo> resultInfos) {
        boolean isXjCheck = false;
        for(ProductInfo pI : resultInfos){
            if(pI.isCheck()){
                isXjCheck = true;
                return isXjCheck;
            }
        }
        return isXjCheck;
    }

    /**
     * Same test as ProductInfoisCheck, used for the delete action.
     */
    private boolean ProductInfoDelisCheck(ArrayList<ProductInfo> resultInfos) {
        boolean isDisCheck = false;
        for(ProductInfo pI : resultInfos){
            if(pI.isCheck()){
                isDisCheck = true;
                return isDisCheck;
            }
        }
        return isDisCheck;
    }

    /**
     * Colours the chosen tab, swaps the source arrow and sort icons to their pressed or normal
     * forms, and sets the action text and doPublished. On the sell-off tab the action becomes
     * relisting (doPublished 0); on the others it is unlisting (doPublished 1).
     */
    private void setCurrentTab(int currentTab) {
		switch (currentTab) {
		case FRAGMENT_PRODUCT_WHERE:
			textViewProductWhere.setTextColor(getResources().getColor(R.color.common_tab_selected));
			textViewSellOut.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOff.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewProductAuto.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			Drawable drawableUp = getResources().getDrawable(R.drawable.arrow_down_pressed);
			drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
			textViewProductWhere.setCompoundDrawables(null, null, drawableUp, null);
			Drawable drawableSort = getResources().getDrawable(R.drawable.icon_sort);
			drawableSort.setBounds(0, 0, drawableSort.getMinimumWidth(), drawableSort.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(drawableSort, null, null, null);
			textViewXiaJia.setText("下架");
            doPublished = 1;
			break;
		case FRAGMENT_SELL_OUT:
			textViewProductWhere.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOut.setTextColor(getResources().getColor(R.color.common_tab_selected));
			textViewSellOff.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewProductAuto.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			Drawable drawableUp2 = getResources().getDrawable(R.drawable.arrow_down_not_pressed);
			drawableUp2.setBounds(0, 0, drawableUp2.getMinimumWidth(), drawableUp2.getMinimumHeight());
			textViewProductWhere.setCompoundDrawables(null, null, drawableUp2, null);
			Drawable drawableSort2 = getResources().getDrawable(R.drawable.icon_sort);
			drawableSort2.setBounds(0, 0, drawableSort2.getMinimumWidth(), drawableSort2.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(drawableSort2, null, null, null);
			textViewXiaJia.setText("下架");
            doPublished = 1;
			break;
		case FRAGMENT_SEEL_OFF:
			textViewProductWhere.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOut.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOff.setTextColor(getResources().getColor(R.color.common_tab_selected));
			textViewProductAuto.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			Drawable drawableUp3 = getResources().getDrawable(R.drawable.arrow_down_not_pressed);
			drawableUp3.setBounds(0, 0, drawableUp3.getMinimumWidth(), drawableUp3.getMinimumHeight());
			textViewProductWhere.setCompoundDrawables(null, null, drawableUp3, null);
			Drawable drawableSort3 = getResources().getDrawable(R.drawable.icon_sort);
			drawableSort3.setBounds(0, 0, drawableSort3.getMinimumWidth(), drawableSort3.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(drawableSort3, null, null, null);
			textViewXiaJia.setText("上架");
            doPublished = 0;
			break;
		case FRAGMENT_PRODUCT_AUTO:
			textViewProductWhere.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOut.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewSellOff.setTextColor(getResources().getColor(R.color.common_tab_unselected));
			textViewProductAuto.setTextColor(getResources().getColor(R.color.common_tab_selected));
			Drawable drawableUp4 = getResources().getDrawable(R.drawable.arrow_down_not_pressed);
			drawableUp4.setBounds(0, 0, drawableUp4.getMinimumWidth(), drawableUp4.getMinimumHeight());
			textViewProductWhere.setCompoundDrawables(null, null, drawableUp4, null);
			Drawable drawableSort4 = getResources().getDrawable(R.drawable.icon_sort_pressed);
			drawableSort4.setBounds(0, 0, drawableSort4.getMinimumWidth(), drawableSort4.getMinimumHeight());
			textViewProductAuto.setCompoundDrawables(drawableSort4, null, null, null);
			textViewXiaJia.setText("下架");
            doPublished = 1;
			break ;
		default:
			break;
		}
	}

    public void publshProducts(ArrayList<String> ids) {
		PublishProductReq pReq = new PublishProductReq();
        // Maps the tab state to the request: doPublished 0 sends publish 1 and doPublished 1 sends
        // publish 0, so the action reverses the current state of the items on that tab.
        if(doPublished == 0){
            pReq.setPublish(1);
        }else if(doPublished == 1){
            pReq.setPublish(0);
        }
        // ids must hold at least one element, since the first one is read here; the onClick
        // callers check this first.
        System.out.println("---->>---:,"+ids.get(0).toString());
		// The ids go to the server as one JSON array string built by gson.
		String productList = gson.toJson(ids);
        System.out.println("---->>---:,,"+productList);
		pReq.setProductList(productList);
        System.out.println("---->>---:"+doPublished + "," + gson.toJson(ids));
		showProgressDialog("",this);
        // Edit mode is left before the request, so the check boxes and the check-all bar disappear
        // whatever the outcome.
        adapter.setEditMode(false);
        gAdapter.setEditMode(false);
        editBtn.setImageResource(R.drawable.icon_edit);
        allCheckLayout.setVisibility(View.GONE);
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.publishProducts("", shopId, pReq, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// super.onSuccess runs first, and only then is errerMsg read; a non-blank
					// errerMsg is shown instead of parsing the body.
					super.onSuccess(statusCode, headers, responseBody);
					dismissProgressDialog();
					System.out.println("---->>---:"+responseBody);
					if (errerMsg==null||errerMsg.trim().equals("")) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							// Success is judged by the "status" field of the raw body, compared
							// case-insensitively; a parse error is only printed and leaves the
							// progress dialog already dismissed.
							if (json.optString("status").equalsIgnoreCase("success")) {
								ToastUtil.showMessage(MyProductActivity.this, "操作成功");
								// After a successful change the list is reloaded from the first
								// page with a clear, so the changed items reflect their new
								// state.
								shouldClear = true;
								offset = 0;
								showProgressDialog("",MyProductActivity.this);
								getProducts();
							} else {
								ToastUtil.showMessage(MyProductActivity.this, "操作失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						ToastUtil.showMessage(MyProductActivity.this, errerMsg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissProgressDialog();
					// Network or HTTP failure shows the throwable's message and leaves the list as
					// it was.
					ToastUtil.showMessage(MyProductActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			this.dismissProgressDialog();
		}
	}

	/**
	 * Builds the query from the current filter fields, sends it, and on success puts the page into
	 * whichever adapter is showing, clearing first when shouldClear is set.
	 */
	public void getProducts() {
		GetProductsReq req = new GetProductsReq();
		// -1 leaves published out of the request entirely, so the server applies no published
		// filter.
		if (published != -1){
			req.setPublished(published);
		}
		if (currentId == FRAGMENT_SELL_OUT) {
			if(stock != null && !stock.trim().equals("")){
				req.setStock(stock);
			}
		} 
		// Every request starts from updated_at descending with the page size and the current
		// offset; the sort tab may override the order below.
		orderBy.item = "updated_at";
		orderBy.order = "desc";
		limit.limit = PAGESIZE;
		limit.offset = offset;

		// Maps orderByItem to a field and direction. For example, "price&asc" gives price asc,
		// "price&desc" gives price and keeps desc, "stock" gives stock asc, and "sell_count" falls
		// to the last branch and gives sell_count desc. Other tabs keep updated_at desc even if a
		// sort was chosen earlier.
		if (currentId == FRAGMENT_PRODUCT_AUTO) {
			if (orderByItem.equals("price&asc")) {
				orderBy.item = "price";
				orderBy.order = "asc";
			}else if (orderByItem.equals("price&desc")) {
				orderBy.item = "price";
			}else if (orderByItem.equals("stock")) {
					orderBy.item = "stock";
					orderBy.order = "asc";
			}
			else {
				orderBy.item = orderByItem;
			}
		}

		// orderBy and limit are serialized to JSON strings, so the request carries them as text
		// fields.
		req.setOrderBy(gson.toJson(orderBy));
		req.setSize(gson.toJson(limit));
		if (JalvadorUtil.isNetworkAvailable(this)) {
			config.getProducts("", shopId, req, new JalvadorAsyncResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
                    // The progress dialog and the pull indicators are stopped on success and on
                    // failure alike, so the list never stays in a loading state.
                    dismissProgressDialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
					if (errerMsg==null||errerMsg.trim().equals("")) {
						// Parses the json field that the base handler left available rather than
						// responseBody directly.
						GetProductListResp resp = gson.fromJson(json,
								GetProductListResp.class);
						if (resp.getStatus().equalsIgnoreCase("success")) {
							ProductArrInfo info = resp.getData();
							if (info != null) {
								ArrayList<ProductInfo> oInfos = info.product_arr;
								// While isShowGrid is false the grid is on screen, so this branch
								// fills gAdapter and the next branch fills the list adapter.
								if (!isShowGrid) {
                                    if (shouldClear) {
                                        gAdapter.clear();
                                    }
									if (oInfos != null && oInfos.size() > 0) {
										gridView.setVisibility(View.VISIBLE);
										mNoDataTip.setVisibility(View.GONE);
										gAdapter.addAll(oInfos);
										// Items added during edit mode with check-all on are
										// checked as well, so check-all covers pages loaded after
										// it was pressed.
										if (gAdapter.isEditMode()) {
											if (gAdapter.isCheckAll()) {
												gAdapter.checkAll(true);
												adapter.checkAll(true);
											}
										}
										int count = info.count;
										int offset = adapter.getCount();
                                    } else {
										// An empty page with items already shown keeps them; only
										// a wholly empty result hides the grid and shows the
										// no-data tip.
										if (gAdapter.getCount() > 0) {

										} else {
											gAdapter.clear();
											gridView.setVisibility(View.GONE);
											mNoDataTip.setVisibility(View.VISIBLE);
											
										}
									}
								} else {
                                    if (shouldClear) {
                                        adapter.clear();
                                    }
									if (oInfos != null && oInfos.size() > 0) {
										listView.setVisibility(View.VISIBLE);
										mNoDataTip.setVisibility(View.GONE);
										adapter.addAll(oInfos);
										if (gAdapter.isEditMode()) {
											if (gAdapter.isCheckAll()) {
												gAdapter.checkAll(true);
												adapter.checkAll(true);
											}
										}
										// More pages remain while the server count exceeds what is
										// loaded. For example, count 30 with 24 loaded enables
										// pull-up, and count 24 with 24 loaded disables it.
										if (info.count > adapter.getCount()) {
											listView.setPullLoadEnable(true);
										} else {
											listView.setPullLoadEnable(false);
										}
                                    } else {
										// An empty load-more page disables further pulls but keeps
										// the loaded rows; an empty first page shows the no-data
										// tip.
										if (adapter.getCount() > 0) {
											listView.setPullLoadEnable(false);
										} else {
											adapter.clear();
											listView.setVisibility(View.GONE);
											mNoDataTip.setVisibility(View.VISIBLE);
										}
									}
								}
							} else {
                                // A response with no data is treated as an empty result for the
                                // list view.
                                adapter.clear();
                                listView.setVisibility(View.GONE);
                                mNoDataTip.setVisibility(View.VISIBLE);
							}
                        } else {
                            // A non-success status shows the server message and empties the list
                            // view.
                            ToastUtil.showMessage(MyProductActivity.this, resp.getMsg());
                            adapter.clear();
                            listView.setVisibility(View.GONE);
                            mNoDataTip.setVisibility(View.VISIBLE);
						}
					}else {
						ToastUtil.showMessage(MyProductActivity.this, errerMsg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
                    dismissProgressDialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
					ToastUtil.showMessage(MyProductActivity.this, error.getMessage());
				}
			});
		} else {
			ToastUtil.showMessage(this, R.string.common_network_unavaiable);
			this.dismissProgressDialog();
		}

	}

	/**
	 * Scales by densityDpi over 160 and truncates. For example, 10 dp at 480 dpi gives 10 * 3 = 30
	 * px, and at 240 dpi gives 15 px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}


    /**
     * 显示商品来源popwindow
     *
     * @param parent
     */
    private void showSellWhereWindow(View parent) {
        // If the popup has never been built, or the first choice is not the one marked, the filter
        // is set to published 1 before the popup appears.
        if(imageAllProduct == null || imageAllProduct.getVisibility() != View.VISIBLE){
            published = 1;
        }
        // The popup and its views are inflated once and kept; later calls only refresh the check
        // marks and the listeners.
        if (popWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_sell, null);
            imageAllProduct = (ImageView) view.findViewById(R.id.imageView_productAll);
            imageWdProduct = (ImageView) view.findViewById(R.id.imageView_wdProduct);
            imageMdProduct = (ImageView) view.findViewById(R.id.imageView_mdProduct);
            layoutAllProduct = (RelativeLayout) view.findViewById(R.id.layout_productAll);
            layoutWdProduct = (RelativeLayout) view.findViewById(R.id.layout_WdProduct);
            layoutMdProduct = (RelativeLayout) view.findViewById(R.id.layout_mdProduct);
            // dismiss is overridden to play the pop_out animation on popview_layout first and to
            // close the window only when that animation ends.
            popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT) {
                @Override
                public void dismiss() {
                    Animation popout = AnimationUtils.loadAnimation(
                            MyProductActivity.this, R.anim.pop_out);
                    popout.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            closepop();
                        }
                    });
                    getContentView().findViewById(R.id.popview_layout).startAnimation(popout);
                }


                // Calls the real PopupWindow.dismiss, which the overridden dismiss defers until
                // the animation finishes.
                private void closepop() {
                    super.dismiss();
                }
            };
            popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.popbg_layout);
            // A tap on the dimmed background outside the content closes the popup through the
            // animated dismiss.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        }
        // Marks the row that matches showType; any other value leaves the marks as they were.
        if(showType == 2){
            imageAllProduct.setVisibility(View.VISIBLE);
            imageWdProduct.setVisibility(View.GONE);
            imageMdProduct.setVisibility(View.GONE);
        }else if(showType == 0){
            imageAllProduct.setVisibility(View.GONE);
            imageWdProduct.setVisibility(View.VISIBLE);
            imageMdProduct.setVisibility(View.GONE);
        }else if(showType == 1){
            imageAllProduct.setVisibility(View.GONE);
            imageWdProduct.setVisibility(View.GONE);
            imageMdProduct.setVisibility(View.VISIBLE);
        }
        // The row listeners are set again on every show; each choice moves to the source tab,
        // restarts from offset 0 and reloads, and shouldClear was already set by onClick.
        layoutAllProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentId = FRAGMENT_PRODUCT_WHERE;
                setCurrentTab(currentId);
                showType = 2;
                offset = 0;
                imageAllProduct.setVisibility(View.VISIBLE);
                imageWdProduct.setVisibility(View.GONE);
                imageMdProduct.setVisibility(View.GONE);

                textViewProductWhere.setText("全部");
                popWindow.dismiss();
                // The first row drops the published filter; the other two rows send published 1.
                published = -1;
                showProgressDialog("",MyProductActivity.this);
                getProducts();
            }
        });
        layoutWdProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentId = FRAGMENT_PRODUCT_WHERE;
				setCurrentTab(currentId);
                showType = 0;
                offset = 0;
                imageAllProduct.setVisibility(View.GONE);
                imageWdProduct.setVisibility(View.VISIBLE);
                imageMdProduct.setVisibility(View.GONE);
                textViewProductWhere.setText("在售");
                popWindow.dismiss();
                published = 1;
                showProgressDialog("", MyProductActivity.this);
                getProducts();
            }
        });
        layoutMdProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentId = FRAGMENT_PRODUCT_WHERE;
                setCurrentTab(currentId);
                showType = 1;
                offset = 0;
                imageAllProduct.setVisibility(View.GONE);
                imageWdProduct.setVisibility(View.GONE);
                imageMdProduct.setVisibility(View.VISIBLE);
                textViewProductWhere.setText("在售");
                popWindow.dismiss();
                showProgressDialog("", MyProductActivity.this);
                published = 1;
                getProducts();
            }
        });
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A non-null background drawable is set alongside outside-touchable and focusable, so taps
        // outside and the back key close the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full window alpha whenever the popup closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Drops the popup directly below the tapped tab, then plays the pop_in animation on the
        // same inner view that dismiss animates.
        popWindow.showAsDropDown(parent, 0, 0);
        Animation popin = AnimationUtils.loadAnimation(this, R.anim.pop_in);
        popWindow.getContentView().findViewById(R.id.popview_layout).startAnimation(popin);
    }
    /**
     * 排序popwindow
     *
     * @param parent
     */
    private void showAutoSort(View parent) {
    	// Built once and reused like the source popup, with the same animated dismiss and
    	// background-tap close.
    	if (popWindowAutoSorted == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_sort_auto, null);
            imageViewSellSorted = (ImageView) view.findViewById(R.id.imageView_sellSort);
            imageViewCountSorted = (ImageView) view.findViewById(R.id.imageView_countSort);
            imageViewPriceIncrease = (ImageView) view.findViewById(R.id.imageView_priceSortIncrese);
            layoutSellSorted = (RelativeLayout) view.findViewById(R.id.layout_sellSort);
            layoutCountSorted = (RelativeLayout) view.findViewById(R.id.layout_countSort);
            layoutPriceIncrease = (RelativeLayout) view.findViewById(R.id.layout_priceSortIncrese);
            textViewSellSorted = (TextView) view.findViewById(R.id.textView_sellSort);
            textViewCountSorted = (TextView) view.findViewById(R.id.textView_countSort);
            textViewPriceIncrease = (TextView) view.findViewById(R.id.textView_priceSortIncrese);
            imageViewPriceDecrease = (ImageView) view.findViewById(R.id.imageView_priceSortDecrese);
            layoutPriceDecrease = (RelativeLayout) view.findViewById(R.id.layout_priceSortDecrese);
            popWindowAutoSorted = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT) {
                @Override
                public void dismiss() {
                    Animation popout = AnimationUtils.loadAnimation(
                            MyProductActivity.this, R.anim.pop_out);
                    popout.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            closepop();
                        }
                    });
                    getContentView().findViewById(R.id.popview_layout).startAnimation(popout);
                }


                private void closepop() {
                    super.dismiss();
                }
            };
            popWindowAutoSorted.setAnimationStyle(R.style.mypopwindow_anim_style);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.popbg_layout);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	popWindowAutoSorted.dismiss();
                }
            });
        }
        // Marks the row that matches the current sort key, compared case-insensitively; at start
        // "sell_count" is marked.
        if(orderByItem.equalsIgnoreCase("sell_count")){
            imageViewSellSorted.setVisibility(View.VISIBLE);
            imageViewCountSorted.setVisibility(View.GONE);
            imageViewPriceIncrease.setVisibility(View.GONE);
            imageViewPriceDecrease.setVisibility(View.GONE);
        }else if(orderByItem.equalsIgnoreCase("stock")){
            imageViewSellSorted.setVisibility(View.GONE);
            imageViewCountSorted.setVisibility(View.VISIBLE);
            imageViewPriceIncrease.setVisibility(View.GONE);
            imageViewPriceDecrease.setVisibility(View.GONE);
        }else if(orderByItem.equalsIgnoreCase("price&asc")){
            imageViewSellSorted.setVisibility(View.GONE);
            imageViewCountSorted.setVisibility(View.GONE);
            imageViewPriceIncrease.setVisibility(View.VISIBLE);
            imageViewPriceDecrease.setVisibility(View.GONE);
        }else if(orderByItem.equalsIgnoreCase("price&desc")){
            imageViewSellSorted.setVisibility(View.GONE);
            imageViewCountSorted.setVisibility(View.GONE);
            imageViewPriceIncrease.setVisibility(View.GONE);
            imageViewPriceDecrease.setVisibility(View.VISIBLE);
        }
        // Each sort row moves to the sort tab, sets its key, restarts from offset 0 with published
        // 1, updates the tab text and reloads; getProducts turns the key into field and direction.
        layoutSellSorted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	currentId = FRAGMENT_PRODUCT_AUTO;
            	setCurrentTab(currentId);
            	orderByItem = "sell_count";
            	offset = 0;
            	published = 1;
            	popWindowAutoSorted.dismiss();
            	textViewProductAuto.setText("销量从高到低");
            	showProgressDialog("", MyProductActivity.this);
                getProducts();
            }
        });
        layoutCountSorted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	currentId = FRAGMENT_PRODUCT_AUTO;
            	setCurrentTab(currentId);
            	orderByItem = "stock";
            	offset = 0;
            	published = 1;
            	popWindowAutoSorted.dismiss();
            	textViewProductAuto.setText("库存从少到多");
                showProgressDialog("", MyProductActivity.this);
                getProducts();
            }
        });
        layoutPriceIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	currentId = FRAGMENT_PRODUCT_AUTO;
            	setCurrentTab(currentId);
            	orderByItem = "price&asc";
            	offset = 0;
            	published = 1;
            	popWindowAutoSorted.dismiss();
            	textViewProductAuto.setText("价格从低到高");
                showProgressDialog("", MyProductActivity.this);
                getProducts();
            }
        });
        layoutPriceDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	currentId = FRAGMENT_PRODUCT_AUTO;
            	setCurrentTab(currentId);
            	orderByItem = "price&desc";
            	offset = 0;
            	published = 1;
            	popWindowAutoSorted.dismiss();
            	textViewProductAuto.setText("价格从高到低");
                showProgressDialog("", MyProductActivity.this);
                getProducts();
            }
        });
         popWindowAutoSorted.setFocusable(true);
         popWindowAutoSorted.setOutsideTouchable(true);
         popWindowAutoSorted.setBackgroundDrawable(new BitmapDrawable());
         popWindowAutoSorted.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
             public void onDismiss() {
                 WindowManager.LayoutParams lp = getWindow().getAttributes();
                 lp.alpha = 1f;
                 getWindow().setAttributes(lp);
             }
         });
         popWindowAutoSorted.showAsDropDown(parent, 0, 0);
         Animation popin = AnimationUtils.loadAnimation(this, R.anim.pop_in);
         popWindowAutoSorted.getContentView().findViewById(R.id.popview_layout).startAnimation(popin);
     }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onListRefresh() {
		// Redraws both adapters so a change made through one appears in the list and the grid
		// alike.
		notifyDataSetChanged();
	}

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        gAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a front-view tap like the list item click: it checks the item in edit mode and
     * otherwise opens the preview, with the same one-position shift.
     */
    private class MyBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            // Edit mode is read from the check-all bar's visibility, as in the list item click.
            if (allCheckLayout.getVisibility() == View.VISIBLE) {
                adapter.checkPosition(position - 1);
                gAdapter.checkPosition(position - 1);
            } else {
                Intent intent = new Intent(MyProductActivity.this, ProductShowActivity.class);
                intent.putExtra("PRODUCT_ID", ((ProductInfo) adapter.getItem(position - 1)).product_id);
                intent.putExtra("HTML", false);
                intent.putExtra("NAME", ((ProductInfo) adapter.getItem(position - 1)).url_item);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PRODUCT", (ProductInfo) adapter.getItem(position - 1));
                intent.putExtras(bundle);
                intent.putExtra("TITLE", "宝贝预览");
                startActivity(intent);
            }
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            super.onDismiss(reverseSortedPositions);
        }
    }
    
    /**
     * 删除商品
     * @param ids id集合
     * @param pos 位置
     */
    public void deleteProducts(ArrayList<String> ids ,int pos) {
        // Sends the request only when a network is available; pos is not read by the request or
        // its handlers.
        if (JalvadorUtil.isNetworkAvailable(this)) {
            showProgressDialog("",this);
            config.deleteProducts(this,"", shopId ,ids,new JalvadorAsyncResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    dismissProgressDialog();
                    // As with publishing, errerMsg is read after super.onSuccess, and the body's
                    // "status" field decides success.
                    if(errerMsg==null||errerMsg.trim().equals("")){
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            if (json.optString("status").equalsIgnoreCase("success")) {
                                ToastUtil.showMessage(MyProductActivity.this, "删除成功");
                                // After a successful delete the first page is reloaded with a
                                // clear, so removed items drop out of both views.
                                shouldClear = true;
                                offset = 0;
                                showProgressDialog("", MyProductActivity.this);
                                getProducts();
                            } else {
                                ToastUtil.showMessage(MyProductActivity.this, "删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        ToastUtil.showMessage(MyProductActivity.this, errerMsg);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    dismissProgressDialog();
                    ToastUtil.showMessage(MyProductActivity.this, error.getMessage());
                }
            });
        }
    }
}
