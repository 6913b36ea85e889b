package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of the GS63E-KAPTURE: the same page.
 */
public class GS63EKPTSettingFragment extends HiSettingsFragment {
}
