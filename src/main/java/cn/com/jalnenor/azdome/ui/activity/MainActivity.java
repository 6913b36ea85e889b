/*
 * Hosts the Camera and Album tabs in one container and drives the album's edit mode over the bus.
 * The edit bar posts commands on 10008 (1 start, 2 select all, 4 delete, 0 leave). The album posts
 * its selection count on 10009, or 8888 after a long press. The editing flag keeps the bar's two
 * states and those posts in step, and switching tabs always leaves edit mode.
 */
package cn.com.jalnenor.azdome.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.ui.fragment.album.child.tabs.LocalVideoFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.CamFragment;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;

/**
 * The launcher: the Camera tab and the Album tab.
 */
public class MainActivity extends BaseCompatActivity {

    @BindView(R.id.tab_camera)
    TextView tabCamera;
    @BindView(R.id.tab_album)
    TextView tabAlbum;
    @BindView(R.id.main_edit_bar)
    View editBar;
    @BindView(R.id.edit_start)
    View editStart;
    @BindView(R.id.edit_actions)
    View editActions;
    @BindView(R.id.edit_count)
    TextView editCount;

    private Fragment camFragment;
    private Fragment albumFragment;
    /**
     * True while the edit bar shows its actions rather than its start button.
     */
    private boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both fragments are made once and reused on every tab switch. Only the camera one is
        // added at first, so the Camera tab is the start page.
        camFragment = CamFragment.newInstance();
        albumFragment = LocalVideoFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, camFragment).commit();
        tabCamera.setSelected(true);
        // Registration is needed for onSelectionChanged to receive 10009, and onDestroy undoes it.
        RxBus.getInstance().register(this);
    }

    @OnClick({R.id.tab_camera, R.id.tab_album})
    public void onTabClicked(View view) {
        // Any view other than the album tab opens the camera page.
        showTab(view == tabAlbum ? albumFragment : camFragment, view);
    }

    private void showTab(Fragment shown, View tab) {
        tabCamera.setSelected(tab == tabCamera);
        tabAlbum.setSelected(tab == tabAlbum);
        editBar.setVisibility(tab == tabAlbum ? View.VISIBLE : View.GONE);
        // The album is told to leave edit mode only if it was in it, and before the page is
        // replaced.
        if (editing) RxBus.getInstance().post(10008, 0);
        // This runs on every switch, so the bar always returns to its start state with a count of
        // 0.
        setEditing(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, shown).commit();
    }

    /**
     * The album's edit bar: tells the album what to do on RxBus 10008.
     */
    @OnClick({R.id.edit_start, R.id.edit_all, R.id.edit_delete, R.id.edit_done})
    public void onEditClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_start:
                setEditing(true);
                RxBus.getInstance().post(10008, 1);
                break;
            case R.id.edit_all:
                RxBus.getInstance().post(10008, 2);
                break;
            case R.id.edit_delete:
                RxBus.getInstance().post(10008, 4);
                break;
            case R.id.edit_done:
                setEditing(false);
                RxBus.getInstance().post(10008, 0);
                break;
        }
    }

    /**
     * The album's selection count; 8888 comes from a long press, which starts edit mode.
     */
    @Subscribe(code = 10009)
    public void onSelectionChanged(Integer count) {
        // 8888 is checked first so it is never shown as a count. A long press while already
        // editing changes nothing.
        if (count == 8888) {
            if (!editing) {
                setEditing(true);
                RxBus.getInstance().post(10008, 1);
            }
        } else {
            editCount.setText(getString(R.string.album_selected, count));
        }
    }

    /**
     * The count is reset to 0 each time the mode changes either way.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        editStart.setVisibility(editing ? View.GONE : View.VISIBLE);
        editActions.setVisibility(editing ? View.VISIBLE : View.GONE);
        editCount.setText(getString(R.string.album_selected, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }
}
