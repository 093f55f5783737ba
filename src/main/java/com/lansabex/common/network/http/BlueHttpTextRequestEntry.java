package com.lansabex.common.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.dataparser.BlueFaultCodeParser;
import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Request entry built through Builder. Its URL is always derived from the server address plus the
 * minor URL, so it cannot be set directly.
 */
public class BlueHttpTextRequestEntry extends HttpTextRequestEntry {

	private static final String TAG = BlueHttpTextRequestEntry.class.getSimpleName();

	private String mMinorUrl;
	private Class<?> mClazz;
	private IHttpServerWhat mServerWhat;

	public static final String HEADER_KEYNAME_CONTENT_TYPE = "Content-Type";

	public static final String HEADER_VALUE_CONTENT_TYPE_JSON = "application/json";

	/**
	 * 요청마다 현재 시각을 넣는 쿼리 키 (이미 값이 있으면 그대로 둠)
	 */
	public static final String QUERY_KEY_RANDOM = "r";

	public enum RequestMethod {
		GET, POST, PUT, DELETE;
	}

	public Class<?> getClazz()
	{
		return mClazz;
	}

	public String getHeaderContentType()
	{
		return getHeaderMap().get(HEADER_KEYNAME_CONTENT_TYPE);
	}
	
	public RequestMethod getHttpRequestMethod()
	{
		// Maps the base class's method enum onto this class's enum. The default branch is reached
		// only if the base enum gains a value.
		switch (getRequestMethod())
		{
			case GET:
				return RequestMethod.GET;
			case POST:
				return RequestMethod.POST;
			case DELETE:
				return RequestMethod.DELETE;
			case PUT:
				return RequestMethod.PUT;
			default:
				throw new IllegalArgumentException("Not supported http method type.");
		}
	}
	
	public String getMinorUrl()
	{
		return mMinorUrl;
	}

	public IHttpServerWhat getServerWhat()
	{
		return mServerWhat;
	}

	public int getTimeout()
	{
		return getConnectionTimeout();
	}
	
	@Override
	public String getUrl()
	{
		// Plain concatenation with no separator added. This needs a server set; Builder(String)
		// leaves it null, which fails here.
		return mServerWhat.getServerAddress() + getMinorUrl();
	}

	public boolean getUseZip()
	{
		return isUseResponseGZip();
	}

	@Override
	public void setUrl(String url)
	{
		// Blocks direct URL assignment because getUrl ignores the base class's stored URL.
		throw new IllegalAccessError("Can't execute setUrl directly.");
	}

