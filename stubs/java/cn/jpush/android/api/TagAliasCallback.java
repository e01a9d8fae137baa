// Stand-in for the unserved JPush push service: only the members this app calls; no push connection.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
