/*
 * Holds display options for a block of fields: a title with action and data strings, an
 * orientation, and border and color flags. Setters store raw values, and getters apply rules on
 * read. The title is cut through TextRuleUtil with a limit of 300, and any orientation other than
 * horizontal is folded into vertical.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class FieldsOptions {

    private String fieldsTitle;

    private String fieldsTitleAction;

    private String fieldsTitleData;

    private String fieldsOrientation;

    private boolean fieldsBorder;

    private boolean fieldsColor;

	/**
	 * Rewrites the stored string to horizontal's value when it already equals it, and to
	 * vertical's value otherwise, so null or unknown input reads as vertical. valueOf then looks
	 * the string up by constant name, so each value string must equal its constant's name.
	 */
	public Orientation getFieldsOrientation() {
		Orientation horizontal = Orientation.horizontal;
		if (horizontal.getValue().equals(fieldsOrientation)) {
			fieldsOrientation = horizontal.getValue();
		}
		else {
			fieldsOrientation = Orientation.vertical.getValue();
		}
		return Orientation.valueOf(fieldsOrientation);
	}

	public String getFieldsTitle() {
		return TextRuleUtil.substring(this.fieldsTitle, 300);
	}

	public String getFieldsTitleAction() {
		return this.fieldsTitleAction;
	}

	public String getFieldsTitleData() {
		return this.fieldsTitleData;
	}

    public boolean isFieldsBorder() {
        return this.fieldsBorder;
    }

    public boolean isFieldsColor() {
        return this.fieldsColor;
    }

    public void setFieldsBorder(boolean fieldsBorder) {
        this.fieldsBorder = fieldsBorder;
    }

    public void setFieldsColor(boolean fieldsColor) {
        this.fieldsColor = fieldsColor;
    }

	public void setFieldsOrientation(String fieldsOrientation) {
		this.fieldsOrientation = fieldsOrientation;
	}

	public void setFieldsTitle(String fieldsTitle) {
		this.fieldsTitle = fieldsTitle;
	}

	public void setFieldsTitleAction(String fieldsTitleAction) {
		this.fieldsTitleAction = fieldsTitleAction;
	}

	public void setFieldsTitleData(String fieldsTitleData) {
		this.fieldsTitleData = fieldsTitleData;
	}

}
