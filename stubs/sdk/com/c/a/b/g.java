// Stand-in for the upload SDK's completion handler.
package com.c.a.b;

import org.json.JSONObject;

public interface g {
	void a(String key, com.c.a.a.f info, JSONObject response);
}