	public void setXmlParser(Class<?> parser)
	{
		try
		{
			// A parser is created only when a raw entry class is set; otherwise the response
			// parser is cleared.
			if (mClazz != null)
			{
				// The parser class needs a no-arg constructor and must extend
				// AbstractHttpResponseParser. Any failure is logged, and the previous parser stays
				// in place.
				AbstractHttpResponseParser newInstance = (AbstractHttpResponseParser) parser.newInstance();
				newInstance.setRawEntryClass(mClazz);
				setHttpResponseParser(newInstance);
			}
			else
			{
				setHttpResponseParser(null);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * You can create this instance via Builder pattern.
	 */
	public BlueHttpTextRequestEntry()
	{
		super();
	}

	/**
	 * The order of steps matters. Content-Type is written into the header map after that map is
	 * installed, so it overrides any same-named entry. The same timeout goes to both the connect
	 * and read timeouts.
	 */
	private BlueHttpTextRequestEntry(Builder builder)
	{
		super();

		// minor URL 처리
		mMinorUrl = builder.minorUrl;

		if (!TextUtils.isEmpty(mMinorUrl) && !TextUtils.isEmpty(builder.minorUrlParams))
		{
			// minor URL 파라미터 대입
			mMinorUrl = builder.minorUrl.replace("*", builder.minorUrlParams);
		}

		// 요청 방법 처리
		switch (builder.requestType)
		{
			case GET:
				setRequestMethod(HttpRequestMethod.GET);
				break;
			case POST:
				setRequestMethod(HttpRequestMethod.POST);
				break;
			case PUT:
				setRequestMethod(HttpRequestMethod.PUT);
				break;
			case DELETE:
				setRequestMethod(HttpRequestMethod.DELETE);
				break;
			default:
				break;
		}

		// Header 처리
		setHeaderMap(builder.headerNameValuePair);

		// Query 처리
		Map<String, String> parameterMap = new HashMap<>(builder.nameValuePair);
		if (!parameterMap.containsKey(QUERY_KEY_RANDOM))
		{
			// This adds the current time in milliseconds unless the caller set "r". It writes into
			// a copy of the builder's map, so each build() gets its own value.
			parameterMap.put(QUERY_KEY_RANDOM, String.valueOf(System.currentTimeMillis()));
		}
		// A copy of the builder's map is installed, so later builder changes do not reach it.
		setParameterMap(parameterMap);

		// XML parser 처리
		mClazz = builder.clazz;

		// server what 처리
		mServerWhat = builder.serverWhat;

		// header content-type 처리
		getHeaderMap().put(HEADER_KEYNAME_CONTENT_TYPE, builder.headerContentType);

		// xml parser 처리
		setXmlParser(builder.xmlParser);

		// 오류 파서 처리
		setHttpErrorResponseParser(builder.errorParser);

		// request gzip 처리
		setUseRequestGZip(builder.useRequestZip);

		// response gzip 처리
		setUseResponseGZip(builder.useResponseZip);

		// connection timeout 처리
		setConnectionTimeout(builder.timeout);

		// read timeout 처리
		setReadTimeout(builder.timeout);
	}

	/**
	 * Defaults are GET, "text/xml", a 30000 ms timeout, BlueXmlParser and BlueFaultCodeParser.
	 */
	public static class Builder {

		public static final int HTTP_TIMEOUT_CONNECTION = 30000;

		public String minorUrl;

		public String minorUrlParams;

		public IHttpServerWhat serverWhat;

		public RequestMethod requestType = RequestMethod.GET;

		public Class<?> clazz;

		public Map<String, String> nameValuePair = new HashMap<>();

		public String headerContentType = "text/xml";

		public Map<String, String> headerNameValuePair = new HashMap<>();

		public int timeout = HTTP_TIMEOUT_CONNECTION;

		public boolean useRequestZip;

		public boolean useResponseZip;

		public Class<?> xmlParser = BlueXmlParser.class;

		public AbstractHttpResponseParser errorParser = new BlueFaultCodeParser();

		/**
		 * Enables gzip for both request and response.
		 */
		public Builder(IHttpServerWhat serverWhat, String minorUrl)
		{
			this.serverWhat = serverWhat;
			this.minorUrl = minorUrl;
			this.useRequestZip = true;
			this.useResponseZip = true;
		}

		public Builder(IHttpServerWhat serverWhat, String minorUrl, String minorUrlParams)
		{
			this(serverWhat, minorUrl);
			this.minorUrlParams = minorUrlParams;
		}

		/**
		 * No server is set here, and only response gzip is enabled.
		 */
		public Builder(String minorUrl)
		{
			this.minorUrl = minorUrl;
			this.useResponseZip = true;
		}

		/**
		 * Pairs with a null key or value are dropped silently. A key added again keeps each value,
		 * as one more argument of that name (HttpUtils.composeUrl writes the stored value as is).
		 */
		public Builder addGetArg(String key, String value)
		{
			if (key != null && value != null)
			{
				nameValuePair.merge(key, value, (first, next) -> first + "&" + key + "=" + next);
			}

			return this;
		}

		/**
		 * Content-Type 키로 전달된 값은 setHeaderContentType(String)으로 적용됩니다.
		 */
		public Builder addHeaderArg(String key, String value)
		{
			if (key != null && value != null)
			{
				// Content-Type goes to headerContentType because the constructor writes that field
				// over the map entry.
				if (HEADER_KEYNAME_CONTENT_TYPE.equals(key))
				{
					setHeaderContentType(value);
				}
				else
				{
					headerNameValuePair.put(key, value);
				}
			}

			return this;
		}

		public BlueHttpTextRequestEntry build()
		{
			return new BlueHttpTextRequestEntry(this);
		}

		public Builder setClass(Class<?> c)
		{
			clazz = c;

			return this;
		}

		public Builder setErrorParser(AbstractHttpResponseParser parser)
		{
			errorParser = parser;

			return this;
		}

		public Builder setHeaderContentType(String type)
		{
			headerContentType = type;

			return this;
		}

		public Builder setRequestMethod(RequestMethod method)
		{
			requestType = method;

			return this;
		}

		/**
		 * This one value becomes both the connect and the read timeout, in milliseconds.
		 */
		public Builder setTimeout(int timeout)
		{
			this.timeout = timeout;

			return this;
		}

		public Builder setUseRequestZip(boolean zip)
		{
			useRequestZip = zip;

			return this;
		}

		public Builder setUseResponseZip(boolean zip)
		{
			useResponseZip = zip;

			return this;
		}

		public Builder setXmlParser(Class<?> parser)
		{
			xmlParser = parser;

			return this;
		}
	}

}
