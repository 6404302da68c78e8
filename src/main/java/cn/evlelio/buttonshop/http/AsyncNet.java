/*
 * Runs HTTP POST requests off the UI thread and reports their outcome through AsyncHandler to a
 * caller-supplied AsyncNetCallback. excute wraps the request in a Runnable for ThreadPool. That
 * Runnable announces the start, sends the request with a client from getHttpClient, and routes a
 * 200 response body to the success path and anything else to the error path. The class also holds
 * a helper that reads a stream into a UTF-8 string.
 */
package cn.evlelio.buttonshop.http;

import android.content.Context;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncNet {

	private static AsyncNet asyncNet;
	private static DefaultHttpClient httpClient;
	private AsyncNet() {
	}
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public synchronized static AsyncNet getAsyncNet(){
		if(asyncNet==null){
			asyncNet = new AsyncNet();
		}
		return asyncNet;
	}
	public void excute(final HttpPost request,final Context context,final String dialogMsg,AsyncNetCallback callback){
		// The handler is created on the calling thread before the task is queued, and it casts the
		// context to an Activity, so excute needs an Activity context.
		final AsyncHandler callBackHandler = new AsyncHandler(context,callback);
		Runnable httpRunnable =new Runnable() {
			@Override
			public void run() {
				try {
					callBackHandler.onStartConnect(dialogMsg);
					HttpResponse response = getHttpClient().execute(request);
				
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						String succStr = EntityUtils.toString(response.getEntity());
						// Success and completion are posted in this order, so onConnectSucc runs
						// before onConnectComp.
						callBackHandler.onConnectSucc(succStr);
						callBackHandler.onConnectComplete();	
							} else {
								// Failures of the update-check URL produce no error callback and
								// no alert, both for a non-200 status here and for exceptions
								// below.
								if(!request.getURI().toString().equals(Constants.CheckUpdate_URL)) {
								    callBackHandler.onConnectError(context.getString(R.string.comm_http_request_err));
								}
							}
						
				} catch (Exception e) {
					if(!request.getURI().toString().equals(Constants.CheckUpdate_URL)) {
					    callBackHandler.onConnectError(context.getString(R.string.comm_http_request_err));
					    e.printStackTrace();
					}
				}
			}
		};
		ThreadPool.execute(httpRunnable);
	}
    /**
     * Builds a new client and connection manager on every call and overwrites the static field.
     * The timeouts are 10 s to get a pooled connection, 30 s to connect and 30 s between reads.
     */
    public synchronized static HttpClient getHttpClient() {
        //超时设置
        HttpParams params = new BasicHttpParams();
        
        /* 从连接池中取连接的超时时间 */
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 30000); /* 连接超时 */
        HttpConnectionParams.setSoTimeout(params, 30000); /* 请求超时 */
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        HttpProtocolParams.setUseExpectContinue(params, true);
        
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        ClientConnectionManager conManager = new ThreadSafeClientConnManager(
                params, schReg);
        conManager.closeExpiredConnections();
        
        httpClient = new DefaultHttpClient(conManager, params);
        return httpClient;
    }
    
    /**
     * Copies the stream in 1024-byte chunks, then decodes all bytes as UTF-8. An empty stream
     * yields an empty string, and a read error keeps the bytes read so far. Both streams are
     * closed before returning, so the caller cannot reuse the input.
     */
    public static String converStringStreamToString(InputStream stringInputstream){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] buff = new byte[1024];
    	int len = 0;
    	try {
    		while((len = stringInputstream.read(buff)) != -1){
    			baos.write(buff, 0, len);
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	String string = "";
		try {
			string = new String(baos.toByteArray(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			baos.close();
    		stringInputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}
	/**
	 * Subclasses must implement onConnectSucc; the completion and failure hooks do nothing by
	 * default. The public fields only carry the values passed to the constructors, for the
	 * subclass's own use.
	 */
	public static abstract class AsyncNetCallback {
		public Object callBackObj;
		public Object obj;
		public String  args;
		public AsyncNetCallback() {
			super();
		}
		public AsyncNetCallback(Object callBackObj) {
			super();
			this.callBackObj = callBackObj;
		}
		public AsyncNetCallback(Object callBackObj,Object obj) {
			super();
			this.callBackObj = callBackObj;
			this.obj=obj;
		}
		public AsyncNetCallback(String args) {
			super();
			this.args = args;
		}
		
		public void onConnectComp() {
				
		} 
		
		public  abstract void onConnectSucc(String succStr);
		public void onConnectFail(String failStr) {
			
		}
	}
}
