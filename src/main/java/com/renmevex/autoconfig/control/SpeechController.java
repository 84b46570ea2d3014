package com.renmevex.autoconfig.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.entity.SpeechCommandEntity;
import com.renmevex.autoconfig.helper.DebugLog;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.d_2;
import com.iflytek.cloud.f_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音控制，可自定义
 */
@SuppressLint("ShowToast")
final class SpeechController {
    private static SpeechController instance;

    private com.iflytek.cloud.f.a_2 dialog;// 语音听写器
    private f_2 speechRecognizer;// 语音识别的
    /**
     * Nothing in this class sets this to false, so startListening always takes the dialog branch.
     */
    private boolean useDialog = true;
    private StringBuilder resultBuffer = new StringBuilder();

    private Toast toast;

    private com.iflytek.cloud.a_2 initListener = new com.iflytek.cloud.a_2() {
        @Override
        public void a(int error) {
            DebugLog.debug("autoconfig debug", "SpeechRecognizer init() code = " + error);
            if (error != 0) {
                showToast("初始化失败,错误码：" + error);
            }
        }
    };

    private com.iflytek.cloud.f.b_2 resultListener = new com.iflytek.cloud.f.b_2() {
        @Override
        public void a(d_2 error) {
        }

        @Override
        public void a(RecognizerResult results, boolean isLast) {
            String text = parseResultText(results.a());
            // Partial results accumulate until isLast; only clearResult empties the buffer.
            resultBuffer.append(text);
            if (isLast) {
                String result = resultBuffer.toString();
                result = toPinyinInitials(result);
                // Keys must be in toPinyinInitials form. An exact key wins. Otherwise the first
                // key found inside the result is tapped, in HashMap order, so a result containing
                // both "xy" and "xyb" may tap either point.
                SpeechCommandEntity speechCommandEntity = commands.get(result);
                if (speechCommandEntity == null) {
                    Iterator<String> iterator = commands.keySet().iterator();
                    while (iterator.hasNext()) {
                        String command = iterator.next();
                        if (result.contains(command)) {
                            speechCommandEntity = commands.get(command);
                            sendTap(speechCommandEntity.getX(), speechCommandEntity.getY());
                            break;
                        }
                    }
                } else {
                    sendTap(speechCommandEntity.getX(), speechCommandEntity.getY());
                }

                // Shows the recognized text, while matching used the initials.
                showToast(resultBuffer.toString());
                DebugLog.debug("autoconfig debug", "speech cmd:" + resultBuffer.toString() + "," + result);
            }
        }
    };

    private com.iflytek.cloud.b_2 speechListener = new com.iflytek.cloud.b_2() {
        @Override
        public void a(int volume, int arg1, int arg2, Bundle bundle) {

        }

        @Override
        public void a() {
            showToast("开始说话");
        }

        @Override
        public void a(d_2 error) {
            showToast(error.b(true));
        }

        @Override
        public void b() {
            showToast("结束说话");
        }

        @Override
        public void a(RecognizerResult results, boolean isLast) {
            String text = parseResultText(results.a());
            resultBuffer.append(text);
            if (isLast) {
                showToast(resultBuffer.toString());
            }
        }

        @Override
        public void a(int volume) {
            showToast("当前正在说话，音量大小：" + volume);
        }
    };

    private Map<String, SpeechCommandEntity> commands = new HashMap<String, SpeechCommandEntity>();

    private SpeechController() {

    }

    private SpeechController(Context context) {
        super();
        dialog = new com.iflytek.cloud.f.a_2(context, initListener);
        dialog.a(resultListener);
        speechRecognizer = f_2.a(context, initListener);
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        initCommands();
    }

    /**
     * Each call builds a new controller and overwrites the stored instance.
     */
    public static SpeechController create(Context context) {
        instance = new SpeechController(context);
        return instance;
    }

    /**
     * 汉字转换为汉语拼音首字母，英文字符不变
     *
     * @param chinese 汉字
     * @return 拼音
     */
    public static String toPinyinInitials(String chinese) {
        // Characters above 128 become the first letter of their first reading. Characters with no
        // reading, or whose conversion throws, are dropped. Characters up to 128 are kept, then \W
        // strips everything but letters, digits and underscore, so "ab 1!" gives "ab1".
        String pinyinName = "";
        char[] nameChar = chinese.toCharArray();
        b.a.a.a.b_2 defaultFormat = new b.a.a.a.b_2();
        defaultFormat.a(b.a.a.a.a_2.b);
        defaultFormat.a(b.a.a.a.c.b);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] names = b.a.a.c.a(nameChar[i], defaultFormat);
                    if (names != null) {
                        pinyinName += names[0].charAt(0);
                    }
                } catch (b.a.a.a.a.a_2 e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName.replaceAll("\\W", "").trim();
    }

    /**
     * Sends a press (first slot 1) and, 50 ms later, a release (first slot 0) at the same point by
     * reusing the array. The calling thread sleeps for those 50 ms; an interrupt shortens the wait
     * but the release is still sent.
     */
    private void sendTap(float x, float y) {
        float[][] data = new float[1][5];
        data[0][0] = 1;
        data[0][1] = x;
        data[0][2] = y;
        ControlSender.getInstance().sendTouch(data);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        data[0][0] = 0;
        ControlSender.getInstance().sendTouch(data);
    }

    /**
     * Joins the first candidate "w" of each "cw" entry under "ws". Any JSON error stops the loop
     * and returns what was gathered so far, possibly empty, instead of throwing.
     */
    private String parseResultText(String resultString) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    private void showToast(String message) {
        toast.setText(message);
        toast.show();
    }

    private void initCommands() {
        commands.put("dz", new SpeechCommandEntity(1660, 625));
        commands.put("xyb", new SpeechCommandEntity(1660, 625));
        commands.put("syb", new SpeechCommandEntity(500, 400));
        commands.put("xz", new SpeechCommandEntity(800, 500));
        commands.put("xy", new SpeechCommandEntity(800, 600));
        commands.put("jryx", new SpeechCommandEntity(1635, 772));
        commands.put("dygjn", new SpeechCommandEntity(1592, 945));
        commands.put("degjn", new SpeechCommandEntity(1642, 770));
        commands.put("dsgjn", new SpeechCommandEntity(1818, 725));
        commands.put("htmd", new SpeechCommandEntity(1660, 625));
        commands.put("xwxg", new SpeechCommandEntity(1592, 945));
        commands.put("zrz", new SpeechCommandEntity(1642, 770));
        commands.put("bmsg", new SpeechCommandEntity(1818, 725));
    }

    /**
     * Replaces the default table rather than merging with it. A null map makes the next final
     * result throw on lookup.
     */
    public void setCommands(Map<String, SpeechCommandEntity> commands) {
        this.commands = commands;
    }

    public boolean isUseDialog() {
        return useDialog;
    }

    public void clearResult() {
        resultBuffer.delete(0, resultBuffer.length());
    }

    /**
     * 配置听写参数
     */
    public void configure() {
        dialog.a("params", null);
        dialog.a("language", "zh_cn");
        dialog.a("vad_bos", "4000");
        dialog.a("vad_eos", "700");
        dialog.a("asr_ptt", "0");
        dialog.a("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

    }

    /**
     * 开始监听
     */
    public void startListening() {
        // Clearing first keeps the previous session's text out of this one.
        clearResult();
        if (isUseDialog()) {
            dialog.show();
        } else {
            int ret = speechRecognizer.a(speechListener);
            if (ret != 0) {
                showToast("听写失败,错误码：" + ret);
            } else {
                showToast("开始");
            }
        }
    }
}
