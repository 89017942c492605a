/*
 * Builds a multipart/form-data body in memory. Each add call appends one part to a byte buffer,
 * and getContent, getContentLength and writeTo return that buffer's bytes. writeStart writes the
 * opening boundary once and writeEnd the closing boundary once, tracked by the started and ended
 * flags. A string part ends with its own delimiter. A file part ends with a delimiter, or with the
 * closing boundary when writeEnd is true.
 */
package com.dradera.mobile.IKjkbx.net.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity implements HttpEntity {
	/**
	 * Boundary text used in every delimiter and in the Content-Type header, so changing it here
	 * keeps both in step.
	 */
	protected String boundary = "--formdataboundary";
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	boolean started = false;
	boolean ended = false;

	/**
	 * Writes the part headers in this order: disposition with field and file name, Content-Type, a
	 * keep-alive line, a Size line, then the blank line that separates headers from data.
	 */
	private void writeFileHeader(String name, String fileName,
			String contentType, int length) throws IOException {
		StringBuilder builder = new StringBuilder();
		builder.append("Content-Type: ").append(contentType).append("\r\n");
		String s = builder.toString();

		StringBuilder tmp = new StringBuilder();
		tmp.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(fileName).append("\"")
				.append("\r\n");
		buffer.write(tmp.toString().getBytes());
		buffer.write(s.getBytes());
		buffer.write("Connection:keep-alive\r\n".getBytes());
		buffer.write(("Size: " + length + "\r\n\r\n").getBytes());
	}

	private void writeDelimiter(boolean writeEnd) throws IOException {
		if (writeEnd) {
			writeEnd();
		} else {
			buffer.write(("\r\n--" + boundary + "\r\n").getBytes());
		}
		this.buffer.flush();
	}

	public void writeStart() {
		if (!started) {
			try {
				buffer.write(("--" + this.boundary + "\r\n").getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Set even when the write failed, so a failed start is not tried again.
		started = true;
	}

	public void addStringPart(String name, String value) {
		writeStart();

		try {
			StringBuilder tmp = new StringBuilder();
			tmp.append("Content-Disposition: form-data; name=\"").append(name)
					.append("\"\r\n\r\n");
			buffer.write(tmp.toString().getBytes());
			// getBytes uses the platform default charset.
			buffer.write(value.getBytes());
			buffer.write(("\r\n--" + this.boundary + "\r\n").getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stream is always closed, even after a read failure. This overload calls writeStart,
	 * so a stream part added first still has an opening boundary.
	 */
	public void addStreamPart(String name, String fileName,
			InputStream stream, String contentType, boolean writeEnd) {
		writeStart();

		try {
			try {
				writeFileHeader(name, fileName, contentType, 0);
				byte[] buf = new byte[1024 * 4];
				// Copies in 4 KB chunks until read returns -1. The Size header gets 0 because the
				// length is known only after reading.
				int len = stream.read(buf);
				while (len != -1) {
					buffer.write(buf, 0, len);
					len = stream.read(buf);
				}
				writeDelimiter(writeEnd);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addStreamPart(String name, String fileName,
			InputStream stream, boolean writeEnd) {
		addStreamPart(name, fileName, stream, "application/octet-stream",
				writeEnd);
	}

	public void addBytesPart(String name, String fileName, byte[] bytes,
			String contentType, boolean writeEnd) {
		writeStart();

		try {
			// Unlike the stream path, the Size header here carries the real byte count.
			writeFileHeader(name, fileName, contentType, bytes.length);
			buffer.write(bytes, 0, bytes.length);
			writeDelimiter(writeEnd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addBytesPart(String name, String fileName, byte[] bytes,
			boolean writeEnd) {
		// Defaults the part type to image/jpeg, while the stream overload defaults to
		// application/octet-stream.
		addBytesPart(name, fileName, bytes, "image/jpeg", writeEnd);
	}

	public void writeEnd() {
		// Later calls, including the one in getContentLength, add nothing.
		if (!ended) {
			try {
				this.buffer.write(("\r\n--" + this.boundary + "--\r\n")
						.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			ended = true;
		}
	}

	@Override
	public void consumeContent() {
		if (isStreaming()) {
			throw new UnsupportedOperationException(
					"Streaming entity does not implement #consumeContent()");
		}
	}

	@Override
	public InputStream getContent() {
		// Each call returns a new stream over a copy of the buffer.
		return new ByteArrayInputStream(buffer.toByteArray());
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		// Writes the closing boundary before measuring, so all parts must be added before this
		// call.
		writeEnd();
		return buffer.toByteArray().length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary="
				+ this.boundary);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// Writes the buffer as it stands. Unlike getContentLength, it does not add the closing
		// boundary.
		outputStream.write(this.buffer.toByteArray());
	}
}
