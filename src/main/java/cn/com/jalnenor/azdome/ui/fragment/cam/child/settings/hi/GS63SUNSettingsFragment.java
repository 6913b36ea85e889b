package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

/**
 * The settings page of the GS63S-UNIDEN: the same page.
 */
public class GS63SUNSettingsFragment extends HiSettingsFragment {
}
