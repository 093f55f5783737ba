/*
 * A block inside an attachment, deserialized by Gson: either a section of items or a page
 * navigation pair, with its own actions. Getters replace absent lists with empty ones and create a
 * PageItem on demand. postExecution records the app and attachment ids and passes them to each
 * non-empty action, item and page item. setTerminate marks the actions and both page items as
 * terminated.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils2;

@SuppressWarnings("unused")
public class Block {

    @SerializedName("type")
    private BlockType type;

    @SerializedName("os_type")
    private String osType;

    @SerializedName("page_items")
    private PageItem pageItems;

    @SerializedName("actions")
    private List<Action> actions;

    @SerializedName("items")
    private List<BlockItem> blockItems;

    private String appId;
    private String attId;

    public List<Action> getActions() {
        return (actions == null) ? Collections.<Action>emptyList() : actions;
    }

    public List<BlockItem> getBlockItems() {
        return (blockItems == null) ? Collections.<BlockItem>emptyList() : blockItems;
    }

    public PageItem getPageItems() {
        // Stores the new PageItem in the field, so later calls return the same instance and
        // isEmpty then sees a non-null, possibly empty, pageItems.
        return (pageItems == null) ? pageItems = new PageItem() : pageItems;
    }

    public BlockType getType() {
        return type;
    }

    /**
     * Only a section without items or a page_navi without usable page items is empty; a null type
     * is never empty. It reads the raw fields, so it never creates a PageItem.
     */
    public boolean isEmpty(){
        if(type == BlockType.section &&
                CollectionUtils2.isNullOrEmpty(blockItems))
            return true;
        else if(type == BlockType.page_navi &&
                (pageItems == null || pageItems.isEmpty()))
            return true;
        else
            return false;
    }

    public boolean isSupportByOsType() {
        if(TextUtils.isEmpty(osType) || osType.toLowerCase().contains("android")){
            return true;
        }
        return false;
    }

    public void postExecution(String appId, String attId) {
        this.appId = appId;
        this.attId = attId;

        for(Action action : getActions()) {
            if(!action.isEmpty())
                action.postExcution(appId, attId);
        }

        for(BlockItem blockItem : getBlockItems()) {
            if(!blockItem.isEmpty())
                blockItem.postExecution(appId, attId);
        }

        if(!getPageItems().isEmpty())
            getPageItems().postExecution(appId, attId);
    }

    /**
     * 모든 Action 과 페이지 이동 항목을 종료 상태로 설정
     */
    public void setTerminate() {

        // Unlike postExecution, this reaches every action, empty or not.
        for(Action action : getActions()) {
            action.setTerminate();
        }

        PageItem curPageItem = getPageItems();
        if(curPageItem != null) {
            if(curPageItem.getLeftItem()!= null)
                curPageItem.getLeftItem().setTerminate();

            if(curPageItem.getRightItem() != null)
                curPageItem.getRightItem().setTerminate();
        }

    }
}
