package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of Hi models that ModelChecker does not match: the same page.
 */
public class NewHiSettingsFragment extends HiSettingsFragment {
}
