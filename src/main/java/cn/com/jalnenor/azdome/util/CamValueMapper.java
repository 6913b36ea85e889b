package cn.com.jalnenor.azdome.util;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the Hi camera's text replies: `var key="value";` lines and `;`-separated file lists.
 */
public class CamValueMapper {
    private static final Pattern KEY_VALUE = Pattern.compile("var\\s+(\\w+)\\s*=\\s*\"([^\"]*)\"");

    public static void parseKeyValues(String reply, Map<String, String> values) {
        Matcher matcher = KEY_VALUE.matcher(reply);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2));
        }
    }

    public static void parseFileList(String reply, List<String> paths) {
        for (String path : reply.split("[;\\r\\n]+")) {
            if (!path.trim().isEmpty()) paths.add(path.trim());
        }
    }

    /**
     * A raw value as the camera may write it ("low", " 1/5s ") in the form the display tables
     * use ("LOW", "1/5S").
     */
    public static String mapValue(String raw) {
        return raw == null ? null : raw.trim().toUpperCase(Locale.US);
    }
}
