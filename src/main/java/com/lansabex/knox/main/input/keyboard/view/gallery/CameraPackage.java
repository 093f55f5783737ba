/*
 * Maps each known camera app to its package name and decides whether it may be offered to the
 * user. The single constant SAMSUNG_CNT is offered only when isEnterFromTeams is false and
 * AppVariant.isCntCameraEnabled is set.
 */
package com.lansabex.knox.main.input.keyboard.view.gallery;

import unnamed.AppVariant;

public enum CameraPackage{
    SAMSUNG_CNT("com.secc.picmobile");

    public String packageName;

    CameraPackage(String packageName){
        this.packageName = packageName;
    }
    public String getPackageName(){
        return this.packageName;
    }

    /**
     * Constants without a case of their own fall to default and stay available, since the flag
     * starts as true.
     */
    public boolean isAvailable(boolean isEnterFromTeams){
        boolean appVariantCondition = true;
        
        switch (this) {
            case SAMSUNG_CNT:
                if(!isEnterFromTeams && AppVariant.isCntCameraEnabled) {
                    appVariantCondition = true;
                } else {
                    appVariantCondition = false;
                }
                break;
            default:
                break;
        }

        return appVariantCondition;
    }

    @Override
    public String toString(){
        return this.packageName;
    }

}
