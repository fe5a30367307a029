/*
 * Sends app requests through Volley and turns each JSON reply into a call on a VolleyListener,
 * either success with a server time and a data string, or error with a message. Every method
 * passes its tag to CustomerClientApplication.removeRequest, builds a JsonObjectRequest (POST) or
 * StringRequest (GET), tags it, and queues it with addRequest. Most request builders override
 * getHeaders to attach the stored "Token" and, when a version name is found, an "AppId" header.
 * The "WithCircle" variants show the shared CircleDialog before queuing and dismiss it in both the
 * response and the error callback. AnalyzeJson decides success, and JsonString maps failure codes
 * to text.
 */
package com.cn.bravarel.volley;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.JsonString;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.CircleDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless, so one instance can serve any number of calls; the only shared pieces are the
 * application request queue and the CircleDialog singleton.
 */
public class VolleyHelper {

    /**
     * POSTs maoParm as a JSON body with no loading dialog. maoParm must be non-null, since both
     * the log line and the JSONObject constructor read it.
     */
    public void post(String tag, String url, HashMap<String, Object> maoParm,
                     final VolleyListener listener) {
        // The tag is passed to removeRequest before the new request is tagged with it and queued,
        // so callers should reuse one tag per kind of call.
        CustomerClientApplication.removeRequest(tag);
        Log.e("VolleyHelper",url+maoParm.toString());
        // The map is wrapped into an org.json JSONObject, so nested values must be types org.json
        // can serialize.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(maoParm),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("VolleyHelper",response.toString());
                        if (response != null) {
                            // A reply counts as a success only when AnalyzeJson.isSuccess accepts
                            // it; the server time and the data part are then passed on as two
                            // separate strings.
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(
                                        AnalyzeJson.getDateTimeNow(response),
                                        AnalyzeJson.getData(response));

                            } else {
                                // A well-formed reply that is not a success still goes to error(),
                                // with the text that JsonString derives from the reply's code.
                                listener.error(JsonString
                                        .codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport failure, such as a timeout, no connection or an HTTP error status,
                // ends here with one fixed message, and the cause is dropped.
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            // Volley calls this when the request is performed, so the token is read from
            // preferences at send time rather than when post() was called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();

                String appVerison = getVersionName();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                if (appVerison != null && !appVerison.equals("")) {
                    mapHeader.put("AppId", "1.1." + appVerison);
                }
                return mapHeader;
            }
            //重写getHeaders()要求加入token
        };
        // The tag must be set before queuing so that a later removeRequest with the same tag can
        // find this request.
        jsonObjRequest.setTag(tag);
        CustomerClientApplication.addRequest(jsonObjRequest);
    }

    /**
     * Same flow as post, plus a loading dialog whose cancelability the caller chooses;
     * listener.context must be a context that can host a dialog.
     */
    public void postWithCircle(String tag, String url,
                               Map<String, Object> maoParm, final VolleyListener listener, boolean canCancel) {
        CustomerClientApplication.removeRequest(tag);
        Log.e("dogoing", "START!" + url + new JSONObject(maoParm).toString());
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(maoParm),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissing first means the dialog closes whether the listener then takes
                        // the success or the error path.
                        CircleDialog.getInstance().dismiss();
                        Log.e("VolleyHelper",response.toString());
                        if (response != null) {
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(
                                        AnalyzeJson.getDateTimeNow(response),
                                        AnalyzeJson.getData(response));
                            } else {
                                listener.error(JsonString
                                        .codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                // The logging is wrapped so that a failure while logging the error cannot stop the
                // listener from being told.
                try {
                   Log.e("VolleyHelper",error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.error("网络错误，请稍后再试。");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();

                String appVerison = getVersionName();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                if (appVerison != null && !appVerison.equals("")) {
                    mapHeader.put("AppId", "1.1." + appVerison);
                }
                return mapHeader;
            }
        };
        // The dialog is shown before the request is queued, and each of the two callbacks
        // dismisses it.
        CircleDialog.getInstance().showDialog(listener.context,
                listener.context.getString(R.string.loading), canCancel);
        jsonObjRequest.setTag(tag);
        CustomerClientApplication.addRequest(jsonObjRequest);
    }

    /**
     * GET without a dialog; the body is read as plain text and parsed here, so a reply that is not
     * JSON becomes an error instead of a Volley parse failure.
     */
    public void get(String tag, String url,VolleyListener listener) {
        CustomerClientApplication.removeRequest(tag);
        Log.e("dogoing",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("dogoing",response);
                        // A null result from toJSONObject is treated as a failed reply and sent to
                        // error() below.
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null){
                            if (AnalyzeJson.isSuccess(json)){
                                listener.success(AnalyzeJson.getDateTimeNow(json),
                                        AnalyzeJson.getData(json));
                            }else{
                                listener.error(JsonString.codeToMessage(json));
                            }
                        }else{
                            listener.error("网络错误，请稍后再试。");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error("网络错误，请稍后再试。");
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();
                String appVerison = getVersionName();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                if (appVerison != null && !appVerison.equals("")) {
                    mapHeader.put("AppId", "1.1." + appVerison);
                }
                return mapHeader;
            }
        };
        stringRequest.setTag(tag);
        CustomerClientApplication.addRequest(stringRequest);
    }

    /**
     * Like get, but with a loading dialog whose cancelability the caller chooses.
     */
    public void getWithCircle(String tag, String url,VolleyListener listener,boolean canCancle) {
        CustomerClientApplication.removeRequest(tag);
        Log.e("dogoing", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        CircleDialog.getInstance().dismiss();
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null){
                            if (AnalyzeJson.isSuccess(json)){
                                listener.success(AnalyzeJson.getDateTimeNow(json),
                                        AnalyzeJson.getData(json));
                            }else{
                                listener.error(JsonString.codeToMessage(json));
                            }
                        }else{
                            // An unparseable reply here gets a server-apology message instead of
                            // the network-error text the other methods use.
                            listener.error("很抱歉！服务器走神儿了：（请稍后再试。");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误，请稍后再试。");
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();
                String appVerison = getVersionName();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                if (appVerison != null && !appVerison.equals("")) {
                    mapHeader.put("AppId", "1.1." + appVerison);
                }
                return mapHeader;
            }
        };
        CircleDialog.getInstance().showDialog(listener.context,
                listener.context.getString(R.string.loading),canCancle);
        stringRequest.setTag(tag);
        CustomerClientApplication.addRequest(stringRequest);
    }

