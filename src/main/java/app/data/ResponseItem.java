package app.data;

import app.image.AppUtils;

/**
 * One parsed row: a key (usually text or JSON text), a value (text or a model object such as Pago,
 * JobApplication or SurveySummary) and the request kind that produced it.
 */
public class ResponseItem {
    private final String key;
    /**
     * The value can be any object. Callers cast it by kind. Fields are final, so a row never
     * changes kind or value after parsing.
     */
    private final Object value;
    private final AppUtils.RequestKind kind;

    public ResponseItem(String key, Object value, AppUtils.RequestKind kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value as text; a null value gives "null".
     */
    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * The request kind the row was parsed for.
     */
    public AppUtils.RequestKind getKind() {
        return kind;
    }
}
