/*
 * Gives every screen the same onCreate order: the layout is set, views are bound, the status bar
 * hook runs, then initView and initData. Subclasses supply only the layout id and override the
 * hooks they need. The binding made in onCreate is released in onDestroy.
 */
package cn.com.library.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base of every screen: sets the layout, binds its views, colours the status bar, then runs
 * initView and initData.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    protected Context mContext;
    protected ImmersionBar mImmersionBar;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before ButterKnife binds, as binding looks up views in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initImmersionBar();
        initView(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initImmersionBar() {
    }

    public void launchActivity(Class<?> cls, Intent intent) {
        // The target class is set on the given intent, so extras already put in it go along.
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before onCreate got as far as binding.
        if (unbinder != null) unbinder.unbind();
    }
}
