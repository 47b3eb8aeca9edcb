/*
 * Reads a whole input stream into a UTF-8 string by delegating to Tool.
 */
package com.welnolix.gtuseras;

import com.cyvebex.tool.Tool;

import java.io.InputStream;

public class Utils {
    public static String is2String(InputStream inputStream) {
        return Tool.getStringForInputStream(inputStream);
    }
}
