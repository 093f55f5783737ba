/*
 * Serializes request data into an indented XML document rooted at MDProtocol, building the whole
 * string inside the constructor so toXmlString only returns it. The single-request constructor
 * writes user fields plus one target whose layout depends on the request type code. The list
 * constructor writes a targetList with one target per entry. All output goes through openTag and
 * closeTag, which share a tag stack and indentLevel, so every open must be matched by a close in
 * reverse order. The public write methods also let site objects append their own XML into the same
 * buffer.
 */
package com.lansabex.docviewer.parser;

import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.document.model.Bundle2;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.DocumentInfo;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.PageSelection;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.document.model.Section;
import com.lansabex.docviewer.document.model.SiteHolder;
import com.lansabex.docviewer.util.LogUtil;

import java.util.ArrayList;
import java.util.Stack;

public class RequestXmlBuilder {
    /**
     * Names of currently open elements; closeTag pops from here to know which end tag to write.
     */
    private Stack<String> tagStack = null;
    private ArrayList<RequestInfo> requestInfoList = null;
    private StringBuilder xml = null;
    /**
     * Set only by the single-request constructor and left null by the list constructor, which is
     * how writePage tells the two modes apart.
     */
    private RequestInfo requestInfo = null;
    /**
     * Current nesting depth; each level adds two spaces of indentation.
     */
    public int indentLevel = 0;

    public RequestXmlBuilder(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
        this.tagStack = new Stack<String>();
        buildSingleRequest();
    }

    /**
     * Leaves requestInfo null, so any page nested in these targets is written with writeTarget.
     */
    public RequestXmlBuilder(ArrayList<RequestInfo> requestInfoList) {
        this.requestInfoList = requestInfoList;
        this.tagStack = new Stack<String>();
        buildTargetListXml();
    }

    /**
     * Writes two spaces per level, so at indentLevel 3 a line starts with six spaces.
     */
    private void appendIndent() {
        for (int i = 0; i < this.indentLevel; i++) {
            this.xml.append("  ");
        }
    }

    /**
     * Writes the minimal target: no needDocInfo, password or sheet, and the original name always
     * comes from CommonStaticParams.
     */
    private void writeSimpleTarget(Node target) {
        openTag("target");
        appendElement("contents", target.getKey());
        appendElement("stored", target.getAlias());
        appendTextElement("originalName", CommonStaticParams.getInstance().getOriginalFileName(), true);
        appendElement("docType", target.getUrl());
        writeSiteInfo(target.getSite());
        closeTag();
    }

