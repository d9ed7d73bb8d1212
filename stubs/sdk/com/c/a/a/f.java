// Stand-in for the upload SDK's response info; a = HTTP status (-1 when no answer came).
package com.c.a.a;

public class f {
	public int a;

	public f(int status) {
		this.a = status;
	}
}
