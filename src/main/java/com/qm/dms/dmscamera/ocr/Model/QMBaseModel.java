/*
 * Pairs recognition values with field names by position in a JSON object built once in the
 * constructor; toString returns that JSON text.
 */
package com.qm.dms.dmscamera.ocr.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 识别结果：按识别核心的字段顺序给字段命名，转成页面用的 JSON 文本。缺的字段为空串；
 * 没有名字的字段按序号记作 field&lt;序号&gt;。
 */
public abstract class QMBaseModel {
    private final JSONObject json = new JSONObject();

    protected QMBaseModel(List<String> values, String... names) {
        // The loop runs to the longer of the two lists. With names a and b and values [x], the
        // result is {a: x, b: ""}; with names a and values [x, y], it is {a: x, field1: y}.
        for (int i = 0; i < Math.max(names.length, values.size()); i++) {
            String value = i < values.size() && values.get(i) != null ? values.get(i) : "";
            try {
                json.put(i < names.length ? names[i] : "field" + i, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
