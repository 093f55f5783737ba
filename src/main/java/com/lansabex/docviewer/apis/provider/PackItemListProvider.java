package com.lansabex.docviewer.apis.provider;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.providerbase.PackItemListProvider2;

/**
 * Builds a RequestInfo for one pack file entry by delegating to H_newRequestInfo with that entry
 * and the given RequestInfo.
 */
public class PackItemListProvider extends PackItemListProvider2 {
    public RequestInfo newRequestInfo(ResDOPackInfo.FileEntry fileEntry, RequestInfo fileReqInfo) {
        return super.H_newRequestInfo(fileEntry, fileReqInfo);
    }
}
