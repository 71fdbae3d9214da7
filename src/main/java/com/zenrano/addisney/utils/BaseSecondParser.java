/*
 * Abstract base for JSON parsers. Subclasses supply single-object and list parsing, and each
 * subclass inherits checkResponse, which reads a response with org.json and builds an ErrorInfo
 * with fastjson.
 */
package com.zenrano.addisney.utils;

import com.alibaba.fastjson.JSON;
import com.zenrano.addisney.domain.ErrorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析  
 *
 */
public abstract class BaseSecondParser {
	/**
	 * 检查响应，返回错误对象；输入为null时返回null
	 * @param jsonStr
	 * @return
	 */
	public ErrorInfo checkResponse(String jsonStr) {
		if (jsonStr != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonStr);
			} catch (JSONException e) {
				// Text that org.json cannot read as an object yields an empty ErrorInfo instead of
				// an exception.
				return  new ErrorInfo();
			}
			String objects = jsonObject.optString("error");
			if(objects!=null){
				// fastjson maps the whole original text onto ErrorInfo, not only the error member.
				return JSON.parseObject(jsonStr, ErrorInfo.class);
			}
				return  new ErrorInfo();
		} else {
			return null;
		}
	}

	/**
	 * 对象解析，返回单个对象
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public abstract Object parseObjectJSON(String jsonStr) throws JSONException;

	/**
	 * 数组解析，返回集合数据
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public abstract List<Object> parseArrayJSON(String jsonStr) throws JSONException;

}
