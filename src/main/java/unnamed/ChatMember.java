package unnamed;

/**
 * One option of a poll as shown in its detail: its order, id, text, the responder's employee
 * number, how many chose it and whether the current user chose it.
 */
public class ChatMember {
    public final String alignNo;
    public final String exampleId;
    public final String content;
    public final String employeeNumber;
    public final String responseCount;
    public boolean checked;

    public ChatMember(String alignNo, String exampleId, String content, String employeeNumber, String responseCount, boolean checked) {
        this.alignNo = alignNo;
        this.exampleId = exampleId;
        this.content = content;
        this.employeeNumber = employeeNumber;
        this.responseCount = responseCount;
        this.checked = checked;
    }

    public String getId() {
        return exampleId;
    }

    public String getExampleId() {
        return exampleId;
    }

    public String getName() {
        return content;
    }

    public String getText() {
        return content;
    }

    public String getContent() {
        return content;
    }

    public String getVoteCount() {
        return responseCount;
    }

    public String getResponseCount() {
        return responseCount;
    }

    public boolean isChecked() {
        return checked;
    }
}
