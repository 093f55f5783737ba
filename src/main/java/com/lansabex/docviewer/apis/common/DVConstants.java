/*
 * Groups viewer-wide constants as nested classes: error codes, document type codes, page movement,
 * rotation, draw mode, print type, transport mode and site routing keys. Error codes are offsets
 * from 300000, and their decimal value is appended to a string resource name when DVCommon looks
 * up a message. Document type codes are what DVCommon.getContentType returns.
 * getPrintTypeFromString turns a textual print setting into a PRINT_TYPE byte.
 */
package com.lansabex.docviewer.apis.common;

public class DVConstants {

	/**
	 * DocViewer 에서 발생되는 에러 코드 <br>
	 */
	public class ERROR {
		// base 정의
		public static final int MOBILE_BASE = 300000;
		/**
		 * MOBILE_BASE, M_COMMON and M_UNKNOWN all equal 300000. The Android and iOS bases sit 2000
		 * and 3000 above it, and app-tunnel codes start at 301000.
		 */
		public static final int M_COMMON = 300000;	// Common
		public static final int M_ANDROID_BASE = 302000;
		public static final int M_IOS_BASE = 303000;

		// Mobile Data Common Error
		public static final int M_NOT_SUPPORTED_FORMAT			= M_COMMON + 2;
		/**
		 * Each code is M_COMMON plus a small offset, so M_NOT_SUPPORTED_FORMAT is 300002. Changing
		 * an offset changes the string resource name its message is read from.
		 */
		public static final int M_NOT_SUPPORTED_PROT_ID			= M_COMMON + 3;
		public static final int M_OMITTED_ESSENTIAL_TAG			= M_COMMON + 4;
		public static final int M_XML_PARSING_ERROR				= M_COMMON + 5;
		public static final int M_UNSUPPORTED_ENCODING			= M_COMMON + 6;
		public static final int M_PARSE_RULES_ERROR				= M_COMMON + 7;
		public static final int M_INVALID_RESPONSE				= M_COMMON + 8;
		public static final int M_OMITTED_ESSENTIAL_DATA		= M_COMMON + 9;
		public static final int M_NOT_SUPPORTED_COMPRESS_IN_COMPRESS = M_COMMON + 10;
		public static final int M_REQUEST_TIME_OUT				= M_COMMON + 11;
		public static final int M_NOT_NETWORK_DEVICE_ACTIVATED	= M_COMMON + 12;
		public static final int M_COMPRESS_ITEM_LIST_OVER		= M_COMMON + 13;
		public static final int M_SHEET_ITEM_LIST_OVER			= M_COMMON + 14;
		public static final int M_NOT_SUPPORTED_PRINT_TYPE		= M_COMMON + 15;
		public static final int M_DATA_PROCESS_ERROR			= M_COMMON + 16;

		// Mobile Android Common Error
		public static final int M_UNKNOWN = M_COMMON;
		/**
		 * Offset 1 sits between M_UNKNOWN (offset 0) and the data errors, which start at offset 2.
		 */
		public static final int M_CONNECTION_ERROR = M_COMMON + 1;

		// Mobile Auth Tunnel
		public static final int M_APP_TUNNEL_BASE = M_COMMON + 1000;
		/**
		 * 301000 for an unknown tunnel error and 301001 for a tunnel connection error, following
		 * the same base-plus-offset scheme.
		 */
		public static final int M_APP_TUNNEL_UNKNOWN = M_APP_TUNNEL_BASE;
		public static final int M_APP_TUNNEL_CONNECTION_ERROR = M_APP_TUNNEL_BASE + 1;
	}

	public class DOC_NAME {
		/**
		 * The placeholder name that DVCommon.checkContentsType lets through without checking its
		 * extension.
		 */
		public static final String Unknown = "?UNKNOWN";

	}

