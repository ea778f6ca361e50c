// Plain stand-in for XXPermissions, used by this project's code and tests.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);
    void noPermission(List<String> denied, boolean never);
}
