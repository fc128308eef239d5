/*
 * POST version of HttpGetStringAsyn, with the same flow. The class sets itself as the stream
 * listener of its Http base and turns the response stream into a String using the request charset.
 * It posts start, result or error messages to a Handler on the main looper, which calls the
 * LoadListenString if one is set. Parameters given to the two-argument constructor go to the base
 * class.
 */
package com.caldavel.gmsupersdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

public class HttpPostStringAysn extends Http implements LoadListenStream {

	LoadListenString loadListenString;
	
	static final int _START=1,_LOADED=2,_ERR=3 ;
	
	Handler handler=new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Checked when the message is handled, not when it is sent, so a listener set after
			// the request starts still gets later events.
			if(HttpPostStringAysn.this.loadListenString==null) return;		
			switch (msg.what) {
			case _START:
				HttpPostStringAysn.this.loadListenString.start_load_string();
				break;
			case _LOADED :
				HttpPostStringAysn.this.loadListenString.loaded_string((String)msg.obj);
				break ;
			case _ERR:
				HttpPostStringAysn.this.loadListenString.load_deafalt_string((String)msg.obj);
				break; 

			default:
				break;
			}
		};
	};
	
	public HttpPostStringAysn(String path) {
		super(path);
		setType(Type.POST);
		setLoadListenStream(this);	
				
	}

	public HttpPostStringAysn(String path ,Map<String, Object> params) {
		super(path ,params);
		setType(Type.POST);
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
			// If inputStream2String throws, an error message is sent and no result message
			// follows.
			send_string( StreamManage.inputStream2String( is, getCharset() ) );
		} catch (Exception e) {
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
