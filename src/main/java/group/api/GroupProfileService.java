/*
 * Declares two group-profile requests that return a ContentLoader: one by id with a passcode and
 * invite code, and one by id alone.
 */
package group.api;

import com.fenlerel.connect.common.beans.GroupProfile;

import account.login.ContentLoader;

public interface GroupProfileService
{
    ContentLoader<GroupProfile> requestGroupProfile(Long aId, String aPasscode, String aInviteCode);
    ContentLoader<GroupProfile> requestGroupProfileById(Long aId);
}
