/*
 * Wraps JSON-over-HTTP calls. Each method builds an Apache HttpClient request and sends it through
 * the injected HttpClientWrapper, which throws for any status outside 2xx. It then returns the
 * response body as a string or as parsed JSON. The wrapper arrives by setter injection, so
 * setHttpClientWrapper must have run before any request method is called.
 */
package com.synelia.http;

import com.google.inject.Inject;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHandler {
	public static final String APPLICATION_JSON = "application/json";
	public static final String UTF_8 = "UTF-8";
	
	private HttpClientWrapper httpClientWrapper;

	@Inject
	public void setHttpClientWrapper(HttpClientWrapper httpClientWrapper) {
		this.httpClientWrapper = httpClientWrapper;
	}

	public JSONObject getJSONFromWebservice(String url) throws JSONException, IOException {
		
		// The body must be a JSON object; an array or malformed text throws JSONException.
		return new JSONObject(getStringEntityFromWebservice(url));
	}
	
	public JSONArray getJSONArrayFromWebservice(String url) throws JSONException, IOException {
		return new JSONArray(getStringEntityFromWebservice(url));
	}

	public String executePut(String uri, String putRequest) throws IOException {
		HttpPut request = null;
		String result = null;
		request = new HttpPut(uri);
		
		// A null body sends the PUT with no entity; otherwise the text is sent as UTF-8 with an
		// application/json content type.
		if(putRequest != null){
		StringEntity stringEntity = new StringEntity(putRequest, UTF_8);
		stringEntity.setContentType(APPLICATION_JSON);
		
		request.setEntity(stringEntity);}
		
		HttpResponse response = httpClientWrapper.execute(request);
		result = EntityUtils.toString(response.getEntity());
		
		// Called after toString has read the body, to release whatever remains of the entity
		// stream.
		response.getEntity().consumeContent();
		return result;
	}


	public String executePost(String uri, String postRequest) throws IOException {
		HttpPost request = null;
		String result = null;
		request = new HttpPost(uri);
		
		// Same null handling as executePut: a null body sends a POST with no entity.
		if(postRequest != null){
		StringEntity stringEntity = new StringEntity(postRequest, UTF_8);
		stringEntity.setContentType(APPLICATION_JSON);
		
		request.setEntity(stringEntity);}		
		HttpResponse response = httpClientWrapper.execute(request);
		result = EntityUtils.toString(response.getEntity());
		
		response.getEntity().consumeContent();
		return result;
	}


	public void executeDelete(String requestURI)
			throws IOException {
		HttpDelete httpDelete = new HttpDelete(requestURI);
		// The response body is neither read nor returned; only a non-2xx status surfaces, as the
		// wrapper's exception.
		httpClientWrapper.execute(httpDelete);
	}
	
	public String getStringEntityFromWebservice(String requestURI) throws IOException {
		HttpGet httpGet = new HttpGet(requestURI);
		// set headers
		httpGet.setHeader("Content-Type", APPLICATION_JSON);

		HttpResponse httpResponse = httpClientWrapper.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		return EntityUtils.toString(httpEntity);
	}
}
