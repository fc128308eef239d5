/*
 * Main-thread callbacks of string requests: start, body text or error message.
 */
package com.caldavel.gmsupersdk.http;

public interface LoadListenString {
	public void start_load_string() ;
	
	public void loaded_string( String string ) ;
	
	public void load_deafalt_string( String erro ) ;
}
