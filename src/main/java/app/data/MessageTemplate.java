package app.data;

import java.io.Serializable;

/**
 * One evaluation (ficha) of a list: id in recipient, teacher in signature, subject in footer,
 * code in reference, group in caption, dates in label and tooltip, resolved text in hint.
 */
public class MessageTemplate implements Serializable {
    private String recipient;
    private String greeting;
    private String signature;
    private String footer;
    private String reference;
    private String caption;
    private String label;
    private String tooltip;
    private String hint;

    public String getRecipient() {
        return recipient;
    }

    public String getSignature() {
        return signature;
    }

    public String getFooter() {
        return footer;
    }

    public String getReference() {
        return reference;
    }

    public String getCaption() {
        return caption;
    }

    public String getLabel() {
        return label;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getHint() {
        return hint;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
