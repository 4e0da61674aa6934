/*
 * Keeps one process-wide Volley RequestQueue behind a synchronized lazy singleton. The constructor
 * builds the queue through getQueue, which creates it only while the field is null. It uses no
 * cache and sends requests over HurlStack with the socket factory from
 * SslSocketFactories.createTls12Factory.
 */
package app.volley;

import android.os.Handler;
import android.os.HandlerThread;

import network2.SslSocketFactories;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class VolleyQueueHolder {

    private static VolleyQueueHolder instance;
    private RequestQueue queue;

    private VolleyQueueHolder() {
        queue = getQueue();
    }

    public static synchronized VolleyQueueHolder getInstance() {
        if (instance == null) {
            instance = new VolleyQueueHolder();
        }
        return instance;
    }

    public RequestQueue getQueue() {
        if (queue == null) {
            NoCache cache = new NoCache();
            BasicNetwork network = new BasicNetwork(new HurlStack(null, SslSocketFactories.createTls12Factory()));
            HandlerThread deliveryThread = new HandlerThread("ms_volley_delivery_thread");
            deliveryThread.start();

            // Four network dispatcher threads, with responses delivered on a dedicated
            // HandlerThread's looper rather than the main thread, so callbacks run off the UI
            // thread.
            queue = new RequestQueue(
                    cache,
                    network,
                    4,
                    new ExecutorDelivery(new Handler(deliveryThread.getLooper()))
            );
            queue.start();
        }

        return queue;
    }
}
