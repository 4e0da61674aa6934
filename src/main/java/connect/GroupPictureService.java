/*
 * Exposes group picture operations as loaders. Each request builds a call on a Groups proxy from
 * the user's API client and wraps it through the base class, so the remote work starts only when
 * the loader is loaded.
 */
package connect;

import app.connect.user.ConnectUser;

import com.fenlerel.connect.common.api.Groups;
import com.fenlerel.connect.common.beans.GroupProfile;

import account.login.ContentLoader;
import group.api.GroupProfileService;

public class GroupPictureService extends ApiCallerBase implements GroupProfileService {

	public GroupPictureService(ConnectUser apis) {
		super(apis);
	}

	@Override
	public ContentLoader<GroupProfile> requestGroupProfile(Long
																   groupId,
														   String baseUrl,
														   String sourceName) {
		return callWithValue(getGroups().saveGroupPicture(groupId, baseUrl, sourceName));
	}

	@Override
	public ContentLoader<GroupProfile> requestGroupProfileById(Long groupId) {
		// Builds the call that removes the group's picture.
		return callWithValue(getGroups().removeGroupPicture(groupId));
	}

	public Groups getGroups() {
		return getService().createProxy(Groups.class);
	}
}
