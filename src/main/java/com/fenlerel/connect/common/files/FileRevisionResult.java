/*
 * Describes one revision of a file as a FileResult plus creator, id, index and revision metadata.
 * copy fills it from a Revision and returns the same object so calls can be chained.
 */
package com.fenlerel.connect.common.files;

public class FileRevisionResult extends FileResult {

	private String creator;
	private String id;
	private Integer idx;
	private RevisionMetadata metadata;

	public FileRevisionResult() {
	}

	public FileRevisionResult(String fakeParam) {
		super(fakeParam);
	}

	/**
	 * Overwrites this object's fields with values read from revision and returns this, not a new
	 * object; any field not set below keeps its prior value. A null revision throws
	 * NullPointerException on the first getter call.
	 */
	public FileRevisionResult copy(Revision revision) {
		this.setHasThumbnail(revision.isHasThumb());
		this.setContentType(revision.getContentType());
		this.setCreated(revision.getCreated());
		this.setModified(revision.getModified());
		this.setSize(revision.getSize());
		this.setHash(revision.getHash());
		this.setMd5(revision.getMd5());
		this.setId(revision.getId());
		this.setCreator(revision.getCreator());
		this.setIdx(revision.getIdx());
		this.setMetadata(revision.getMetadata());

		return this;
	}

	public String getCreator() {
		return creator;
	}

	public String getId() {
		return id;
	}

	public Integer getIdx() {
		return idx;
	}

	public RevisionMetadata getMetadata() {
		return metadata;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public void setMetadata(RevisionMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * Lists only the four fields declared in this class; inherited values such as size or hash do
	 * not appear.
	 */
	@Override
	public String toString() {
		return "FileRevisionResult{" + "id='" + id + '\'' +
				", creator='" + creator + '\'' +
				", idx=" + idx +
				", metadata=" + metadata +
				'}';
	}
}
