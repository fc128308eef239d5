/*
 * Raw-stream callbacks; both string request classes implement it to receive response bodies.
 */
package com.caldavel.gmsupersdk.http;

import java.io.InputStream;

public interface LoadListenStream {
	public void start_load_stream() ;
	
	public void loaded_stream( InputStream is ) ;
	
	public void load_deafalt_stream( String erro ) ;
}
