// Small working replacement of rxpermissions' Permission (rxpermissions is not served by any registry); written for this project.
// One permission's request result; the app reads only its name.
package com.tbruyelle.rxpermissions;

/**
 * Holds only the permission's name, whereas rxpermissions' Permission also has the final booleans
 * granted and shouldShowRequestPermissionRationale.
 */
public class Permission {

    public final String name;

    public Permission(String name) {
        this.name = name;
    }
}
