package app.data;

import java.io.Serializable;

/**
 * Serializable name, code, label and value holder; all four start as empty strings.
 */
public class KeyValue implements Serializable {
    private String name = "";
    private String code = "";
    private String label = "";
    private String value = "";

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
