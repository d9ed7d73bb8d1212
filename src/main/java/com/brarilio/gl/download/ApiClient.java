/*
 * Builds one HTTP call to a PHP endpoint, runs it on a new background thread and delivers the
 * outcome to an ApiCallback through an Android Handler. Callers create an ApiClient with a method
 * and an endpoint name, then add parameters. Parameters go into the query string for GET and
 * DELETE, or into a form body for POST and PUT. They may set a sign key and then call send once.
 * send signs the collected parameters when a key is set, passes the method, URL and body entries
 * to an ApiTask and starts it. ApiTask runs executeRequest on the shared static HttpClient and
 * posts one message to ApiResponseHandler, which unpacks the meta/data JSON envelope and chooses
 * the callback method, while cancel only stops that delivery.
 */
package com.brarilio.gl.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarilio.gl.util.Hashes;

public class ApiClient {
	
	// 使用正式服务器
	private static String baseURL = "http://www.api-host.example/api/";

	private static String scriptExtension = "php";
	
	/**
	 * Created lazily by getHttpClient and shared by every ApiClient and task thread in the
	 * process.
	 */
	private static HttpClient httpClient;
	
	/**
	 * Every parameter added so far, keyed by name with String values; this is the map send signs.
	 * A repeated key keeps only its last value here, while the query string or postParams keeps
	 * every copy.
	 */
	private HashMap params      = new HashMap();
	
	private String  signKey;
	
	private String httpMethod      = "";
	
	private String apiName          = "";
	
	private ApiCallback callback = null;
	
	/**
	 * Full request URL; for GET and DELETE it grows as appendQueryParam appends each parameter.
	 */
	private String url                      = null;
	
	/**
	 * Form body entries for POST and PUT, created on the first addPostParam call; it stays null
	 * when no body parameter was added.
	 */
	private ArrayList postParams       = null;
	
	private ApiResponseHandler responseHandler = null;
	
	private ApiTask task                           = null;
	
	/**
	 * Set by cancel and read only through isCanceled.
	 */
	private boolean canceled                       = false;
	
    /**
     * Called on the thread whose Looper the ApiResponseHandler was bound to in send. Each
     * delivered response runs exactly one of these methods, and none runs once cancel has been
     * called.
     */
    public static interface ApiCallback {
    	
        void onSuccess(Object result);

        /**
         * Used when the envelope's meta.code is not 200; statusCode is that meta code, not the
         * HTTP status.
         */
        void onServerError(int statusCode, String errType, String errMessage);

        /**
         * Used for transport errors, non-200 HTTP statuses, bodies that are missing or not JSON,
         * and envelopes lacking meta or its fields.
         */
        void onFailure();
        
    }
	
	public ApiClient(String httpMethod, String apiName) {
		
		this.httpMethod = httpMethod;
		this.apiName    = apiName;
		// With base ".../api/" and apiName "user/login" this yields ".../api/user/login.php".
		this.url        = System.getProperty("gl.api.base", baseURL) + this.apiName + "." + scriptExtension;
		
	}
	
    /**
     * Must be called on a thread that has a Looper, because ApiResponseHandler uses the
     * no-argument Handler constructor, which binds to the current thread's Looper and throws
     * without one. Always returns true; failures arrive later through the callback.
     */
    public boolean send(ApiCallback callback) {
    	
    	// Signing happens here, so timestamp and nounce are in params before the keys are sorted.
    	// Every parameter must be added before send, because ones added later are neither signed
    	// nor sent.
    	if (signKey != null && signKey != "") {
    		
        	addParam("timestamp", String.valueOf(new Date().getTime()));
        	// Math.random() * 1E08 truncated to int gives 0..99999999, so the nounce is always a
        	// nine-digit value from 100000000 to 199999999.
        	addParam("nounce", 100000000 + (int) (Math.random() * 1E08));
        	
        	Object[] keys = params.keySet().toArray();
        	
            // Sorting the key names makes the signature independent of HashMap order; keys b, a,
            // timestamp, nounce are visited as a, b, nounce, timestamp.
            Arrays.sort(keys);
            
            // signature input: api name, then the sorted keys each followed by its value, then the sign key
            String signString = apiName;
            
            for (Object key : keys) {
            	
            	String keyString = (String) key;
            	
                // Every value in params is a String, because the int overload of addParam converts
                // the value before storing it.
                String value = (String) params.get(key);
                
                signString = signString + keyString + value;
                
            }
            
            // Example: apiName "login" with a=1 gives sha1("login" + "a1" + "nounce" + N +
            // "timestamp" + T + key). The signature is added after the loop, so it is never part
            // of its own input, and it travels in the query or body like any other parameter.
            addParam("signature", Hashes.sha1(signString + signKey));

    	}
    	
    	this.callback = callback;
    	
        // Each send builds a fresh handler, so cancel acts on the latest call only.
        responseHandler = new ApiResponseHandler(this.callback);
        
        task         = new ApiTask(responseHandler);
        
        // The URL is read now, already carrying any GET or DELETE query parameters.
        task.setRequest(httpMethod, url);
        
        if (postParams != null) {
        	
        	for (Object postParam : postParams) {
        		
        		// The task keeps its own list, so parameters added to this ApiClient after send do
        		// not reach it.
        		task.addParam((BasicNameValuePair) postParam);
        		
        	}
        	
        }
        
        (new Thread(task)).start();
        
        return true;
        
    }
    
