/*
 * Carries the email and name used to register an admin user.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class RegisterAdminUserEntry extends Entry {
    public String email;
    public String name;
}
