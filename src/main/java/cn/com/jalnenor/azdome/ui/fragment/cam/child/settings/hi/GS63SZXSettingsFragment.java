package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of the GS63S-ZX and GS63S-V380: the same page.
 */
public class GS63SZXSettingsFragment extends HiSettingsFragment {
}
