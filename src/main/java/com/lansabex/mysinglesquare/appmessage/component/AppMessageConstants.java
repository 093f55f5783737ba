package com.lansabex.mysinglesquare.appmessage.component;

/**
 * Display length limits per app message field. ACTIONS_TEXT_MAX_LENGTH and DIALOG_TEXT_MAX_LENGTH
 * are both 30, but Action.getText cuts with DIALOG_TEXT_MAX_LENGTH. Changing only
 * ACTIONS_TEXT_MAX_LENGTH therefore leaves action text unchanged, and changing
 * DIALOG_TEXT_MAX_LENGTH also changes action text and the dialog's title, dismiss, ok and extra
 * texts.
 */
public class AppMessageConstants {
    /** "body.text"의 최대 text 길이 (Unicode character returns) */
    public static final int BODY_TEXT_MAX_LENGTH = 3300;
    /** "attachments[].author_name"의 최대 text 길이 (Unicode character returns) */
    public static final int AUTHOR_NAME_MAX_LENGTH = 60;
    /** "attachments[].title"의 최대 text 길이 (Unicode character returns) */
    public static final int TITLE_TEXT_MAX_LENGTH = 60;
    /** "attachments[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int PLAIN_TEXT_MAX_LENGTH = 3300;
    /** "attachments[].fields[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int FIELDS_TEXT_MAX_LENGTH = 300;

    /** "attachments[].elements[].options[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int OPTIONS_TEXT_MAX_LENGTH = 60;
    /** "attachments[].elements[].description"의 최대 text 길이 (Unicode character returns) */
    public static final int ELEMENTS_DESCRIPTION_MAX_LENGTH = 300;
    /** "attachments[].elements[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int ELEMENTS_TEXT_MAX_LENGTH = 200;

    /** "attachments[].actions[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int ACTIONS_TEXT_MAX_LENGTH = 30;
    /** "attachments[].actions[].confirm.text"의 최대 text 길이 (Unicode character returns) */
    public static final int DIALOG_DESCRIPTION_MAX_LENGTH = 300;
    /** "attachments[].actions[].confirm.elements[].text"의 최대 text 길이 (Unicode character returns) */
    public static final int DIALOG_TEXT_MAX_LENGTH = 30;

    /** "footer.text"의 최대 text 길이 (Unicode character returns) */
    public static final int FOOTER_TEXT_MAX_LENGTH = 60;
}
