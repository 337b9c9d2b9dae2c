/*
 * Holds the statistics gathered for one unit of work in a plain mutable bean: a passport, start
 * and processing time, CPU time, memory, received and sent bytes, action, user, account, an HTTP
 * record and two collections of extra providers. Every setter stores its argument as given and
 * every getter returns the stored reference or value, with no copying, validation or
 * synchronization.
 */
package com.sap.js.statistics.impl.providers;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;
import com.sap.js.statistics.api.writer.DSRHTTPRecord;

import java.util.Collection;

public class StatisticsThreadContext {
	
	private DSRPassport passport;
	/**
	 * Each numeric counter stays 0 until its setter runs, so a 0 read back cannot be told apart
	 * from a value that was never recorded.
	 */
	private long startTime;
	private long processingTime;
	private long cpuTime;
	private long memoryConsumption;
	private long receivedBytes;
	private long sentBytes;
	/**
	 * Object fields start as null, and the getters return null until the matching setter is
	 * called.
	 */
	private String action;
	private String userId;
	private String account;
	private DSRHTTPRecord dsrHttpRecord;
	
	/**
	 * Both provider collections are null by default, so code that iterates them must check for
	 * null first.
	 */
	private Collection<StatisticsProvider> additionalStatisticsProviders;
	private Collection<StatisticsProviderExternalRecords> additionalStatisticsProvidersExternalRecords;
	
	public Collection<StatisticsProvider> getAdditionalStatisticsProviders() {
		// Returns the caller's collection itself, so adding to or removing from it changes what
		// this context holds.
		return additionalStatisticsProviders;
	}

	public void setAdditionalStatisticsProviders(
			Collection<StatisticsProvider> additionalStatisticsProviders) {
		this.additionalStatisticsProviders = additionalStatisticsProviders;
	}

	public Collection<StatisticsProviderExternalRecords> getAdditionalStatisticsProvidersExternalRecords() {
		return additionalStatisticsProvidersExternalRecords;
	}

	public void setAdditionalStatisticsProvidersExternalRecords(
			Collection<StatisticsProviderExternalRecords> additionalStatisticsProvidersExternalRecords) {
		this.additionalStatisticsProvidersExternalRecords = additionalStatisticsProvidersExternalRecords;
	}

	public DSRHTTPRecord getDsrHttpRecord() {
		
		return dsrHttpRecord;
	}
	
	public void setDsrHttpRecord(DSRHTTPRecord dsrHttpRecord) {
		this.dsrHttpRecord = dsrHttpRecord;
	}

	public DSRPassport getPassport() {
		return passport;
	}
	
	public void setPassport(DSRPassport passport) {
		this.passport = passport;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getCpuTime() {
		return cpuTime;
	}
	
	public void setCpuTime(long cpuTime) {
		this.cpuTime = cpuTime;
	}

	public long getMemoryConsumption() {
		return memoryConsumption;
	}

	public void setMemoryConsumption(long memoryConsumption) {
		this.memoryConsumption = memoryConsumption;
	}
	
	public long getReceivedBytes() {
		return receivedBytes;
	}

	public void setReceivedBytes(long receivedBytes) {
		this.receivedBytes = receivedBytes;
	}

	public long getSentBytes() {
		return sentBytes;
	}

	public void setSentBytes(long sentBytes) {
		this.sentBytes = sentBytes;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(long processingTime) {
		this.processingTime = processingTime;
	}

	public String getUserId() {
		return userId;
	}
	
	/**
	 * The argument is stored in userId unchanged, even though the parameter is named remoteUserId.
	 */
	public void setUserId(String remoteUserId) {
		this.userId = remoteUserId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
