package com.calberio.sensorgestrue.input;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.calberio.sensorgestrue.SensorHub;
import com.calberio.sensorgestrue.listener.DriveListener;
import com.calberio.sensorgestrue.listener.GestureListener;

import java.util.ArrayList;

/**
 * Turns pitch and roll readings into turn-left and turn-right press/release events. Sensor
 * callbacks only queue codes, and EventThread delivers them to the listener.
 */
public class DriveController implements DriveListener {

    private EventQueue queue;
    private EventThread thread;
    private DriveState state = null;

    /**
     * This is the last roll y reading truncated toward zero. For example, -1.9 becomes -1, which
     * does not pass the tilt < -1 check.
     */
    private int tilt = 0;
    private GestureListener listener = null;
    private SensorHub hub;

    private Context context;

    // 5: idle, 1: left turn held, 3: right turn held
    class DriveState {
        private int value = -1;

        public int getState() {
            return value;
        }

        public void setState(int new_state) {
            this.value = new_state;
        }
    }

    public DriveController(Context context) {
        this.context = context;

        this.state = new DriveState();
        this.state.setState(5);
    }

    @Override
    public void onYawChanged(float x, float y, float z) {

    }

    // Compares with the last state and queues an event when the state changes
    @Override
    public void onPitchChanged(float x, float y, float z) {
        // After stop() clears the queue, readings are ignored until startEventThread creates a new
        // one.
        if (this.queue == null) {
            Log.e("renmevex", "m_DriveEventInputListener:" + this.queue);
            return;
        }

        // Pitch between -40 and 40 is a dead band that never changes state. A held turn is
        // released only by swinging pitch past the opposite limit, and that call returns to idle
        // without starting the other turn.
        if (z > 40) {
            switch (this.state.getState()) {
                case 3:
                    queue.push(4);
                    this.state.setState(5);
                    break;
                case 5:
                    // A turn starts only when roll agrees with pitch. Left needs tilt -2 or lower,
                    // and right needs 2 or higher.
                    if (this.tilt < -1) {
                        queue.push(1);
                        this.state.setState(1);
                    }
                    break;
            }
        } else if (z < -40) {
            switch (this.state.getState()) {
                case 1:
                    queue.push(2);
                    this.state.setState(5);
                    break;
                case 5:
                    if (this.tilt > 1) {
                        queue.push(3);
                        this.state.setState(3);
                    }
                    break;
            }
        }

    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    // Stops the event thread, sends the release of a held turn and frees the sensors
    public void stop(){
        // Clearing the queue field makes later onPitchChanged calls return early. The thread keeps
        // its own reference and exits at its next stopped check.
        if (this.thread != null) {
            thread.requestStop();
            queue = null;
            this.queue = null;
        }
        // The release of a held turn goes straight to the listener on the calling thread, since
        // queued events would no longer be delivered.
        if (state.getState() == 1) {
            listener.onTurnLeftUp();
            this.listener = null;
            this.state.setState(5);
        }
        if (state.getState() == 3) {
            listener.onTurnRightUp();
            this.listener = null;
            this.state.setState(5);
        }
        // Requires init to have set hub, which is cleared afterwards.
        this.hub.release();
        this.hub = null;
    }

    @Override
    public void onRollChanged(float x, float y, float z) {
        this.tilt = (int) y;
    }

    //////////////////////////////////////////////
    // events queue
    class EventQueue {
        /**
         * Event codes are 1 left down, 2 left up, 3 right down and 4 right up.
         */
        ArrayList<Integer> events;
        boolean running = true;

        public EventQueue() {
            this.events = new ArrayList<Integer>(50);
        }

        /**
         * This is FIFO and returns -1 when empty, so -1 can never be queued as an event. It is
         * synchronized because push runs from the sensor callbacks while poll runs on EventThread.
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

    ////////////////////////////////////////////////
    // events handle thread
    class EventThread extends Thread {
        public EventQueue queue = null;
        public volatile boolean stopped = false;
        private boolean ready = true;

        public EventThread(EventQueue queue) {
            this.queue = queue;
        }

        public void requestStop() {
            stopped = true;
        }

        @Override
        public void run() {
            // Listener callbacks run on this thread, at display priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

            if (this.queue != null) {
                while (!stopped) {
                    if (this.ready) {
                        this.ready = false;
                        // An interrupt only cuts the current sleep short, and the loop keeps
                        // running.
                        try {
                            int w_Event = this.queue.poll();
                            GestureListener w_Listener = listener;
                            // Each delivered event and each empty poll is followed by a 10 ms
                            // sleep, which spaces out listener calls. Codes outside 1 to 4 are
                            // dropped without that pause.
                            if (w_Event != -1) {
                                if (w_Event == 1) {
                                    if (w_Listener != null) {
                                        w_Listener.onTurnLeftDown();
                                        Log.e("renmevex", "driveEvent:TURN_LEFT_DOWN");
                                    }
                                    sleep(10);
                                } else if (w_Event == 2) {
                                    if (w_Listener != null) {
                                        w_Listener.onTurnLeftUp();
                                        Log.e("renmevex", "driveEvent:TURN_LEFT_UP");
                                    }
                                    sleep(10);
                                } else if (w_Event == 3) {
                                    if (w_Listener != null) {
                                        w_Listener.onTurnRightDown();
                                        Log.e("renmevex", "driveEvent:TURN_RIGHT_DOWN");
                                    }
                                    sleep(10);
                                } else if (w_Event == 4) {
                                    if (w_Listener != null) {
                                        w_Listener.onTurnRightUp();
                                        Log.e("renmevex", "driveEvent:TURN_RIGHT_UP");
                                    }
                                    sleep(10);
                                }
                            } else {
                                sleep(10);
                            }
                        } catch (InterruptedException e) {

                        }

                        this.ready = true;
                    }
                }
            }

            stopped = false;
            this.ready = true;
        }
    }

    public boolean start() {
        if (!this.init(this.context)) {
            return false;
        }
        this.startEventThread();
        return true;
    }

    public boolean init(Context context) {
        this.hub = SensorHub.getInstance(context);
        // Both sensor types 4 and 1 are required. If 4 exists but 1 does not, this returns false
        // while the listener stays registered.
        if (this.hub.hasSensor(4)) {
            this.hub.registerDriveListener(this);
        } else {
            return false;
        }

        if (this.hub.hasSensor(1)) {
            this.hub.registerDriveListener(this);
            return true;
        } else {
            return false;
        }
    }

    public void startEventThread() {
        // The queue is created before the sensors are enabled, so the first readings are not
        // dropped by the null-queue check.
        this.queue = new DriveController.EventQueue();
        this.thread = new DriveController.EventThread(this.queue);

        this.thread.start();

        if (this.hub != null) {
            hub.enableSensor(4, 1);
            hub.enableSensor(1, 1);
        }
    }
}