    private void buildSingleRequest() {
        this.xml = new StringBuilder();
        appendLine("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // The XML declaration was already written at level 0, because the field starts at 0; the
        // reset keeps the root at column 0.
        this.indentLevel = 0;
        openTag("MDProtocol");
        openTag("paramList");
        appendTextElement("userInfo", CommonStaticParams.getInstance().getUserInfo(), true);
        appendTextElement("groupId", CommonStaticParams.getInstance().getGroupId(), true);
        appendIntElement("indicatedSecurityLevel", CommonStaticParams.getInstance().getIndicatedSecureLevel());
        // the request code decides how the target is written
        switch (this.requestInfo.getHeader().getType()) {
            // A type code matching no case writes no target, leaving paramList with only the user
            // fields.
            case 1001:
                writeSimpleTarget(this.requestInfo.getTargetInfo());
                break;
            case 1004:
                // When JPEG thumbnails are not supported the request asks for pageBMP, otherwise
                // for thumbJPEG.
                if (!ViewStaticParams.getInstance().isSupportsJPEGThumbnail()) {
                    appendElement("elementType", "pageBMP");
                } else {
                    appendElement("elementType", "thumbJPEG");
                }
                writeSubmitTarget(this.requestInfo.getTargetInfo());
                break;
            case 1008:
                writeTargetInfo(this.requestInfo.getTargetInfo());
                break;
            case 1009:
                // additionalInfo is written only when set, and always as CDATA.
                if (!(CommonStaticParams.getInstance().getAdditionalInfo() == null)) {
                    appendTextElement("additionalInfo", CommonStaticParams.getInstance().getAdditionalInfo(), true);
                }
                writeTargetInfo(this.requestInfo.getTargetInfo());
                break;
            case 1010:
                writeTargetInfo(this.requestInfo.getTargetInfo());
                break;
            case 1000:
                writeSubmitTarget(this.requestInfo.getTargetInfo());
                break;
        }
        // These two closes end paramList and then MDProtocol, matching the two opens above.
        closeTag();
        closeTag();
    }

    /**
     * Writes the start tag at the current depth, then raises the depth so child lines indent one
     * step further. At level 1, "<paramList>" gets two spaces and its children four.
     */
    public void openTag(String tagName) {
        appendIndent();
        this.xml.append("<").append(tagName).append(">").append("\r\n");
        this.tagStack.push(tagName);
        this.indentLevel++;
    }

    /**
     * Logs the length, then returns the text built by the constructor.
     */
    public String toXmlString() {
        LogUtil.logd("ReqXMLBuilder", "ReqXMLBuilder getXMLString length = " + this.xml.length());
        return this.xml.toString();
    }

    private void appendLine(String text) {
        appendIndent();
        this.xml.append(text).append("\r\n");
    }

    /**
     * getAlias and getKey must be non-null because equals is called on them. A "main" target gets
     * originalName and siteInfo, any other gets orderId. Unlike writeSubmitTarget, docPassword is
     * written for every "doc" target, even an empty one, as escaped text rather than CDATA. A
     * "pack" target nests its parent's target inside itself before closing.
     */
    private void writeTargetInfo(Node target) {
        openTag("target");
        appendElement("contents", target.getKey());
        appendElement("stored", target.getAlias());
        if (target.getAlias().equals("main")) {
            appendTextElement("originalName", CommonStaticParams.getInstance().getOriginalFileName(), true);
            writeSiteInfo(target.getSite());
        } else {
            appendIntElement("orderId", target.getOrder());
        }
        appendElement("docType", target.getUrl());
        appendBooleanElement("needDocInfo", target.isHidden());
        if (target.getKey().equals("doc")) {
            appendElement("docPassword", target.getCaption());
            writeSheet(target.getContainer());
        }
        if (target.getKey().equals("pack")) {
            writeTargetInfo(target.getParent());
        }
        closeTag();
    }

    /**
     * Lowers the depth before indenting so the end tag lines up with its start tag. A close
     * without a matching open pops an empty Stack and throws EmptyStackException.
     */
    public void closeTag() {
        this.indentLevel--;
        String tagName = this.tagStack.pop();
        appendIndent();
        this.xml.append("</").append(tagName).append(">").append("\r\n");
    }

    /**
     * Same layout as writeTargetInfo, except that docPassword appears for any key and only when
     * non-empty, as CDATA. The sheet is still limited to "doc" targets.
     */
    public void writeSubmitTarget(Node target) {
        openTag("target");
        appendElement("contents", target.getKey());
        appendElement("stored", target.getAlias());
        if (target.getAlias().equals("main")) {
            appendTextElement("originalName", CommonStaticParams.getInstance().getOriginalFileName(), true);
            writeSiteInfo(target.getSite());
        } else {
            appendIntElement("orderId", target.getOrder());
        }
        appendElement("docType", target.getUrl());
        appendBooleanElement("needDocInfo", target.isHidden());
        if (target.getCaption() != null && target.getCaption().length() > 0) {
            appendTextElement("docPassword", target.getCaption(), true);
        }
        if (target.getKey().equals("doc")) {
            writeSheet(target.getContainer());
        }
        if (target.getKey().equals("pack")) {
            writeSubmitTarget(target.getParent());
        }
        closeTag();
    }

    /**
     * Unlike the single request, no indicatedSecurityLevel is written. An empty list still
     * produces an empty targetList element.
     */
    private void buildTargetListXml() {
        this.xml = new StringBuilder();
        appendLine("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        this.indentLevel = 0;
        openTag("MDProtocol");
        openTag("paramList");
        appendTextElement("userInfo", CommonStaticParams.getInstance().getUserInfo(), true);
        appendTextElement("groupId", CommonStaticParams.getInstance().getGroupId(), true);
        openTag("targetList");
        for (int i = 0; i < this.requestInfoList.size(); i++) {
            writeTarget(this.requestInfoList.get(i).getTargetInfo());
        }
        // Three closes end targetList, paramList and MDProtocol.
        closeTag();
        closeTag();
        closeTag();
    }

    public void appendBooleanElement(String name, boolean value) {
        // booleanText turns the value into the text "true" or "false".
        appendTextElement(name, booleanText(value), false);
    }

    public void appendIntElement(String name, int value) {
        appendTextElement(name, String.valueOf(value), false);
    }

    public void appendElement(String name, String value) {
        appendTextElement(name, value, false);
    }

    /**
     * CDATA values go through escapeCdata and plain values through escapeText. A null text makes
     * the escape helper return null, which StringBuilder appends as the four characters "null".
     */
    public void appendTextElement(String name, String text, boolean isCdata) {
        appendIndent();
        if (isCdata) {
            this.xml.append("<").append(name).append("><![CDATA[").append(escapeCdata(text)).append("]]></").append(name).append(">\r\n");
        } else {
            this.xml.append("<").append(name).append(">").append(escapeText(text)).append("</").append(name).append(">\r\n");
        }
    }

    // keeps a "]]>" inside the value from ending the CDATA section
    private static String escapeCdata(String text) {
        if (text == null) {
            return null;
        }
        // For example "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b"
        // split across two CDATA sections.
        return text.replace("]]>", "]]]]><![CDATA[>");
    }

    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        // "&" is replaced first so the "&" added by "&lt;" and "&gt;" is not escaped again. For
        // example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * siteType is always written, so siteHolder must be non-null. The site appends its own
     * elements through this builder's public methods and must close any tag it opens, or the
     * closeTag here ends the wrong element.
     */
    private void writeSiteInfo(SiteHolder siteHolder) {
        openTag("siteInfo");
        appendElement("siteType", siteHolder.getSiteType());
        if (!(siteHolder.getSite() == null)) {
            siteHolder.getSite().appendXML(this);
        }
        closeTag();
    }

    private String booleanText(boolean value) {
        return String.valueOf(value);
    }

    private void writePrintOutput(Label label) {
        openTag("output");
        appendElement("printType", label.getText());
        closeTag();
    }

    /**
     * num comes from getVersion, request from getName and needAddendumInfo from isEnabled. getName
     * must be non-null for the "output" check.
     */
    public void writePage(Resource resource) {
        openTag("page");
        appendIntElement("num", resource.getVersion());
        appendElement("request", resource.getName());
        appendBooleanElement("needAddendumInfo", resource.isEnabled());
        // An "output" page carries only a printType block. Any other page nests a target written
        // by the same command mapping as buildSingleRequest, or by writeTarget when the list
        // constructor left requestInfo null.
        if (resource.getName().equals("output")) {
            writePrintOutput(resource.getLabel());
        } else if (this.requestInfo == null) {
            writeTarget(resource.getNode());
        } else {
            switch (this.requestInfo.getHeader().getType()) {
                case 1001:
                    writeSimpleTarget(resource.getNode());
                    break;
                case 1004:
                    writeSubmitTarget(resource.getNode());
                    break;
                case 1008:
                    writeTargetInfo(resource.getNode());
                    break;
                case 1009:
                    writeTargetInfo(resource.getNode());
                    break;
                case 1010:
                    writeTargetInfo(resource.getNode());
                    break;
                case 1000:
                    writeSubmitTarget(resource.getNode());
                    break;
            }
        }
        closeTag();
    }

    /**
     * Writes one page element per entry, in the order the selection returns them.
     */
    public void writePageList(PageSelection selection) {
        openTag("pageList");
        appendElement("printType", selection.getName());
        //noinspection Convert2streamapi
        for (Integer pageNum : selection.getPages()) {
            appendIntElement("page", pageNum);
        }
        closeTag();
    }

    /**
     * Writes one memoPage block per section, in order, under a single printType.
     */
    public void writeMemoPageList(Bundle2 bundle) {
        openTag("memoPageList");
        appendElement("printType", bundle.getName());
        //noinspection Convert2streamapi
        for (Section aSection : bundle.getSections()) {
            writeMemoPage(aSection);
        }
        closeTag();
    }

    /**
     * page, memoWidth and memoHeight come from getStartPage, getEndPage and getDepth. Each
     * document becomes a freeDraw whose pathList has one points element per tag string. color is
     * written only when the title lowercases to "pen", so "Pen" also matches. The title must be
     * non-null.
     */
    public void writeMemoPage(Section section) {
        openTag("memoPage");
        appendIntElement("page", section.getStartPage());
        appendIntElement("memoWidth", section.getEndPage());
        appendIntElement("memoHeight", section.getDepth());
        openTag("actionList");
        //noinspection Convert2streamapi
        for (DocumentInfo docInfo : section.getDocuments()) {
            openTag("freeDraw");
            appendElement("type", docInfo.getTitle());
            if ("pen".equals(docInfo.getTitle().toLowerCase())) {
                appendElement("color", docInfo.getAuthor());
            }
            appendIntElement("penWidth", docInfo.getPageCount());
            openTag("pathList");
            //noinspection Convert2streamapi
            for (String str : docInfo.getTags()) {
                appendElement("points", str);
            }
            // Closes pathList and then freeDraw, so every document's elements stay inside its own
            // freeDraw.
            closeTag();
            closeTag();
        }
        closeTag();
        closeTag();
    }

    /**
     * index comes from getCount and needSheetInfo from isLocked. The optional page, pageList and
     * memoPageList follow in that fixed order, each only when non-null.
     */
    public void writeSheet(Container2 sheet) {
        openTag("sheet");
        appendIntElement("index", sheet.getCount());
        appendBooleanElement("needSheetInfo", sheet.isLocked());
        if (!(sheet.getResource() == null)) {
            writePage(sheet.getResource());
        }
        if (!(sheet.getSelection() == null)) {
            writePageList(sheet.getSelection());
        }
        if (!(sheet.getBundle() == null)) {
            writeMemoPageList(sheet.getBundle());
        }
        closeTag();
    }

    /**
     * Used for list requests and for pages when requestInfo is null. originalName comes from the
     * node's getPath, not from CommonStaticParams, and siteInfo is always written before docType.
     * A "pack" target nests its parent the same way.
     */
    public void writeTarget(Node target) {
        openTag("target");
        appendElement("contents", target.getKey());
        appendElement("stored", target.getAlias());
        appendTextElement("originalName", target.getPath(), true);
        writeSiteInfo(target.getSite());
        appendElement("docType", target.getUrl());
        appendBooleanElement("needDocInfo", target.isHidden());
        if (target.getCaption() != null && target.getCaption().length() > 0) {
            appendTextElement("docPassword", target.getCaption(), true);
        }
        if (target.getKey().equals("doc")) {
            writeSheet(target.getContainer());
        }
        if (target.getKey().equals("pack")) {
            writeTarget(target.getParent());
        }
        closeTag();
    }
}
