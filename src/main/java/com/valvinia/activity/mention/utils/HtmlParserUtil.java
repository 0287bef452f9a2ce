/*
 * Reads the attributes of the element an XMLReader is currently opening and returns them as a
 * name-to-value map. It gets them by reaching through the reader's private fields with reflection.
 * It is meant to be called from a start-tag callback, while the reader still holds the new
 * element.
 */
package com.valvinia.activity.mention.utils;

import android.text.Editable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class HtmlParserUtil {

    /**
     * Only NoSuchFieldException and IllegalAccessException are caught. On either one, the
     * attributes stored so far are returned, so an empty map can also mean that reflection failed.
     */
    public static Map<String, String> parseStart(String tag, Editable output, XMLReader xmlReader) {
        Map<String, String> parameters = new HashMap<>();

        // 使用反射
        try {

            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);

            // 反射获取属性相关
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);

            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // 保存属性：每个属性占5个元素，索引1为名称，索引4为值
            for (int i = 0; i < len; i++) {
                // Attribute i=2 takes its name from data[11] and its value from data[14]. A
                // repeated name keeps the last value.
                parameters.put(data[i * 5 + 1], data[i * 5 + 4]);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return parameters;
    }
}
