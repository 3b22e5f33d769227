/*
 * Carries a user's sign-in state, a count of days and whether a sign-in has happened, both
 * starting at 0 and false, with a toString for logging.
 */
package com.elraro.user.data;

import java.io.Serializable;

public class UserSignInData implements Serializable{

    private static final long serialVersionUID = 3846695345433817968L;

    public int runningDays = 0;     //连续签到天数
    public boolean hasSignIn = false;

    @Override
    public String toString() {
        return "UserSignInData [runningDays=" + runningDays + ", hasSignIn="
                + hasSignIn + "]";
    }

}
