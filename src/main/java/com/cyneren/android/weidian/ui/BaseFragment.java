/*
 * Base fragment that gives subclasses an HttpConfig obtained when the fragment is created, paging
 * and ordering request objects, and a Gson that keeps null fields in its JSON. It also manages one
 * loading dialog shared across all fragments through static show and dismiss methods.
 */
package com.cyneren.android.weidian.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.http.HttpConfig;
import com.cyneren.android.weidian.req.info.Limit;
import com.cyneren.android.weidian.req.info.OrderBy;
import com.cyneren.android.weidian.widget.LoadingDialog;

public class BaseFragment extends Fragment {
    protected static final int PAGESIZE = 8;

    protected HttpConfig config;
    protected OrderBy orderBy = new OrderBy();
    protected Limit limit = new Limit();

    protected Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * Static, so at most one loading dialog is tracked at a time, whichever fragment opened it.
     */
    private static LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config stays null until this runs, so subclasses must call super.onCreate before they
        // use it.
        config = HttpConfig.getInstance(getActivity());

    }

    public static void showProgressDialog(int msgId, Context context) {
        // A new dialog is created only when none is tracked or the tracked one is no longer
        // showing, so repeated calls while it is visible do nothing.
        if (mLoadingDialog == null || mLoadingDialog.isShowing() == false) {
            mLoadingDialog = new LoadingDialog(context, R.style.MyDialog);
            if (mLoadingDialog != null)
                mLoadingDialog.show();
        }
    }

    public static void showProgressDialog(String msg, Context context) {
        if (mLoadingDialog == null || mLoadingDialog.isShowing() == false) {
            mLoadingDialog = new LoadingDialog(context, R.style.MyDialog);
            if (mLoadingDialog != null)
                mLoadingDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the reference lets the next show call build a fresh dialog for its own
            // context.
            mLoadingDialog = null;
        }
    }

}
