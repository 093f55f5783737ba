/*
 * Parses XML responses held as bytes into document, sheet, page and pack info objects. Each
 * extract method builds a DOM parser that refuses DOCTYPE declarations where supported, parses the
 * bytes as UTF-8 and passes the root element to a parse method. That method finds the first
 * valueList and reads child values through getText, getInt, getLong and parseDate. Required lists
 * and fields that are absent or empty raise DVException code 300004 naming the tag, while absent
 * embedded and hyperlink lists are skipped.
 */
package com.lansabex.docviewer.parser;

import android.content.Context;

import com.lansabex.docviewer.apis.data.response.ResDODocInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.data.response.ResDOSheetInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlResponseParser {

	/**
	 * Used only to build DVException instances.
	 */
	private Context context = null;

	public XmlResponseParser(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Creates a builder factory that refuses DOCTYPE declarations where the parser supports it.
	 */
	private static DocumentBuilderFactory newBuilderFactory() {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		try {
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// The parser does not know this feature; keep its defaults.
		}
		return builderFactory;
	}

	private void checkNotEmpty(String value, String description) throws DVException {
		// Null and empty strings both fail; whitespace-only text passes.
		if (value == null || value.length() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { description }); 
	}
	
	private int getInt(Element element, String tag) {
		// getText returns "" for a missing tag or an empty element, so Integer.parseInt throws the
		// unchecked NumberFormatException rather than DVException, as it also does for non-numeric
		// text.
		String value = getText(element, tag);
		return Integer.parseInt(value);
	}

	/**
	 * Reads values such as the file size that may exceed the int range; parse failures behave as
	 * they do in getInt.
	 */
	private long getLong(Element element, String tag) {
		String value = getText(element, tag);
		return Long.parseLong(value);
	}

	private String getText(Element element, String inTagName) {
		String retString = "";
		// getElementsByTagName searches all descendants, not just children, so the first match in
		// document order wins even when it is nested deeper. Only the first child node's value is
		// taken, so text split across several nodes is cut short, and a first child that is an
		// element yields null.
		NodeList nodeList = element.getElementsByTagName(inTagName);
		if (nodeList != null && nodeList.getLength() > 0) {
			Element tmpElement = ((Element) nodeList.item(0));
			if (tmpElement.getFirstChild() == null)
				retString = "";
			else
				retString = tmpElement.getFirstChild().getNodeValue();
		}
		return retString;
	}

	/**
	 * Adds the hyperlink entries of a page.
	 * @param element
	 * @param pageInfo
	 */
	private void parseHyperlinks(Element element, ResDOPageInfo pageInfo) {
		// Hyperlinks are optional: without a hyperlinkList nothing is added, and only the first
		// such list is read.
		NodeList nodeList = element.getElementsByTagName("hyperlinkList");
		if (nodeList.getLength() > 0) {
			element = (Element) nodeList.item(0);
			nodeList = element.getElementsByTagName("hyperlink");
			for (int i = 0; i < nodeList.getLength(); i++) {
				element = (Element) nodeList.item(i);
				pageInfo.addHyperlinkEntry(
						getInt(element, "index"),
						getInt(element, "keyId"),
						getText(element, "caption"),
						getText(element, "url"),
						getInt(element, "left"),
						getInt(element, "top"),
						getInt(element, "right"),
						getInt(element, "bottom"));
			}
		}
	}
	
	/**
	 * @param element
	 * @return ResDOPageInfo page object.
	 */
	private ResDOPageInfo parsePageInfo(Element element) throws DVException {
		NodeList nodeList = element.getElementsByTagName("valueList");
		// The valueList is required; if it is absent, DVException is raised before any value is
		// parsed.
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "valueList" });
		Element valueList = (Element) nodeList.item(0);
		// Page attributes are read from the root element, entries from the value list.
		ResDOPageInfo pageInfo = new ResDOPageInfo(
				getInt(element, "page"),
				getText(element, "printType"),
				getInt(element, "width"),
				getInt(element, "height"),
				getInt(element, "dpi"));
		
		// Embedded entries are added before hyperlink entries, and both are taken from inside
		// valueList only.
		parseEmbeddeds(valueList, pageInfo);
		parseHyperlinks(valueList, pageInfo);

		return pageInfo;
	}

	private Date parseDate(Element element, String inTagName) throws ParseException {
		String dateString = getText(element, inTagName);
		// Expects the 14-digit year-month-day-hour-minute-second pattern, read in the device's
		// default time zone; an empty string throws ParseException.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return inputFormat.parse(dateString);
	}
	
	/**
	 * @param element
	 * @return sheet data
	 */
	private ResDOSheetInfo parseSheetInfo(Element element) throws DVException {
		NodeList nodeList = element.getElementsByTagName("valueList");
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "valueList" });
		element = (Element) nodeList.item(0);
		// isEmpty is compared case-sensitively, so only the exact text true counts, unlike the
		// flags in parseDocInfo, which are lowercased first.
		return new ResDOSheetInfo(
				getInt(element, "index"),
				getText(element, "caption"),
				getInt(element, "numPages"),
				getText(element, "isEmpty").equals("true")? true : false);
	}

	/**
	 * @param element
	 * @return doc info :
	 *     docId
	 *   , originalName
	 *   , docType
	 *   , isMultiSheet
	 *   , isEncrypted
	 *   , sheet entries list
	 */
	public ResDODocInfo parseDocInfo(Element element) throws DVException {
		NodeList nodeList = element.getElementsByTagName("valueList");
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "valueList" });
		element = (Element) nodeList.item(0);
		// Flags are lowercased before the comparison, so True or TRUE also count as true; any
		// other text, including that of a missing tag, gives false.
		ResDODocInfo docInfo = new ResDODocInfo(
				getText(element, "docId"),
				getText(element, "originalName"),
				getText(element, "docType"),
				getText(element, "isMultiSheet").toLowerCase().equals("true"),
				getText(element, "isEncrypted").toLowerCase().equals("true"));
	
		// Only originalName and docType are required, so an empty docId passes. The sheet list is
		// parsed after these checks and must also be present, or DVException is raised.
		checkNotEmpty(docInfo.getOriginalName(), "originalName");
		checkNotEmpty(docInfo.getDocType(), "docType");
		
		parseSheets(element, docInfo);

		return docInfo;
	}

	public ResDOPageInfo extractPageInfo(byte[] response) throws DVException,
			IOException, ParserConfigurationException, SAXException {
		
		DocumentBuilderFactory builderFactory = newBuilderFactory();
		// The full response is decoded as UTF-8 for the debug log before parsing, so a null array
		// fails here with NullPointerException.
		LogUtil.logd("ResXMLParser", "extractPageInfo pageInfo ====>  \n" + (new String(response, 0, response.length, "UTF-8")));
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		ByteArrayInputStream inStream = new ByteArrayInputStream(response);
		InputSource docSource = new InputSource(inStream);
		// Tells the parser to decode the byte stream as UTF-8.
		docSource.setEncoding("UTF-8");
		Document doc = builder.parse(docSource);
		Element element = doc.getDocumentElement();
		// DVException from missing tags and the IO, configuration and SAX exceptions from parsing
		// all reach the caller.
		return parsePageInfo(element);
	}

	/**
	 * @param response
	 * @return ResDOSheetInfo : sheet instance
	 * @throws DVException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public ResDOSheetInfo extractSheetInfo(byte[] response)
			throws DVException, IOException, ParserConfigurationException, SAXException {
		
		DocumentBuilderFactory builderFactory = newBuilderFactory();
		LogUtil.logd("ResXMLParser", "extractSheetInfo sheetInfo ====>  \n" + (new String(response, 0, response.length, "UTF-8")));
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		ByteArrayInputStream inStream = new ByteArrayInputStream(response);
		InputSource docSource = new InputSource(inStream);
		docSource.setEncoding("UTF-8");
		Document doc = builder.parse(docSource);
		Element element = doc.getDocumentElement();
		
		// Follows the same flow as extractPageInfo and returns the single sheet read from the
		// response's valueList.
		return parseSheetInfo(element);
	}

	private ResDOPackInfo parsePackInfo(Element element) throws DVException, ParseException {
		NodeList nodeList = element.getElementsByTagName("valueList");
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "valueList" });
		element = (Element) nodeList.item(0);
		ResDOPackInfo packInfo = new ResDOPackInfo(
				getText(element, "originalName"),
				getText(element, "docType"));
		// Only originalName is checked; docType may be empty.
		checkNotEmpty(packInfo.getOriginalName(), "originalName");
		parseFiles(element, packInfo);
		return packInfo;
	}

	private void parseSheets(Element element, ResDODocInfo docInfo) throws DVException {
		NodeList nodeList = element.getElementsByTagName("sheetList");
		// A sheetList is required, though it may hold no sheet elements, in which case no entries
		// are added.
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "sheetList" });

		element = (Element) nodeList.item(0);
		nodeList = element.getElementsByTagName("sheet");
		for (int i = 0; i < nodeList.getLength(); i++) {
			element = (Element) nodeList.item(i);
			docInfo.addSheetEntry(getInt(element, "index"), getText(element, "caption"));
		}
	}

	/**
	 * @param response
	 * @return ResDOPackInfo
	 * @throws DVException
	 * @throws ParseException
	 */
	public ResDOPackInfo extractPackInfo(byte[] response) throws DVException, ParseException {
		DocumentBuilderFactory builderFactory = newBuilderFactory();
		// Unlike the other extract methods, this one logs parse failures and turns them into a
		// null result, and it does not log the response. DVException and ParseException from the
		// content still propagate, so callers must handle both a null result and exceptions.
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			ByteArrayInputStream inStream = new ByteArrayInputStream(response);
			InputSource docSource = new InputSource(inStream);
			docSource.setEncoding("UTF-8");
			Document doc = builder.parse(docSource);
			Element element = doc.getDocumentElement();
			return parsePackInfo(element);
		} catch (ParserConfigurationException pce) {
			LogUtil.loge("ResXMLParser", "Extract pack info error", pce);
		} catch (IOException ioe) {
			LogUtil.loge("ResXMLParser", "Extract pack info error", ioe);
		} catch (SAXException se) {
			LogUtil.loge("ResXMLParser", "Extract pack info error", se);
		}
		
		return null;
	}

	private void parseEmbeddeds(Element inElement, ResDOPageInfo pageInfo) {
		NodeList nodeList = inElement.getElementsByTagName("embeddedList");
		// Embedded entries are optional and are taken from the first embeddedList only.
		if (nodeList.getLength() > 0) {
			inElement = (Element) nodeList.item(0);

			nodeList = inElement.getElementsByTagName("embedded");

			for (int i = 0; i < nodeList.getLength(); i++) {
				inElement = (Element) nodeList.item(i);
				pageInfo.addEmbeddedEntry(
						getInt(inElement, "orderId"),
						getText(inElement, "docType"),
						getText(inElement, "fileName"));
			}
		}
	}

	/**
	 * @param response
	 * @return ResDODocInfo
	 * @throws DVException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public ResDODocInfo extractDocInfo(byte[] response)
			throws DVException, IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory builderFactory = newBuilderFactory();
		LogUtil.logd("ResXMLParser", "extractDocInfo docinfo ====>  \n" + (new String(response, 0, response.length, "UTF-8")));
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		ByteArrayInputStream inStream = new ByteArrayInputStream(response);
		InputSource docSource = new InputSource(inStream);
		docSource.setEncoding("UTF-8");
		Document doc = builder.parse(docSource);
		Element element = doc.getDocumentElement();
		
		return parseDocInfo(element);
	}

	private void parseFiles(Element element, ResDOPackInfo packInfo) throws DVException, ParseException {
		NodeList nodeList = element.getElementsByTagName("fileList");
		// A fileList is required, but it may contain no file elements.
		if (nodeList.getLength() <= 0) 
			throw new DVException(300004, context, 
					new String[] { "(-TAG-)" }, 
					new String[] { "fileList" });
		element = (Element) nodeList.item(0);
		
		nodeList = element.getElementsByTagName("file");
		for (int i = 0; i < nodeList.getLength(); i++) {
			element = (Element) nodeList.item(i);
			// FileEntry is an inner class, so each entry is created through packInfo. An entry is
			// appended only after all its fields parse, so an entry that fails is never added.
			ResDOPackInfo.FileEntry fileEntryInfo = packInfo.new FileEntry();
			parseFileEntry(element, fileEntryInfo);
			packInfo.getFileEntryList().add(fileEntryInfo);
		}
	}
	
	private void parseFileEntry(Element element, ResDOPackInfo.FileEntry fileEntryInfo) throws ParseException {
		// Fields are read in order, and an exception at any step leaves this entry unfinished and
		// stops the whole pack parse.
		fileEntryInfo.mOrderId = getInt(element, "orderId");
		fileEntryInfo.mCaption = getText(element, "caption");
		fileEntryInfo.mLastUpdated = parseDate(element, "lastUpdated");
		fileEntryInfo.mSize = getLong(element, "size");
	}
		
}
