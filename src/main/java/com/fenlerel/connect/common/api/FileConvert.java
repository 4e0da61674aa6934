/*
 * Declares the file-conversion commands under "fc" on the applications server's "/events"
 * resource. start submits a FileConvertRequest and gets back a FileConvertStatus. status returns
 * the FileConvertStatus for a job id. formatsBySource lists format names for a source format. All
 * three are marked with anonymous authorisation.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.fc.FileConvertRequest;
import com.fenlerel.connect.common.fc.FileConvertStatus;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;

import java.util.List;

@Path("fc")
@Server(resource = "/events", value = Server.Type.applications)
public interface FileConvert {

	public static final String UPLOADSOURCE = "source";

	@Command("start")
	@Description("Used internaly by ms-applications and ms-connect")
	@Authorisation(Authorisation.Type.anonymous)
	FileConvertStatus start(
			@Param("request")
			@Description("...")
			FileConvertRequest request);

	/**
	 * Looks up a job by its string id and returns the same FileConvertStatus type that start
	 * returns.
	 */
	@Command("status")
	@Description("Used internaly by ms-applications and ms-connect")
	@Authorisation(Authorisation.Type.anonymous)
	FileConvertStatus status(
			@Param("id")
			@Description("Id of the job")
			String id);

	/**
	 * The source's description gives "jpg" as its sample value.
	 */
	@Command("formats-by-source")
	@Description("Used internaly by ms-applications and ms-connect")
	@Authorisation(Authorisation.Type.anonymous)
	List<String> formatsBySource(
			@Param("source")
			@Description("jpg")
			String source);
}
