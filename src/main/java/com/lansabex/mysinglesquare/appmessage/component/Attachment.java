/*
 * Holds one attachment of an app message as Gson maps it from flat JSON keys, and regroups those
 * keys into view objects on demand. Each of getAuthor, getBody, getFooter, getTitle and
 * getFieldsOptions builds its object from the flat fields on the first call and returns that
 * cached instance afterwards. setAuthor, setBody and setTitle replace the cache outright. The list
 * getters return an immutable empty list instead of null, so callers can loop without checks. The
 * emptiness checks let callers decide what to draw, and postExecution pushes the app and
 * attachment ids down into the actions and blocks.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils2;

public class Attachment{

    /**
     * Platform filter read by isSupportByOsType; an empty or absent value means every platform.
     */
    @SerializedName("os_type")
    private String os_type;

    @SerializedName("att_id")
    private String att_id;

    @SerializedName("author_name")
    private String authorName;

    @SerializedName("author_link")
    private String authorLink;

    @SerializedName("author_icon")
    private String authorIcon;

    /**
     * Boxed so that a missing "ts" stays null; isEmptyAttachment treats only null, not zero, as
     * having no timestamp.
     */
    @SerializedName("ts")
    private Long footerTs;

    @SerializedName("footer")
    private String footer;

    @SerializedName("footer_icon")
    private String footerIcon;

    @SerializedName("footer_url")
    private String footerUrl;

    @SerializedName("title")
    private String titleText;

    @SerializedName("title_icon")
    private String titleIcon;

    @SerializedName("title_link")
    private String titleLink;

    /**
     * Primitive, so an absent key reads as false; a true divider on its own keeps
     * isEmptyAttachment false.
     */
    @SerializedName("title_divider")
    private boolean titleDivider;

    @SerializedName("text")
    private String bodyText;

    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("thumb_type")
    private String thumbType;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("image_align")
    private String imageAlign;

    @SerializedName("fields_title")
    private String fieldsTitle;

    @SerializedName("fields_title_data")
    private String fieldsTitleData;

    @SerializedName("fields_title_action")
    private String fieldsTitleAction;

    @SerializedName("fields_orientation")
    private String fieldsOrientation;

    @SerializedName("fields_color")
    private boolean fieldsColor;

    @SerializedName("fields_border")
    private boolean fieldsBorder;

    /**
     * These three lists have no SerializedName, so Gson matches them by field name; any of them
     * may stay null after parsing.
     */
    private List<Field> fields;
    private List<Action> actions;
    private List<Block> blocks;

    @SerializedName("view_more_text")
    private MoreText viewMoreText;

    /**
     * Lazily built caches; each stays null until its getter runs or a setter assigns one.
     */
    @Expose(serialize = false, deserialize = false)
    private Author authorObj = null;
    @Expose(serialize = false, deserialize = false)
    private Body bodyObj = null;
    @Expose(serialize = false, deserialize = false)
    private Footer footerObj = null;
    @Expose(serialize = false, deserialize = false)
    private Title titleObj = null;
    @Expose(serialize = false, deserialize = false)
    private FieldsOptions fieldsOptions = null;

    /**
     * Returns the parsed list itself when it has entries, so changes made through it reach this
     * attachment; otherwise returns an immutable empty list that throws on add.
     */
    public List<Action> getActions() {
        if(CollectionUtils2.isNullOrEmpty(actions))
            return Collections.emptyList();
        else
            return actions;
    }

    public String getAttId() {
        return att_id;
    }

    /**
     * Copies authorName, authorLink and authorIcon only on the first call; after that, or after
     * setAuthor, the flat fields are not read again.
     */
    public Author getAuthor(){
        if(authorObj == null){
            authorObj = new Author();
            authorObj.setAuthorName(authorName);
            authorObj.setAuthorLink(authorLink);
            authorObj.setAuthorIcon(authorIcon);
        }

        return authorObj;
    }

    public List<Block> getBlocks() {
        if(CollectionUtils2.isNullOrEmpty(blocks))
            return Collections.emptyList();
        else
            return blocks;
    }

    public Body getBody(){
        if(bodyObj == null){
            bodyObj = new Body();
            bodyObj.setBodyText(bodyText);
            bodyObj.setThumbUrl(thumbUrl);
            bodyObj.setThumbType(thumbType);
            bodyObj.setImageUrl(imageUrl);
            bodyObj.setImageAlign(imageAlign);
        }

        return bodyObj;
    }

    public List<Field> getFields() {
        if(CollectionUtils2.isNullOrEmpty(fields))
            return Collections.emptyList();
        else
            return fields;
    }

    public FieldsOptions getFieldsOptions() {
        if(fieldsOptions == null) {
            fieldsOptions = new FieldsOptions();

            fieldsOptions.setFieldsBorder(fieldsBorder);
            fieldsOptions.setFieldsColor(fieldsColor);
            fieldsOptions.setFieldsOrientation(fieldsOrientation);
            fieldsOptions.setFieldsTitle(fieldsTitle);
            fieldsOptions.setFieldsTitleAction(fieldsTitleAction);
            fieldsOptions.setFieldsTitleData(fieldsTitleData);
        }

        return fieldsOptions;
    }

    public Footer getFooter(){
        if(footerObj == null){
            footerObj = new Footer();
            footerObj.setFooter(footer);
            footerObj.setFooterIcon(footerIcon);
            footerObj.setFooterTs(footerTs);
            footerObj.setFooterUrl(footerUrl);
        }

        return footerObj;
    }

    public Title getTitle() {
        if(titleObj == null) {
            titleObj = new Title();
            titleObj.setTitleDivider(titleDivider);
            titleObj.setTitleIcon(titleIcon);
            titleObj.setTitleLink(titleLink);
            titleObj.setTitleText(titleText);
        }

        return titleObj;
    }

    public MoreText getViewMoreText() {
        return viewMoreText;
    }

    /**
     * A null or empty list gives false, so an attachment with no actions never counts as
     * dialog-only.
     */
    public boolean hasOnlyActionDialog(){
        if(!CollectionUtils2.isNullOrEmpty(actions)) {
            boolean result = false;
            // the result is true only when every action in the list is dialog-only
            for (Action action : actions) {
                // A null entry ends the loop with false just like a non-dialog action: [dialog,
                // dialog] gives true and [dialog, null] gives false.
                if (action != null && action.hasOnlyActionDialog()) {
                    result = true;
                } else {
                    result = false;
                    break;
                }
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * True when the list is null or empty or when every action reports isEmpty; the loop stops at
     * the first non-empty action.
     */
    public boolean isEmptyActions() {
        if(CollectionUtils2.isNullOrEmpty(actions))
            return true;

        boolean result = true;
        for (Action action : actions) {
            if(!action.isEmpty()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Reads through the getters, so it builds any missing view objects and sees what setAuthor,
     * setBody or setTitle stored. Links and icons are not tested, and fields, actions and blocks
     * count as content whenever their list has entries, even if every entry is empty.
     */
    public boolean isEmptyAttachment() {
        return TextUtils.isEmpty(getAuthor().getAuthorName()) &&
                TextUtils.isEmpty(getTitle().getTitleText()) &&
                !getTitle().isTitleDivider() &&
                getBody().isEmpty() &&
                TextUtils.isEmpty(getFooter().getFooter()) &&
                getFooter().getFooterTs() == null &&
                TextUtils.isEmpty(getFieldsOptions().getFieldsTitle()) &&
                CollectionUtils2.isNullOrEmpty(fields) &&
                CollectionUtils2.isNullOrEmpty(actions) &&
                CollectionUtils2.isNullOrEmpty(blocks) &&
                viewMoreText == null;
    }

    /**
     * Unlike isEmptyBlocks, this looks inside the list: true when it is null or empty, or when
     * every field has neither title nor value.
     */
    public boolean isEmptyFields() {
        if(CollectionUtils2.isNullOrEmpty(fields))
            return true;

        for(Field field : fields) {
            if(!field.isEmpty())
                return false;
        }

        return true;
    }

    /**
     * Checks only whether the list has entries; blocks whose own isEmpty is true still make this
     * false.
     */
    public boolean isEmptyBlocks() {
        if(CollectionUtils2.isNullOrEmpty(blocks)) {
            return true;
        }

        return false;
    }

    /**
     * Case-insensitive substring match, so "iOS,Android" passes and "ios" does not; null or empty
     * means no restriction.
     */
    public boolean isSupportByOsType() {
        if(TextUtils.isEmpty(os_type) || os_type.toLowerCase().contains("android")){
            return true;
        }
        return false;
    }

    /**
     * getActions and getBlocks never return null, so both loops run on absent lists without a null
     * check; empty actions and blocks are skipped and get no ids.
     */
    public void postExecution(String appId, String attId){
        for(Action action : getActions()){
            if(!action.isEmpty())
                action.postExcution(appId, attId);
        }

        for(Block block : getBlocks()) {
            if(!block.isEmpty())
                block.postExecution(appId, attId);
        }
    }

    public void setAuthor(Author authorObj) {
        this.authorObj = authorObj;
    }

    public void setBody(Body bodyObj) {
        this.bodyObj = bodyObj;
    }

    public void setOsType(String os_type) {
        this.os_type = os_type;
    }

    public void setTitle(Title titleObj) {
        this.titleObj = titleObj;
    }

    /**
     * Goes through the getters, so printing an attachment also creates its cached view objects.
     */
    @Override
    public String toString() {
        return "Attachment{" +
                "att_id=" + getAttId() + "author=" + getAuthor() + ", body=" + getBody() + ", footer=" + getFooter() +
                ", title=" + getTitle() + ", fieldsOptions=" + getFieldsOptions() + ", fields=" + fields +
                ", actions=" + actions + '}';
    }
}
