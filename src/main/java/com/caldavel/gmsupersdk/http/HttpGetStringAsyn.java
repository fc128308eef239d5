/*
 * Runs a GET request through the Http base class and turns its stream events into string callbacks
 * on the main thread. The class registers itself as its own LoadListenStream. It reads the
 * response body into a String using the request's charset. Each event is posted as a Message to a
 * main-looper Handler, which passes it to the LoadListenString if one is set.
 */
package com.caldavel.gmsupersdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

public class HttpGetStringAsyn extends Http implements LoadListenStream {

	LoadListenString loadListenString;
	
	static final int _START=1,_LOADED=2,_ERR=3 ;
	
	/**
	 * Bound to the main looper, so listener methods may touch views; when no listener is set,
	 * messages are dropped.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(HttpGetStringAsyn.this.loadListenString==null) return;		
			switch (msg.what) {
			case _START:
				HttpGetStringAsyn.this.loadListenString.start_load_string();
				break;
			case _LOADED :
				HttpGetStringAsyn.this.loadListenString.loaded_string((String)msg.obj);
				break ;
			case _ERR:
				HttpGetStringAsyn.this.loadListenString.load_deafalt_string((String)msg.obj);
				break; 

			default:
				break;
			}
		};
	};

	public HttpGetStringAsyn(String path) {
		super(path);
		setType(Type.GET);
		setLoadListenStream(this);
	}
	
	public HttpGetStringAsyn(String path ,Map<String, Object> params) {
		super(path,params);
		setType(Type.GET);
		setLoadListenStream(this);
	}
	
	public LoadListenString getLoadListenString() {
		return loadListenString;
	}

	public void setLoadListenString(LoadListenString loadListenString) {
		this.loadListenString = loadListenString;
	}

	@Override
	public void start_load_stream() {
		send_start();
	}

	@Override
	public void loaded_stream(InputStream is) {
		try {
			send_string( StreamManage.inputStream2String( is, getCharset() ) );
		} catch (Exception e) {
			// A read or decode failure is reported as an error instead of a partial result.
			send_err("\u93c1\u7248\u5d41\u5a34\u4f7d\u6d46\u9356\u682d\u654a\u7487?");
		}
	}

	@Override
	public void load_deafalt_stream(String erro) {
		send_err(erro);
	}
	
	void send_start(){
		Message msg= new Message() ;
		msg.what=_START ;
		handler.sendMessage(msg);		
	}
	
	void send_err(String erro){
		Message msg= new Message() ;
		msg.what=_ERR ;
		msg.obj=erro ;
		handler.sendMessage(msg);
	}
	
	void send_string( String string ){
		Message msg= new Message() ;
		msg.what=_LOADED ;
		msg.obj=string ;
		handler.sendMessage(msg);	
	}
}
