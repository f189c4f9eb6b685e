package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey question: id in pageCount, text in name, question type in maxAnswers, and its answer
 * options in items.
 */
public class SurveyConfig implements Serializable {
    private int pageCount;
    private int sectionCount;
    private int priority;
    private int position;
    private String name;
    private int questionCount;
    private int maxAnswers;
    private ArrayList<GridCell> items = new ArrayList<>();

    public int getPageCount() {
        return pageCount;
    }

    public String getName() {
        return name;
    }

    public int getMaxAnswers() {
        return maxAnswers;
    }

    public ArrayList<GridCell> getItems() {
        return items;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setMaxAnswers(int maxAnswers) {
        this.maxAnswers = maxAnswers;
    }

    public void setItems(ArrayList<GridCell> items) {
        this.items = items;
    }
}
