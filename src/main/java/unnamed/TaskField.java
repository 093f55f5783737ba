/*
 * Fixed set of task field keys, each holding a lowercase snake_case string; toString returns that
 * string, so printing TASK_DUE_DATE yields "task_due_date".
 */
package unnamed;

public enum TaskField {
    TASK_PK("task_pk"),
    TASK_ID("task_id"),
    TASK_GROUP_ID("task_group_id"),
    TASK_ORIGINAL_ID("task_original_id"),
    TASK_OWNER_ID("task_owner_id"),
    TASK_OWNER_EMAIL("task_owner_email"),
    TASK_OWNER_DISPLAY_NAME("task_owner_display_name"),
    TASK_CREATED("task_created"),
    TASK_MODIFIED("task_modified"),
    TASK_STATUS("task_status"),
    TASK_START_DATE("task_start_date"),
    TASK_END_DATE("task_end_date"),
    TASK_DUE_DATE("task_due_date"),
    TASK_SUBJECT("task_subject"),
    TASK_CONTENT_TYPE("task_content_type"),
    TASK_CONTENT("task_content"),
    TASK_PROGRESS("task_progress"),
    TASK_OWNER_PROFILE_URL("task_owner_profile_url"),
    TASK_OWNER_MESSENGER_ID("task_owner_messenger_id");

    public final String value;

    TaskField(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the default name() output, so string use of a constant gives its stored key.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
