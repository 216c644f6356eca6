package com.talmetec.api2.report;

import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.sdk.common.helper.EventBase;
import com.talmetec.sdk.common.helper.EventRecord;

import java.util.UUID;

import org.json.JSONObject;

public class ReportBuilder extends EventBase {
	
	private String requestId;
	private String channel = "api2";
	private String adId;
	private AdError2 type = AdError2.DEFAULT;
	private boolean sent = false;
	private AdModel request;

	private ReportBuilder() {
		super();
	}

	public static ReportBuilder create(AdError2 type, String adId) {
		return create(type, adId, "", null);
	}
	
	public static ReportBuilder create(AdError2 type, String adId, String channel, AdModel request) {
		ReportBuilder builder = new ReportBuilder();
		builder.requestId = (request == null)?UUID.randomUUID().toString():request.getRequest().getRequestId();
		builder.request = request;
		builder.channel = channel;
		builder.type = (type == null) ? AdError2.DEFAULT : type;
		builder.adId = adId;
		return builder;
	}

	public static ReportBuilder create(String adId, AdModel request) {
		return create(AdError2.DEFAULT, adId, "", request);
	}

	public ReportBuilder put(String key, String value) {
		super.append(key, value);
		return this;
	}

	public ReportBuilder put(JSONObject jsonObject) {
		super.append(jsonObject);
		return this;
	}

	// Intentionally does nothing.
	public void flush() {
	}

	@Override
	public EventRecord append(String key, String value) {
		return put(key, value);
	}

	@Override
	public EventRecord append(JSONObject jsonObject) {
		return put(jsonObject);
	}
	
}