    /**
     * Only marks the handler so that a response arriving later is dropped; the HTTP request on the
     * worker thread is not interrupted and runs to its end.
     */
    public void cancel() {
    	
    	// nothing is under way before send
    	if (responseHandler != null) {
    		
    		responseHandler.cancel();
    		
    	}
    	
    	canceled = true;
    	
    }
    
    public boolean isCanceled() {
    	
    	return canceled;
    	
    }
    
    /**
     * Synchronized so that task threads starting at the same moment build only one client; the
     * thread-safe connection manager then lets those threads share it.
     */
    private static synchronized HttpClient getHttpClient() {
        if (null == httpClient) {
            HttpParams params = new BasicHttpParams();
            
            // set connection params here before create it
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // Expect: 100-continue makes POST and PUT send their headers first and wait for the
            // server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            
           // set time out
            ConnManagerParams.setTimeout(params, 10000);
            // Together with the pool wait just above, a call waits up to 10 s for a pooled
            // connection, 10 s to connect and 30 s between reads on the socket.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            // re-set scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            
            // http and https
            schemeRegistry.register(new Scheme("http", 
                    PlainSocketFactory.getSocketFactory(), 80));
        
            // https uses the library's default SSLSocketFactory, not TrustAllSocketFactory.
            schemeRegistry.register(new Scheme("https", 
                    SSLSocketFactory.getSocketFactory(), 443));

            ThreadSafeClientConnManager ccm = 
                    new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(ccm, params);
        }
        return httpClient;
    }

    /**
     * Returns the body text only for an HTTP 200 response. Every other outcome (unknown method,
     * non-200 status, encoding, protocol or I/O error) is logged and yields null, which ApiTask
     * turns into onFailure. RuntimeExceptions are not caught here and reach ApiTask.run.
     */
    private static String executeRequest(String requestType,
                                         String serviceAPI,
                                         List params) {
        Log.d("RequestMgrLog", "Request Start: " + serviceAPI);
        
        // The whole request and its response are gathered into one log entry, written after the
        // body is read.
        String requestLog = "[Request]\n" + serviceAPI + "\n[" + requestType + " Parameters]\n";
        
        for(int j=0; j<params.size(); j++) {
        	
    		NameValuePair param = (NameValuePair)params.get(j);
    		
    		requestLog = requestLog + param.getName() + " = " + param.getValue() + "\n";
    		
    	}
        
        try {
            // Encoded for every method, but only POST and PUT attach it. For GET and DELETE the
            // parameters are already in serviceAPI, and this list is empty because addParam fills
            // postParams only for POST and PUT.
            HttpEntity paramsEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            HttpClient httpclient = getHttpClient();
            
            HttpResponse response = null;
            
            // Method names are matched exactly and case-sensitively; any other name leaves
            // response null.
            if (requestType.equals("GET")) {
                response = httpclient.execute(new HttpGet(serviceAPI));
                
            } else if (requestType.equals("POST")) {
                HttpPost request = new HttpPost(serviceAPI);
                request.setEntity(paramsEntity);
                response = httpclient.execute(request);
                
            } else if (requestType.equals("PUT")) {
                HttpPut request = new HttpPut(serviceAPI);
                request.setEntity(paramsEntity);
                response = httpclient.execute(request);
                
            } else if (requestType.equals("DELETE")) {
                response = httpclient.execute(new HttpDelete(serviceAPI));
                
            }

            if (response == null) {
                Log.w("RequestMgrLog", serviceAPI + " Response is null.");
                return null;
            }

            // check status
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("RequestMgrLog", serviceAPI + " Wrong status code: " + statusCode);
                // read out the error body so the pooled connection is released
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                return null;
            }

            HttpEntity responseEntity = response.getEntity();
            
            // A 200 response with no entity returns null, which ends up handled like a failure.
            String responseBody = responseEntity == null ? null : EntityUtils.toString(responseEntity, HTTP.UTF_8);
            
            if (responseBody != null) {
            	
            	requestLog = requestLog + "[Response]\n" + responseBody + "\n";
            	
            } else {
            	
            	requestLog = requestLog + "null\n";
            	
            }

            Log.d("RequestMgrLog", requestLog);
            
            return responseBody;
            
        } catch (UnsupportedEncodingException e) {
            Log.d("RequestMgrLog", e.getMessage());
            
        } catch (ClientProtocolException e) {
        	Log.d("RequestMgrLog", e.getMessage());
        	
        } catch (IOException e) {
        	Log.d("RequestMgrLog", e.getMessage());
        	
        }
        
