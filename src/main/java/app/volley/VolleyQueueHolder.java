package app.volley;

import android.os.Handler;
import android.os.HandlerThread;

import app.ssl.SslSocketFactories;

import e2.ExecutorDelivery;
import e2.RequestQueue;

import f2.BasicNetwork;
import f2.HurlStack;
import f2.NoCache;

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
            BasicNetwork network = new BasicNetwork(new HurlStack(null, SslSocketFactories.getFactory()));
            HandlerThread deliveryThread = new HandlerThread("ms_volley_delivery_thread");
            deliveryThread.start();

            queue = new RequestQueue(
                    cache,
                    network,
                    4,
                    new ExecutorDelivery(new Handler(deliveryThread.getLooper()))
            );
            queue.i();
        }

        return queue;
    }
}
