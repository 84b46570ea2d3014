package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.IMEMessage;
import com.meizu.flyme.remotecontrol.entity.RCMessage;
import com.meizu.flyme.remotecontrolphone.TvBoxStandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TV box stand-in's input-method messages reach an ImeReceiver; typed text and Next reach the TV. */
@RunWith(RobolectricTestRunner.class)
public class TvImeTest extends TvBoxStandIn {
    @BeforeClass
    public static void startTv() throws Exception {
        startTv("TV box on");
    }

    /** As WebSocketControlImpl.genCommand writes a command. */
    private static String command(Command command, String action) {
        RCMessage message = new RCMessage();
        message.setSeqId(System.currentTimeMillis());
        message.setCommand(command.getKey());
        message.setAction(action);
        return message.toJSONString();
    }

    @Test
    public void tvInputFieldFillsAndTakesText() throws Exception {
        final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
        final ImeReceiver receiver = new ImeReceiver() {
            @Override
            void onImeMessage(IMEMessage message) {
                shown.add(message.getText());
            }

            @Override
            public void onImeHidden() {
                shown.add("<hidden>");
            }
        };
        WebSocket ws = AsyncHttpClient.getDefaultInstance().websocket("http://127.0.0.1:11231/ws", null, null)
                .get(10, TimeUnit.SECONDS);
        ws.setStringCallback(s -> {
            CommandPair pair = RCMessage.parseObject(s).parseCommand();
            receiver.onReceive(pair);
        });
        HttpURLConnection focus = (HttpURLConnection) new URL("http://127.0.0.1:11231/ime?text=hello").openConnection();
        assertEquals(200, focus.getResponseCode());
        assertEquals("hello", shown.poll(10, TimeUnit.SECONDS));

        ws.send(command(Command.TEXT, "hello tv"));
        ws.send(command(Command.KEYBOARD, "10"));
        assertEquals("<hidden>", shown.poll(10, TimeUnit.SECONDS));
        waitFor("TEXT 'hello tv'");
        waitFor("TV input field submitted 'hello tv'");
        ws.close();
        assertTrue(shown.isEmpty());
    }
}
