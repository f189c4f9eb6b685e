package app.data;

/**
 * One answer option of an evaluation question: its ids, position and answer type, the shown text
 * and the stored value.
 */
public class SizeConstraints {
    /**
     * id, groupId, position and answerType are stored but not readable through this class.
     */
    private int id;
    private int groupId;
    private int position;
    private int answerType;
    /**
     * text is what is shown and value is what is stored. They are kept apart.
     */
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
