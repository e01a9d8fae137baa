/*
 * Serializable login request holding the mobile number and password as public fields, null until
 * assigned.
 */
package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

public class LoginReqInfo implements Serializable {
    private static final long serialVersionUID = -7447491732258782077L;
    public String mobile;
    public String password;
}
