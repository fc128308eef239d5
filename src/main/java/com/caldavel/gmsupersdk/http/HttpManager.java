/*
 * Keeps one process-wide scheduler that limits how many request threads run at once. submit wraps
 * each Http in a new thread and starts it while fewer than run_thread_size threads are running;
 * otherwise it queues the thread in FIFO order. next frees a finished request's slot and starts
 * the oldest queued thread. All list access goes through synchronized methods of the single
 * instance.
 */
package com.caldavel.gmsupersdk.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Http请求线程管理，限制同时运行的请求线程数
 */
public class HttpManager {
	
	/**
	 * Set once when the instance is built; a later init with another size returns the existing
	 * instance unchanged.
	 */
	int run_thread_size ;
	
	List<Thread> wait_run= new LinkedList<Thread>() ;
	List<Thread> running= new ArrayList<Thread>() ;
	
	static HttpManager httpManager ;
	
	int priority=Thread.MAX_PRIORITY ;
	
	public static HttpManager getHttpManager(){
		if(httpManager!=null)
			return httpManager ;
		else
			throw new RuntimeException("you need user init method") ;
	}

	/**
	 * http请求初始化，同时运行的线程数为CPU核数的一半（至少1个）
	 */
	public static HttpManager init( ){
		if(httpManager==null)
			synchronized (HttpManager.class.getName()) {
				if(httpManager==null){					
					// Example: 8 processors shifted right by one give 4; 1 processor gives 0,
					// which is raised to 1.
					int available= Runtime.getRuntime().availableProcessors()>>1 ;
					if(available<=0) available=1 ;
					httpManager=new HttpManager(available) ;
				}					
			}
		return httpManager ;
	}

	/**
	 * http请求初始化
	 * @param run_thread_size 同时运行的线程数
	 */
	public static HttpManager init( int run_thread_size ){
		if(httpManager==null)
			synchronized (HttpManager.class.getName()) {
				if(httpManager==null){
					httpManager=new HttpManager(run_thread_size) ;
				}
					
			}
		return httpManager ;
	}
	
	/**
	 * 取消尚在等待队列中的请求
	 * @param http
	 * @return 请求在等待队列中并被移除时返回true
	 */
	public synchronized boolean shutdown(Http http){
		// Only queued threads are affected; shutdownNow handles running ones.
		Thread t=http.getThread() ;
		if(wait_run.contains(t)){
			wait_run.remove(t) ;
			return true ;
		}
		return false ;
	}
	
	/**
	 * 清空等待队列
	 */
	public synchronized void shutdownAll(){
		if(wait_run.size()>0)
			wait_run.clear() ;
	}
	
	/**
	 * 清空等待队列并停止所有运行中的线程
	 */
	public synchronized void shutdownNowAll(){
		shutdownAll();
		// Stopped threads are removed from running, so the slots they held become free at once; a
		// thread whose stop throws keeps its slot until it ends.
		if(running.size()>0){
			for (Iterator<Thread> it = running.iterator(); it.hasNext(); )
				try {
					it.next().stop() ;
					it.remove() ;
				} catch (Exception e) {
					e.printStackTrace() ;
				}
		}
	}
	
	/**
	 * 取消等待中的请求，若已在运行则停止其线程
	 * @param http
	 * @return 成功取消或停止时返回true
	 */
	public synchronized boolean shutdownNow(Http http){
		if(shutdown(http))
			return true ;
		Thread t=http.getThread() ;
		if(running.contains(t))
			try {
				t.stop() ;
				running.remove(t) ;
				return true ;
			} catch (Exception e) {
				e.printStackTrace() ;
				return false ;
			}
			
		return false ;
	}
	
	/**
	 * 提交http请求，运行线程未满时立即启动，否则加入等待队列
	 * @param http
	 */
	public synchronized void submit(Http http){
		// The thread is stored on the Http before it starts, so shutdown and next can find it by
		// identity.
		Thread t = new Thread(http) ;
		http.setThread(t) ;
		t.setPriority(priority) ;
		// Example: with run_thread_size 3 and three threads running, a fourth submit is queued,
		// and its thread starts only when next removes one of the three.
		if(running.size()<this.run_thread_size){
			t.start() ;
			running.add(t) ;
		}else
			wait_run.add(t) ;
	}
	
	/**
	 * 请求结束后移出运行列表，并启动等待队列中的下一个
	 * @param http
	 */
	synchronized void next(Http http){
		running.remove(http.getThread()) ;
		if(wait_run.size()>0)
		{
			Thread t=wait_run.get(0) ;
			wait_run.remove(0) ;
			t.start() ;
			running.add(t) ;
		}
	}

	/**
	 * 获取http线程优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 设置http线程优先级，取值范围同 Thread#setPriority(int priority)
	 * @param priority  
	 */
	public void setPriority(int priority) {
		// Out-of-range values are clamped, so 0 becomes MIN_PRIORITY; only threads created by
		// later submit calls get the new value.
		if(priority<Thread.MIN_PRIORITY)
			priority=Thread.MIN_PRIORITY ;
		else if(priority>Thread.MAX_PRIORITY) 
			priority=Thread.MAX_PRIORITY ;
		this.priority = priority;
	}

	private HttpManager(int run_thread_size ){
		this.run_thread_size=run_thread_size ;
	}
}
