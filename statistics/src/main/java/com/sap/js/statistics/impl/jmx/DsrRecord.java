/*
 * Holds the measurements of one DSR statistics record in final fields. A record is built either
 * directly through the public constructor or from a JMX CompositeData through from(). Given a
 * DsrRecordCompositeData wrapper, from() takes the record that wrapper holds. For any other
 * CompositeData it validates the shape and reads every field through DsrRecordCompositeData's
 * static readers. Only getExternalRecords copies on the way out; the passport and the stored array
 * are otherwise shared with whoever supplied them.
 */
package com.sap.js.statistics.impl.jmx;

import java.io.Serializable;
import java.util.Arrays;

import javax.management.openmbean.CompositeData;

/**
 * Read-only, {@link Serializable} DSR statistics record, convertible from
 * {@link CompositeData}.
 */
public class DsrRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String transId; // DsrRecord#getTransId()
	private final String action; // DsrRecord#getAction()
	private final String userId; // DsrRecord#getUserId()
	private final String addInfo; // DsrRecord#getAddInfo()

	private final long startTime; // DsrRecord#getStartTime()
	private final int serviceType; // DsrRecord#getServiceType()
	private final int actionType; // DsrRecord#getActionType()

	private final long respTime; // DsrRecord#getRespTime()
	private final long cpuTime; // DsrRecord#getCpuTime()
	private final long allocMem; // DsrRecord#getAllocMem()

	private final long dbTime; // DsrRecord#getDbTime()
	private final long extTime; // DsrRecord#getExternalTime()

	private final long receivedBytes; // DsrRecord#getReceivedBytes()
	private final long sentBytes; // DsrRecord#getSentBytes()

	private final int dbCalls; // DsrRecord#getDbCalls()
	private final int externalCalls; // DsrRecord#getExternalCalls()
	private final long dbIO; // DsrRecord#getDbIO()

	private final int sessionSize; // DsrRecord#getSessionSize()
	private final DsrExternalRecord[] externalRecords; // DsrRecord#
														// getExternalRecords()

	private final DsrPassport passport; // DsrRecord#getPassport()

	/**
	 * Null strings become empty strings, so records built here never return null from getTransId,
	 * getAction, getUserId or getAddInfo. Numeric values are taken as given, with no range checks.
	 * Example: passing null as transId and "login" as action stores an empty transId and "login".
	 */
	public DsrRecord(String transId, String action, String userId,
			String addInfo, long startTime, int serviceType, int actionType,
			long respTime, long cpuTime, long allocMem, long dbTime,
			long extTime, long receivedBytes, long sentBytes, int dbCalls,
			int externalCalls, long dbIO, int sessionSize,
			DsrExternalRecord[] externalRecords, DsrPassport passport) {
		super();
		this.transId = transId == null ? "" : transId;
		this.action = action == null ? "" : action;
		this.userId = userId == null ? "" : userId;
		this.addInfo = addInfo == null ? "" : addInfo;
		this.startTime = startTime;
		this.serviceType = serviceType;
		this.actionType = actionType;
		this.respTime = respTime;
		this.cpuTime = cpuTime;
		this.allocMem = allocMem;
		this.dbTime = dbTime;
		this.extTime = extTime;
		this.receivedBytes = receivedBytes;
		this.sentBytes = sentBytes;
		this.dbCalls = dbCalls;
		this.externalCalls = externalCalls;
		this.dbIO = dbIO;
		this.sessionSize = sessionSize;
		// The caller's array is stored without a copy, so later writes to that array by the caller
		// show through getExternalRecords, which copies only when read.
		this.externalRecords = externalRecords;
		this.passport = passport;
	}

	/**
	 * Validation runs before any field is read, so whatever it rejects never reaches the readers
	 * below. This path does no null-to-empty substitution of its own and takes each value as the
	 * reader returns it.
	 */
	private DsrRecord(CompositeData cd) {
		DsrRecordCompositeData.validateCompositeData(cd);
		this.transId = DsrRecordCompositeData.getTransId(cd);
		this.action = DsrRecordCompositeData.getAction(cd);
		this.userId = DsrRecordCompositeData.getUserId(cd);
		this.addInfo = DsrRecordCompositeData.getAddInfo(cd);
		this.startTime = DsrRecordCompositeData.getStartTime(cd);
		this.serviceType = DsrRecordCompositeData.getServiceType(cd);
		this.actionType = DsrRecordCompositeData.getActionType(cd);
		this.respTime = DsrRecordCompositeData.getRespTime(cd);
		this.cpuTime = DsrRecordCompositeData.getCpuTime(cd);
		this.allocMem = DsrRecordCompositeData.getAllocMem(cd);
		this.dbTime = DsrRecordCompositeData.getDbTime(cd);
		this.extTime = DsrRecordCompositeData.getExtTime(cd);
		this.receivedBytes = DsrRecordCompositeData.getReceivedBytes(cd);
		this.sentBytes = DsrRecordCompositeData.getSentBytes(cd);
		this.dbCalls = DsrRecordCompositeData.getDbCalls(cd);
		this.externalCalls = DsrRecordCompositeData.getExternalCalls(cd);
		this.dbIO = DsrRecordCompositeData.getDbIO(cd);
		this.sessionSize = DsrRecordCompositeData.getSessionSize(cd);
		this.externalRecords = DsrRecordCompositeData.getExternalRecords(cd);
		this.passport = DsrRecordCompositeData.getPassport(cd);
	}

	/**
	 * Null input gives null rather than an exception. A DsrRecordCompositeData wrapper hands back
	 * whatever its getDsrRecord returns, without going through validation here. Any other
	 * CompositeData goes through the private constructor and its validation.
	 */
	public static DsrRecord from(CompositeData cd) {
		if (cd == null)
			return null;
		if (cd instanceof DsrRecordCompositeData)
			return ((DsrRecordCompositeData) cd).getDsrRecord();
		return new DsrRecord(cd);
	}

	/**
	 * Returns the stored passport as it is, possibly null; unlike getExternalRecords, no copy is
	 * made.
	 */
	public DsrPassport getPassport() {
		return passport;
	}

	public String getTransId() {
		return transId;
	}

	public String getAction() {
		return action;
	}

	public String getUserId() {
		return userId;
	}

	public String getAddInfo() {
		return addInfo;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getActionType() {
		return actionType;
	}

	public long getRespTime() {
		return respTime;
	}

	public long getCpuTime() {
		return cpuTime;
	}

	public long getAllocMem() {
		return allocMem;
	}

	public long getDbTime() {
		return dbTime;
	}

	public long getExternalTime() {
		return extTime;
	}

	public long getReceivedBytes() {
		return receivedBytes;
	}

	public long getSentBytes() {
		return sentBytes;
	}

	public int getDbCalls() {
		return dbCalls;
	}

	public int getExternalCalls() {
		return externalCalls;
	}

	public long getDbIO() {
		return dbIO;
	}

	public int getSessionSize() {
		return sessionSize;
	}

	public DsrExternalRecord[] getExternalRecords() {
		// Returns a shallow copy so callers cannot replace entries in the record's array, though
		// the element objects stay shared. A record built without external records gives null.
		return externalRecords == null ? null : Arrays.copyOf(externalRecords, externalRecords.length);
	}
}
