/*
 * Seven scope markers: object, plain and embedded arrays, primitive values, and names.
 */
package app.jsonpath;

public enum JsonScope {
    INSIDE_OBJECT,
    INSIDE_ARRAY,
    INSIDE_EMBEDDED_ARRAY,
    INSIDE_PRIMITIVE_EMBEDDED_ARRAY,
    INSIDE_PRIMITIVE_ARRAY,
    PRIMITIVE_VALUE,
    NAME;

    JsonScope() {
    }
}
