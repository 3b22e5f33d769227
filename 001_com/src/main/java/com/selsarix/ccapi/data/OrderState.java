package com.selsarix.ccapi.data;

/*
	OrderState:
	- boolean  success : whether request is successful  
	- int      errorCode : error code
	- String   message : error message 
	- OrderStateInfo data : data of request.
	
*/
public class OrderState {
	/**
	 * Plain data holder; fields keep Java defaults until something assigns them.
	 */
	public boolean success;
	public int errorCode;
	public String message;
	public OrderStateInfo data;
}
