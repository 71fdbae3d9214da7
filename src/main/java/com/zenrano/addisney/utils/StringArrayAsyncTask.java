/*
 * Posts form parameters on a background thread and turns the JSON reply into a list of objects of
 * a caller-given class. execute takes a list of maps whose first map holds the address under url
 * and whose optional second map is the posted data. doInBackground fetches and parses, and
 * onPostExecute hands the result to the subclass's dataAdapter. A JSON array becomes its elements
 * and a JSON object a one-element list, while no network, an empty reply or any other first
 * character gives an empty list.
 */
package com.zenrano.addisney.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 获取后台的json
 */
public abstract class StringArrayAsyncTask
        extends
        AsyncTask<ArrayList<HashMap<String, String>>, Integer, List<Object>> {
    private Context context;
    /**
     * The class fastjson binds each parsed object to.
     */
    private Class<? extends Object> objClass;
    private Object obj;
    private String cookieString;

    public StringArrayAsyncTask(Context context,
            Class<? extends Object> objClass,String cookieString) {
        super();
        this.context = context;
        this.objClass = objClass;
        this.cookieString=cookieString;
    }

    @Override
    protected List<Object> doInBackground(
            ArrayList<HashMap<String, String>>... params) {
        // Only the first list passed to execute is used; with none, dataAdapter receives null
        // instead of a list.
        if (params != null && params.length > 0) {
            return netAndParsedJosn(params[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Object> result) {
        dataAdapter(result);
    }

    /**
     * 处理后台数据
     * @param object (反扫描后的Obj 或 objList)
     */
    public abstract void dataAdapter(List<Object> object);

    // 下载数据
    @SuppressWarnings("unused")
    private List<Object> netAndParsedJosn(
            ArrayList<HashMap<String, String>> params) {
        List<Object> parseJSON = new ArrayList<Object>();
        String url = params.get(0).get("url");
        String json = "";
        // 判断网络状态
        if (NetUtil.hasNetwork(context)) {

            // 如果有data传递（提交的数据）
            if (params.size() > 1) {
                HashMap<String, String> mapEntity = params.get(1);

                // The cookie goes to NetUtil.postClearVersion as given, possibly null.
                json = NetUtil.postClearVersion(url, mapEntity,cookieString);

            } else {
                json = NetUtil.postClearVersion(url, null,cookieString);
            }
        }
        // json stays empty when there is no network, and a null reply is skipped the same way, so
        // the list comes back empty.
        if (json != null && !json.equals("")) {
            // The first character alone picks the parser, so a reply starting with whitespace
            // before [ or { leaves the list empty.
            String firstChar = json.charAt(0) + "";
            DataParser dataParser = new DataParser();
            try {
                if (firstChar.equals("[")) {
                    // parseArrayJSON returns its own list, replacing the empty one made above.
                    parseJSON = dataParser.parseArrayJSON(json);
                } else if (firstChar.equals("{")) {
                    // 只把数据转换到List
                    Object objectJSON = dataParser.parseObjectJSON(json);
                    parseJSON.add(objectJSON);
                }
            } catch (Exception e) {
                // The library's own parse errors are unchecked; either kind leaves the list empty.
                e.printStackTrace();
            }
        }
        return parseJSON;
    }

    /**
     * 解析后台的json数据
     * 
     */
    private class DataParser extends BaseSecondParser {

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public Object parseObjectJSON(String jsonStr) throws JSONException {
            Object object = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // A failed parse is printed and returns null, and the caller still adds that
                    // null, giving a one-element list holding null.
                    object = JSON.parseObject(jsonStr, objClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return object;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public List<Object> parseArrayJSON(String jsonStr)
                throws JSONException {
            // The cast to the raw ArrayList type lets the typed list from fastjson be returned as
            // List<Object>.
            return TextUtils.isEmpty(jsonStr) ? null : (ArrayList) JSON
                    .parseArray(jsonStr, objClass);
        }
    }
}
