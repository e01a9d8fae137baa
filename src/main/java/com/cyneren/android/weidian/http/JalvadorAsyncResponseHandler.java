/*
 * Turns a successful response from the async-http library into a raw JSON string and, when the
 * body reports an error, a readable Chinese error message. onSuccess decodes the body into json
 * and parses it. If the "status" key equals "error", it looks up the integer "code" in a fixed
 * chain of messages and stores the match in errerMsg. Both fields are protected so subclasses can
 * read them. Any parse failure is swallowed silently, and the body is then printed to standard
 * output.
 */
package com.cyneren.android.weidian.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class JalvadorAsyncResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Holds the last decoded body. It stays null until a non-empty body arrives, and it keeps its
     * old value if a later body is empty.
     */
    protected String json = null;
    private Gson gson = new Gson();
    protected AbstractCommonResp resp = null;
    /**
     * Set only for error responses with a listed code. Success responses and unlisted codes leave
     * the previous value in place, which is null on a fresh handler.
     */
    protected String errerMsg = null;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            // The bytes are decoded with the platform default charset.
            json = new String(responseBody);
        }
        try {
            // When json is still null this constructor throws, and the empty catch ends parsing
            // with errerMsg unchanged.
            JSONObject o = new JSONObject(json);
            // optString yields "" for a missing key, so a body without "status" counts as success
            // instead of throwing.
            if (o.optString("status").equals("error")) {
                // optInt gives 0 when "code" is missing or not numeric, and 0 matches no branch
                // below.
                int code =   o.optInt("code");
                
                // The codes are grouped by their leading digits: 10xxx request parameters, 13xxx
                // orders and refunds, 15xxx SMS, 17xxx verification codes, 18xxx shop
                // verification, 20xxx data parsing, 21xxx redis, 30xxx database.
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
                }  else if(code == 18201){
                    errerMsg = "不支持的店铺认证方式";
                } else if(code == 18202){
                    errerMsg = "认证处理中,店铺不能再认证";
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
               
               
            } 

        } catch (Exception e) {
            
        }
        // Runs whether or not parsing succeeded, and prints "null" as the body when no body was
        // ever received.
        System.out.println(">>>>>> onSuccess " + statusCode + "\nbody=" + json);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

}
