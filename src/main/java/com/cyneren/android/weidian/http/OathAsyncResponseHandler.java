/*
 * Decodes a successful HTTP response into json and derives errerMsg from one of two error shapes.
 * First, a body whose "status" is "error" has its integer "code" mapped through a fixed chain of
 * Chinese messages. Otherwise, a body whose "result" is "error" has its "error" text copied as the
 * message. Both fields are protected and are filled only inside onSuccess, so subclasses read them
 * after the super call. Parse failures are swallowed, and the body is then printed to standard
 * output.
 */
package com.cyneren.android.weidian.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class OathAsyncResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Last non-empty body received. An empty body leaves the previous value, or null if none has
     * arrived.
     */
    protected String json = null;
    private static String TAG = OathAsyncResponseHandler.class.getSimpleName();
    private Gson gson = new Gson();
    protected AbstractCommonResp resp = null;
    /**
     * Null until an error body arrives. Success bodies and unlisted codes leave any earlier value
     * unchanged.
     */
    protected String errerMsg = null;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            // The bytes are decoded with the platform default charset.
            json = new String(responseBody);
        }
        try {
            // A null json makes this throw, and the catch ends parsing with errerMsg untouched.
            JSONObject o = new JSONObject(json);
            // Read before the status check and "" when the key is missing, so the equals call in
            // the else branch cannot throw.
            String result = o.optString("result");
            // The status check takes precedence. If both "status" and "result" say "error", only
            // the code chain is consulted.
            if (o.optString("status").equals("error")) {
                // optInt returns 0 for a missing or non-numeric code, and 0 matches no branch.
                int code =   o.optInt("code");
                
                // For example, {"status":"error","code":17002} walks the chain down to the 17002
                // branch and sets its message.
                if(code == 10001){
                    errerMsg = "传入的参数有误";
                } else if(code == 10002){
                    errerMsg = "缺少参数";
                } else if(code == 10003){
                    errerMsg = "传入了非法参数";
                } else if(code == 10004){
                    errerMsg = "权限不对";
                } else if(code == 10005){
                    errerMsg = "json数据里缺少必要参数或为空";
                } else if(code == 10006){
                    errerMsg = "数据已经存在";
                } else if(code == 13001){
                    errerMsg = "订单状态不对";
                } else if(code == 13002){
                    errerMsg = "订单修改缺少必要的数据";
                } else if(code == 13003){
                    errerMsg = "订单已发货/已完成";
                } else if(code == 13004){
                    errerMsg = "订单价格不能小于0";
                } else if(code == 13005){
                    errerMsg = "商品库存不足";
                } else if(code == 13006){
                    errerMsg = "商品购买数超限购数";
                } else if(code == 13501){
                    errerMsg = "订单退款价格大于订单价格";
                } else if(code == 13502){
                    errerMsg = "退款状态不对";
                } else if(code == 15001){
                    errerMsg = "订单发短信没有收货手机号";
                } else if(code == 15002){
                    errerMsg = "发送短信失败";
                } else if(code == 15003){
                    errerMsg = "订单已经发送过短信";
                } else if(code == 17001){
                    errerMsg = "验证码验证失败";
                } else if(code == 17002){
                    errerMsg = "验证码过期";
                } else if(code == 20001){
                    errerMsg = "数据解析错误";
                } else if(code == 20002){
                    errerMsg = "数据转换错误";
                } else if(code == 21001){
                    errerMsg = "redis数据插入错误";
                } else if(code == 21002){
                    errerMsg = "redis数据查询错误";
                } else if(code == 30001){
                    errerMsg = "数据库插入出错";
                } else if(code == 30002){
                    errerMsg = "数据库查询出错";
                } else if(code == 30003){
                    errerMsg = "数据库更新出错";
                } else if(code == 30004){
                    errerMsg = "数据不存在";
                } else if(code == 30005){
                    errerMsg = "数据库事务错误";
                } else if(code == 30006){
                    errerMsg = "数据库删除出错";
                }
            } else if (result.equals("error")) {
                // For example, {"result":"error","error":"x"} sets errerMsg to "x". A missing
                // "error" key gives "" rather than null.
                String error = o.optString("error");
                errerMsg = error;
            }

        } catch (Exception e) {
        }
        // Runs after the try either way, and prints "null" as the body when nothing was received.
        System.out.println(">>>>>> onSuccess " + statusCode + "\nbody=" + json);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

}
