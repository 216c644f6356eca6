/*
 * Builds event records that carry an event name, an AdError2 and a request id; the id comes from
 * the AdModel's request, or is a random UUID when there is no model. Extra key/value or JSON data
 * goes through put, which delegates to EventBase.append.
 */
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
	private String event;
	private AdError2 error = AdError2.DEFAULT;
	private boolean sent = false;
	private AdModel adModel;

	private ReportBuilder() {
		super();
	}

	public static ReportBuilder create(AdError2 error, String event) {
		return create(error, event, "", null);
	}
	
	/**
	 * A null error becomes AdError2.DEFAULT, and a non-null adModel must already have a request
	 * attached. The shorter factories pass "" as the channel, which replaces the "api2" field
	 * default.
	 */
	public static ReportBuilder create(AdError2 error, String event, String channel, AdModel adModel) {
		ReportBuilder builder = new ReportBuilder();
		builder.requestId = (adModel == null)?UUID.randomUUID().toString():adModel.getRequest().getRequestId();
		builder.adModel = adModel;
		builder.channel = channel;
		builder.error = (error == null) ? AdError2.DEFAULT : error;
		builder.event = event;
		return builder;
	}

	public static ReportBuilder create(String event, AdModel adModel) {
		return create(AdError2.DEFAULT, event, "", adModel);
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

	/**
	 * Both append overrides route to put, which calls super.append, so data added through either
	 * entry point is stored once without recursion.
	 */
	@Override
	public EventRecord append(String key, String value) {
		return put(key, value);
	}

	@Override
	public EventRecord append(JSONObject jsonObject) {
		return put(jsonObject);
	}
	
}
