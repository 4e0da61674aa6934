/*
 * Carries the content type, byte stream and length for one upload. A length of -1 means the size
 * is unknown, which sends FilesIOUtil into chunked Content-Range uploads. WithLength adds a
 * separate contentLength field that does not change the length read by the upload code.
 */
package com.fenlerel.connect.common.files.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class UploadEntry {

	public static class WithLength extends UploadEntry {

		private long contentLength;

		public WithLength() {
		}

		/**
		 * The two-argument super constructor leaves length at -1, so the given contentLength is
		 * stored only in this subclass field.
		 */
		public WithLength(String contentType, InputStream inputStream, long contentLength) {
			super(contentType, inputStream);
			this.contentLength = contentLength;
		}

		public long getContentLength() {
			return contentLength;
		}

		/**
		 * The Long is unboxed, so passing null throws NullPointerException.
		 */
		public void setContentLength(Long contentLength) {
			this.contentLength = contentLength;
		}

	}

    private String contentType;
    private InputStream inputStream;
    private long length;

	public UploadEntry() {
	}

	public UploadEntry(String contentType, InputStream inputStream) {
		this(contentType, inputStream, -1);
	}

	public UploadEntry(String contentType, InputStream inputStream, long length) {
		this.contentType = contentType;
		this.inputStream = inputStream;
		this.length = length;
	}

	public static UploadEntry text(String text) {
		// getBytes() uses the platform default charset, and the length stays -1, so the text is
		// uploaded in chunks.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes());
		return new UploadEntry("text/plain", inputStream);
	}

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

	public long getLength() {
		return length;
	}

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

	public void setLength(long length) {
		this.length = length;
	}

}
