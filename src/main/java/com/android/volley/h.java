package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class h {
    private final a f;
    private b j;
    final PriorityBlockingQueue<Request<?>> c = new PriorityBlockingQueue<>();
    final Set<Request<?>> b = new HashSet();
    private final j h;
    private final e g;
    private f[] i;
    private final PriorityBlockingQueue<Request<?>> e = new PriorityBlockingQueue<>();
    private AtomicInteger d = new AtomicInteger();
    final Map<String, Queue<Request<?>>> a = new HashMap();

    private h(a cache, e network, j delivery) {
        this.f = cache;
        this.g = network;
        // Four f slots; a() fills every one.
        this.i = new f[4];
        this.h = delivery;
    }

    private h(a cache, e network) {
        this(cache, network, new d(new Handler(Looper.getMainLooper())));
    }

    public h(a cache, e network, byte b) {
        this(cache, network);
    }

    /**
     * The old j and each filled slot get a() called before being replaced, then one new b and four
     * new f are started.
     */
    public final void a() {
        int i = 0;
        if (this.j != null) {
            this.j.a();
        }
        int i2 = 0;
        while (i2 < this.i.length) {
            if (this.i[i2] != null) {
                this.i[i2].a();
            }
            i2++;
        }
        this.j = new b(this.c, this.e, this.f, this.h);
        this.j.start();
        while (true) {
            int i3 = i;
            if (i3 < this.i.length) {
                f networkDispatcher = new f(this.e, this.g, this.f, this.h);
                this.i[i3] = networkDispatcher;
                networkDispatcher.start();
                i = i3 + 1;
            } else {
                return;
            }
        }
    }

    public final <T> Request<T> a(Request<T> request) {
        request.a(this);
        // b is a plain HashSet, so every access locks on it.
        synchronized (this.b) {
            this.b.add(request);
        }
        // Sequence numbers start at 1 and rise with each added request.
        request.a(this.d.incrementAndGet());
        request.a("add-to-queue");
        // When n() is false, the request skips the key map and goes straight to e.
        if (!request.n()) {
            this.e.add(request);
        } else {
            synchronized (this.a) {
                String cacheKey = request.d();
                // A request with the same cache key is already in flight: hold this one until it finishes
                if (this.a.containsKey(cacheKey)) {
                    Queue linkedList = this.a.get(cacheKey);
                    // A key first stored with null gets its waiting queue only when a second
                    // request arrives.
                    if (linkedList == null) {
                        linkedList = new LinkedList();
                    }
                    linkedList.add(request);
                    this.a.put(cacheKey, linkedList);
                    if (l.b) {
                        l.a("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                    }
                } else {
                    // A null value marks the key as in flight with nothing waiting yet.
                    this.a.put(cacheKey, null);
                    this.c.add(request);
                }
            }
        }
        return request;
    }
}
