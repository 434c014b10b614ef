/*
 * Reads values from React Native ReadableMap objects by a dotted path and falls back to a default.
 * The two-argument get walks every segment except the last as a nested map. It then passes the
 * last segment to extract, which converts the entry according to its ReadableType. The
 * one-argument get calls it with a null default.
 */
package com.rallevik.actionsheet.utils

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

/**
 * 从一个 ReadableMap 字典中按照path路径去获取对应的值信息
 */
operator fun <T> ReadableMap?.get(path: String): T? {
    return get(path, null)
}

/**
 * 从一个 ReadableMap 字典中按照path路径去获取对应的值信息, 提供一个默认值
 */
operator fun <T> ReadableMap?.get(path: String, defaultValue: T?): T? {
    if (this == null) {
        return defaultValue
    }
    var data: ReadableMap? = this;
    var field = path;
    if (path.contains(".")) {
        // For example, "a.b.c" becomes ["a","b","c"], and trailing empty segments are dropped, so
        // "a.b." becomes ["a","b"].
        val fields = path.split(".").dropLastWhile { it.isEmpty() }.toMutableList()
        // Each step here calls get again for a single key; a missing step or a non-map value makes
        // data null, so the default comes back.
        field = fields.removeAt(fields.size - 1);
        fields.forEach { key ->
            data = data?.get<Any>(key) as? ReadableMap;
        }
    }
    return (extract(data, field, defaultValue) as? T) ?: defaultValue;
}

/**
 * 具体的获取信息函数
 */
private fun extract(data: ReadableMap?, field: String, defaultValue: Any?): Any? {
    if (data == null || !data.hasKey(field)) {
        return defaultValue;
    }
    val dynamic = data.getDynamic(field);
    when (dynamic.type) {
        ReadableType.Array -> return dynamic.asArray().toArrayList();
        ReadableType.Map -> return dynamic.asMap();
        // Numbers are always read as Int, so 2.7 comes back as 2.
        ReadableType.Number -> return dynamic.asInt();
        ReadableType.String -> return dynamic.asString();
        ReadableType.Boolean -> return dynamic.asBoolean();
        else -> return defaultValue;
    }
}
