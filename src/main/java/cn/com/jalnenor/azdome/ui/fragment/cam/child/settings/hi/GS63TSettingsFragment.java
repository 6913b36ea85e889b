package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of the GS63T models and the other matched models: the same page.
 */
public class GS63TSettingsFragment extends HiSettingsFragment {
}
