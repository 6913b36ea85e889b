package cn.com.jalnenor.azdome.ui.activity.domestic;

import cn.com.jalnenor.azdome.ui.activity.MainActivity;

/**
 * The main screen of the domestic build: the same screen.
 */
public class DomesticMainActivity extends MainActivity {
}
