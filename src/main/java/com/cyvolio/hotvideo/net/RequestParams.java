/*
 * Collects string, list and stream parameters in three concurrent maps keyed by name, then turns
 * them into a URL query, a form-encoded body or a multipart body. HttpClientManager uses
 * toUrlEncoded for GET queries and toHttpEntity for POST bodies. The maps do not keep insertion
 * order, so the order of parameters in the output is not fixed.
 */
package com.cyvolio.hotvideo.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A collection of string request parameters or files to send along http requests.
 * 
 */
public class RequestParams {
	/**
	 * Charset for both the URL-encoded query and the form-encoded body.
	 */
	private static String charset = "UTF-8";

	protected ConcurrentHashMap<String, String> stringParams;
	protected ConcurrentHashMap<String, FilePart> fileParams;
	protected ConcurrentHashMap<String, ArrayList<String>> listParams;

	public RequestParams() {
		initMaps();
	}

	public RequestParams(Map<String, String> map) {
		initMaps();

		Iterator<Map.Entry<String, String>> keyValues = map.entrySet().iterator();
		while (keyValues.hasNext()) {
			Map.Entry<String, String> entry = keyValues.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	public RequestParams(final String key, final String value) {
		initMaps();
		put(key, value);
	}

	/**
	 * Takes keys and values in alternating order and converts each with String.valueOf. For
	 * example, ("page", 2, "size", 20) stores page=2 and size=20. An odd number of arguments
	 * throws IllegalArgumentException before anything is stored.
	 */
	public RequestParams(final Object... keysAndValues) {
		initMaps();
		int len = keysAndValues.length;
		if (len % 2 != 0) throw new IllegalArgumentException(
				"Supplied arguments must be even");
		for (int i = 0; i < len; i += 2) {
			String key = String.valueOf(keysAndValues[i]);
			String val = String.valueOf(keysAndValues[i + 1]);
			put(key, val);
		}
	}

	// 设置字符串参数
	public void put(String key, String value) {
		// A null key or value is ignored without error. A repeated key replaces the earlier value.
		if (key != null && value != null) {
			stringParams.put(key, value);
		}
	}

	// 设置文件
	public void putFile(String key, File theFile) throws FileNotFoundException {
		// The FileInputStream is opened immediately, so a missing file throws
		// FileNotFoundException here rather than when the request is sent.
		putStreamNamed(key, new FileInputStream(theFile), theFile.getName());
	}

	// 设置列表参数
	public void putList(String key, ArrayList<String> value) {
		// The list is stored by reference, so later changes to it appear in the output. A repeated
		// key replaces the whole earlier list.
		if (key != null && value != null) {
			listParams.put(key, value);
		}
	}

	public void putStream(String key, InputStream stream) {
		putStreamNamed(key, stream, null);
	}

	public void putStreamNamed(String key, InputStream stream, String fileName) {
		putStreamTyped(key, stream, fileName, null);
	}

	public void putStreamTyped(String key, InputStream stream, String fileName, String contentType) {
		// A null key or stream is ignored, so every stored FilePart has a non-null stream.
		if (key != null && stream != null) {
			fileParams.put(key, new FilePart(stream, fileName, contentType));
		}
	}

	/**
	 * Removes the key from all three maps, whichever kind of parameter it was stored as.
	 */
	public void remove(String key) {
		stringParams.remove(key);
		fileParams.remove(key);
		listParams.remove(key);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
			if (result.length() > 0) result.append("&");

			result.append(entry.getKey());
			result.append("=");
			result.append(entry.getValue());
		}

		for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
			if (result.length() > 0) result.append("&");

			result.append(entry.getKey());
			result.append("=");
			result.append("FILE");
		}

		for (ConcurrentHashMap.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
			if (result.length() > 0) result.append("&");
			ArrayList<String> values = entry.getValue();
			for (int i = 0; i < values.size(); i++) {
				String value = values.get(i);
				if (i != 0) result.append("&");

				result.append(entry.getKey());
				result.append("=");
				result.append(value);
			}
		}

		return result.toString();
	}

	public HttpEntity toHttpEntity() {
		HttpEntity entity = null;

		// Any file part switches the whole body to multipart. Otherwise the string and list params
		// are form-encoded in UTF-8.
		if (!fileParams.isEmpty()) {
			// Use a multipart entity for file uploads:
			MultipartHttpEntity multipartEntity = new MultipartHttpEntity();

			for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
				multipartEntity.addPart(entry.getKey(), entry.getValue());
			}
			// currentIndex counts every fileParams entry, so isLast is true only for the last
			// entry in iteration order. String parts are added before the files, and list parts
			// after them.
			int currentIndex = 0;
			int lastIndex = fileParams.entrySet().size() - 1;
			for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
				FilePart file = entry.getValue();
				if (file.stream != null) {
					boolean isLast = currentIndex == lastIndex;
					if (file.contentType != null) {
						multipartEntity.addTypedFilePart(entry.getKey(), file.getFileName(), file.stream,
								file.contentType, isLast);
					} else {
						multipartEntity.addFilePart(entry.getKey(), file.getFileName(), file.stream, isLast);
					}
				}
				currentIndex++;
			}

			// Each list value becomes its own part under the same key.
			for (ConcurrentHashMap.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
				ArrayList<String> values = entry.getValue();
				for (String value : values) {
					multipartEntity.addPart(entry.getKey(), value);
				}
			}
			entity = multipartEntity;
		} else {
			// Every Java platform must support UTF-8, so this catch does not fire in practice and
			// the entity is not null.
			try {
				entity = new UrlEncodedFormEntity(toNameValuePairs(), charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return entity;
	}

	private void initMaps() {
		stringParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FilePart>();
		listParams = new ConcurrentHashMap<String, ArrayList<String>>();
	}

	/**
	 * String pairs come first, then one pair per list value with the key repeated. File parts are
	 * left out.
	 */
	protected List<BasicNameValuePair> toNameValuePairs() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		for (ConcurrentHashMap.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
			ArrayList<String> values = entry.getValue();
			for (String value : values) {
				params.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}

		return params;
	}

	protected String toUrlEncoded() {
		return URLEncodedUtils.format(toNameValuePairs(), charset);
	}

	private static class FilePart {
		public InputStream stream;
		public String fileName;
		public String contentType;

		public FilePart(InputStream stream, String fileName, String contentType) {
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		public String getFileName() {
			// A stream stored without a name is labelled "nofilename" in the multipart part.
			if (fileName != null) {
				return fileName;
			} else {
				return "nofilename";
			}
		}
	}
}
