package com.calberio.sensorgestrue.input;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.renmevex.autoconfig.driver.ControlSender;
import com.calberio.sensorgestrue.SensorHub;
import com.calberio.sensorgestrue.listener.TouchListener;

import java.util.ArrayList;

/**
 * Replays each gesture code from the hub as a synthetic one-finger swipe sent through
 * ControlSender. The swipes are sent from a dedicated thread.
 */
public class TouchController implements TouchListener{
    private Context context;
    private TouchQueue queue;
    private TouchThread thread;

    private SensorHub hub;

    public TouchController(Context context) {
        this.context = context;
    }

    @Override
    public void onGesture(int event) {
        // Gestures that arrive before startTouchThread or after stop() are dropped.
        if(queue != null){
            queue.push(event);
        }
    }

    public boolean start(){
        if(!this.init(this.context)){
            return false;
        }
        this.startTouchThread();
        return true;
    }

    public boolean init(Context context){
        this.hub = SensorHub.getInstance(context);
        // Only sensor type 4 is needed here.
        if(this.hub.hasSensor(4)){
            this.hub.registerTouchListener(this);
        } else {
            return false;
        }
        return true;
    }

    public void startTouchThread(){
        this.queue = new TouchQueue();
        this.thread = new TouchThread(this.queue);

        thread.start();

        // The queue exists before the sensor is enabled, so early gestures are not lost.
        if(hub != null){
            hub.enableSensor(4, 1);
        }
    }

    public void stop(){
        if (this.thread != null) {
            // Clearing the queue field stops onGesture from queuing. The thread keeps its own
            // reference and exits when it next checks stopped, which can be after the swipe in
            // progress finishes.
            thread.requestStop();
            queue = null;
            this.queue = null;
        }
        // Requires init to have set hub, which is cleared afterwards.
        this.hub.release();
        this.hub = null;
    }

    class TouchQueue {
        ArrayList<Integer> events;
        boolean running = true;

        public TouchQueue() {
            this.events = new ArrayList<Integer>(50);
        }

        /**
         * This is FIFO, and -1 means empty, so -1 cannot be queued as a gesture. It is
         * synchronized because onGesture pushes while TouchThread polls.
         */
        public synchronized int poll() {
            if (this.events.size() > 0) {
                int event = this.events.get(0);
                this.events.remove(0);

                return event;
            }

            return -1;
        }

        public synchronized void push(int event) {
            this.events.add(event);
        }
    }

    class TouchThread extends Thread {
        public TouchQueue queue = null;
        public volatile boolean stopped = false;
        private boolean ready = true;

        public TouchThread(TouchQueue queue) {
            this.queue = queue;
        }

        public void requestStop() {
            stopped = true;
        }

        @Override
        public void run() {
            // Swipes run one at a time on this thread. Each takes about 160 ms of sleeps: 10 ms
            // after the press plus 10 ms per move. Gestures arriving meanwhile wait in the queue.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

            if (this.queue != null) {
                while (!stopped) {
                    if (this.ready) {
                        // A fresh array per iteration means coordinates from the previous swipe
                        // never carry over. Index 3 is never written and stays 0.
                        float[][] w_TouchData = new float[1][5];
                        this.ready = false;
                        // 获取触摸事件发送更新
                        int w_Event = this.queue.poll();
                        // Codes other than 1 to 8 send nothing and loop again without a pause.
                        if(w_Event != -1){
                            Log.i("devlog", "gestureEvent读取:" + w_Event);
                            // each swipe: press at (960, 480), 15 moves, release
                            switch (w_Event) {
                                case 3: // up
                                    try {
                                        Log.i("devlog", "TYPE_UP");
                                        // Index 0 is 1 for the press, 2 for each move and 0 for
                                        // the release. Index 4 is 0, 2 and 1 in the same order.
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float y = 480;
                                        // i is incremented before each step, so the steps grow 2,
                                        // 4, ..., 28. The sent y values are 480 - i(i+1): 480,
                                        // 478, 474, ... 270. The final update to 240 is never
                                        // sent.
                                        for (int i = 0; i < 15; i++, y = y - i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        // The release reuses the last move's coordinates, here
                                        // (960, 270).
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 4: // down
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float y = 480;
                                        // This uses the same stepping as the up swipe, mirrored. y
                                        // goes 480, 482, 486, ... 690, and the release is at (960,
                                        // 690).
                                        for (int i = 0; i < 15; i++, y = y + i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1: // left
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        // x goes 960, 958, 954, ... 750, with the release at (750,
                                        // 480).
                                        for (int i = 0; i < 15; i++, x = x - i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2: // right
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        // x goes 960, 962, 966, ... 1170, with the release at
                                        // (1170, 480).
                                        for (int i = 0; i < 15; i++, x = x + i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 5: // right and down
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        float y = 480;

                                        // Both axes take the same growing steps, so the swipe ends
                                        // and releases at (1170, 690).
                                        for (int i = 0; i < 15; i++, x = x + i * 2, y = y + i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 7: // right and up
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        float y = 480;

                                        // x grows while y shrinks by the same steps, ending at
                                        // (1170, 270).
                                        for (int i = 0; i < 15; i++, x = x + i * 2, y = y - i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 8: // left and up
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        float y = 480;

                                        // Both axes shrink by the same steps, ending at (750,
                                        // 270).
                                        for (int i = 0; i < 15; i++, x = x - i * 2, y = y - i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 6: // left and down
                                    try {
                                        w_TouchData[0][0] = 1;
                                        w_TouchData[0][1] = 960;
                                        w_TouchData[0][2] = 480;
                                        w_TouchData[0][4] = 0;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                        Thread.sleep(10);

                                        float x = 960;
                                        float y = 480;

                                        // x shrinks while y grows by the same steps, ending at
                                        // (750, 690).
                                        for (int i = 0; i < 15; i++, x = x - i * 2, y = y + i * 2){
                                            w_TouchData[0][0] = 2;
                                            w_TouchData[0][1] = x;
                                            w_TouchData[0][2] = y;
                                            w_TouchData[0][4] = 2;
                                            ControlSender.getInstance().sendTouch(w_TouchData);
                                            Thread.sleep(10);
                                        }
                                        w_TouchData[0][0] = 0;
                                        w_TouchData[0][4] = 1;
                                        ControlSender.getInstance().sendTouch(w_TouchData);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } else {
                            // An empty poll waits 10 ms so the loop does not spin.
                            try {
                                sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        this.ready = true;
                    }
                }
            }
            stopped = false;
            this.ready = true;
        }
    }
}
