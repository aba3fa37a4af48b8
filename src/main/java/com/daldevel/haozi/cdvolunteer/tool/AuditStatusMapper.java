/*
 * Maps the three Chinese audit status labels to the codes 1, 2 and 3; any other label gives 0, and
 * a null status throws NullPointerException.
 */
package com.daldevel.haozi.cdvolunteer.tool;

public class AuditStatusMapper {
    public static String toAuditCode(String status){
        if (status.equals("待审核")) {
            return "1";
        }
        else if (status.equals("已审核")) {
            return "2";
        }
        else if (status.equals("未通过")) {
            return "3";
        }
        else {
            return "0";
        }
    }
}
