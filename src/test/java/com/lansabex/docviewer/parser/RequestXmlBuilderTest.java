/*
 * Builds a show-page RequestInfo whose target node, site, container and resource are filled by
 * hand, then sets the original name, password and print type and renders it with
 * RequestXmlBuilder. The test checks each expected element as a substring of the XML text. Each
 * assertion passes the whole XML as its message, so a failure prints the full output.
 */
package com.lansabex.docviewer.parser;

import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.document.model.Session2;
import com.lansabex.docviewer.document.model.SiteHolder;
import com.lansabex.docviewer.sitedependency.dataobject.request.ReqDOSiteInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The show-page request of the document viewer: the target is filled the way the request
 * providers fill it (name, password, page, print type) and the request XML carries each value in
 * its own element.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class RequestXmlBuilderTest {

    @Test
    public void showPageRequestCarriesDocTypePasswordPageAndPrintType() {
        // The header is built from the number 1008 and the name showPage. The target key doc is
        // the value expected in the contents element.
        RequestInfo info = new RequestInfo();
        info.setHeader(new Session2(1008, "showPage"));
        Node target = new Node();
        target.setKey("doc");
        target.setAlias("main");
        target.setHidden(true);
        // An internal site carrying the file path; the XML must give siteType siteInternal and the
        // path wrapped in CDATA.
        ReqDOSiteInternal site = new ReqDOSiteInternal();
        site.setFilePath("/files/Report.PDF");
        target.setSite(new SiteHolder(site));
        // The container count of 2 is the value expected in the index element, and the resource
        // version of 7 is the value expected in num.
        Container2 sheet = new Container2();
        sheet.setCount(2);
        sheet.setLocked(true);
        Resource page = new Resource();
        page.setVersion(7);
        page.setName("output");
        page.setEnabled(true);
        page.setLabel(new Label());
        sheet.setResource(page);
        target.setContainer(sheet);
        info.setTargetInfo(target);

        // These run after the target is complete. The name Report.PDF, with an upper-case
        // extension, must come out as docType pdf in lower case, and print type byte 1 as vector.
        info.updateOriginalName("Report.PDF");
        DVCommon.applyPassword(info, "s3cret");
        info.setPrintType((byte) 1);

        String xml = new RequestXmlBuilder(info).toXmlString();

        // Only substrings are checked, so element order and nesting are not. Name and path must be
        // in CDATA, while contents, docType and password appear as plain text.
        assertTrue(xml, xml.contains("<contents>doc</contents>"));
        assertTrue(xml, xml.contains("<originalName><![CDATA[Report.PDF]]></originalName>"));
        assertTrue(xml, xml.contains("<siteType>siteInternal</siteType>"));
        assertTrue(xml, xml.contains("<filePath><![CDATA[/files/Report.PDF]]></filePath>"));
        assertTrue(xml, xml.contains("<docType>pdf</docType>"));
        assertTrue(xml, xml.contains("<docPassword>s3cret</docPassword>"));
        assertTrue(xml, xml.contains("<index>2</index>"));
        assertTrue(xml, xml.contains("<num>7</num>"));
        assertTrue(xml, xml.contains("<printType>vector</printType>"));
    }
}
