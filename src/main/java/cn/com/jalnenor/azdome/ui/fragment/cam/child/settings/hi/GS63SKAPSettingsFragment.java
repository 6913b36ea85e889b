package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of the GS63S-KAPKAM: the same page.
 */
public class GS63SKAPSettingsFragment extends HiSettingsFragment {
}