    /**
     * Same as the first get except that its headers carry only the Token and never an AppId.
     */
    public void get(String tag, String url,boolean noSendAppid,VolleyListener listener) {
        CustomerClientApplication.removeRequest(tag);
        Log.e("dogoing",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("dogoing",response);
                        JSONObject json = AnalyzeJson.toJSONObject(response);
                        if (json != null){
                            if (AnalyzeJson.isSuccess(json)){
                                listener.success(AnalyzeJson.getDateTimeNow(json),
                                        AnalyzeJson.getData(json));
                            }else{
                                listener.error(JsonString.codeToMessage(json));
                            }
                        }else{
                            listener.error("网络错误，请稍后再试。");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error("网络错误，请稍后再试。");
            }
        }) {


            // Unlike the other overrides, getVersionName is not called here.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                return mapHeader;
            }
        };
        stringRequest.setTag(tag);
        CustomerClientApplication.addRequest(stringRequest);
    }


    /**
     * Fixed-behaviour POST with a dialog: it matches the five-argument postWithCircle called with
     * canCancel false.
     */
    public void postWithCircle(String tag, String url,
                               final Map<String, Object> maoParm,final VolleyListener listener) {
        CustomerClientApplication.removeRequest(tag);
        Log.e("startVolley", "START!" + new JSONObject(maoParm).toString());
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(maoParm),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CircleDialog.getInstance().dismiss();
                        Log.e("VolleyHelper",response.toString());
                        if (response != null) {
                            if (AnalyzeJson.isSuccess(response)) {
                                listener.success(
                                        AnalyzeJson.getDateTimeNow(response),
                                        AnalyzeJson.getData(response));
                            } else {
                                listener.error(JsonString
                                        .codeToMessage(response));
                            }
                        } else {
                            listener.error("网络错误，请稍后再试。");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误，请稍后再试。");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();
                String appVerison = getVersionName();

                mapHeader.put("Token",
                        PreferencesUtil.getString("token"));
                if (appVerison != null && !appVerison.equals("")) {
                    mapHeader.put("AppId", "1.1." + appVerison);
                }

                return mapHeader;
            }
        };
        // The false argument makes this dialog non-cancelable, so it stays up until a response or
        // an error arrives.
        CircleDialog.getInstance().showDialog(listener.context,
                listener.context.getString(R.string.loading), false);
        jsonObjRequest.setTag(tag);
        CustomerClientApplication.addRequest(jsonObjRequest);
    }

    /**
     * GET for a reply whose success flag is a numeric "status" field rather than the shape
     * AnalyzeJson checks; it sends no custom headers, since getHeaders is not overridden.
     */
    public void getWithCircle(String tag,String url,
                              final VolleyListener listener) {
        Log.d("dogoing", url);
        CustomerClientApplication.removeRequest(tag);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("VolleyHelper",response);
                CircleDialog.getInstance().dismiss();
                JSONObject json = AnalyzeJson.toJSONObject(response);
                if (json != null){
                    // optInt gives 0 when "status" is missing, so a JSON object without that field
                    // is also taken as a success.
                    if (json.optInt("status") == 0){
                        // A fixed message goes in the slot the other methods fill with the server
                        // time, and the "result" field goes in as data, or "" if absent.
                        listener.success("地理位置解析成功",
                                json.optString("result"));
                    }else{
                        listener.error("地理位置解析失败");
                    }
                }else{
                    listener.error("很抱歉！服务器走神儿了：（请稍后再试。");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误，请稍后再试。");
            }
        });
        CircleDialog.getInstance().showDialog(listener.context, listener.context.getString(R.string.loading),false);
        stringRequest.setTag(tag);
        CustomerClientApplication.addRequest(stringRequest);
    }

    /**
     * Reads the installed package's versionName through the application context held by
     * CustomerClientApplication.
     */
    private String getVersionName() {
        String version = "";
        try {
            PackageManager pm = CustomerClientApplication.context
                    .getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(
                    CustomerClientApplication.context.getPackageName(), 0);
            version = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" when the package lookup fails, and the caller's empty check then leaves the
        // AppId header out.
        return version;
    }

}
