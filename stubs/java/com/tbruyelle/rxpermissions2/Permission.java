package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission: the outcome of asking for one permission (or, when
 * combined, for a group: granted only if all are).
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** Denied, but asking again may still show the system dialog (no "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" + name + ", granted=" + granted + ", rationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
