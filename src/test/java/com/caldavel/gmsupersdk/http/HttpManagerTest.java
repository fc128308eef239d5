package com.caldavel.gmsupersdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.caldavel.gmsupersdk.Wait;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** What a request's string listener got, and whether each call came on the main thread. */
    static class Result implements LoadListenString {
        boolean started, onMain = true;
        String loaded, failed;

        public void start_load_string() { started = true; check(); }
        public void loaded_string(String string) { loaded = string; check(); }
        public void load_deafalt_string(String erro) { failed = erro; check(); }
        void check() { onMain &= Looper.myLooper() == Looper.getMainLooper(); }
        boolean done() { return loaded != null || failed != null; }
    }

    /** A GET of the catalogue that holds its thread until the gate opens. */
    static HttpGetStringAsyn held(CountDownLatch gate, Result result) {
        HttpGetStringAsyn http = new HttpGetStringAsyn("https://store-api.example/gmstore/goods?game_id=1001") {
            @Override
            public void start_load_stream() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                super.start_load_stream();
            }
        };
        http.setLoadListenString(result);
        return http;
    }

    static Map<String, Object> params(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        HttpManager.httpManager = null;
    }

    @Test
    public void getAndPostSendTheirParamsAndAnswerOnTheMainThread() {
        HttpManager.init(3);
        Result get = new Result(), post = new Result(), missing = new Result();
        HttpGetStringAsyn goods = new HttpGetStringAsyn("https://store-api.example/gmstore/goods", params("game_id", "1001"));
        goods.setLoadListenString(get);
        HttpPostStringAysn buy = new HttpPostStringAysn("https://game-server.example/gm/index",
                params("token", "t", "super_user_id", "u", "role_id", "http-role", "gm_id", "1", "gift_id", "101"));
        buy.setLoadListenString(post);
        HttpGetStringAsyn unknown = new HttpGetStringAsyn("https://store-api.example/gmstore/goods", params("game_id", "9999"));
        unknown.setLoadListenString(missing);
        HttpManager.getHttpManager().submit(goods);
        HttpManager.getHttpManager().submit(buy);
        HttpManager.getHttpManager().submit(unknown);
        Wait.until(() -> get.done() && post.done() && missing.done());

        assertTrue(get.started);
        assertTrue(get.loaded, get.loaded.startsWith("[[{") && get.loaded.contains("\"gift_name\":\"Gold\""));
        // the level of gift 101 is closed to an unpaid role: the server read gm_id and gift_id
        assertTrue(post.loaded, post.loaded.contains("\"status\":500"));
        assertEquals("HTTP 404", missing.failed);
        assertNull(missing.loaded);
        assertTrue(get.onMain && post.onMain && missing.onMain);
    }

    @Test
    public void requestsBeyondTheLimitWaitAndCanBeCancelledOrStopped() {
        HttpManager manager = HttpManager.init(1);
        CountDownLatch gate = new CountDownLatch(1);
        Result first = new Result(), second = new Result(), third = new Result();
        HttpGetStringAsyn running = held(gate, first);
        HttpGetStringAsyn waiting = held(new CountDownLatch(0), second);
        HttpGetStringAsyn cancelled = held(new CountDownLatch(0), third);
        manager.submit(running);
        manager.submit(waiting);
        manager.submit(cancelled);
        assertEquals(Thread.State.NEW, waiting.getThread().getState());
        assertTrue(manager.shutdown(cancelled));
        assertFalse(manager.shutdown(running));

        gate.countDown();
        Wait.until(() -> second.done() && manager.running.isEmpty());
        assertTrue(first.loaded != null && second.loaded != null);
        assertEquals(Thread.State.NEW, cancelled.getThread().getState());
        assertFalse(third.started);

        // a running request is stopped, and the next one takes its place
        Result stoppedResult = new Result(), nextResult = new Result();
        HttpGetStringAsyn stopped = held(new CountDownLatch(1), stoppedResult);
        HttpGetStringAsyn next = held(new CountDownLatch(0), nextResult);
        manager.submit(stopped);
        manager.submit(next);
        Wait.until(() -> stopped.getThread().getState() == Thread.State.WAITING);
        assertTrue(manager.shutdownNow(stopped));
        Wait.until(nextResult::done);
        assertFalse(stoppedResult.done());
    }
}
