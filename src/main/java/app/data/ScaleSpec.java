package app.data;

import java.util.ArrayList;

/**
 * One question of an evaluation form: id in name, text in code, question type in minValue, and its
 * answer options in entries.
 */
public class ScaleSpec {
    private String name;
    private String description;
    private String code;
    private String prefix;
    private int minValue;
    private int maxValue;
    private int step;
    private int count;
    private int limit;
    private ArrayList<SizeConstraints> entries = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getMinValue() {
        return minValue;
    }

    public ArrayList<SizeConstraints> getEntries() {
        return entries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEntries(ArrayList<SizeConstraints> entries) {
        this.entries = entries;
    }
}
