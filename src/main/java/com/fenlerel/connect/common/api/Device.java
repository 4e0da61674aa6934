/*
 * Declares two client-path commands that return Void: one delivers an ApiToken, the other a token
 * string that was invalidated.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;

@Path("client")
public interface Device {
	@Command("user-is-ok")
	Void identityValidated(
			@Param("token-and-profile")
			ApiToken token);

	@Command("token-invalidated")
	Void tokenInvalidated(@Param("token") String token);
}