        return null;
        
    }
    
	/**
	 * Records the pair for signing and routes it by method: into the body for POST and PUT, into
	 * the query string for GET and DELETE. For any other method name the pair stays only in
	 * params, so it is signed but never sent.
	 */
	public void addParam(String key, String value)
	{
		params.put(key, value);
		
		if (httpMethod.equals("POST") || httpMethod.equals("PUT")) {
			
			addPostParam(key, value);
			
		} else if (httpMethod.equals("GET") || httpMethod.equals("DELETE")) {

			// a DELETE request has no body, so its parameters go in the query as for GET
			appendQueryParam(key, value);
			
		}
		
	}
	
	/**
	 * Stores the decimal text, so 42 becomes "42" and params holds only Strings.
	 */
	public void addParam(String key, int value)
	{
		this.addParam(key, String.valueOf(value));
		
	}
	
	/**
	 * The first call adds "?" and later calls add "&", so a=1 then b="x y" gives
	 * "...php?a=1&b=x%20y". Only the value is percent-encoded; the key is appended as given.
	 */
	private void appendQueryParam(String key, String value)
	{
    	if (!this.url.contains("?")) {
    		
    		this.url = this.url + "?";
    		
    	} else {
    		
    		this.url = this.url + "&";
    		
    	}
    	
    	this.url = this.url + key + "=" + android.net.Uri.encode(value);
    	
	}
	
	private void addPostParam(String key, String value)
	{
		if (postParams == null) {
			
			postParams = new ArrayList();
			
		}

		postParams.add(new BasicNameValuePair(key, value));
		
	}
	
	/**
	 * Must be set before send; with no key set, send adds no timestamp, nounce or signature.
	 */
	public void setSignKey(String signKey)
	{
		this.signKey = signKey;
		
	}
	
	/**
	 * Compares only the compiled baseURL field, so it ignores any gl.api.base property the
	 * constructor used.
	 */
	public boolean isTestServer() {
		
		return baseURL.equals("http://test.www.api-host.example/api/");
		
	}
	
    /**
     * Runs on the worker thread started by send and always posts exactly one message to its
     * handler. It posts ERROR when the request throws a RuntimeException, and otherwise SUCCESS
     * carrying the parsed JSON or null.
     */
    public static class ApiTask implements Runnable {
    	
        private String method;
        
        private String url;
        
        /**
         * Body entries for POST and PUT only.
         */
        private List params = new ArrayList();
        
        private ApiResponseHandler handler;
        
        public ApiTask(ApiResponseHandler handler) {
        	
            this.handler = handler;
            
        }
        
        public void setRequest(String method, String url) {

        	this.method = method;
        	
        	this.url = url;
        	
        }
        
        public void addParam(NameValuePair param) {
        	
        	this.params.add(param);
        	
        }

        public void run() {
        	
            String result  = null;
            
            JSONObject json = null;
            
            try {
                result = executeRequest(method, url, params);
                
            } catch (RuntimeException e) {
            	
                // The message is queued to the handler's Looper thread, so the callback runs there
                // and not on this worker.
                handler.obtainMessage(ApiResponseHandler.ERROR).sendToTarget();
                
                return;
                
            }
            
            try {
            	
                // A null or non-JSON result leaves json null; the SUCCESS message then carries
                // null and the handler reports onFailure.
                json   = new JSONObject(result);
                
            } catch (JSONException e) {
            	
                Log.e("RequestMgrLog", "[" + url + "]Post response is not in JSON Object format: " + result);
                
            } catch (RuntimeException e) {
            	
                Log.e("RequestMgrLog", "[" + url + "]Post response error: " + result);
                
            }
            
            handler.obtainMessage(ApiResponseHandler.SUCCESS, json).sendToTarget();
            
        }
        
    }
    
    /**
     * Receives ApiTask's message on the Looper thread it was built on and maps the envelope
     * {meta:{code, error_type, error_message}, data} onto the callback.
     */
    public static class ApiResponseHandler extends Handler {
    	
        public static final int SUCCESS = 0;
        
        public static final int ERROR   = 1;
        
        private ApiCallback callback;
        
        /**
         * Volatile because cancel and handleMessage may run on different threads.
         */
        private volatile boolean canceled = false;
        
        public ApiResponseHandler(ApiCallback callback) {
        	
            this.callback = callback;
            
        }
        
        public void cancel()
        {
        	canceled = true;
        	
        	Log.d("RequestMgrLog", "Request has been canceled.");
        	
        }
        
        @Override
        public void handleMessage(Message msg) {
        	
            Log.d("RequestMgrLog", "Handling Response.");
            
            // Checked when the message is delivered, so a cancel made at any time before then
            // suppresses every callback.
            if (canceled) {
            	
                Log.d("RequestMgrLog", "Request has been canceled, stop handle response.");
                
            	return;
            	
            }
            
            switch (msg.what) {
            
            	case SUCCESS:
            		
            		if (callback != null) {
            			
            			if (msg.obj != null) {
            				
                            JSONObject body = (JSONObject) msg.obj;
                            
                            try {
                            	
                                // A missing meta object or code throws JSONException and ends in
                                // onFailure.
                                JSONObject meta = body.getJSONObject("meta");
                                
                                if (meta.getInt("code") == 200) {
                                	
                                	// onSuccess receives the data value as body.get returns it,
                                	// for example a JSONObject or JSONArray, or null when there is
                                	// no data key.
                                	if (body.has("data")) {
                                		
                                        callback.onSuccess(body.get("data"));
                                        
                                	} else {
                                		
                                        callback.onSuccess(null);
                                        
                                	}
                                    
                                } else {
                                	
                                    // A non-200 code that lacks error_type or error_message
                                    // throws, and the call becomes onFailure instead.
                                    callback.onServerError(meta.getInt("code"), meta.getString("error_type"), meta.getString("error_message"));
                                    
                                }
                                
                            } catch (JSONException e) {
                            	
                                e.printStackTrace();
                                
                                callback.onFailure();
                                
                            }
                            
                        } else {
                            callback.onFailure();
                        	
                        }
            			
            		}
            		
                    break;
                
                case ERROR:
                	
                	if (callback != null) {
                		
                		callback.onFailure();
                		
                	}
                	
                	break;
                	
                default:
                	
            }
            
            super.handleMessage(msg);
            
        }
            
    }
    
    /**
     * Socket factory for the Apache client that builds TLS sockets from its own SSLContext and
     * checks host names with the browser-compatible verifier.
     */
    public static class TrustAllSocketFactory extends SSLSocketFactory {
 	
        private SSLContext sslContext = null;

        public TrustAllSocketFactory(KeyStore trustStore) 
                throws KeyManagementException, KeyStoreException,
                        NoSuchAlgorithmException, UnrecoverableKeyException {
            
            super(trustStore);

            sslContext = null;
            
            try {
            	
                sslContext = SSLContext.getInstance("TLS");

                // Null key managers, trust managers and random source make the context use the
                // platform default for each.
                sslContext.init(null, null, null);

                setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
               
            } catch (Exception e) {
            	
            }
            
        }

        /**
         * Layers TLS over an already connected socket, then checks the peer's certificate against
         * host. A mismatch throws an IOException, and the socket is not returned.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {

            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);

            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);

            return sslSocket;
            
        }

        @Override
        public Socket createSocket() throws IOException {

            return sslContext.getSocketFactory().createSocket();

        }

        public class AcceptAllTrustManager implements X509TrustManager {
        	
            public void checkClientTrusted(X509Certificate[] cert, String arg1) {
                // do nothing...accepting all certs
            	
            }

            public void checkServerTrusted(X509Certificate[] cert, String arg1) {
                // do nothing...accepting all certs
            	
            }

            public X509Certificate[] getAcceptedIssuers() {

                return null;
                
            }

        }
        
        /**
         * Builds the factory around an empty key store of the platform's default type; load(null,
         * null) initialises that empty store. Any failure is logged and null is returned, so
         * callers must handle null.
         */
        public static SSLSocketFactory createDefault() {
        	
            try {
            	
                final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                return new TrustAllSocketFactory(trustStore);

            } catch (Throwable t) {
            	
                Log.d("RequestMgrLog", t.getMessage());
                
                t.printStackTrace();
                
                return null;
                
            }
            
        }
        
    }
    
}
