package com.zalvavel.instrumentedtest.common.webcomm.http;

import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An HTTP entity wrapping another one, which, while it is written, reports the percentage of its
 * content written so far to its progress notification manager. With no manager, or when the
 * content length is unknown, it is written exactly like the wrapped entity.
 *
 */
public class CustomHttpEntity extends HttpEntityWrapper {

	private static final Logger logger = LoggerFactory.getLogger(CustomHttpEntity.class);

	/**
	 * The most bytes written at once, so progress is reported at least once per chunk.
	 */
	private static final int CHUNK_SIZE = 8192;

	/**
	 * The progress notification manager to report to, may be null.
	 */
	private final IProgressNotificationManager progressNotificationManager;

	/***********************************************************
	 *                        C-TOR
	 **********************************************************/

	/**
	 * Creates an entity wrapping the given one.
	 *
	 * @param wrappedEntity the entity to wrap, not null
	 * @param progressNotificationManager the progress notification manager to report to, may be null
	 */
	public CustomHttpEntity(HttpEntity wrappedEntity, IProgressNotificationManager progressNotificationManager) {
		super(wrappedEntity);
		this.progressNotificationManager = progressNotificationManager;
	}

	/***********************************************************
	 *                OVERRIDES OF HttpEntityWrapper
	 **********************************************************/

	/**
	 * Writes the wrapped entity, reporting each change of the written percentage (0 to 100).
	 */
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		long contentLength = getContentLength();
		if (progressNotificationManager == null || contentLength <= 0) {
			super.writeTo(outstream);
			return;
		}
		if (logger.isTraceEnabled()) {
			logger.trace("Writing entity of " + contentLength + " bytes with progress tracking");
		}
		// A new stream on each write, so an entity written again reports from 0 again
		super.writeTo(new ProgressTrackingOutputStream(outstream, contentLength));
	}

	/**
	 * Counts the bytes written through it and reports the percentage when it changes.
	 */
	private class ProgressTrackingOutputStream extends FilterOutputStream {

		private final long contentLength;
		private long writtenLength = 0;
		private int lastProgress = -1;

		ProgressTrackingOutputStream(OutputStream outstream, long contentLength) {
			super(outstream);
			this.contentLength = contentLength;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			notifyWritten(1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Written in chunks, so a body written in one call (as Spring's buffered body is)
			// still reports its progress along the way
			for (int written = 0; written < len; written += CHUNK_SIZE) {
				int chunkLength = Math.min(CHUNK_SIZE, len - written);
				out.write(b, off + written, chunkLength);
				notifyWritten(chunkLength);
			}
		}

		private void notifyWritten(int length) {
			writtenLength += length;
			int progress = (int) (Math.min(writtenLength, contentLength) * 100 / contentLength);
			if (progress != lastProgress) {
				lastProgress = progress;
				progressNotificationManager.reportProgress(progress);
			}
		}
	}

}
