/*
 * Receives the outcome of a third-party login: success with user id, token and channel, an error
 * with code and message, or a cancel.
 */
package com.bralefen.usersdk.alimon.lib.asocial.auth;

public interface AuthListener {
	public void onSuccess(String userId, String token, AuthManager.AuthChannel channel);

	public void onError(String code, String error);
	
	public void onCancel();
}