	/**
	 * DocViewer 에서 지원하는 문서 종류<br>
	 */
	public class DOC_TYPE {
		/**
		 * Zero marks an unrecognised extension; DVCommon compares types against the literal 0, so
		 * this value must stay zero. The other codes group families by hundreds: text 100s, plain
		 * text 200, Word 300s, Excel 400s, PowerPoint 500s, PDF 600, 700, archives 800s, images
		 * 900s and 1000.
		 */
		public static final int UNKNOWN = 0;

		// Text
		public static final int HTML = 100;
		public static final int MHT = 101;
		public static final int EML = 102;
		public static final int TEXT = 200;

		// MS Office
		public static final int MS_WORD = 300;
		public static final int MS_WORD_2007 = 301;
		public static final int MS_EXCEL = 400;
		public static final int MS_EXCEL_2007 = 401;
		public static final int MS_POWERPOINT = 500;
		public static final int MS_POWERPOINT_2007 = 501;

		// Adobe
		public static final int ACROBAT_PDF = 600;

		// JungEul
		public static final int JUNGUM = 700;

		// Compress
		public static final int ZIP = 800;
		public static final int RAR = 801;

		// Image
		public static final int PICTURE_BEGIN = 900;
		/**
		 * PICTURE_BEGIN and PICTURE_END share their values with BMP and JPG, marking the inclusive
		 * range 900 to 903.
		 */
		public static final int BMP = 900;
		public static final int GIF = 901;
		public static final int PNG = 902;
		public static final int JPG = 903;
		public static final int PICTURE_END = 903;
		public static final int TIF = 904;

		// ETC
		public static final int HAANGUL = 1000;

	}

	public class PAGE_MOVE {
		/**
		 * Page movement commands take the values 40 to 47, each one distinct.
		 */
		public static final int NONE = 40;
		public static final int FIRST = 41;
		public static final int PRE = 42;
		public static final int PAGENUM = 43;
		public static final int NEXT = 44;
		public static final int LAST = 45;
		public static final int NEXT_VERTICAL = 46;	// 세로방향으로 페이지 이동
		public static final int PRE_VERTICAL = 47;	// 세로방향으로 페이지 이동
	}

	public class STATUS_PAGE_ROTATION {
		/**
		 * The values 0 to 3 count quarter turns in step with the names.
		 */
		public static final int NORMAL = 0;
		public static final int DEGREE_90 = 1;
		public static final int DEGREE_180 = 2;
		public static final int DEGREE_270 = 3;
	}

	public class INTENTKEY {
		// 에러메세지 전달용 문자열
		public static final String ERRMSG = "errorMessage";
	}

	public class DrawMode {
		public static final int PEN = 0;
		public static final int ERASER = 1;
		public static final int SCREEN_MOVE = 2;
	}

	/**
	 * DocViewer 인쇄 형식 타입
	 */
	public class PRINT_TYPE {
		/**
		 * Bitmap 인쇄 타입
		 */
		public static final byte BITMAP = 0;
		/**
		 * VIFX 인쇄 타입
		 */
		public static final byte VIFX = 1;
		/**
		 * PDFS 인쇄 타입
		 */
		public static final byte PDFS = 2;
	}

	/**
	 * 암호화/평문 통신을 구분하기 위해 사용한다.<br>
	 */
	public class TransMethod {
		public static final int NORMAL = 0;
		public static final int ENCRYPT = 1;
	}

	/**
	 * 통신경로 분기를 위해 사용한다.<br>
	 */
	public class SiteType {
		public static final String SITE_LINK = "siteLink";
		public static final String SITE_MAPI = "siteMAPI";
		public static final String SITE_INTERNAL = "siteInternal";
	}


	/**
	 * The match is case-sensitive: "vector" gives VIFX (1) and "pdfs" gives PDFS (2). Any other
	 * text, including "PDFS" or null, falls back to BITMAP (0); equals is called on the literal,
	 * so null does not throw.
	 */
	public static byte getPrintTypeFromString(String printType) {

		byte ret = PRINT_TYPE.BITMAP;
		if("vector".equals(printType)) {
			ret = PRINT_TYPE.VIFX;
		} else if("pdfs".equals(printType)) {
			ret = PRINT_TYPE.PDFS;
		}

		return ret;
	}
}
