// Stand-in for the Facebook SDK's Graph API user.
package com.facebook.model;

public interface GraphUser {
	String getId();
}
