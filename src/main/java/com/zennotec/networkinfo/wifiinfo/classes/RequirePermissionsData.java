package com.zennotec.networkinfo.wifiinfo.classes;

/**
 * One row of the permissions list: its number ("1."), name and description.
 */
public class RequirePermissionsData {

    public String permission_no;
    public String permission_name;
    public String permission_desc;
}
