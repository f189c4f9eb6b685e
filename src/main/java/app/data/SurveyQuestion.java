package app.data;

/**
 * One library (Issuu) document: name in kind, owner in title, document id in hint, title in help,
 * description in answer.
 */
public class SurveyQuestion {
    private int number;
    private String answer;
    private String hint;
    private String kind;
    private String format;
    private String section;
    private String help;
    private String title;

    public String getAnswer() {
        return answer;
    }

    public String getHint() {
        return hint;
    }

    public String getKind() {
        return kind;
    }

    public String getHelp() {
        return help;
    }

    public String getTitle() {
        return title;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
