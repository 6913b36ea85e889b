/*
 * Caches the host activity on attach, then inflates getLayoutId. In onViewCreated it binds the
 * views, runs initData, then initUI, then the status bar hook. The binding is released in
 * onDestroyView, since the view can be destroyed and made again while the page lives on. The open
 * methods start screens with the cached activity.
 */
package cn.com.library.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base of every page: inflates the layout, binds its views, runs initData then initUI, and colours
 * the status bar.
 */
public abstract class BaseCompatFragment extends Fragment {
    protected Activity activity;
    protected Context mContext;
    protected ImmersionBar immersionBar;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container only supplies layout parameters; the fragment manager attaches the view
        // itself, hence false.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // initData runs before initUI, so subclasses can prepare data, or a presenter, that the UI
        // setup then uses.
        initData();
        initUI(view, savedInstanceState);
        initImmersionBar();
    }

    public abstract int getLayoutId();

    public void initUI(View view, @Nullable Bundle savedInstanceState) {
    }

    public void initData() {
    }

    protected void initImmersionBar() {
    }

    public void openActivity(Class<?> cls) {
        openActivityWith(cls, new Intent());
    }

    public void openActivityWith(Class<?> cls, Intent intent) {
        // This uses the activity cached in onAttach, so the page must be attached.
        intent.setClass(activity, cls);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }
}
