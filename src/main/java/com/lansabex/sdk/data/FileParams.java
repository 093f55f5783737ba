/*
 * Adds the values of a file upload, exposed as UploadFileInfo, to the connection settings
 * inherited from BaseParams: the upload type, content id, file format, page number, code page and
 * optional image bytes. Values are stored as set and returned as they are.
 */
package com.lansabex.sdk.data;

import unnamed.UploadFileInfo;

/** 파일 공유 사용 시 필요 매개변수 */
public class FileParams extends BaseParams implements UploadFileInfo
{
    private int uploadType = 1;
    private String contentsId = null;
    /**
     * fileFormat and pageNum start at -1, and contentsId above starts as null, until each is set.
     */
    private int fileFormat = -1;
    private int pageNum = -1;
    private int codePage = 949;
    /**
     * The array is kept by reference, not copied. imgSize is a separate field and is not taken
     * from the array's length, so callers set both.
     */
    private byte[] imgData = null;
    private int imgSize = 0;

    @Override
    public int getCodePage()
    {
        return codePage;
    }

    @Override
    public String getContentsId()
    {
        return contentsId;
    }

    @Override
    public int getFileFormat()
    {
        return fileFormat;
    }

    @Override
    public byte[] getImgData()
    {
        return imgData;
    }

    @Override
    public int getImgSize()
    {
        return imgSize;
    }

    @Override
    public int getPageNum()
    {
        return pageNum;
    }

    @Override
    public int getUploadType()
    {
        return uploadType;
    }

    public void setCodePage(int codePage)
    {
        this.codePage = codePage;
    }

    public void setContentsId(String contentsId)
    {
        this.contentsId = contentsId;
    }

    public void setFileFormat(int fileFormat)
    {
        this.fileFormat = fileFormat;
    }

    public void setImgData(byte[] imgData)
    {
        this.imgData = imgData;
    }

    public void setImgSize(int imgSize)
    {
        this.imgSize = imgSize;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public void setUploadType(int uploadType)
    {
        this.uploadType = uploadType;
    }
}
