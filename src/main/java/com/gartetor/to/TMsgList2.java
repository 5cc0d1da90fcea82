/*
 * Wraps a generic payload with an int result code and a message, so the whole object can go
 * through Java serialization.
 */
package com.gartetor.to;

import java.io.Serializable;

public class TMsgList2<T> implements Serializable{
	
	/**
	 * Keeps this value fixed so streams written earlier still deserialize when compatible changes
	 * are made to the class.
	 */
	public static final long serialVersionUID = -5150993424850904546L;

	/**
	 * Serialization throws NotSerializableException if the object held here is not Serializable.
	 */
	public T data;
	public int result;
	public String msg;
	
	public TMsgList2() {
		super();
	}

	public TMsgList2(T data, int result, String msg) {
		super();
		this.data = data;
		this.result = result;
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return msg;
	}

	public void setErrorMsg(String msg) {
		this.msg = msg;
	}
	
}
