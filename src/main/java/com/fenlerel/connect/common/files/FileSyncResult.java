/*
 * Pairs a result value of any type with a count of write operations. The String constructor picks
 * the result type by name and fills fixed values, while the other constructors and setters just
 * store what they are given.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;

import java.util.ArrayList;
import java.util.List;

@Description("Result returned by the files-sync api methods. It wraps the results returned by the files api and adds write operations count" +
		" (writeOpsCount). The result object could be FileResult, Long, Pager etc.")
@Example("")
public class FileSyncResult<T> {

	private T result;
	private int writeOpsCount;

	public FileSyncResult() {
	}

	public FileSyncResult(T result, int writeOpsCount) {
		this.result = result;
		this.writeOpsCount = writeOpsCount;
	}

	/**
	 * fakeParam is compared case-insensitively with simple class names, so "pager" and "PAGER"
	 * both match; an unmatched name leaves result null, yet writeOpsCount is still set to 5. The
	 * casts to T are unchecked, so a mismatch with the declared T only fails later, where the
	 * value is used.
	 */
	public FileSyncResult(String fakeParam) {
		if (fakeParam.equalsIgnoreCase(Pager.class.getSimpleName())) {
			result = (T) new Pager<>("");
		} else if (fakeParam.equalsIgnoreCase(Long.class.getSimpleName())) {
			result = (T) new Long(10);
		} else if (fakeParam.equalsIgnoreCase(FileResult.class.getSimpleName())) {
			result = (T) new FileResult("");
		} else if (fakeParam.equalsIgnoreCase(Boolean.class.getSimpleName())) {
			result = (T) new Boolean(true);
		} else if (fakeParam.equalsIgnoreCase(StreamCreateResponse.class.getSimpleName())) {
			result = (T) new StreamCreateResponse("");
		} else if (fakeParam.equalsIgnoreCase(List.class.getSimpleName())) {
			// The list is assigned to result before it is filled; both Details entries still end
			// up in result because the same list object is shared.
			List<Details> listResultDetails = new ArrayList<>();
			result = (T) listResultDetails;
			listResultDetails.add(new Details("test1"));
			listResultDetails.add(new Details("test2"));
		}

		writeOpsCount = 5;
	}

	public T getResult() {
		return result;
	}

	public int getWriteOpsCount() {
		return writeOpsCount;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public void setWriteOpsCount(int writeOpsCount) {
		this.writeOpsCount = writeOpsCount;
	}
}
