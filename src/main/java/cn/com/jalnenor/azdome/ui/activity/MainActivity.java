package cn.com.jalnenor.azdome.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.CamFragment;
import cn.com.library.base.activity.BaseCompatActivity;

/**
 * The launcher: the Camera tab and the Album tab.
 */
public class MainActivity extends BaseCompatActivity {

    @BindView(R.id.tab_camera)
    TextView tabCamera;

    private Fragment camFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        camFragment = CamFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, camFragment).commit();
        tabCamera.setSelected(true);
    }

    @OnClick({R.id.tab_camera})
    public void onTabClicked(View view) {
        showTab(camFragment, view);
    }

    private void showTab(Fragment shown, View tab) {
        tabCamera.setSelected(tab == tabCamera);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, shown).commit();
    }
}
