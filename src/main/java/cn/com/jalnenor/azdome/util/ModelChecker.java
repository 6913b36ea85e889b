package cn.com.jalnenor.azdome.util;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a Hi camera model has a settings page of its own.
 */
public class ModelChecker {
    private static final List<String> MODELS = Arrays.asList("GS63S", "GS63E", "GS63T", "M06P");

    public static boolean isMatch(String modelCode) {
        return MODELS.contains(modelCode);
    }
}
