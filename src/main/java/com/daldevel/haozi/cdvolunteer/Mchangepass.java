package com.daldevel.haozi.cdvolunteer;

/**
 * 管理中心修改密码: the same form and request as ChangepasswordActivity, returning to the manager
 * centre instead of the user centre.
 */
public class Mchangepass extends ChangepasswordActivity {

    @Override
    protected Class<?> returnTo() {
        return MhomeActivity.class;
    }

    @Override
    protected void checkLogin() {
    }
}
