package com.cyneren.android.weidian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

/**
 * 下拉刷新、加载更多的列表。头部固定是列表的第 0 项（所以各处 onItemClick 都用 position-1），
 * 底部“查看更多”在 setPullLoadEnable(false) 时隐藏。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	// 手指移动距离与头部伸出高度之比，拉起来有阻力
	private final static float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private LinearLayout mHeaderExtra;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderExtra = (LinearLayout) headerView.findViewById(R.id.xlistview_header_extra);
		// 拉过这个高度松手就刷新
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且要在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 把一个视图放进头部里（在刷新提示下面），不会多占一个列表位置
	 */
	public void mAddViewInHeaderView(View v) {
		mHeaderExtra.addView(v);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (!mPullRefreshing) {
			setHeaderState(height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	/**
	 * 松手后：正在刷新时停在提示的高度，否则收回去
	 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderHint.setText(R.string.xlistview_hint_loading);
			break;
		default:
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_REFRESHING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_hint_loading);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_REFRESHING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部往下拉，头部跟着伸出来
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手：拉够了就刷新
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderState == STATE_READY) {
				startRefresh();
			}
			resetHeaderHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑到了最底下（看到底部）就加载更多；排版时的回调不算
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
