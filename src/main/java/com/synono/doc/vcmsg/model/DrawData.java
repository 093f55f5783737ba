/*
 * Carries one drawn item: identity and version numbers, pen type, colour and fill, text and face,
 * rotation, scale and source screen size, and the point list that makes up its shape. Each
 * accessor reads or writes one field with no checks, so codes such as colour or rotation are raw
 * ints with no meaning assigned here.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class DrawData extends MsgBody {
    
    /**
     * color and fillColor are single ints; this class does not split them into channels or
     * validate them, so any packing is up to the code that fills them.
     */
    private int color;
    private int dataType;
    private int decoration;
    /**
     * The setter stores the caller's point list reference, so points added to that list later are
     * seen through getDrawPointList; the field is null until set.
     */
    private List<DrawPoint> drawPointList;
    private String face;
    private int fillColor;
    private int fragmentId;
    /**
     * isDrawn and isVisible are separate flags, both false by default, and nothing here ties one
     * to the other.
     */
    private boolean isDrawn;
    private boolean isVisible;
    private int majorVersion;
    private int minorVersion;
    /**
     * objectId, redoId and undoId are longs, so copying them into an int needs a cast that can
     * lose the high bits.
     */
    private long objectId;
    private int penType;
    private long redoId;
    private int rotation;
    /**
     * scaleFactor reads 0.0f until set, not a neutral 1.0f, so a value of 0 may mean it was never
     * set.
     */
    private float scaleFactor;
    /**
     * ScreenHeight and ScreenWidth begin with a capital letter, unlike the other fields; their
     * accessors are still getScreenHeight and setScreenHeight, and the setters can assign without
     * this because the lowercase parameter name does not shadow the capitalized field.
     */
    private int ScreenHeight;
    private int ScreenWidth;
    private String sentence;
    private int size;
    private int subType;
    /**
     * uId is exposed as getUId and setUId; it is a separate string from userId, and nothing here
     * keeps the two in step.
     */
    private String uId;
    private long undoId;
    private String userId;
    

    public int getColor() {
        return color;
    }
    public int getDataType() {
        return dataType;
    }
    public int getDecoration() {
        return decoration;
    }
    public List<DrawPoint> getDrawPointList() {
        return drawPointList;
    }
    public String getFace() {
        return face;
    }
    public int getFillColor() {
        return fillColor;
    }
    public int getFragmentId() {
        return fragmentId;
    }
    public boolean getIsDrawn() {
        return isDrawn;
    }
    public boolean getIsVisible() {
        return isVisible;
    }
    public int getMajorVersion() {
        return majorVersion;
    }
    public int getMinorVersion() {
        return minorVersion;
    }
    public long getObjectId() {
        return objectId;
    }
    public int getPenType() {
        return penType;
    }
    public long getRedoId() {
        return redoId;
    }
    public int getRotation() {
        return rotation;
    }
    public float getScaleFactor() {
        return scaleFactor;
    }
    
    public int getScreenHeight() {
        return ScreenHeight;
    }
    
    public int getScreenWidth() {
        return ScreenWidth;
    }
    
    public String getSentence() {
        return sentence;
    }
    public int getSize() {
        return size;
    }
    public int getSubType() {
        return subType;
    }
    public String getUId() {
        return uId;
    }
    public long getUndoId() {
        return undoId;
    }
    public String getUserId() {
        return userId;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }
    public void setDrawPointList(List<DrawPoint> drawPointList) {
        this.drawPointList = drawPointList;
    }
    public void setFace(String face) {
        this.face = face;
    }
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }
    public void setIsDrawn(boolean isDrawn) {
        this.isDrawn = isDrawn;
    }
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }
    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }
    public void setPenType(int penType) {
        this.penType = penType;
    }
    public void setRedoId(long redoId) {
        this.redoId = redoId;
    }
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
    
    public void setScreenHeight(int screenHeight) {
        ScreenHeight = screenHeight;
    }
    
    public void setScreenWidth(int screenWidth) {
        ScreenWidth = screenWidth;
    }
    
    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public void setSubType(int subType) {
        this.subType = subType;
    }
    public void setUId(String uId) {
        this.uId = uId;
    }
    
    public void setUndoId(long undoId) {
        this.undoId = undoId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
}
