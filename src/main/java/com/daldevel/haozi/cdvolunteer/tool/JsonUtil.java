/*
 * Wraps fastjson parsing so that failures never throw: the list parsers fall back to an empty list
 * and the object parser to null.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {
	/**
	 * The anonymous TypeReference subclass captures the full generic type List<Map<String,
	 * Object>> for fastjson. Errors are logged at verbose level under the tag fastjsonerror.
	 */
	public static List<Map<String, Object>> parseMapList(String jsonString) {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		try {
			mapList = JSON.parseObject(jsonString,
					new TypeReference<List<Map<String, Object>>>() {});
		} catch (Exception e) {
			Log.v("fastjsonerror", e.toString());
		}

		return mapList;

	}
	
	// 简单对象的Json格式的数据解析
		public static <T> T parseObject(String jsonString, Class<T> cls) {
			T t = null;
			try {
				t = JSON.parseObject(jsonString, cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return t;
		}
		
		
		/**
		 * Exceptions are dropped without a log, so an empty result can mean a parse error as well
		 * as an empty array.
		 */
		public static <T> List<T> parseList(String jsonString,Class<T> cls){
			List<T> list = new ArrayList<T>();
			try {
				list = JSON.parseArray(jsonString, cls);
			} catch (Exception e) {
				
			}
			return list;
		}	
}
