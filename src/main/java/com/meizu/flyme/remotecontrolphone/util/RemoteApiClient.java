/*
 * Fetches help content from a backend through form-encoded POST requests and parses the JSON
 * replies into Device, Problem and Help objects. One shared instance keeps scratch lists of
 * parameter names and values: each request clears the names, adds its own, and lets RequestSigner
 * append device fields and a signature, and then post sends exactly the listed names. Device ids
 * and problems from earlier fetches stay in fields, and loadHelps uses them to choose which help
 * lists to request. fetchUpdateTimes compares server times with the local content provider.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.meizu.flyme.remotecontrolphone.database.DatabaseContract;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.Help;
import com.meizu.flyme.remotecontrolphone.entity.Problem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClient {

    /**
     * Created on the first getInstance call with that call's context; contexts passed to later
     * calls are ignored.
     */
    private static RemoteApiClient instance;
    private Context context;
    private List<String> paramNames;
    /**
     * Values can outlive their request, but post reads only the keys now in paramNames, so stale
     * entries are never sent.
     */
    private Map<String, Object> paramValues;
    /**
     * Filled by fetchProblems and fetchDevices; loadHelps fetches them again only while they are
     * empty.
     */
    private List<Problem> problems;
    private List<Integer> deviceIds;

    public synchronized static RemoteApiClient getInstance(Context context){
        if(instance == null){
            instance = new RemoteApiClient(context);
        }

        return instance;
    }

    private RemoteApiClient(Context context){
        this.context = context;
        paramNames = new ArrayList<>();
        paramValues = new HashMap<>();
        problems = new ArrayList<>();
        deviceIds = new ArrayList<>();
    }

    /**
     * Returns the whole body, joined without line breaks, on HTTP 200, an empty string for any
     * other status, and null on error. Encoding and protocol errors are caught first and give null
     * quietly, while other I/O errors also send the local broadcast action_network_exception. The
     * client's connection manager is shut down after every call.
     */
    private String post(String url){
        HttpPost httpPost;
        HttpClient client = null;
        try {
            httpPost = new HttpPost(url);

            // 添加参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Each value is sent as its String.valueOf text, so the Integer 2 is sent as 2.
            for (String key : paramNames) {
                params.add(new BasicNameValuePair(key, String.valueOf(paramValues.get(key))));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            StringBuilder entity = new StringBuilder();

            if(status.getStatusCode() == HttpStatus.SC_OK){
                BufferedReader bis = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = bis.readLine();
                while(line != null){
                    entity.append(line);
                    line = bis.readLine();
                }
                bis.close();
            }

            return entity.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_network_exception"));
        } finally {
            if (client != null) client.getConnectionManager().shutdown();
        }

        return null;
    }

    /**
     * Appends each help entry to helps and tags it with the given problem and device ids. A null
     * reply from post or bad JSON lands in the catch blocks, so the call adds nothing more, and
     * any entries added before an error stay in the list.
     */
    private void fetchHelps(List<Help> helps, int problemId, int deviceId){
        if(helps == null) helps = new ArrayList<>();
        String entity;
        try {
            paramNames.clear();
            paramNames.add("problem_id");
            paramNames.add("device_id");
            paramValues.put("problem_id", problemId);
            paramValues.put("device_id", deviceId);

            RequestSigner.sign(context, paramNames, paramValues);

            entity = post(System.getProperty("tvassistant.host.help", "http://api.backend.example") + "/api/help.do");
            JSONObject jsonObj = new JSONObject(entity);
            JSONObject valueObj = jsonObj.getJSONObject("value");

            JSONArray arr = valueObj.getJSONArray("help_list");
            for (int i = 0; i < arr.length(); i++) {
                Help help = new Help();
                JSONObject single = (JSONObject) arr.opt(i);
                help.order = single.getInt("order");
                help.des = single.getString("des");
                help.imgUrl = single.getString("imgUrl");

                help.problem_id = problemId;
                help.device_id = deviceId;

                helps.add(help);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages start at 1 and go on until the reply's value.last equals 1; for example, last values
     * of 0, 0 and 1 mean three requests. A null reply or bad JSON stops the loop and returns what
     * has been collected so far, and the empty body from a non-200 status fails to parse, so it
     * stops the loop too. deviceIds is rebuilt at the same time with the ids of the devices kept.
     */
    public List<Device> fetchDevices(){
        deviceIds.clear();
        List<Device> devices = new ArrayList<>();

        int page = 1;
        int last = 0;
        while(last != 1){
            try {
                paramNames.clear();
                paramNames.add("page");
                paramValues.put("page", page);
                RequestSigner.sign(context, paramNames, paramValues);
                String entity = post(System.getProperty("tvassistant.host.help", "http://api.backend.example") + "/api/device_list.do");
                if (entity == null) break; // the network failed: post() gave null

                JSONObject jsonObj = new JSONObject(entity);
                JSONObject valueObj = jsonObj.getJSONObject("value");
                JSONArray arr = valueObj.getJSONArray("device_list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject single = (JSONObject) arr.opt(i);

                    Device device = new Device();
                    device.id = single.getInt("id");
                    device.name = single.getString("name");

                    if(device.name != null){
                        devices.add(device);
                        deviceIds.add(device.id);
                    }
                }
                last = valueObj.getInt("last");
                page++;
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return devices;
    }

    /**
     * Pages the same way as fetchDevices. It returns the problems field itself, so a later call
     * clears and refills the list a caller already holds.
     */
    public List<Problem> fetchProblems(){
        problems.clear();

        int page = 1;
        int last = 0;
        while(last != 1){
            try {
                paramNames.clear();
                paramNames.add("page");
                paramValues.put("page", page);
                RequestSigner.sign(context, paramNames, paramValues);
                String entity = post(System.getProperty("tvassistant.host.help", "http://api.backend.example") + "/api/problem_list.do");
                if (entity == null) break; // the network failed: post() gave null

                JSONObject jsonObj = new JSONObject(entity);
                JSONObject valueObj = jsonObj.getJSONObject("value");
                JSONArray arr = valueObj.getJSONArray("problem_list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject single = (JSONObject) arr.opt(i);

                    Problem item = new Problem();
                    item.id = single.getInt("id");
                    item.type = single.getString("type");
                    item.name = single.getString("name");

                    if(item.name != null){
                        problems.add(item);
                    }
                }
                last = valueObj.getInt("last");
                page++;
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return problems;
    }

    /**
     * A problem of type "0" gets one request with device id 0, and problems 6 and 7 also get one
     * request per known device id. Both rules can apply to one problem, so with three devices a
     * type "0" problem 7 leads to four requests.
     */
    public List<Help> loadHelps(){
        if(deviceIds.isEmpty()) fetchDevices();
        if(problems.isEmpty()) fetchProblems();

        List<Help> helps = new ArrayList<>();
        for (Problem p : problems) {
            if(p.type.equals("0")){
                fetchHelps(helps, p.id, 0);
            }

            if(p.id == 7 || p.id == 6){
                for (int device_id : deviceIds) {
                    fetchHelps(helps, p.id, device_id);
                }
            }
        }

        return helps;
    }

    /**
     * Sends only the signing fields, since the names are cleared and no others are added. Returns
     * each type whose server time differs from the stored update_time, or that has no stored row.
     * Example: stored 100 and server 120 put 120 in the map, and equal times leave the type out.
     * An empty map means either nothing changed or the request failed.
     */
    public  Map<String, Long> fetchUpdateTimes(){
        Map<String, Long> result = new HashMap<>();
        paramNames.clear();
        RequestSigner.sign(context,paramNames, paramValues);
        String entity = post(System.getProperty("tvassistant.host.help", "http://api.backend.example") + "/api/last_update_time.do");
        if(entity != null){
            try {
                JSONObject jsonObj = new JSONObject(entity);
                JSONObject valueObj = jsonObj.getJSONObject("value");
                JSONArray arr = valueObj.getJSONArray("time_list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject single = (JSONObject) arr.opt(i);

                    String type = single.getString("type");
                    long updateTime = single.getLong("time");

                    Uri uri = DatabaseContract.LatestUpdateTime.contentUri;
                    String[] projection = new String[] {"update_time"};
                    String selection = "type=?";
                    String[] selectionArgs = new String[] {type};
                    Cursor cur = null;
                    try {
                        cur = context.getContentResolver().query(uri,
                                projection, selection, selectionArgs, null);
                        if(cur.moveToNext()){
                            long latestUpdate = cur.getLong(0);
                            if(latestUpdate != updateTime){
                                result.put(type, updateTime);
                            }
                        }else{
                            result.put(type, updateTime);
                        }
                    }finally {
                        if(cur != null) cur.close();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
