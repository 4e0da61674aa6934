/*
 * Describes one conversion job. The source is a URL, a drive file id, or an upload that gives only
 * its format. The destination is a drive folder, or a download when dstParentId is null. Builder's
 * methods create each source and destination pair with one engine preference. Callers set
 * dstFormat, testFlags and the zip option afterwards through setters.
 */
package com.fenlerel.connect.common.fc;

import com.fenlerel.connect.common.files.FileId;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FileConvertRequest {

	/**
	 * Engine names that callers can put in enginePrefs.
	 */
	public static final String MCONVERT = "mconvert";
	public static final String CLOUDCONVERT = "ccv2";
	public static final String ZAMZAR = "zamzar";
	public static final String PDFOCR = "pdfocr";

	/**
	 * srcUrl and srcId are alternative sources; Builder sets at most one of them and leaves both
	 * null for uploads.
	 */
	private String srcUrl;
    private FileId srcId;

    /**
     * Builder's DstDownload methods leave this null, while the DstDrive methods set it.
     */
    private FileId dstParentId;
    private String dstFilename;

    private String srcFormat;
    private String dstFormat;

    /**
     * Ordered engine names. Builder supplies Collections.singletonList, which is immutable, so
     * calling add on it throws UnsupportedOperationException.
     */
    private List<String> enginePrefs;

    /**
     * Null unless set, so readers must handle null and not assume an empty set.
     */
    private Set<String> testFlags;

    /**
     * Defaults to true, so a result of several files is packed into one zip unless a caller turns
     * this off.
     */
    private boolean singleZipWhenMultiFiles = true;

    public FileConvertRequest() {
    }

    /**
     * Stores enginePrefs by reference; testFlags stays null and singleZipWhenMultiFiles stays
     * true.
     */
    public FileConvertRequest(String srcUrl, FileId srcId, FileId dstParentId, String dstFilename, String srcFormat, String dstFormat, List<String> enginePrefs) {
        this.srcUrl = srcUrl;
        this.srcId = srcId;
        this.dstParentId = dstParentId;
        this.dstFilename = dstFilename;
        this.srcFormat = srcFormat;
        this.dstFormat = dstFormat;
        this.enginePrefs = enginePrefs;
    }

    public String getDstFilename() {
        return dstFilename;
    }

    public String getDstFormat() {
        return dstFormat;
    }

    public FileId getDstParentId() {
        return dstParentId;
    }

	public List<String> getEnginePrefs() {
		return enginePrefs;
	}

    public String getSrcFormat() {
        return srcFormat;
    }

    public FileId getSrcId() {
        return srcId;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

	public Set<String> getTestFlags() {
		return testFlags;
	}

	public boolean isSingleZipWhenMultiFiles() {
		return singleZipWhenMultiFiles;
	}

	public void setDstFilename(String dstFilename) {
        this.dstFilename = dstFilename;
    }

    public void setDstFormat(String dstFormat) {
        this.dstFormat = dstFormat;
    }

    public void setDstParentId(FileId dstParentId) {
        this.dstParentId = dstParentId;
    }

	/**
	 * Unlike the other setters, returns this, so it can be chained after a Builder call.
	 */
	public FileConvertRequest setEnginePrefs(List<String> enginePrefs) {
		this.enginePrefs = enginePrefs;
		return this;
	}

	public void setSingleZipWhenMultiFiles(boolean singleZipWhenMultiFiles) {
		this.singleZipWhenMultiFiles = singleZipWhenMultiFiles;
	}

	public void setSrcFormat(String srcFormat) {
        this.srcFormat = srcFormat;
    }

    public void setSrcId(FileId srcId) {
        this.srcId = srcId;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

	public void setTestFlags(Set<String> testFlags) {
		this.testFlags = testFlags;
	}

	/**
	 * Leaves out srcFormat, dstFormat, testFlags and singleZipWhenMultiFiles, so log lines do not
	 * show them.
	 */
	@Override
	public String toString() {
		return "FileConvertRequest{" +
				"srcUrl='" + srcUrl + '\'' +
				", srcId=" + srcId +
				", dstParentId=" + dstParentId +
				", dstFilename='" + dstFilename + '\'' +
				", enginePrefs=" + enginePrefs +
				'}';
	}

	public static class Builder {
		public static FileConvertRequest srcUrlDstDownload(String srcUrl, String dstFilename, String enginePref) {
			// Every Builder method passes null for dstFormat, so callers must call setDstFormat
			// afterwards.
			return new FileConvertRequest(srcUrl, null, null, dstFilename, null, null, Collections.singletonList(enginePref));
		}

		public static FileConvertRequest srcUrlDstDrive(String srcUrl, FileId dstParentId, String dstFilename, String enginePref) {
			return new FileConvertRequest(srcUrl, null, dstParentId, dstFilename, null, null, Collections.singletonList(enginePref));
		}

		public static FileConvertRequest srcDriveDstDownload(FileId srcId, String dstFilename, String enginePref) {
			return new FileConvertRequest(null, srcId, null, dstFilename, null, null, Collections.singletonList(enginePref));
		}

		public static FileConvertRequest srcDriveDstDrive(FileId srcId, FileId dstParentId, String dstFilename, String enginePref) {
			return new FileConvertRequest(null, srcId, dstParentId, dstFilename, null, null, Collections.singletonList(enginePref));
		}

		/**
		 * Upload variants pass only srcFormat, which is the sole source detail available before
		 * the bytes arrive.
		 */
		public static FileConvertRequest srcUploadDstDownload(String srcFormat, String dstFilename, String enginePref) {
			return new FileConvertRequest(null, null, null, dstFilename, srcFormat, null, Collections.singletonList(enginePref));
		}

		public static FileConvertRequest srcUploadDstDrive(String srcFormat, FileId dstParentId, String dstFilename, String enginePref) {
			return new FileConvertRequest(null, null, dstParentId, dstFilename, srcFormat, null, Collections.singletonList(enginePref));
		}
	}
}
