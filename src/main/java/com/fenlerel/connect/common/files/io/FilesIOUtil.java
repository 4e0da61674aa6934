/*
 * Drives two-phase file and thumbnail uploads and chunked HTTP reads for a storage service whose
 * endpoint calls are left to subclasses. scFileOnly and scThumbOnly first ask streamCreate for an
 * upload URL, method, chunk size, id and revision. They then push the entry's bytes with upload
 * and finish with streamCommit. upload sends one request with Content-Length when the size is
 * known, and otherwise a sequence of Content-Range requests. openStream resolves a download URL
 * and wraps it in CloudReadStream, which fetches 1 MiB ranges on demand.
 */
package com.fenlerel.connect.common.files.io;

import com.fenlerel.connect.common.api.Files;
import com.fenlerel.connect.common.files.DataType;
import com.fenlerel.connect.common.files.FileId;
import com.fenlerel.connect.common.files.FileResult;
import com.fenlerel.connect.common.files.StreamCreateRequest;
import com.fenlerel.connect.common.files.StreamCreateResponse;
import com.fenlerel.connect.common.util.StreamUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class FilesIOUtil {
	
	private static final int READ_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(2);
	private static final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(20);
	
	/**
	 * A negative result means the stream ended, and its magnitude is the bytes read before the
	 * end. A full buffer is returned as a positive count even when the stream ends right there.
	 */
	private int readBytes(InputStream is, byte[] buf) throws IOException {
		int sz;
		int bytes = 0;
		while ((sz = is.read(buf, bytes, buf.length - bytes)) != -1) {
			bytes += sz;
			if (bytes == buf.length) {
				return bytes;
			}
		}
		return -bytes;
	}
	
	/**
	 * Buffers one 1 MiB range of the remote resource at a time. bufferIdx is the chunk number,
	 * bufferSize is the bytes actually held, and currentPos is the absolute read position, so the
	 * buffered bytes cover bufferIdx*chunk up to bufferIdx*chunk+bufferSize.
	 */
	public static class CloudReadStream extends InputStream {
		
		public static final long chunk = 1 * 1024 * 1024;
		public static final int HTTP_STATUS_REQUESTED_RANGE_NOT_SATISFIABLE = 416;

		private final String url;
	    private int bufferIdx = 0;
	    private long currentPos = 0;
	    private int bufferSize;
	    private byte buffer[] = new byte[(int) chunk];
	    private FilesIOUtil ioUtil;
	    
	    private boolean eos = false;
	    
	    /**
	     * Chunk 0 is fetched eagerly, so an unreachable URL fails when the stream is opened rather
	     * than on the first read.
	     */
	    private CloudReadStream(String url, FilesIOUtil ioUtil) throws IOException {
	        this.url = url;
	        this.ioUtil = ioUtil;
	        ioUtil.log("stream create", url);
	        readChunk(0);
	        currentPos = 0;
	    }
	    
	    /**
	     * Replaces the buffer with chunk idx, and sets eos when fewer bytes than the buffer size
	     * arrived. With a full buffer eos stays false, so a resource that ends on a boundary is
	     * detected on the next call.
	     */
	    private void readChunk(int idx) throws IOException {
	        
	        long start = idx * chunk;
	        long end = start + chunk;
	        ioUtil.log("reading chunk", start, end, idx);
	        URLConnection connection = new URL(url).openConnection();
	        connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
	        connection.setDoInput(true);

	        try {
	            InputStream inputStream = connection.getInputStream();
	            
	            int bytesRead = 0;
	            int sz = 0;
	            while ((sz = inputStream.read(buffer, bytesRead, buffer.length - bytesRead)) != -1) {
	                bytesRead += sz;
	                if (bytesRead == buffer.length) {
	                    break;
	                }
	            }
	            
	            // flag if eos
	            eos = bytesRead != buffer.length;
	            
	            bufferIdx = idx;
	            bufferSize = bytesRead;
	            inputStream.close();
	        }
	        catch (IOException ex) {
                // A 416 status means the requested start lies past the end of the resource, so it
                // is turned into an empty buffer and end of stream. Any other failure is rethrown.
                final HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
                if (httpUrlConnection.getResponseCode() != HTTP_STATUS_REQUESTED_RANGE_NOT_SATISFIABLE) {
                    throw new IOException(ex);
                }
	            eos = true;
	            
	            bufferIdx = idx;
	            bufferSize = 0;
	        }
	        
	    }
	    
	    @Override
	    public int available() {
	        // Counts only the bytes left in the buffered chunk, not in the whole resource. For
	        // example, with bufferIdx 2, a full buffer and currentPos 2621440, the result is
	        // 3145728 - 2621440 = 524288.
	        return (int) ((bufferIdx * chunk + bufferSize) - this.currentPos);
	    }
	    
	    @Override
	    public int read() throws IOException {
	        byte buf[] = new byte[1];
	        int read = read(buf);
	        if (read  == -1) {
	            return -1;
	        }
	        else {
	            // The mask returns the byte as 0 to 255, so -1 is left free to signal end of
	            // stream.
	            return buf[0] & 0xFF;
	        }
	    }
	    
	    @Override
	    public int read(byte[] buf, int off, int len) throws IOException {
	        // load the next chunk once the current one is used up
	        if (this.currentPos >= this.bufferIdx * chunk + this.bufferSize) {
	            // we might have reached end of stream
	            if (eos) {
	                return -1;
	            }
	            
	            // Fetches the following chunk and retries. The retry returns -1 if that chunk came
	            // back empty with eos set.
	            readChunk(bufferIdx + 1);
	            return read(buf, off, len);
	        }
	        
	        // A single call never crosses a chunk boundary, so callers may get fewer than len
	        // bytes.
	        int read = Math.min(available(), len);
	        
	        int startPos = (int) (this.currentPos - this.bufferIdx * chunk);
	        
	        System.arraycopy(buffer, startPos, buf, off, read);
	        this.currentPos += read;
	        return read;
	    }
	    
	    /**
	     * Sets the position directly and refetches only when pos lies in a different chunk. For
	     * example, pos 3000000 selects chunk 2.
	     */
	    public void seekTo(long pos) throws IOException {
	        // seek to pos
	        this.currentPos = pos;
	        int idx = (int) (pos / chunk);
	        
	        if (idx != bufferIdx) {
	            // load correct chunk
	            readChunk(idx);
	        }
	        
	    }
	    
	    @Override
	    public long skip(long n) throws IOException {
	        // do nothing for non-positive
	        if (n <= 0) {
	            return 0;
	        }
	        
	        // check boundaries
	        long newPos = this.currentPos + n;
	        // The target lies beyond the buffered bytes. If eos is set nothing is skipped;
	        // otherwise the chunk holding the target, or at least the next one, is loaded. For
	        // example, currentPos 100 with n 3000000 gives newPos 3000100, which loads chunk 2,
	        // and the retry then skips all 3000000 bytes.
	        if (newPos >= this.bufferIdx * chunk + this.bufferSize) {
	            if (eos) {
	                return 0;
	            }
	            
	            // load next chunk and try skip again
	            int skipChunks = Math.max(1, (int) (newPos / chunk) - this.bufferIdx);
	            
	            readChunk(this.bufferIdx + skipChunks);
	            return skip(n);
	        }
	        
	        // Like read, the skip is limited to what the buffered chunk holds, so the return can
	        // be less than n.
	        long skipped = Math.min(available(), n);
	        
	        this.currentPos += skipped;
	        return skipped;
	    }
	    
	}

	/**
	 * Receives the progress and diagnostic messages from both upload paths and from
	 * CloudReadStream through its ioUtil reference.
	 */
	protected abstract void log(Object... args);
	/**
	 * The returned response supplies the upload URL, the HTTP method, the chunk size, and the id
	 * and revision that are later passed to streamCommit.
	 */
	protected abstract StreamCreateResponse streamCreate(StreamCreateRequest requestObject);
	protected abstract StreamCreateResponse streamCreateVersion(StreamCreateRequest requestObject, String revisionId);
	protected abstract FileResult streamCommit(FileId userId, String revisionId, DataType dataType);
	
	/**
	 * In the known-size path, currentProgress is the count reported by StreamUtils.copy and
	 * totalBytes is the declared length. In the chunked path both values are the running total
	 * sent.
	 */
	public interface BytesListener {
		void onBytesUploaded(Long currentProgress, Long totalBytes);
	}
	
	/**
	 * Returns the raw status without judging it, so the caller decides what counts as failure.
	 * Only POST requests get an octet-stream Content-Type.
	 */
	private int sendBytes(String url, String method, Map<String, String> headers, byte[] buf, int bytesToRead) throws IOException {
		
		URL url2 = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
		
		for (String header : headers.keySet()) {
			conn.setRequestProperty(header, headers.get(header));
		}
		conn.setRequestMethod(method);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setDoOutput(true);
		
		if (method.equals("POST")) {
			conn.setRequestProperty("Content-Type", "application/octet-stream");
		}
		
		DataOutputStream os = new DataOutputStream(conn.getOutputStream());
		
		os.write(buf, 0, bytesToRead);
		os.flush();
		os.close();

		int responseCode = conn.getResponseCode();
		conn.disconnect();
		return responseCode;
	}
	
	private int sendBytes(String url, String method, String contentRange, byte[] buf, int bytesToRead) throws IOException {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Range", contentRange);

		return sendBytes(url, method, headers, buf, bytesToRead);
	}
	
	private void uploadKnownSize(String url, String method, final InputStream is, final long length) throws IOException {
		uploadKnownSize(url, method, is, length, new BytesListener() {
			@Override
			public void onBytesUploaded(Long currentProgress, Long totalBytes) {}
		});
	}
	
	private void uploadKnownSize(String url, String method, final InputStream inputStream, 
			final long length, final BytesListener listener) throws IOException {
		// The whole body goes in one request whose Content-Length is the caller's length, so the
		// stream must yield exactly that many bytes.
		HttpURLConnection connection = createHttpURLConnection(url, method, length);
		
        DataOutputStream os = new DataOutputStream(connection.getOutputStream());
		
        StreamUtils.copy(inputStream, os, new StreamUtils.Listener() {
			
			@Override
			public void onProgress(long read) {
				listener.onBytesUploaded(read, length);
			}
			
		});
        
		os.flush();
		os.close();
		
        final int responseCode = connection.getResponseCode();
		connection.disconnect();
		
		// Only HTTP 200 counts as success here, while the chunked path accepts any status below
		// 400.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			log("error sending bytes");
			throw new IOException("Error uploading file: " + responseCode);
		}
	}

	/**
	 * Protected, so subclasses can change how each single-request upload connection is configured.
	 */
	protected HttpURLConnection createHttpURLConnection(String url, 
			final String method, final long contentLength) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		
        conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
		conn.setRequestMethod(method);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setDoOutput(true);
		
		return conn;
	}
	
	protected void upload(long uploadChunkSize, String url, String method, InputStream is, long contentLength) throws IOException {
		upload(uploadChunkSize, url, method, is, contentLength, new BytesListener() {
			
			@Override
			public void onBytesUploaded(Long currentProgress, Long totalBytes) {}
		});
	}
	
	protected void upload(long uploadChunkSize, final String url, final String method, final InputStream is, 
			long contentLength, BytesListener listener) throws IOException {
		// A length of -1 is the marker for an unknown size, and UploadEntry uses it by default.
		// Any other value, including 0, takes the single-request path.
		if (contentLength != -1) {
			uploadKnownSize(url, method, is, contentLength, listener);
		}
		else {
			final long MAX_CHUNK_SIZE = uploadChunkSize;
			// The chunk size comes from the server response and is cast to int, so it sets the
			// buffer allocation for the whole chunked upload.
			byte[] buf = new byte[(int) MAX_CHUNK_SIZE];
			
			long idx = 0;
			long totalSent = 0;
			int read;
			do {
				read = readBytes(is, buf);
				String contentRange;
				if (read < 0) {
					long size = read;
					// For the last partial chunk, size is negative, so idx - size - 1 is the last
					// byte offset and totalSent - size is the final total length.
					contentRange = "bytes " + idx + "-" + (idx - size - 1) + "/" + (totalSent - size);
				}
				else if (read > 0) {
					contentRange = "bytes " + idx + "-" + (idx + read - 1) + "/*";
				}
				else {
					// The data ended exactly on a chunk boundary, so an empty request reports only
					// the total.
					contentRange = "bytes */" + totalSent;
				}
				int responseCode = sendBytes(url, method, contentRange, buf, Math.abs(read));
				if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
					log("error sending bytes");
					throw new IOException("Error uploading file: " + responseCode);
				}
				idx += Math.abs(read);
				totalSent += Math.abs(read);
				listener.onBytesUploaded(idx, totalSent);
			}
			while (read >= MAX_CHUNK_SIZE);
		}
	}

	protected abstract Files.UrlAndRevision urlAndRevision(FileId fileId, DataType dataType, String revisionId);
	protected abstract String url(FileId fileId, DataType dataType, String revisionId);

	/**
	 * The revision returned with the URL is appended to the supplied builder when both are
	 * non-null. This lets a caller learn which revision is being read.
	 */
	public CloudReadStream openStream(FileId fileId, DataType dataType, String revisionId, StringBuilder contentType) throws IOException {
		Files.UrlAndRevision urlAndRevision = urlAndRevision(fileId, dataType, revisionId);
		if (contentType != null) {
			String revision = urlAndRevision.getRevision();
			if (revision != null) {
				contentType.append(revision);
			}
		}
		return new CloudReadStream(urlAndRevision.getUrl(), this);
	}

	public InputStream openStream(FileId fileId, DataType dataType, String revisionId) throws IOException {
		return openStream(fileId, dataType, revisionId, null);
	}

	public FileResult scFileOnly(FileId parent, String name, UploadEntry fce) throws IOException {
		return scFileOnly(parent, name, fce, false);
	}

	public FileResult scFileOnly(FileId parent, String name, UploadEntry fce, Files.DeduplicateStrategy deduplicateStrategy, boolean allowIdxRename, String shareAccess) throws IOException {
		return scFileOnly(parent, name, fce, deduplicateStrategy, allowIdxRename, shareAccess, null);
	}

	public FileResult scFileOnly(FileId parent, String name, UploadEntry fce, boolean allowIdxRename) throws IOException {
		return scFileOnly(parent, name, fce, null, allowIdxRename);
	}

	public FileResult scFileOnly(FileId parent, String name, UploadEntry fce, boolean allowIdxRename, Date clientModified) throws IOException {
		return scFileOnly(parent, name, fce, null, allowIdxRename, null, clientModified);
	}

	private FileResult scFileOnly(FileId parent, String name, UploadEntry fce, Files.DeduplicateStrategy deduplicateStrategy, boolean allowIdxRename) throws IOException {
		return scFileOnly(parent, name, fce, deduplicateStrategy, allowIdxRename, null);
	}

	/**
	 * The order is required: the upload needs the URL and method from streamCreate, and
	 * streamCommit must follow a completed upload using the id and revision from the same
	 * response. A null strategy leaves the request's default in place, and a size is set only when
	 * the entry's length is positive.
	 */
	private FileResult scFileOnly(FileId parent, String name, UploadEntry fce, Files.DeduplicateStrategy deduplicateStrategy, boolean allowIdxRename, String shareAccess, Date clientModified) throws IOException {
		log("building stream request");
		StreamCreateRequest requestObject = StreamCreateRequest.forFile(parent, name, fce.getContentType(), null, null, clientModified);
		if (fce.getLength() > 0) requestObject.setFileSize(fce.getLength());
		if (deduplicateStrategy != null) requestObject.setStrategy(deduplicateStrategy);
		requestObject.setAllowIdxRename(allowIdxRename);
		requestObject.setPublicShareAccess(shareAccess);
		log("stream request ready", requestObject);
		log("executing stream create");
		StreamCreateResponse scResponse = streamCreate(requestObject);
		log("stream create executed", scResponse);
		long time = System.currentTimeMillis();
		log("start upload file");
		upload(scResponse.getChunk(), scResponse.getUrl(), scResponse.getMethod(), fce.getInputStream(), fce.getLength());
		log("file upload over");
		time = System.currentTimeMillis() - time;
		log("SENDING BYTES TOOK", time);
		log("executing stream commit");
		FileResult fileResult = streamCommit(scResponse.getId(), scResponse.getRevisionId(), DataType.file);
		log("stream commit executed", fileResult);
		return fileResult;
	}

	public FileResult scThumbOnly(FileResult file, UploadEntry fce) throws IOException {
		// The thumbnail is based on the file's current head revision.
		return scThumbOnly(file, file.getHeadRevision(), fce);
	}

	public FileResult scThumbOnly(FileId id, String baseRevision, UploadEntry fce) throws IOException {
		log("building stream request");
		// The thumbnail request is tied to baseRevision and otherwise follows the same create,
		// upload and commit order as a file.
		StreamCreateRequest requestObject = StreamCreateRequest.forThumb(id, baseRevision, fce.getContentType());
		log("stream request ready", requestObject);
		log("executing stream create");
		StreamCreateResponse scResponse = streamCreate(requestObject);
		log("stream create executed", scResponse);
		log("scResponse.isHeadChanged()", scResponse.isHeadChanged());
		log("start upload file");
		upload(scResponse.getChunk(), scResponse.getUrl(), scResponse.getMethod(), fce.getInputStream(), fce.getLength());
		log("file upload over");
		log("executing stream commit");
		FileResult fileResult = streamCommit(scResponse.getId(), scResponse.getRevisionId(), DataType.thumb);
		log("stream commit executed", fileResult);
		return fileResult;
	}

}
