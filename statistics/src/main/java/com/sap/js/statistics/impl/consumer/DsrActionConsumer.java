/*
 * Consumes each finished request's record by wrapping it in a DSRAction and writing it
 * immediately. This is skipped when a system property formed from DsrActionTrigger's class name
 * plus ".disabled" is "true". Records that are not DSRRecord instances, including null, are logged
 * as severe and dropped.
 */
package com.sap.js.statistics.impl.consumer;

import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.writer.DSRAction;
import com.sap.js.statistics.api.writer.DSRRecord;
import com.sap.js.statistics.impl.trigger.DsrActionTrigger;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class DsrActionConsumer implements StatisticsConsumer {
	private static final Logger logger = Logger.getLogger(DsrActionConsumer.class.getName());
	/**
	 * Read once when the instance is created, so changing the property later does not affect an
	 * existing consumer.
	 */
	private final boolean disabled = Boolean.getBoolean(DsrActionTrigger.class.getName() + ".disabled");

	public DsrActionConsumer() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "The DsrActionConsumer is " + (disabled ? "disabled" : "enabled")); 
		}
	}

	@Override
	public void requestFinished(DSRIRecord record) {
		if (disabled) {
			return;
		}
		// instanceof is false for null, so a null record also takes this branch rather than
		// failing on the cast.
		if (!(record instanceof DSRRecord)) {
			logger.log(Level.SEVERE, "Expected instance of " + DSRRecord.class.getName() + " instead of " + (record == null ? "null" : record.getClass().getName()));
			return;
		}
		DSRRecord dsrRecord = (DSRRecord) record;
		// A new action is built for every record, and write runs synchronously inside
		// requestFinished.
		DSRAction action = new DSRAction();
		action.setDSRRecord(dsrRecord);
		action.write();
	}
}
