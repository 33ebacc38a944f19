/*
 * Builds one request per remote command and hands it to the API library. Each public method fills
 * a RequestParams with a "cmd" name, usually a comma-separated "params" string naming the keys
 * that follow, and those keys' values, with numbers turned into text. It then wraps the caller's
 * ApiCallback in an ApiResponseListener whose onSuccess passes the JSONObject straight through,
 * and starts an ApiExecutor with that same callback. The class has no fields, so its methods share
 * no state and can be called in any order, each building its own parameter set.
 */
package com.melsavio.controller;

import com.library.api.ApiCallback;
import com.library.api.ApiExecutor;
import com.library.api.ApiResponseListener;
import com.library.api.RequestParams;

import org.json.JSONObject;

public final class XosoController{
	
	/************************ getConfig ***************************/
	public final void getConfig(final ApiCallback callback){
		// A fresh RequestParams is made on every call, so no keys carry over from one request to
		// the next.
		RequestParams params = new RequestParams();
		// Sent without a "params" list, just the command name, as getRecentDates and getListTopReputation are.
		params.add("cmd", "getConfig");
		
		// The listener forwards the result to the same callback that execute receives. What
		// execute does with that callback, and when onSuccess runs, is decided inside ApiExecutor.
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				// An exception raised inside the caller's onResult stops here: the catch reads its
				// message and discards it, so nothing is passed on to ApiExecutor or back to the
				// caller.
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	/************************ getRecentDates ***************************/
	/**
	 * @param callback
	 */
	public final void getRecentDates(final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getRecentDates");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ userLogin ***************************/
	/**
	 * @param id
	 * @param avatar
	 * @param name
	 * @param callback
	 */
	public final void userLogin(String id, String avatar, String name, final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "userLogin");
		// The params value lists, in order, the keys added below. Each name must match its add key
		// exactly, so the id argument goes under facebookid rather than id.
		params.add("params", "facebookid,avatar,name");
		params.add("facebookid", id);
		params.add("avatar", avatar);
		params.add("name", name);
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ getResultXosoArea() ***************************/
	/**
	 * @param area
	 * @param date
	 * @param callback
	 */
	public final void getResultXosoArea(int area, String date, final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getResultXosoArea");
		params.add("params", "area,date");
		// area+"" turns the int into its decimal text, so area 3 is sent as "3". The date string
		// is sent exactly as given, without any parsing.
		params.add("area", area+"");
		params.add("date", date);
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	
	/************************ getListComment ***************************/
	/**
	 * @param userId
	 * @param fromCommentId
	 * @param area
	 * @param provin
	 * @param page
	 * @param pageSize
	 * @param callback
	 */
	public final void getListComment(int userId, int fromCommentId, int area, int provin,int page, int pageSize, final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getListComment");
		// The six names here match the six keys added next. The userId and pageSize arguments go
		// under the lower-case keys userid and pagesize, while fromCommentId keeps its mixed case.
		params.add("params", "userid,fromCommentId,area,provin,page,pagesize");
		params.add("userid", userId+"");
		params.add("fromCommentId", fromCommentId+"");
		params.add("area", area+"");
		params.add("provin", provin+"");
		params.add("page", page+"");
		params.add("pagesize", pageSize+"");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	
	/************************ getListNewComment ***************************/
	/**
	 * @param userId
	 * @param fromCommentId
	 * @param area
	 * @param provin
	 * @param callback
	 */
	public final void getListNewComment(int userId, int fromCommentId, int area, int provin, final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getListNewComment");
		// The same four filter keys as getListComment, but with no page or pagesize entries.
		params.add("params", "userid,fromCommentId,area,provin");
		params.add("userid", userId+"");
		params.add("fromCommentId", fromCommentId+"");
		params.add("area", area+"");
		params.add("provin", provin+"");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ addComment ***************************/
	/**
	 * @param userId
	 * @param numberchoose
	 * @param comment
	 * @param callback
	 */
	public final void addComment(int userId, String numberchoose, String comment,ApiCallback callback){
		
		// area and provin are always sent as 1
		int area = 1;
		int provin = 1;
		
		RequestParams params = new RequestParams();
		params.add("cmd", "addComment");
		// Here the chosen number goes under number_choose with an underscore, while playXosoToday
		// uses numberchoose. Each list entry must match the add key used in its own method.
		params.add("params", "userid,number_choose,text,area,provin");
		params.add("userid", userId+"");
		params.add("number_choose", numberchoose);
		params.add("text", comment);
		params.add("area", area+"");
		params.add("provin", provin+"");
		
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	
	/************************ playXosoToday ***************************/
	/**
	 * @param userId
	 * @param phoneNumber
	 * @param shareCode
	 * @param sharePlays
	 * @param callback
	 */
	public final void playXosoToday(int userId, String phoneNumber, String shareCode, String sharePlays, ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "playXosoToday");
		params.add("params", "userid,phonenumber,sharecode,numberchoose");
		params.add("userid", userId+"");
		params.add("phonenumber", phoneNumber);
		params.add("sharecode", shareCode);
		// The sharePlays argument is sent under the numberchoose key named in the params list
		// above.
		params.add("numberchoose", sharePlays);
		
		
		// The callback parameter is not declared final, but it is never reassigned, so the
		// anonymous listener can still capture it.
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ getListTopPlayXoso ***************************/
	/**
	 * @param fromDate
	 * @param toDate
	 * @param page
	 * @param pageSize
	 * @param callback
	 */
	public final void getListTopPlayXoso(String fromDate, String toDate,int page, int pageSize, ApiCallback callback){
		
		RequestParams params = new RequestParams();
		params.add("cmd", "getListTopPlayXoso");
		params.add("params", "fromdate,todate,page,pagesize");
		// Both dates are passed through as strings without any checking or formatting in this
		// method.
		params.add("fromdate", fromDate);
		params.add("todate", toDate);
		params.add("page", page+"");
		params.add("pagesize", pageSize+"");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ getListTopReputation ***************************/
	/**
	 * @param callback
	 */
	public final void getListTopReputation(final ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getListTopReputation");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
	
	
	
	
	/************************ getListPlayXosoHitRecently ***************************/
	/**
	 * @param page
	 * @param pageSize
	 * @param callback
	 */
	public final void getListPlayXosoHitRecently(int page, int pageSize, ApiCallback callback){
		RequestParams params = new RequestParams();
		params.add("cmd", "getListPlayXosoHitRecently");
		// Only the paging keys are sent. A page or pageSize of 0 or below is sent as its text,
		// such as "0" or "-1", with no range check here.
		params.add("params", "page,pagesize");
		params.add("page", page+"");
		params.add("pagesize", pageSize+"");
		
		new ApiExecutor(params, new ApiResponseListener(){
			@Override
			public void onSuccess(JSONObject result) {
				try{
					callback.onResult(result);
				} catch(Exception e){
					e.getMessage();
				}
			}
		}){}.execute(callback);
	}
}
